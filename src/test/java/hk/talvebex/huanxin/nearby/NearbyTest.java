/*
 * Robolectric tests drive the nearby-goods and nearby-users screens against the local test server
 * that ServerRule runs, and check the lists they fill. Each test first waits until the app config
 * holds a latitude, then builds the screen and polls the ListView's adapter until rows arrive. The
 * adapter holds two rows that are not items, with the header at position 0, so item counts
 * subtract 2 and item i sits at adapter position i + 1. Rows are read through getView, and taps go
 * through performItemClick so the started Intent can be read back from the activity's shadow.
 */
package hk.talvebex.huanxin.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.NearbyGoodsActivity;
import hk.talvebex.huanxin.activity.NearbyUserActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    /**
     * The rule's server field supplies the port, the pins it handed out and a scripted next
     * answer. Static ServerRule helpers log in and poll.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private static void waitForLocation() {
        // The waitFor result is not asserted here, so a timeout does not fail the test at this
        // point.
        ServerRule.waitFor(() -> AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).get("location_lat") != null);
    }

    /** The text of a view in the list's row for item i (row 0 is the refresh header). */
    private static String text(ListView list, int i, int id) {
        // A null convertView makes the adapter build a fresh row, so the text read does not depend
        // on what is on screen.
        View row = list.getAdapter().getView(i + 1, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent tapRow(Activity activity, ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, 0);
        // getNextStartedActivity returns the Intent that the click started, or null if the click
        // started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void nearbyGoodsListsTheLocatedCitysGoodsNearestFirst() {
        waitForLocation();
        NearbyGoodsActivity activity = Robolectric.buildActivity(NearbyGoodsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_goods_info);
        // More than 2 rows means at least one item has loaded beyond the two non-item rows.
        assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() > 2));
        assertEquals(7, list.getAdapter().getCount() - 2); // the goods in 深圳 are left out
        assertEquals("小米手机 5", text(list, 0, R.id.tv_nearby_goods_title));
        assertEquals("1km", text(list, 0, R.id.tv_nearby_goods_distance));
        // Item 0 is the goods titled "小米手机 5" at 1km, so its tap must carry GoodsId "104".
        Intent details = tapRow(activity, list, 0);
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("104", details.getStringExtra("GoodsId"));
    }

    @Test
    public void nearbyUsersAreAskedAgainOnceTheScreenHasLocatedItself() {
        waitForLocation();
        ServerRule.logIn("13800000001", "123456");
        AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
        config.set("location_lat", ""); // no place known yet when the screen opens
        config.set("location_lng", "");
        NearbyUserActivity activity = Robolectric.buildActivity(NearbyUserActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_nearby_user);
        // The wait passes only when the first row reads 2公里以内, so it keeps polling past any list
        // shown before the screen had a place.
        assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() > 2
                && "2公里以内".equals(text(list, 0, R.id.tv_nearby_man_distance))));
    }

    private void get(String path) throws IOException {
        // The stream is closed without being read, so only the request's effect on the server
        // matters; an IOException fails the test.
        new URL("http://127.0.0.1:" + server.server.port() + "/api/" + path).openStream().close();
    }

    /** Picks item i of the header's menu (0 只看女生, 2 全部). */
    private static void filter(Activity activity, int i) {
        // The top bar's sure button opens the menu dialog, and the item is picked by clicking its
        // text view inside the freshly built row.
        activity.findViewById(R.id.mh_nearby_user_header).findViewById(R.id.fl_common_topbar_sure).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_bottom);
        items.getAdapter().getView(i, null, items).findViewById(R.id.tv_bottom_action_item).performClick();
    }

    @Test
    public void nearbyUsersPageFilterByGenderAndOpenTheUser() throws IOException {
        // sixteen more people sign up close by, so that the nearby list has a second page
        for (int i = 0; i < 16; i++) {
            // %02d zero-pads i, so i = 3 gives 13900000003 and the loop covers 13900000000 to
            // 13900000015.
            String phone = String.format("139000000%02d", i);
            get("UserPhonePinGet/?PhoneNo=" + phone + "&type=0");
            get("UserRegister/?MobilePhone=" + phone + "&Password=x&Pin=" + server.server.lastPin(phone) + "&LocLat=23.11&LocLong=113.32");
        }
        waitForLocation();
        ServerRule.logIn("13800000001", "123456");
        NearbyUserActivity activity = Robolectric.buildActivity(NearbyUserActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_nearby_user);
        // Exactly 20 items make up the first page.
        assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() - 2 == 20));
        // a refused page says why, and the next scroll to the end asks again
        server.server.answerNextWith("UserNearbyUserGet", "{\"Code\":0,\"Message\":\"登录已失效，请重新登录\"}");
        // With 20 items the count is 22, so position 20 is the last item row, and reaching it asks
        // for the next page.
        list.setSelection(list.getAdapter().getCount() - 2);
        assertTrue(ServerRule.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // Scrolling back to the top and settling lets the next scroll reach the end anew.
        list.setSelection(0);
        ServerRule.settle();
        list.setSelection(list.getAdapter().getCount() - 2);
        // The second page adds one item, 老陈, at index 20.
        assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() - 2 == 21));
        assertEquals("老陈", text(list, 20, R.id.tv_nearby_man_name));

        // back to 全部 before the girls are back: their late answer leaves everyone shown
        filter(activity, 0);
        // Picking 全部 right after 只看女生 leaves both requests in flight.
        filter(activity, 2);
        ServerRule.settle();
        assertEquals(21, list.getAdapter().getCount() - 2);
        assertEquals("老陈", text(list, 20, R.id.tv_nearby_man_name));

        filter(activity, 0); // 只看女生
        // Only 3 users are left under 只看女生, and the first, Coco, must open UserCenterActivity with
        // userid "4".
        assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() - 2 == 3));
        assertEquals("Coco", text(list, 0, R.id.tv_nearby_man_name));
        assertEquals("4公里以内", text(list, 0, R.id.tv_nearby_man_distance));
        Intent user = tapRow(activity, list, 0);
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("4", user.getStringExtra("userid"));
    }
}
