/*
 * Receives broadcasts from the push SDK and acts on the action code in their extras. Payload
 * broadcasts are decoded to text, parsed as JSON into a PushMessageEntity and handed, together
 * with the app's foreground state, to the application's shared notification helper. Client-id
 * broadcasts store the id in AppConfig and log device details.
 */
package hk.talvebex.huanxin.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.util.EasyUtils;
import com.google.gson.Gson;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.entities.PushMessageEntity;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;

public class PushMessageReceiver extends BroadcastReceiver {
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved so handData, which takes no context, can query the foreground state; it has to be
        // set before handData runs.
        this.mContext = context;
        Bundle bundle = intent.getExtras();
        LogUtil.e("GetuiSdk接受到的信息", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传消息
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    LogUtil.e("个推透传获取到的信息=", data);
                    handData(data);
                }

                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                // Stored under getui_key_clientid so other code can read the id later through
                // AppConfig.
                AppConfig.getAppConfig(context).set("getui_key_clientid", cid);

                LogUtil.e("获取到的信息cid=", cid);
                LogUtil.e("获取到的信息FirstIp=", PhoneUtil.getLocalIpAddress(context));
                LogUtil.e("获取到的信息IMEI=", PhoneUtil.getPhoneId(context));
                LogUtil.e("获取到的信息Brand=", PhoneUtil.getPhoneVersion());
                LogUtil.e("获取到的信息OSVersion=", PhoneUtil.getPhoneSystemVersion());

                break;
            default:
                break;
        }
    }

    /**
     * Synchronized on this receiver instance, so overlapping calls on the same instance parse and
     * send one at a time.
     */
    private synchronized void handData(String data) {
        PushMessageEntity pushMessageEntity = new Gson().fromJson(data, PushMessageEntity.class);

        LogUtil.e("是否是前台---",EasyUtils.isAppRunningForeground(mContext)+"");
        HuanhuanApplication.pushNotificationHelper.sendNotification(pushMessageEntity, EasyUtils.isAppRunningForeground(mContext));
    }
}
