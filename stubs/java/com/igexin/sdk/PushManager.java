// Stand-in for the Getui push SDK's PushManager: a client id made on this device, a push on/off flag, and pushes delivered as broadcasts to the app's receiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "igexin_sdk";
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** 注册本机：发给应用的接收者 10002 广播，带本机的 clientid（第一次时生成） */
    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            // The client id is made and kept on the device and broadcast at once here, unlike
            // Getui, which delivers it only after the device registers with its push service.
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        Intent intent = receiverIntent(context, 10002);
        intent.putExtra("clientid", cid);
        context.sendBroadcast(intent);
    }

    public void turnOnPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("push_on", true).commit();
    }

    public boolean isPushTurnedOn(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("push_on", false);
    }

    /**
     * 替代个推服务器下发的透传消息（供运行/测试调用）：推送打开时发给应用的接收者 10001 广播，带 payload
     */
    public static void deliverPayload(Context context, byte[] payload) {
        if (instance.isPushTurnedOn(context)) {
            Intent intent = receiverIntent(context, 10001);
            intent.putExtra("payload", payload);
            context.sendBroadcast(intent);
        }
    }

    private static Intent receiverIntent(Context context, int action) {
        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        return intent;
    }
}
