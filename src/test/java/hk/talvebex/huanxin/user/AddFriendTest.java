/*
 * Robolectric tests of the add-friend screen against the local server that ServerRule holds. They
 * cover searching users by name or phone, paging the result list, a search with no match, and
 * opening a user's page from a scanned code. Most tests log a seeded user in, type and tap through
 * search, then poll with ServerRule.waitFor until the count from found or a toast matches. The
 * paging test first signs up extra users over the server's HTTP API so that the matches span more
 * than one page.
 */
package hk.talvebex.huanxin.user;

import static hk.talvebex.huanxin.user.MyCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.AddFriendActivity;
import hk.talvebex.huanxin.activity.ScannerActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Counts the rows of the adapter that the ListView wraps, so header rows the list adds are
     * left out; the cast expects the list to hold a HeaderViewListAdapter.
     */
    private static int found(AddFriendActivity add) {
        ListView list = add.findViewById(R.id.lv_add_friend_result);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The answer comes back later, so callers poll found or the toast instead of reading results
     * right after this returns.
     */
    private static void search(AddFriendActivity add, String key) {
        ((EditText) add.findViewById(R.id.et_search_input)).setText(key);
        add.findViewById(R.id.tv_add_friend_search).performClick();
    }

    @Test
    public void findAUserByNameOrPhoneAndFollowThemFromTheirPage() {
        ServerRule.logIn("13800000001", "123456");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        search(add, "小");
        // 小雨 (小林 himself is not among the results)
        assertTrue(ServerRule.waitFor(() -> found(add) == 1));
        // Both searches end with one row, so the name check is what tells this search's row apart
        // from the previous one.
        search(add, "13800000003");
        assertTrue(ServerRule.waitFor(() -> found(add) == 1 && "大伟".equals(text(add.getWindow().getDecorView(), R.id.tv_contact_lv_name))));

        ListView list = add.findViewById(R.id.lv_add_friend_result);
        // Position 1 rather than 0 because the list has one header row before the single result;
        // the click starts the user page with the id as a string extra.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("userid"));

        // UserCenterTest.open waits for the page's counts and lists, so the button text and
        // follower count read here come from the server.
        View page = UserCenterTest.open(next).getWindow().getDecorView();
        assertEquals("+ 关注", text(page, R.id.tv_focus));
        assertEquals("0", text(page, R.id.fance_tab_sticky_num));
        page.findViewById(R.id.tv_focus).performClick();
        // Following switches the button text and raises this user's follower count from 0 to 1.
        assertTrue(ServerRule.waitFor(() -> "已关注".equals(text(page, R.id.tv_focus)) && "1".equals(text(page, R.id.fance_tab_sticky_num))));
    }

    /** Scrolls the result list to its end (by = 1) or its top (by = -1) as a finger would, without waiting for answers. */
    private static void scroll(AddFriendActivity add, int by) {
        ListView list = add.findViewById(R.id.lv_add_friend_result);
        // Takes at most 20 steps of half the list height, stopping once the last row (by = 1) or
        // the first row (by = -1) is visible, so the loop ends even if the list cannot move
        // further.
        for (int i = 0; i < 20 && (by > 0 ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++) {
            list.scrollListBy(by * list.getHeight() / 2);
        }
    }

    @Test
    public void theNextPageIsFetchedOnceAndNoMoreAfterTheLast() throws IOException {
        // 换友5000..换友5019 and 换友6000, 换友6001 sign up
        for (int i = 0; i < 22; i++) {
            // i = 0..19 gives 13900005000..13900005019, and i = 20, 21 give 5980 + 20 = 6000 and
            // 6001, so all 22 match 换友 but only the first 20 match 换友5.
            String phone = "1390000" + (i < 20 ? 5000 + i : 5980 + i);
            String api = "http://127.0.0.1:" + server.server.port() + "/api/";
            // The pin request comes first so lastPin can read the pin the server issued for this
            // phone, which the register call needs.
            new URL(api + "UserPhonePinGet/?PhoneNo=" + phone + "&type=0").openStream().close();
            new URL(api + "UserRegister/?MobilePhone=" + phone + "&Password=x&Pin=" + server.server.lastPin(phone)).openStream().close();
        }
        ServerRule.logIn("13800000001", "123456");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        search(add, "换友");
        // A first page holds 20 rows, so the 22 matches need a second fetch.
        assertTrue(ServerRule.waitFor(() -> found(add) == 20));
        scroll(add, 1);
        scroll(add, -1); // and down again before the second page is back
        scroll(add, 1);
        // Accepts 22 or more; only after settle does the exact 22 show that the second page was
        // appended once despite the repeated scroll to the end.
        assertTrue(ServerRule.waitFor(() -> found(add) >= 22));
        ServerRule.settle();
        assertEquals(22, found(add));

        // Exactly 20 users match, so the first page is full but nothing is left, and the next
        // fetch brings the no-result toast.
        search(add, "换友5");
        assertTrue(ServerRule.waitFor(() -> found(add) == 20));
        scroll(add, 1);
        assertTrue(ServerRule.waitFor(() -> "未能搜索到结果".equals(ShadowToast.getTextOfLatestToast())));
        // Cleared so that any toast seen after the next scrolls comes from them alone.
        ShadowToast.reset();
        scroll(add, -1);
        scroll(add, 1);
        ServerRule.settle();
        // A second scroll to the end after the empty page brings no new toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        ServerRule.logIn("13800000001", "123456");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        search(add, "没有这个人");
        assertTrue(ServerRule.waitFor(() -> "未能搜索到结果".equals(ShadowToast.getTextOfLatestToast())));
        // The no-match search leaves the list with no rows.
        assertEquals(0, found(add));
    }

    @Test
    public void theScannerOpensThePageOfTheIdOnAQrCodeCard() {
        ServerRule.logIn("13800000001", "123456");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.ll_add_friend_scan).performClick();
        // The scanner is built from the intent the add screen started, and the code is typed into
        // a field rather than read by a camera.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ((EditText) scanner.findViewById(R.id.et_scanner_code)).setText("99");
        scanner.findViewById(R.id.btn_scanner_ok).performClick();
        // An id with no user gives a toast and the scanner stays usable for another try.
        assertTrue(ServerRule.waitFor(() -> "未找到二维码对应的用户".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) scanner.findViewById(R.id.et_scanner_code)).setText("2");
        scanner.findViewById(R.id.btn_scanner_ok).performClick();
        // A known id finishes the scanner and starts the user page with both the id and the user's
        // name.
        assertTrue(ServerRule.waitFor(scanner::isFinishing));
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userid"));
        assertEquals("阿梅", next.getStringExtra("username"));
    }
}
