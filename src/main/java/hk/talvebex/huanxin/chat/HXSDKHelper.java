/*
 * Base helper for the chat SDK, which a subclass constructs once. Its constructor publishes itself
 * as the static instance returned by getInstance. onInit must run first: it stores the context
 * that prefs() needs, initialises the SDK, creates the notifier, applies saved settings, and logs
 * in again when both an id and a password are stored. The id and password are cached in fields and
 * written through to default SharedPreferences. logout clears the stored password, so isLogined is
 * false on the next start. HXNotifier shows new messages as a single system notification.
 */
package hk.talvebex.huanxin.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import hk.talvebex.huanxin.activity.SettingActivity;
import hk.talvebex.huanxin.utils.LogUtil;

/**
 * 环信SDK帮助类：初始化SDK，保存环信账号和密码，退出，新消息提示
 */
public abstract class HXSDKHelper {
    private static final String TAG = HXSDKHelper.class.getSimpleName();
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";
    /**
     * Holds the most recently constructed helper; getInstance returns null until a subclass has
     * been created.
     */
    private static HXSDKHelper me = null;

    protected Context appContext;
    private String hxId = null;
    private String password = null;
    private HXNotifier notifier;

    public HXSDKHelper() {
        // Each construction overwrites the static instance, so only the last helper built is
        // reachable through getInstance.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public void onInit(Context context) {
        appContext = context;
        EMChat.getInstance().init(context);
        // Created during onInit, so getNotifier returns null before onInit has run.
        notifier = new HXNotifier();
        // 设置里保存的新消息提示
        SettingActivity.updateHXSetting(context);
        // 和SDK的自动登录一样，用保存的环信账号登录
        if (isLogined()) {
            // On success, conversations are loaded into memory so screens reading
            // getAllConversations see stored chats; on failure it is only logged.
            EMChatManager.getInstance().login(getHXId(), getPassword(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    EMChatManager.getInstance().loadAllConversations();
                }

                @Override
                public void onError(int code, String message) {
                    LogUtil.e(TAG, "auto login failed: " + message);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 是否登录过环信（保存有账号和密码）
     */
    public boolean isLogined() {
        // Both values must be non-null; after logout the password is null, so this returns false.
        return getHXId() != null && getPassword() != null;
    }

    public String getHXId() {
        // A non-null value is cached and never re-read; while the field is null, every call reads
        // preferences again.
        if (hxId == null) {
            hxId = prefs().getString(PREF_USERNAME, null);
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        // commit writes synchronously before returning; a null value removes the key, so the next
        // getString yields null.
        prefs().edit().putString(PREF_USERNAME, hxId).commit();
    }

    public String getPassword() {
        if (password == null) {
            password = prefs().getString(PREF_PWD, null);
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        prefs().edit().putString(PREF_PWD, password).commit();
    }

    /**
     * 退出环信，清除保存的密码
     *
     * @param unbindDeviceToken 是否解绑推送（这里没有推送绑定）
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // The password is cleared before the SDK logout, and a non-null callback gets onSuccess
        // synchronously right after the logout call.
        setPassword(null);
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private SharedPreferences prefs() {
        // Depends on appContext, so any getter or setter called before onInit has no context to
        // read from.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * 新消息的通知栏提示
     */
    public class HXNotifier {
        /**
         * A fixed id means each new message replaces the previous notification, and it doubles as
         * the PendingIntent request code.
         */
        private static final int NOTIFY_ID = 341;

        public void onNewMsg(EMMessage message) {
            EMChatOptions options = EMChatManager.getInstance().getChatOptions();
            // The SDK's own option gates everything, so no notification is built when it is off.
            if (!options.getNotificationEnable()) {
                return;
            }
            String text;
            // Text messages show sender and body; every other type gets a generic line naming only
            // the sender.
            if (message.getType() == EMMessage.Type.TXT) {
                text = message.getFrom() + ": " + ((TextMessageBody) message.getBody()).getMessage();
            } else {
                text = message.getFrom() + "发来一条消息";
            }
            int defaults = 0;
            // Sound and vibrate count only under the master switch: master on, sound on and
            // vibrate off gives DEFAULT_SOUND alone.
            if (options.getNotifyBySoundAndVibrate()) {
                if (options.getNoticedBySound()) {
                    defaults |= Notification.DEFAULT_SOUND;
                }
                if (options.getNoticedByVibrate()) {
                    defaults |= Notification.DEFAULT_VIBRATE;
                }
            }
            // Tapping opens the app's launcher activity; FLAG_UPDATE_CURRENT reuses the pending
            // intent for the same request code and updates its extras.
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(appContext.getApplicationInfo().icon)
                    .setContentTitle(appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()))
                    .setContentText(text)
                    .setWhen(message.getMsgTime())
                    .setDefaults(defaults)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
