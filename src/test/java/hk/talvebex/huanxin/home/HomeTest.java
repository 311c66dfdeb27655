/*
 * Tests the home screen against the test server. It covers the shown place, the three kinds of ad
 * target, the type shortcuts, the nearest user and goods rows, the kept cache lists,
 * pull-to-refresh, leaving while loading, a camera result after recreation, and the top popup
 * menu. openHome waits for the app's located district to be stored, builds MainActivity, and then
 * waits for the pull layout's hint to report a finished refresh, which marks the home data as
 * bound. Most tests start from openHome, and next reads the next intent the home screen started.
 */
package hk.talvebex.huanxin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.FaceShowDetailActivity;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.GoodsListActivity;
import hk.talvebex.huanxin.activity.PublishNewActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.activity.WaitingActivity;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;
import hk.talvebex.huanxin.utils.ACache;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context, through which AppConfig and ACache are read and written.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the home page once the app has located itself, and waits until ads, nearby users and goods have loaded. */
    private MainActivity openHome() {
        // The wait is not asserted; the home is built once the district is stored or the wait
        // gives up.
        ServerRule.waitFor(() -> AppConfig.getAppConfig(app).get("location_district") != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView hint = main.findViewById(R.id.ptrl_home).findViewById(R.id.xlistview_header_hint);
        // The header hint shows the success text only after the home refresh has finished.
        assertTrue(ServerRule.waitFor(() -> "刷新成功".contentEquals(hint.getText())));
        return main;
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheLocatedCityAdsTypesAndNearbyUsersAndGoods() {
        MainActivity main = openHome();
        assertEquals("海珠", ((TextView) main.findViewById(R.id.tv_home_location)).getText().toString());

        // The ad view's first child is the ViewPager that holds the ad pages.
        ViewPager ads = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_adflashview)).getChildAt(0);
        assertEquals(3, ads.getAdapter().getCount());
        // Child 0 is the first ad's page, which targets goods 101.
        ads.getChildAt(0).performClick();
        Intent ad = next(main);
        assertEquals(GoodsDetailsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("101", ad.getStringExtra("GoodsId"));
        ads.getChildAt(1).performClick(); // the ad of show 201
        ad = next(main);
        assertEquals(FaceShowDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("201", ad.getStringExtra("ShowId"));
        ads.setCurrentItem(2, false); // the ad of member 1, made when it comes into view
        // The last child is the page just created for position 2.
        ads.getChildAt(ads.getChildCount() - 1).performClick();
        ad = next(main);
        assertEquals(UserCenterActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("1", ad.getStringExtra("userid"));

        // The shortcut passes its type entity as a serializable extra, not as an id.
        main.findViewById(R.id.iwt_home_digital).performClick();
        assertEquals("数码产品", ((GoodsTypeEntity) next(main).getSerializableExtra("GoodsTypeEntity")).getGoodsTypeName());

        // the nearest user and the nearest goods to the located place come first
        main.findViewById(R.id.iv_home_user_1).performClick();
        Intent user = next(main);
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        // The user's name extra is checked here, not an id.
        assertEquals("小林", user.getStringExtra("username"));

        ViewGroup row = (ViewGroup) ((HListView) main.findViewById(R.id.hv_home_goods)).getChildAt(0);
        // The horizontal list's first child is a row holding eight goods views.
        assertEquals(8, row.getChildCount());
        assertEquals("小米手机 5", ((TextView) row.getChildAt(0).findViewById(R.id.iv_hv_item_title)).getText().toString());
        row.getChildAt(0).performClick();
        assertEquals("104", next(main).getStringExtra("GoodsId"));
    }

    @Test
    public void aCityChosenFromTheCityListIsShownOverTheLocatedOne() {
        // A district chosen in the city list is stored under its own key and is shown in place of
        // the located one, without its trailing character.
        AppConfig.getAppConfig(app).set("globle_location_district", "天河区");
        MainActivity main = openHome();
        assertEquals("天河", ((TextView) main.findViewById(R.id.tv_home_location)).getText().toString());
    }

    @Test
    public void newAdsFromTheServerKeepTheOtherCachedLists() {
        openHome();
        ACache cache = ACache.get(app);
        // Both other cached lists must exist before the second load, or the later checks would
        // prove nothing.
        assertTrue(ServerRule.waitFor(() -> cache.getAsString("tag_acache_homepage_top_type") != null
                && cache.getAsString("tag_allcity_key") != null));
        // The second openHome gets this text as the reply to its ads request.
        server.server.answerNextWith("HomeAdvertisementGet", cache.getAsString("tag_acache_homepage_ad")); // ads changed since
        openHome();
        // Writing the new ads must leave the other cache keys in place.
        assertNotNull(cache.getAsString("tag_acache_homepage_top_type"));
        assertNotNull(cache.getAsString("tag_allcity_key")); // MainActivity's city list
    }

    @Test
    public void leavingBeforeTheHomePageAnswersIsNoCrash() {
        ServerRule.waitFor(() -> AppConfig.getAppConfig(app).get("location_district") != null);
        synchronized (server.server) { // the server answers one request at a time: held, it answers after the user left
            // The screen is built and fully torn down while the server is held, so the reply comes
            // after destroy.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // settle lets the late reply be handled, so any crash from it happens inside this test.
        ServerRule.settle();
    }

    @Test
    public void pullingDownReloadsTheHomePage() {
        MainActivity main = openHome();
        View layout = main.findViewById(R.id.ptrl_home);
        TextView hint = layout.findViewById(R.id.xlistview_header_hint);
        // Clearing the hint lets the later wait see a fresh success text rather than the one left
        // by openHome.
        hint.setText("");
        long t = SystemClock.uptimeMillis();
        // A single down, move and up sequence drags 600 px downward, from y 100 to 700, which the
        // assertions show is far enough to start a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
        // The refreshing text must show right after the release, before the server answers.
        assertEquals("正在刷新...", hint.getText().toString());
        assertTrue(ServerRule.waitFor(() -> "刷新成功".contentEquals(hint.getText())));
    }

    @Test
    public void aPhotoTakenWhileHomeWasRecreatedGoesToPublish() {
        ServerRule.logIn("13800000001", "123456");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // External storage is set as mounted before the camera entry is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.get().findViewById(R.id.btm_menu_release).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_bottom);
        // The first entry of the release menu starts the camera for a result.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.tv_bottom_action_item).performClick();
        Intent camera = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // This is the path the camera was told to write; publish must receive the same path.
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // 相机打开时系统回收并重建了主页
        MainActivity main = home.recreate().get();
        // The result carries no data, as a camera that writes to EXTRA_OUTPUT returns it, so the
        // recreated screen must still know the photo path on its own.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent publish = next(main);
        assertEquals(PublishNewActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(photo, publish.getStringExtra("takePath"));
    }

    /**
     * Opens the popup from the top frame and clicks one row, building the row view from the
     * adapter and passing it to performItemClick with its position.
     */
    private static void tapMenu(MainActivity main, int position) {
        main.findViewById(R.id.fl_home_pop_click).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_home_top_popup);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void theMenuOpensItsEntriesAndSharingEndsNotShared() {
        MainActivity main = openHome();
        tapMenu(main, 1); // 全部物品
        assertEquals(GoodsListActivity.class.getName(), next(main).getComponent().getClassName());
        tapMenu(main, 2); // 扫一扫
        assertEquals(WaitingActivity.class.getName(), next(main).getComponent().getClassName());
        tapMenu(main, 4); // 附近的人
        // Without a login, this entry shows a toast rather than opening a screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        ServerRule.logIn("13800000001", "123456");
        tapMenu(main, 5); // 分享 (登录后菜单里没有"登录")
        ShadowDialog.getLatestDialog().findViewById(R.id.iwt_home_share_wx).performClick();
        // The share target tapped ends with the failure toast, so sharing ends as not shared.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
