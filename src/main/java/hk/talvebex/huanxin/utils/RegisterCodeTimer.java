/*
 * Countdown for resending a verification code that reports through a Handler: each tick posts
 * IN_RUNNING with the remaining whole seconds as text, and finishing posts END_RUNNING with the
 * button label. The caller starts it with start(); with a null handler nothing is sent.
 */
package hk.talvebex.huanxin.utils;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 重发验证码的倒计时：每秒发IN_RUNNING（剩余秒数文字），结束时发END_RUNNING（按钮文字）
 */
public class RegisterCodeTimer extends CountDownTimer {
    public static final int IN_RUNNING = 1001;
    public static final int END_RUNNING = 1002;

    private Handler mHandler;

    public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        mHandler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mHandler != null) {
            // Remaining milliseconds are truncated to whole seconds, so 59800 ms becomes 59; the
            // message obj is the String.
            mHandler.obtainMessage(IN_RUNNING, (millisUntilFinished / 1000) + "秒后重新获取").sendToTarget();
        }
    }

    @Override
    public void onFinish() {
        if (mHandler != null) {
            mHandler.obtainMessage(END_RUNNING, "重新获取验证码").sendToTarget();
        }
    }
}
