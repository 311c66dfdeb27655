/*
 * Robolectric tests of another user's page (UserCenterActivity) and of the profile screen, seen as
 * 小林 or by a visitor. They cover follow and unfollow with the count changes, starting a chat, the
 * login detour and the page refreshing after login, answers arriving after the activity is
 * destroyed, and the profile fields. open is also used by AddFriendTest: it builds the page from
 * an intent and waits for the follow button, a follower count other than 0 and followers in the
 * list. listRows joins the four list counts so that one string comparison checks them all.
 */
package hk.talvebex.huanxin.user;

import static hk.talvebex.huanxin.user.MyCenterTest.rows;
import static hk.talvebex.huanxin.user.MyCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.activity.UserProfileActivity;
import hk.talvebex.huanxin.chat.ChatActivity;
import hk.talvebex.huanxin.view.Myheader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Another user's page as the app opens it (extras "userid" and "username"), once its counts and lists are in. */
    static UserCenterActivity open(Intent intent) {
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        View page = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> text(page, R.id.tv_focus) != null && !"0".equals(text(page, R.id.fance_tab_sticky_num))
                && rows(page, R.id.list4) > 0);
        return activity;
    }

    /** Rows of the four lists: goods, shows, following, followers (each list answers on its own). */
    private static String listRows(View page) {
        // For user 2 this gives 3 2 1 2: the goods and shows lists each carry one blank row more
        // than their counts of 2 and 1.
        return rows(page, R.id.list1) + " " + rows(page, R.id.list2) + " " + rows(page, R.id.list3) + " " + rows(page, R.id.list4);
    }

    @Test
    public void followUnfollowAndChatFromAnotherUsersPage() {
        ServerRule.logIn("13800000001", "123456");
        UserCenterActivity activity = open(new Intent().putExtra("userid", "2").putExtra("username", "阿梅"));
        View page = activity.getWindow().getDecorView();
        // 阿梅 (user 2): goods 102 and 108, show 202, follows 小林, followed by 小林 and 小雨
        assertEquals("已关注", text(page, R.id.tv_focus));
        assertEquals("TA的发布", text(page, R.id.publish_tab_title));
        // Counts in the order goods, shows, following, followers.
        assertEquals("2 1 1 2", text(page, R.id.publish_tab_sticky_num) + " " + text(page, R.id.show_tab_sticky_num) + " "
                + text(page, R.id.follow_tab_sticky_num) + " " + text(page, R.id.fance_tab_sticky_num));
        assertTrue(ServerRule.waitFor(() -> "3 2 1 2".equals(listRows(page))));

        // 小林 already follows her, so this tap unfollows and her follower count drops from 2 to 1;
        // the next tap follows again and brings it back to 2.
        page.findViewById(R.id.tv_focus).performClick();
        assertTrue(ServerRule.waitFor(() -> "+ 关注".equals(text(page, R.id.tv_focus)) && "1".equals(text(page, R.id.fance_tab_sticky_num))));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_focus).performClick();
        assertTrue(ServerRule.waitFor(() -> "已关注".equals(text(page, R.id.tv_focus)) && "2".equals(text(page, R.id.fance_tab_sticky_num))));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.tv_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the HxId hx2 for user 2, and her name.
        assertEquals("hx2", chat.getStringExtra("HxId"));
        assertEquals("阿梅", chat.getStringExtra("UserName"));
    }

    @Test
    public void aVisitorSeesThePageIsSentToLogInToFollowOrChatAndComesBackToIt() {
        UserCenterActivity activity = open(new Intent().putExtra("userid", "2").putExtra("username", "阿梅"));
        View page = activity.getWindow().getDecorView();
        assertEquals("+ 关注", text(page, R.id.tv_focus));
        assertTrue(ServerRule.waitFor(() -> "3 2 1 2".equals(listRows(page))));
        // With no one logged in, both taps start LoginActivity, and the two checks read the two
        // started intents in order.
        page.findViewById(R.id.tv_focus).performClick();
        page.findViewById(R.id.tv_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // once logged in, the page is still 阿梅's, now seen by 小林 who follows her
        ServerRule.logIn("13800000001", "123456");
        // No activity result is handed back, yet the page picks up the login and redraws for 小林.
        assertTrue(ServerRule.waitFor(() -> "已关注".equals(text(page, R.id.tv_focus))));
        assertEquals("阿梅", ((Myheader) page.findViewById(R.id.header)).getCenterTv().getText().toString());
        assertEquals("2", text(page, R.id.fance_tab_sticky_num));
        // The follow button is left enabled after the refresh.
        assertTrue(page.findViewById(R.id.tv_focus).isEnabled());
    }

    @Test
    public void answersAfterTheSystemTakesThePageDownAreDropped() {
        // e.g. a rotation takes the page down before its counts and lists answer; then the same with the network down
        Intent intent = new Intent().putExtra("userid", "2").putExtra("username", "阿梅");
        // The whole lifecycle runs to destroy right after resume, before the counts and lists
        // answer; nothing is asserted, so the test passes if the late answers throw nothing.
        Robolectric.buildActivity(UserCenterActivity.class, intent).create().start().postCreate(null).resume().pause().stop().destroy();
        ServerRule.settle();
        // The second run has the server stopped, so its requests fail after the page is gone.
        server.server.stop();
        Robolectric.buildActivity(UserCenterActivity.class, intent).create().start().postCreate(null).resume().pause().stop().destroy();
        ServerRule.settle();
    }

    @Test
    public void userProfileShowsTheUsersInfoAndCounts() {
        // This screen reads the extras UserId and UserName, not the userid and username that
        // UserCenterActivity reads.
        Intent intent = new Intent().putExtra("UserId", "2").putExtra("UserName", "阿梅");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        View page = profile.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> "阿梅".equals(text(page, R.id.tv_personal_name))));
        // The location joins province and city without a space.
        assertEquals("广东省广州市", text(page, R.id.tv_personal_location));
        assertEquals("喜欢烘焙和旧书", text(page, R.id.tv_personal_signature));
        // Each count sits on the line above its label, here 2 goods and then TA的发布.
        assertEquals("2\nTA的发布", text(page, R.id.tv_personal_goods));
        assertEquals("2\nTA的粉丝", text(page, R.id.tv_personal_followers));
    }
}
