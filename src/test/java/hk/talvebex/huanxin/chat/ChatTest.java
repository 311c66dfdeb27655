/*
 * Tests the one-to-one chat screen with 阿梅 (chat id hx2) against the chat SDK's manager and the
 * test server. It covers sending and receiving text and the refusals without a chat id or a chat
 * login. It also covers the long-press menu, run as its own activity whose result is handed back,
 * opening file messages through ShowNormalFileActivity, and system notifications for messages
 * whose chat is not on screen. Incoming messages are pushed straight into EMChatManager, and
 * ServerRule.settle runs pending work before each check. Rows are read by asking the list adapter
 * for views, so layout never matters.
 */
package hk.talvebex.huanxin.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.ShowNormalFileActivity;
import hk.talvebex.huanxin.dao.ChatDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void textIsSentAndReceivedAndTheChatIsRecorded() {
        ServerRule.logIn("13800000001", "123456");
        ChatActivity chat = openChat().get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("你好，书还在吗？");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Settling after the send keeps the order: row 0 is the sent message, row 1 the reply.
        ServerRule.settle();
        EMChatManager.getInstance().receiveMessage(ChatPageTest.message("hx2", "在的"));
        ServerRule.settle();

        ListView messages = chat.findViewById(R.id.lv_chat_msg);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("你好，书还在吗？", text(messages, 0, R.id.tv_chat_msg_send_content));
        assertEquals("在的", text(messages, 1, R.id.tv_chat_msg_receive_content));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
        // The first stored message is the sent one, addressed to hx2.
        assertEquals("hx2", EMChatManager.getInstance().getConversation("hx2").getAllMessages().get(0).getTo());
        // read while on screen
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
        // ChatDao records the peer's name from the intent extras, keyed by chat id.
        assertEquals("阿梅", new ChatDao(chat).queryByHxId("hx2").getUserName());
    }

    @Test
    public void aChatNeedsTheUsersChatIdAndAChatLogin() {
        // With no HxId extra the screen finishes itself during setup and shows a toast.
        ChatActivity noId = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("UserName", "阿梅")).setup().get();
        assertTrue(noId.isFinishing());
        assertEquals("暂时无法与该用户聊天", ShadowToast.getTextOfLatestToast());

        // not logged in to chat: nothing is sent and the user is told; blank input is not sent
        EMChatManager.getInstance().logout();
        ChatActivity chat = openChat().get();
        EditText input = chat.findViewById(R.id.et_chat_input);
        input.setText("  ");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ServerRule.settle();
        // The count is still 1, the toast from the screen without an id, so the whitespace-only
        // input caused neither a toast nor a send.
        assertEquals(1, ShadowToast.shownToastCount());
        input.setText("你好");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ServerRule.settle();
        // The SDK's error text follows the failure prefix, and the failed message is not added to
        // the list.
        assertEquals("发送失败：not logged in", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.lv_chat_msg)).getAdapter().getCount());
    }

    @Test
    public void theMessageMenuCopiesForwardsAndDeletes() {
        ServerRule.logIn("13800000001", "123456");
        ChatActivity chat = openChat().get();
        EMChatManager.getInstance().receiveMessage(ChatPageTest.message("hx2", "周六换书"));
        ServerRule.settle();
        ListView messages = chat.findViewById(R.id.lv_chat_msg);

        // The menu order is copy, delete, forward, so index 0 copies, 2 forwards and 1 deletes;
        // deleting last keeps the message the other two need.
        chooseFromMenu(chat, messages, 0, "复制消息,删除消息,转发");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("周六换书", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        chooseFromMenu(chat, messages, 2, null);
        // Forwarding wraps a text-sharing intent in a chooser whose text is the message body.
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("周六换书", send.getStringExtra(Intent.EXTRA_TEXT));

        chooseFromMenu(chat, messages, 1, null);
        // Delete removes the message both from the adapter and from the SDK conversation.
        assertEquals(0, messages.getAdapter().getCount());
        assertEquals(0, EMChatManager.getInstance().getConversation("hx2").getMsgCount());
    }

    @Test
    public void aFileMessageOpensThroughShowNormalFileActivity() throws Exception {
        ServerRule.logIn("13800000001", "123456");
        ChatActivity chat = openChat().get();
        // The first message points at a file that exists; the second at gone.txt beside it, which
        // is never written.
        File kept = File.createTempFile("price", ".txt");
        Files.write(kept.toPath(), "自行车 800".getBytes("UTF-8"));
        EMChatManager.getInstance().receiveMessage(fileMessage(kept));
        EMChatManager.getInstance().receiveMessage(fileMessage(new File(kept.getParent(), "gone.txt")));
        ServerRule.settle();
        ListView messages = chat.findViewById(R.id.lv_chat_msg);
        // A file message row shows the file label instead of the content.
        assertEquals("[文件]", text(messages, 0, R.id.tv_chat_msg_receive_content));

        // the file is here: it opens with the app the system offers
        ShowNormalFileActivity shown = openFile(chat, messages, 0);
        Intent view = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(kept.getAbsolutePath(), view.getData().getPath());
        // The viewer screen finishes after handing the file to ACTION_VIEW, both here and on
        // failure.
        assertTrue(shown.isFinishing());

        // it can't be had: the user is told
        shown = openFile(chat, messages, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件下载失败"));
        // A missing file starts no viewer; only the download-failure toast shows.
        assertNull(shadowOf(shown).getNextStartedActivity());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void newMessagesAreNotifiedUnlessTheirChatIsOnScreen() {
        ServerRule.logIn("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notifications = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the main screen is up, so a message from hx3 is notified as "sender id: text".
        EMChatManager.getInstance().receiveMessage(ChatPageTest.message("hx3", "明天见"));
        assertEquals("hx3: 明天见", notified(notifications));

        // chatting with 阿梅: her messages show in the chat, others are notified
        notifications.cancelAll();
        // The main screen is paused and stopped so the chat screen is the one in front.
        main.pause().stop();
        ActivityController<ChatActivity> chat = openChat();
        EMChatManager.getInstance().receiveMessage(ChatPageTest.message("hx2", "在的"));
        // hx2's message goes into the open chat and raises no notification.
        assertNull(notified(notifications));
        EMChatManager.getInstance().receiveMessage(ChatPageTest.message("hx3", "收到吗"));
        assertEquals("hx3: 收到吗", notified(notifications));

        // no screen in front: MyHXSDKHelper notifies
        notifications.cancelAll();
        // With nothing in front, notifications come from the SDK helper.
        chat.pause().stop();
        EMChatManager.getInstance().receiveMessage(ChatPageTest.message("hx2", "好的"));
        assertEquals("hx2: 好的", notified(notifications));

        // 声音 off in the settings, and the app started again: notified without sound
        notifications.cancelAll();
        AppConfig.getAppConfig(main.get()).set("config_message_voice", false);
        // onInit runs again so the helper reads the sound setting just changed.
        HuanhuanApplication.hxSDKHelper.onInit(main.get().getApplicationContext());
        EMChatManager.getInstance().receiveMessage(ChatPageTest.message("hx2", "晚安"));
        assertEquals("hx2: 晚安", notified(notifications));
        // With sound off, the notification defaults hold only the vibrate flag.
        assertEquals(Notification.DEFAULT_VIBRATE, notifications.getActiveNotifications()[0].getNotification().defaults);
    }

    /**
     * Settles first, then returns the first active notification's text, or null when none is
     * shown.
     */
    private static String notified(NotificationManager notifications) {
        ServerRule.settle();
        StatusBarNotification[] active = notifications.getActiveNotifications();
        return active.length == 0 ? null : active[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static ActivityController<ChatActivity> openChat() {
        Intent intent = new Intent().putExtra("HxId", "hx2").putExtra("UserId", "2").putExtra("UserName", "阿梅")
                .putExtra("AvatarPath", "avatar/2.png");
        // Opens the chat with 阿梅: chat id hx2, app user id 2.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Long-presses a message, checks the menu items when given, taps item `item` and hands the choice back. */
    private static void chooseFromMenu(ChatActivity chat, ListView messages, int item, String items) {
        // The listener is called directly with position 0 and a null view, so the menu always
        // concerns the first message.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        // The menu starts for a result; receiveResult below hands the menu's result back to the
        // chat as if the menu had returned.
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MsgMenuActivity.class.getName(), intent.getComponent().getClassName());
        MsgMenuActivity menu = Robolectric.buildActivity(MsgMenuActivity.class, intent).setup().get();
        ListView list = menu.findViewById(R.id.lv_chat_msg_menu);
        if (items != null) {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shown.append(i > 0 ? "," : "").append(list.getAdapter().getItem(i));
            }
            assertEquals(items, shown.toString());
        }
        // Taps the chosen menu row; the menu must finish itself.
        list.performItemClick(null, item, 0);
        assertTrue(menu.isFinishing());
        shadowOf(chat).receiveResult(intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    private static ShowNormalFileActivity openFile(ChatActivity chat, ListView messages, int position) {
        messages.performItemClick(null, position, 0);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowNormalFileActivity.class.getName(), intent.getComponent().getClassName());
        ShowNormalFileActivity shown = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
        // settle lets the screen's file check or download finish before its result is inspected.
        ServerRule.settle();
        return shown;
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * An incoming file message from hx2 whose body points at the given path.
     */
    private static EMMessage fileMessage(File file) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.FILE);
        message.setFrom("hx2");
        message.addBody(new LocalFileBody(file.getAbsolutePath()));
        return message;
    }

    /** A received file as the chat SDK describes it: where it is kept here and on the chat server. */
    private static class LocalFileBody extends FileMessageBody {
        /**
         * Absolute local path of the file; the remote URL is derived from it.
         */
        private final String localUrl;

        LocalFileBody(String localUrl) {
            this.localUrl = localUrl;
        }

        @Override
        public String getLocalUrl() {
            return localUrl;
        }

        @Override
        public String getRemoteUrl() {
            // Ends with the local file's name, e.g. gone.txt for the missing file.
            return "https://chat.example/files/" + new File(localUrl).getName();
        }

        @Override
        public String getSecret() {
            // No secret is supplied.
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the local path is written, since the remote URL is derived from it.
            dest.writeString(localUrl);
        }
    }
}
