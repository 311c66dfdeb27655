/*
 * Runs a one-to-one chat with the user whose chat id is in the bundle; without that id the screen
 * toasts and closes. On create, it stores the peer's id, name and avatar for the conversation list
 * and loads the conversation's messages into a list. It also wires row taps, long presses and the
 * send button. Between onResume and onPause it listens for new messages: ones from this peer
 * refresh the list and mark it read, and others go to the notifier. A long press opens a menu
 * activity whose result copies, deletes or forwards the message at the position it returns.
 */
package hk.talvebex.huanxin.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.activity.ShowNormalFileActivity;
import hk.talvebex.huanxin.dao.ChatDao;
import hk.talvebex.huanxin.entities.ChatEntity;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 与一个用户的聊天：历史消息、发送文字、收到新消息；长按消息弹出菜单，文件消息点击打开
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
    /**
     * onActivityResult checks the request code against REQUEST_MSG_MENU and matches the menu's
     * result code against the three RESULT_ values.
     */
    private static final int REQUEST_MSG_MENU = 1;
    private static final int RESULT_COPY = 1;
    private static final int RESULT_DELETE = 2;
    private static final int RESULT_FORWARD = 3;
    /**
     * The peer's chat id. It selects the conversation, addresses outgoing messages and tells this
     * peer's new messages apart from others.
     */
    private String hxId;
    /**
     * Avatar from the bundle, shown beside received messages.
     */
    private String avatarPath;
    private EMConversation conversation;
    /**
     * Re-read on every refresh. Adapter rows and click handlers index into it by position, so
     * positions match what was on screen at the last refresh.
     */
    private List<EMMessage> messages;
    private MsgAdapter adapter;
    private ListView lvMsg;
    private EditText etInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a missing id leaves without building any views.
        hxId = _bundle.getString("HxId");
        if (TextUtils.isEmpty(hxId)) {
            UIHelper.t(this, "暂时无法与该用户聊天");
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        String userName = _bundle.getString("UserName");
        avatarPath = _bundle.getString("AvatarPath");
        Myheader header = (Myheader) findViewById(R.id.mh_chat_header);
        header.init(R.mipmap.common_arrow_left_white, 0, userName, new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });

        // 记下聊天对象，会话列表据此显示昵称和头像
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setUserId(_bundle.getString("UserId"));
        chatEntity.setHxId(hxId);
        chatEntity.setUserName(userName);
        chatEntity.setAvatarPath(avatarPath);
        new ChatDao(this).addOrUpdate(chatEntity);

        conversation = EMChatManager.getInstance().getConversation(hxId);
        // The adapter reads this list when drawing, so it must be set before the adapter is
        // attached.
        messages = conversation.getAllMessages();
        lvMsg = (ListView) findViewById(R.id.lv_chat_msg);
        etInput = (EditText) findViewById(R.id.et_chat_input);
        adapter = new MsgAdapter();
        lvMsg.setAdapter(adapter);
        lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only file messages react to a tap; their body is handed to the file viewer as an
                // intent extra.
                EMMessage message = messages.get(position);
                if (message.getType() == EMMessage.Type.FILE) {
                    Intent intent = new Intent(_activity, ShowNormalFileActivity.class);
                    intent.putExtra("msgbody", (FileMessageBody) message.getBody());
                    startActivity(intent);
                }
            }
        });
        lvMsg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(_activity, MsgMenuActivity.class);
                intent.putExtra("position", position);
                // Sends the message type as its enum ordinal along with the position;
                // onActivityResult reads the position back from the returned data.
                intent.putExtra("type", messages.get(position).getType().ordinal());
                startActivityForResult(intent, REQUEST_MSG_MENU);
                return true;
            }
        });
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(etInput.getText().toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate may already have called finish() for a missing id. Returning here skips
        // registering and touching views that were never set up.
        if (isFinishing()) return;
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        // 在前台，新消息由这里处理
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).pushActivity(this);
        refresh();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, so new-message events are handled only while this screen is in the
        // foreground.
        EMChatManager.getInstance().unregisterEventListener(this);
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).popActivity(this);
        super.onPause();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        EMMessage message = (EMMessage) event.getData();
        // Views may be touched only on the main thread, hence runOnUiThread. Messages from anyone
        // but this peer are passed on as notifications, since this screen shows only its peer's
        // conversation.
        if (hxId.equals(message.getFrom())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A dismissed menu returns no data and is ignored.
        if (requestCode != REQUEST_MSG_MENU || data == null) return;
        int position = data.getIntExtra("position", -1);
        // Range-checked against the current list, which may have changed while the menu was open.
        if (position < 0 || position >= messages.size()) return;
        EMMessage message = messages.get(position);
        if (resultCode == RESULT_COPY) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the digest, so a non-text message copies its type tag, such as "[图片]", rather
            // than its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, getMessageDigest(message)));
        } else if (resultCode == RESULT_DELETE) {
            // Removed by message id, then refresh re-reads the list so positions stay in step.
            conversation.removeMessage(message.getMsgId());
            refresh();
        } else if (resultCode == RESULT_FORWARD) {
            // 转发：交给系统选择发给谁
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, getMessageDigest(message));
            startActivity(Intent.createChooser(send, getString(R.string.forward)));
        }
    }

    private void sendText(String text) {
        // Blank or whitespace-only input is ignored. Otherwise the text is sent with its original
        // spacing: "  hi " goes out as typed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(hxId);
        // The SDK's callbacks may arrive off the main thread, so each one posts its UI work with
        // runOnUiThread.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.t(_activity, "发送失败：" + msg);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Cleared at once, without waiting for the send result. On failure a toast is shown, but
        // the text is not put back.
        etInput.setText("");
    }

    /**
     * 正在看这个会话，消息都算已读
     */
    private void refresh() {
        // The adapter reads the messages field, so replacing it before notifyDataSetChanged
        // redraws from the fresh list.
        messages = conversation.getAllMessages();
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is last in the list.
        lvMsg.setSelection(adapter.getCount() - 1);
    }

    /**
     * 消息的文字表示：文字消息为其内容，其他类型为类型名
     */
    static String getMessageDigest(EMMessage message) {
        // The default branch covers FILE and any other type not listed.
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            default:
                return "[文件]";
        }
    }

    private class MsgAdapter extends BaseAdapter {
        /**
         * Month, day, hours and minutes, with no year.
         */
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Both halves' visibility and the chosen content and avatar are set
            // on every call, so a reused row never keeps the other direction's look.
            if (convertView == null) {
                convertView = LayoutInflater.from(_activity).inflate(R.layout.view_chat_msg_item, parent, false);
            }
            EMMessage message = messages.get(position);
            boolean isSend = message.direct == EMMessage.Direct.SEND;
            ((TextView) convertView.findViewById(R.id.tv_chat_msg_time)).setText(format.format(new Date(message.getMsgTime())));
            // Each row holds a received layout and a sent layout, and exactly one of them is
            // visible.
            convertView.findViewById(R.id.ll_chat_msg_receive).setVisibility(isSend ? View.GONE : View.VISIBLE);
            convertView.findViewById(R.id.ll_chat_msg_send).setVisibility(isSend ? View.VISIBLE : View.GONE);
            TextView tvContent = (TextView) convertView.findViewById(isSend ? R.id.tv_chat_msg_send_content : R.id.tv_chat_msg_receive_content);
            ImageView ivAvatar = (ImageView) convertView.findViewById(isSend ? R.id.iv_chat_msg_send_avatar : R.id.iv_chat_msg_receive_avatar);
            tvContent.setText(getMessageDigest(message));
            // Sent messages show the logged-in user's avatar from the login config; received ones
            // show the peer's avatar from the bundle.
            mApplication.displayAvater(isSend ? LogInConfig.getAvaterPath(_context) : avatarPath, ivAvatar);
            return convertView;
        }
    }
}
