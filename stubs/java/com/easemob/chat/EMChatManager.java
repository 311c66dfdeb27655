// Stand-in for the EaseMob chat manager: accounts and conversations of this device kept in memory; nothing goes over a network.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    static EMChatManager instance = new EMChatManager();

    /** 本机登录过的账号及其密码 */
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;
    private String currentUserNick;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** 账号第一次在本机登录时记下密码，以后登录须与之相同 */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            String kept = accounts.get(username);
            if (kept != null && !kept.equals(password)) {
                callback.onError(-1005, "invalid user or password");
                return;
            }
            accounts.put(username, password);
            currentUser = username;
            currentUserNick = null;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        currentUserNick = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** 会话一直在内存中，没有要从本地库加载的 */
    public void loadAllConversations() {
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentUserNick = nick;
        return true;
    }

    public synchronized EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    /** 当前用户的全部会话，以对方用户名为键 */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = conversations.get(currentUser);
        if (all == null) {
            all = new Hashtable<String, EMConversation>();
            conversations.put(currentUser, all);
        }
        return all;
    }

    /** 与 username 的会话，没有时新建 */
    public synchronized EMConversation getConversation(String username) {
        Hashtable<String, EMConversation> all = getAllConversations();
        EMConversation conversation = all.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            all.put(username, conversation);
        }
        return conversation;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** 发出的消息存入与接收方的会话 */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            if (currentUser == null) {
                callback.onError(-1001, "not logged in");
                return;
            }
            // Nothing leaves the device: the message is only stored in the local conversation and
            // success is reported at once, with no progress calls.
            getConversation(message.getTo()).addMessage(message);
        }
        callback.onSuccess();
    }

    /**
     * 本机收到一条消息（替代网络推来的消息，供运行/测试调用，消息由 createReceiveMessage 建）：存入与发送方的会话，记为未读，并告知注册的监听者
     */
    public void receiveMessage(EMMessage message) {
        Map<EMEventListener, List<EMNotifierEvent.Event>> copy;
        synchronized (this) {
            message.unread = true;
            getConversation(message.getFrom()).addMessage(message);
            copy = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>(listeners);
        }
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : copy.entrySet()) {
            if (entry.getValue().contains(event.getEvent())) {
                entry.getKey().onEvent(event);
            }
        }
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /** 没有聊天文件服务器：文件已在本地时算下载完成，否则报错 */
    public void downloadFile(String remoteUrl, String localUrl, Map<String, String> headers, EMCallBack callback) {
        // No request is made to remoteUrl and headers are ignored; it succeeds only when a file
        // already exists at localUrl.
        if (new File(localUrl).isFile()) {
            callback.onProgress(100, null);
            callback.onSuccess();
        } else {
            callback.onError(-1, "file not found: " + remoteUrl);
        }
    }
}
