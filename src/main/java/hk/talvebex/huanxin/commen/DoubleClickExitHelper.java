/*
 * Turns the back key into a two-press exit for the activity passed in, which forwards its
 * onKeyDown here. The first press shows a toast, sets isOnKeyBacking and posts a reset on the main
 * looper for 2000 ms later. A second press before the reset cancels both the pending reset and the
 * toast and finishes the activity. When the window lapses, the runnable clears the flag so the
 * next press starts over.
 */
package hk.talvebex.huanxin.commen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 连按两次返回键退出：第一次提示，2秒内再按一次关闭页面
 */
public class DoubleClickExitHelper {
    /**
     * Window in milliseconds between the two presses.
     */
    private static final int EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private boolean isOnKeyBacking;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mBackToast;

    private Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false so the activity's own handling still runs; back presses always
        // return true as consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            // Removing the pending reset keeps it from firing after the activity has finished.
            mHandler.removeCallbacks(onBackTimeRunnable);
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            mActivity.finish();
        } else {
            isOnKeyBacking = true;
            mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL);
        }
        return true;
    }
}
