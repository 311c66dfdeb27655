/*
 * Robolectric tests of MainActivity's me tab (UserCenterFragment) for the seeded user 1, 小林. They
 * cover the header and counts, the four lists, deleting a show around a page recreate, following
 * back from the followers list, the login detour for a logged-out user, and the QR code card. The
 * static helpers here are also used by the other user tests: openMyPage logs in and waits for the
 * page, text and rows read views by id, row finds a shown list row by its label, and tap picks a
 * labelled row in the latest dialog. Dialogs are reached through ShadowDialog and toasts through
 * ShadowToast.
 */
package hk.talvebex.huanxin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.fragment.UserCenterFragment;
import hk.talvebex.huanxin.view.Myheader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns null when root has no view with this id, so waitFor conditions that call equals on a
     * constant can run before the view exists.
     */
    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** Rows of the page's list (list1..list4: goods, shows, following, followers), its own header rows left out. */
    static int rows(View page, int list) {
        // Header rows are left out because the count comes from the wrapped adapter, but a blank
        // row in the wrapped data still counts.
        return ((HeaderViewListAdapter) ((ListView) page.findViewById(list)).getAdapter()).getWrappedAdapter().getCount();
    }

    /** The shown row of the list whose text view (id) shows this text. */
    private static View row(View page, int list, int id, String label) {
        // Only rows laid out as children are searched, so a row scrolled out of view is not found
        // and the helper throws an AssertionError naming the label.
        ListView rows = page.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(text(rows.getChildAt(i), id))) return rows.getChildAt(i);
        }
        throw new AssertionError(label + " not shown");
    }

    /** The me page of MainActivity (UserCenterFragment). */
    static View mePage(MainActivity main) {
        // Returns the view of the first UserCenterFragment found, or null if none has been added
        // yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) return f.getView();
        }
        return null;
    }

    /** Logs user 1 (小林) in and opens the me tab. */
    static MainActivity openMyPage() {
        // After login it presses the me tab and waits for the own-page button text 个人资料, 2 rows in
        // the shows list and 4 followers, the numbers of the seed.
        ServerRule.logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btm_menu_personal).performClick();
        View page = mePage(main);
        ServerRule.waitFor(() -> "个人资料".equals(text(page, R.id.tv_focus)) && rows(page, R.id.list2) == 2 && rows(page, R.id.list4) == 4);
        return main;
    }

    /** Taps the row with this label in the dialog shown last. */
    static void tap(String label) {
        // Settles first so the dialog is up before its view tree is searched for a TextView whose
        // whole text is the label.
        ServerRule.settle();
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, row);
        row.performClick();
    }

    private static View find(View v, String label) {
        // Depth first: a TextView matches on its full text, otherwise each child of a ViewGroup is
        // searched in order and the first match wins.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void myPageShowsMyInfoCountsAndLists() {
        MainActivity main = openMyPage();
        // Item 3 of the main pager is the me tab.
        assertEquals(3, main.mainViewPager.getCurrentItem());
        View page = mePage(main);
        assertEquals("小林", ((Myheader) page.findViewById(R.id.header)).getCenterTv().getText().toString());
        assertEquals("爱折腾数码，欢迎来换", text(page, R.id.personal_desc));
        assertEquals("广东 广州", text(page, R.id.location));
        // goods, shows, following, followers of user 1 in the seed
        assertEquals("2 1 2 4", text(page, R.id.publish_tab_sticky_num) + " " + text(page, R.id.show_tab_sticky_num) + " "
                + text(page, R.id.follow_tab_sticky_num) + " " + text(page, R.id.fance_tab_sticky_num));
        assertEquals("我的发布", text(page, R.id.publish_tab_title));
        // the goods and shows lists start with one blank row
        assertEquals(3, rows(page, R.id.list1));
        assertEquals(2, rows(page, R.id.list2));
        assertEquals(2, rows(page, R.id.list3));
        assertEquals(4, rows(page, R.id.list4));
        ListView shows = page.findViewById(R.id.list2);
        // Position 1 of the wrapped adapter skips the blank first row and gives the user's one
        // show.
        View show = ((HeaderViewListAdapter) shows.getAdapter()).getWrappedAdapter().getView(1, null, shows);
        assertEquals("周末去白云山，天气真好！", text(show, R.id.tv_content));
        assertEquals("广州", text(show, R.id.tv_location));

        // my show deleted, the answer coming only after the page is taken down (e.g. a rotation)
        show.findViewById(R.id.ll_delete).performClick();
        synchronized (server.server) {
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
            main.recreate();
        }
        // Nothing is asserted after settle, so the test passes as long as the late answer to the
        // delete throws nothing against the recreated page.
        ServerRule.settle();
    }

    @Test
    public void theFollowingListReloadedEmptyAfterAFollowBackShowsNoOne() {
        MainActivity main = openMyPage();
        View page = mePage(main);
        // Switches to the followers tab and settles so the rows of list4 are laid out for row to
        // find.
        page.findViewById(R.id.fance_tab).performClick();
        ServerRule.settle();
        // by the time the list is asked again, the server holds no one followed (e.g. all unfollowed from another phone)
        server.server.answerNextWith("UserFollowingGet", "{\"Code\":1,\"Message\":\"操作成功\",\"Data\":{\"LastconId\":null,\"UserFollowingList\":[]}}");
        // Following 老陈 back makes the page ask for the following list again, and that request gets
        // the empty answer queued above.
        row(page, R.id.list4, R.id.tv_contact_lv_name, "老陈").findViewById(R.id.fl_add_friend).performClick();
        assertTrue(ServerRule.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // The empty answer has to clear list3 rather than leave the 2 rows loaded before.
        assertTrue(ServerRule.waitFor(() -> rows(page, R.id.list3) == 0));
    }

    @Test
    public void aDeleteOfMyShowFailingAfterThePageIsTakenDownIsDropped() {
        MainActivity main = openMyPage();
        ListView shows = mePage(main).findViewById(R.id.list2);
        ((HeaderViewListAdapter) shows.getAdapter()).getWrappedAdapter().getView(1, null, shows).findViewById(R.id.ll_delete).performClick();
        // With the server stopped, the delete confirmed below cannot get an answer.
        server.server.stop();
        main.recreate(); // the page is taken down (e.g. a rotation) before the failed delete is heard of
        // The confirm button belongs to the dialog opened before the recreate, so its request goes
        // out for the page that is already gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // Nothing is asserted; the test passes if the failed delete throws nothing.
        ServerRule.settle();
    }

    @Test
    public void theMeTabAsksALoggedOutUserToLogInThenShowsTheirPage() {
        // With no logIn call first, tapping the me tab starts LoginActivity and the pager stays on
        // item 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btm_menu_personal).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, main.mainViewPager.getCurrentItem());

        ServerRule.logIn("13800000002", "123456");
        // User 2 is logged in before RESULT_OK is handed back, so the page that opens shows 阿梅 and
        // her follower count of 2.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        View page = mePage(main);
        assertTrue(ServerRule.waitFor(() -> "阿梅".contentEquals(((Myheader) page.findViewById(R.id.header)).getCenterTv().getText())
                && "2".equals(text(page, R.id.fance_tab_sticky_num))));
        assertEquals(3, main.mainViewPager.getCurrentItem());
    }

    @Test
    public void myQrCodeCardShowsMyIdAndTheServersPicture() {
        MainActivity main = openMyPage();
        // The right button of the page's top bar opens the menu dialog that holds the 我的二维码 row.
        mePage(main).findViewById(R.id.header).findViewById(R.id.fl_common_topbar_sure).performClick();
        tap("我的二维码");
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("小林", text(card.getWindow().getDecorView(), R.id.tv_name));
        // The card shows the user id 1 after its label.
        assertEquals("ID号：1", text(card.getWindow().getDecorView(), R.id.tv_id));
        ImageView code = card.findViewById(R.id.iv_qrcode_image);
        // the server's picture of "1": 3 x 3 cells of 8 px inside a white border
        assertTrue(ServerRule.waitFor(() -> code.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 40));
        // 3 x 8 = 24 px of cells in a 40 px image leaves 16 px of border, so pixel (2, 2) falls in
        // the border and is white.
        assertEquals(Color.WHITE, ((BitmapDrawable) code.getDrawable()).getBitmap().getPixel(2, 2));
    }

    @Test
    public void aFollowerINotYetFollowHasAFollowButtonThatFollowsThemBack() {
        MainActivity main = openMyPage();
        View page = mePage(main);
        page.findViewById(R.id.fance_tab).performClick();
        ServerRule.settle();
        // Coco's follow button is hidden while 老陈's is shown, matching the test's rule that only a
        // follower not yet followed back gets the button.
        View chen = row(page, R.id.list4, R.id.tv_contact_lv_name, "老陈");
        View coco = row(page, R.id.list4, R.id.tv_contact_lv_name, "Coco");
        assertEquals(View.GONE, coco.findViewById(R.id.fl_add_friend).getVisibility());
        assertEquals(View.VISIBLE, chen.findViewById(R.id.fl_add_friend).getVisibility());

        chen.findViewById(R.id.fl_add_friend).performClick();
        // Following back raises the following count from 2 to 3 and list3 from 2 to 3 rows.
        assertTrue(ServerRule.waitFor(() -> "3".equals(text(page, R.id.follow_tab_sticky_num)) && rows(page, R.id.list3) == 3));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        ServerRule.settle();
        // The row is looked up again after settle, once the list has been redrawn, and its follow
        // button is now hidden.
        assertEquals(View.GONE, row(page, R.id.list4, R.id.tv_contact_lv_name, "老陈").findViewById(R.id.fl_add_friend).getVisibility());
    }
}
