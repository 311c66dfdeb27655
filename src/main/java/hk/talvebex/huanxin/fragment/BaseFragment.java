/*
 * Base fragment that caches the host activity, context and application in onCreate and runs one
 * shared progress dialog for its subclasses. Both showLoadingDialog overloads check the network
 * first, and they create the same ProgressDialog lazily and then reuse it. dismissLoadingDialog
 * hides that dialog after a short delay, and setProgressListener changes it only once it exists.
 * The dialog helpers depend on the cached activity, which is set only in onCreate.
 */
package hk.talvebex.huanxin.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;

public class BaseFragment extends Fragment {
    protected Activity _aActivity;
    protected Context _context;
    protected HuanhuanApplication _mApp;
    private ProgressDialog mProgressDialog;

    public void makeToast(String msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be attached by now. The cast needs the app's Application class to be
        // HuanhuanApplication, or it throws ClassCastException.
        _aActivity = getActivity();
        _context = getActivity();
        _mApp = (HuanhuanApplication) getActivity().getApplication();

    }

    /**
     * 根据状态修改页面
     */
    public void refreshByState(int state) {

    }

    /**
     * Looks up the platform's status_bar_height dimension by name. If no such resource exists,
     * getIdentifier returns 0 and the method returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean showLoadingDialog(String msg) {
        // With no network this shows a toast and returns false, and no dialog appears. Callers
        // should skip the load when it returns false.
        if (!PhoneUtil.isNetworkAvailable(_aActivity)) {
            Toast.makeText(_aActivity, "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(_aActivity);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
            LogUtil.e("显示", "" + mProgressDialog);
            return true;
        }
    }

    /**
     * Unlike the other overload, this one returns false without a toast when offline.
     */
    public boolean showLoadingDialog() {
        if (!PhoneUtil.isNetworkAvailable(_aActivity)) {
            return false;
        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(_aActivity);
                // The message and the outside-touch setting are applied only when this call
                // creates the dialog. A dialog that showLoadingDialog(msg) created first keeps
                // that earlier message here.
                mProgressDialog.setMessage(getString(R.string.common_loading));
                mProgressDialog.setCanceledOnTouchOutside(true);
            }
            mProgressDialog.show();
            return true;
        }
    }

    public void dismissLoadingDialog() {
        LogUtil.e("取消刷新", "" + mProgressDialog);
        // Dismisses 100 ms later through a Handler on the calling thread's looper. The null check
        // runs when the delay ends, not at call time.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        }, 100);
    }

    /**
     * Does nothing until a showLoadingDialog call has created the dialog, so call it after
     * showing. It also turns off the outside-touch cancel that the no-argument overload turns on.
     */
    public void setProgressListener(DialogInterface.OnKeyListener listener) {
        if (mProgressDialog != null) {
            mProgressDialog.setOnKeyListener(listener);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(R.style.myProgressBarStyleLarge);
        }
    }
}
