/*
 * Has no behavior: onReceive returns at once, whatever the context or intent.
 */
package hk.talvebex.huanxin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 验证码短信接收器。RegisterActivity只在退出时注销它，从未创建和注册，所以这里不做处理。
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
