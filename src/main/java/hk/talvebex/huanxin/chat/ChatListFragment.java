/*
 * Shows the chat conversations that have at least one message, newest first, and keeps the host
 * activity's unread total current. refresh rebuilds the shared conversations list from the chat
 * SDK, sorts it, redraws the inner adapter and reports the summed unread count. It runs on every
 * resume and on every NewMsgEvent, which EventBus delivers on the main thread between onCreateView
 * and onDestroyView. Tapping a row opens ChatActivity. The row's HxId is always passed, and so are
 * the user id, name and avatar path when ChatDao has a local record for that HxId.
 */
package hk.talvebex.huanxin.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.dao.ChatDao;
import hk.talvebex.huanxin.entities.ChatEntity;
import hk.talvebex.huanxin.event.NewMsgEvent;
import hk.talvebex.huanxin.fragment.BaseFragment;
import hk.talvebex.huanxin.utils.DateUtils;
import hk.talvebex.huanxin.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 会话列表：最近的会话在前，显示未读数，并把未读总数告诉宿主Activity
 */
public class ChatListFragment extends BaseFragment {
    /**
     * newInstance stores the type string under this key in the arguments; no code here reads it
     * back.
     */
    private static final String ARG_TYPE = "type";
    /**
     * Set in onAttach only when the activity implements the listener, and cleared in onDetach, so
     * refresh must null-check it.
     */
    private ChatUnReadCountListener mListener;
    private ChatDao chatDao;
    /**
     * One list instance is shared: refresh clears and refills it in place, while the adapter and
     * click handler index into it, so they see the new order after notifyDataSetChanged.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    /**
     * Visible only when refresh leaves the list empty.
     */
    private TextView tvEmpty;

    public static ChatListFragment newInstance(String type) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ChatUnReadCountListener) {
            mListener = (ChatUnReadCountListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chat_list, container, false);
        // The same ChatDao serves both the click handler and every getView call, so it must exist
        // before the list can bind rows.
        chatDao = new ChatDao(_context);
        tvEmpty = (TextView) view.findViewById(R.id.tv_chat_list_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_chat_list);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes conversations directly, matching the adapter's getItem,
                // because the list has no header rows.
                String hxId = conversations.get(position).getUserName();
                ChatEntity entity = chatDao.queryByHxId(hxId);
                Bundle bundle = new Bundle();
                bundle.putString("HxId", hxId);
                // With no local record, only HxId is passed, and UserName is filled with the HxId
                // itself; UserId and AvatarPath are left out of the bundle.
                if (entity != null) {
                    bundle.putString("UserId", entity.getUserId());
                    bundle.putString("UserName", entity.getUserName());
                    bundle.putString("AvatarPath", entity.getAvatarPath());
                } else {
                    bundle.putString("UserName", hxId);
                }
                UIHelper.jump(getActivity(), ChatActivity.class, bundle);
            }
        });
        // Registering here and unregistering in onDestroyView means events call refresh only while
        // adapter and tvEmpty exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on resume picks up messages and read state that changed while another screen
        // was in front.
        refresh();
    }

    /**
     * EventBus invokes this on the main thread, so refresh may touch the adapter and views
     * directly.
     */
    public void onEventMainThread(NewMsgEvent event) {
        refresh();
    }

    /**
     * 重新读取会话并更新未读总数
     */
    public void refresh() {
        // The list is rebuilt from scratch each time rather than merged, so removed conversations
        // disappear too.
        conversations.clear();
        int unReadCount = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Conversations with no last message are neither shown nor counted; this also
            // guarantees the comparator and getView never see a null last message.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
                unReadCount += conversation.getUnreadMsgCount();
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // Arguments are swapped to sort descending by time: with times 100 and 200,
                // compare returns positive for lhs=100, so 200 comes first.
                return Long.valueOf(rhs.getLastMessage().getMsgTime()).compareTo(lhs.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        // The total covers only the conversations kept above, e.g. unread counts 3 and 5 report 8.
        if (mListener != null) {
            mListener.updateLabel(unReadCount);
        }
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not stay with a conversation after
            // resorting.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; every field below is reset on each bind so no stale
            // data shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.view_chat_list_item, parent, false);
            }
            EMConversation conversation = conversations.get(position);
            EMMessage lastMessage = conversation.getLastMessage();
            // The DB lookup runs on each bind of each row; with no record, the HxId is shown as
            // the name and a null avatar path is passed.
            ChatEntity entity = chatDao.queryByHxId(conversation.getUserName());
            ((TextView) convertView.findViewById(R.id.tv_chat_list_name))
                    .setText(entity != null ? entity.getUserName() : conversation.getUserName());
            _mApp.displayAvater(entity != null ? entity.getAvatarPath() : null,
                    (ImageView) convertView.findViewById(R.id.iv_chat_list_avatar));
            ((TextView) convertView.findViewById(R.id.tv_chat_list_msg)).setText(ChatActivity.getMessageDigest(lastMessage));
            ((TextView) convertView.findViewById(R.id.tv_chat_list_time))
                    .setText(DateUtils.fromToday(new Date(lastMessage.getMsgTime())));
            TextView tvUnread = (TextView) convertView.findViewById(R.id.tv_chat_list_unread);
            int unread = conversation.getUnreadMsgCount();
            // The badge is hidden at zero unread.
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped in text: 150 shows "99+", 99 shows "99".
            tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            return convertView;
        }
    }

    /**
     * 未读消息总数变化时通知宿主
     */
    public interface ChatUnReadCountListener {
        /**
         * Receives the unread sum over all conversations that have a last message, recomputed on
         * each refresh.
         */
        void updateLabel(int unReadCount);
    }
}
