/*
 * Exercises the chat tab of the main screen: the contacts pager, whose page 0 lists friends, page
 * 1 fans and page 2 follows, plus the conversation list and its unread badge. Lists fill
 * asynchronously from the test server, so checks poll with ServerRule.waitFor and compare the
 * rendered names joined by commas. Some steps hold the server's monitor in a synchronized block so
 * a request the screen sends stays unanswered until the screen is destroyed; settle then lets the
 * late answer land. The message helper is also used by ChatTest.
 */
package hk.talvebex.huanxin.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.SettingActivity;
import hk.talvebex.huanxin.view.IconWithText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatPageTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theChatPageShowsFriendsConversationsAndUnreadCounts() {
        // Account 13800000001 is 小林; the expected lists below are his friends and fans on the test
        // server.
        ServerRule.logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btm_menu_chat).performClick();
        main.findViewById(R.id.tv_chat_contacts).performClick();
        // 好友 (both follow): 阿梅 and Coco; tapping one opens the chat with her
        ListView friends = friendList(main, 0);
        // friendList waits only for the fragment's view; rows arrive later, so the names are
        // polled until the expected order shows.
        assertTrue(ServerRule.waitFor(() -> names(friends).equals("Coco,阿梅")));
        // Item click positions count the header view, so position 2 is the second name, 阿梅, whose
        // chat id is hx2.
        friends.performItemClick(null, 2, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx2", chat.getStringExtra("HxId"));
        // The chat screen is taken through its lifecycle and destroyed so no chat with 阿梅 is on
        // screen when her message arrives, which would mark it read.
        Robolectric.buildActivity(ChatActivity.class, chat).setup().pause().stop().destroy();

        // 阿梅 writes: the conversation shows her name and one unread, so does the chat tab
        main.findViewById(R.id.tv_chat_chat).performClick();
        // Delivered straight into the SDK's chat manager, as if from the chat server.
        EMChatManager.getInstance().receiveMessage(message("hx2", "在吗？"));
        ServerRule.waitFor(() -> main.tvNewmsgCount.getVisibility() == View.VISIBLE);
        assertEquals("1", main.tvNewmsgCount.getText().toString());
        ListView conversations = main.findViewById(R.id.lv_chat_list);
        assertEquals(1, conversations.getAdapter().getCount());
        // The row is built through the adapter rather than taken from the on-screen children, so
        // layout does not matter.
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("阿梅", ((TextView) row.findViewById(R.id.tv_chat_list_name)).getText().toString());
        assertEquals("在吗？", ((TextView) row.findViewById(R.id.tv_chat_list_msg)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_list_unread)).getText().toString());
    }

    @Test
    public void aFanIsFollowedBackFromTheFansList() {
        ServerRule.logIn("13800000001", "123456");
        // The controller is kept so the screen can be destroyed while a request is pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btm_menu_chat).performClick();
        main.findViewById(R.id.tv_chat_contacts).performClick();
        main.findViewById(R.id.iwt_chat_fans).performClick();
        ListView fans = friendList(main, 1);
        assertTrue(ServerRule.waitFor(() -> names(fans).equals("老陈,Coco,大伟,阿梅")));
        // 大伟 follows 小林 but not the other way: his row has the follow button
        assertTrue(ServerRule.waitFor(() -> fans.getLastVisiblePosition() >= 3));
        View add = fans.getChildAt(3 - fans.getFirstVisiblePosition()).findViewById(R.id.iv_contact_lv_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertTrue(ServerRule.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // now friends both ways
        ListView friends = friendList(main, 0);
        // The follow-back makes 大伟 a friend both ways, and the friends list shows him first.
        assertTrue(ServerRule.waitFor(() -> names(friends).equals("大伟,Coco,阿梅")));

        // a follow answer that can't be read: 老陈 keeps his follow button
        server.server.answerNextWith("UserFollowingSet", "");
        fans.getChildAt(1 - fans.getFirstVisiblePosition()).findViewById(R.id.iv_contact_lv_add).performClick();
        assertTrue(ServerRule.waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
        ServerRule.settle();
        assertEquals(View.VISIBLE, fans.getChildAt(1 - fans.getFirstVisiblePosition()).findViewById(R.id.iv_contact_lv_add).getVisibility());

        // a tap to follow 老陈 back, and the page is left before the server answers
        synchronized (server.server) {
            fans.getChildAt(1 - fans.getFirstVisiblePosition()).findViewById(R.id.iv_contact_lv_add).performClick();
            controller.pause().stop().destroy();
        }
        ServerRule.settle();
    }

    @Test
    public void theContactTabsStillFollowThePagerAfterTheScreenIsMadeAgain() {
        ServerRule.logIn("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.btm_menu_chat).performClick();
        // recreate builds a new activity from saved state, and the checks run on that new
        // instance.
        controller.recreate();
        MainActivity main = controller.get();
        main.findViewById(R.id.btm_menu_chat).performClick();
        main.findViewById(R.id.tv_chat_contacts).performClick();
        // a swipe to 关注 lights its tab; tapping 粉丝 turns the pager to the fans
        ViewPager pager = main.findViewById(R.id.vp_contact_list);
        // Page 2 is the follow list; black title text marks its tab as selected.
        pager.setCurrentItem(2);
        assertEquals(Color.BLACK, ((IconWithText) main.findViewById(R.id.iwt_chat_focus)).getTitle().getCurrentTextColor());
        main.findViewById(R.id.iwt_chat_fans).performClick();
        // The fans tab turns the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anotherUserLoggingInGetsAndKeepsTheirOwnFriends() {
        ServerRule.logIn("13800000001", "123456");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ListView friends = openFriends(first.get());
        assertTrue(ServerRule.waitFor(() -> names(friends).equals("Coco,阿梅")));
        // 小林 logs out and 阿梅 logs in on the same page: her friends from the first one
        logOut();
        ServerRule.logIn("13800000002", "123456");
        // The same ListView object must refresh for the new login without the screen being
        // rebuilt.
        assertTrue(ServerRule.waitFor(() -> names(friends).equals("小林")));
        first.pause().stop().destroy();

        // 小林 again: while the server is held (it answers one request at a time), the list kept for him
        // shows; he leaves before it answers
        logOut();
        ServerRule.logIn("13800000001", "123456");
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // Work started by setup runs before the server is held.
        ServerRule.settle();
        synchronized (server.server) {
            // Read at once, without waitFor: the server cannot answer yet, so these names come
            // from the list kept for 小林.
            assertEquals("Coco,阿梅", names(openFriends(again.get())));
            again.pause().stop().destroy();
        }
        ServerRule.settle();
    }

    private static ListView openFriends(MainActivity main) {
        main.findViewById(R.id.btm_menu_chat).performClick();
        main.findViewById(R.id.tv_chat_contacts).performClick();
        return friendList(main, 0);
    }

    /**
     * Each call builds a new settings screen and taps logout; that screen is not destroyed.
     */
    private static void logOut() {
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_setting_logout).performClick();
    }

    /**
     * Builds an incoming text message from a chat id; package-private so ChatTest in the same
     * package can use it.
     */
    static EMMessage message(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(text));
        return message;
    }

    private static ListView friendList(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.vp_contact_list);
        // The test relies on getItem returning the fragment the pager shows; waitFor then waits
        // for its view, and if none arrives getView stays null and the lookup throws.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        ServerRule.waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.lv_friend_list);
    }

    /**
     * Joins row names between header and footer views, e.g. "Coco,阿梅" for two rows and "" for
     * none.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(names.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.tv_contact_lv_name)).getText());
        }
        return names.toString();
    }
}
