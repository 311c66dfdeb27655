/*
 * Runs a 60-second countdown that ticks every second inside a started service and reports to a
 * static Handler. setHandler must be called before the service starts, because onStartCommand
 * passes the handler into the timer it builds.
 */
package hk.talvebex.huanxin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import hk.talvebex.huanxin.utils.RegisterCodeTimer;

/**
 * 在服务里跑60秒的验证码倒计时，进度发给setHandler设置的Handler
 */
public class RegisterCodeTimerService extends Service {
    private static final long TIME_WAIT = 60 * 1000;
    private static Handler mHandler;
    private RegisterCodeTimer mCodeTimer;

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each new start cancels the running countdown and begins again from 60 seconds.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        mCodeTimer = new RegisterCodeTimer(TIME_WAIT, 1000, mHandler);
        mCodeTimer.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }
}
