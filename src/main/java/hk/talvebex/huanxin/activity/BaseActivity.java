/*
 * Base for the app's activities. onCreate stores the activity as _activity and _context, the
 * launch extras as _bundle and the application object, then registers the activity with the
 * application; onDestroy removes it again. On Android 4.4 a translucent status bar is filled by a
 * coloured view in onResume, and one loading dialog is created on first use and reused.
 */
package hk.talvebex.huanxin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.fragment.BaseFragment;
import hk.talvebex.huanxin.view.LoadingDialog;

/**
 * 所有Activity的基类：保存_activity、_context、mApplication和启动时传入的_bundle，管理加载框
 */
public class BaseActivity extends FragmentActivity {
    protected Activity _activity;
    protected Context _context;
    protected Bundle _bundle;
    protected HuanhuanApplication mApplication;
    /**
     * 4.4系统上沉浸式状态栏的填充View，其他版本为null
     */
    protected View statusView;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        _context = this;
        // _bundle is null when the activity was started without extras, so subclasses that may be
        // opened that way check it before reading.
        _bundle = getIntent().getExtras();
        mApplication = (HuanhuanApplication) getApplication();
        // Pairs with removeActivity in onDestroy, so the application only holds activities between
        // their create and destroy.
        mApplication.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 4.4及以上、5.0以下时，状态栏透明，用一个同高的View填充颜色
        int sdkVersion = Build.VERSION.SDK_INT;
        // The statusView null check limits this setup to the first onResume of each activity,
        // although onResume runs again after every pause. Versions 21 and up skip it.
        if (sdkVersion >= 19 && sdkVersion < 21 && statusView == null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            if (contentView.getChildCount() > 0) {
                // Fitting system windows pads the layout's root by the status bar height, so
                // content is not drawn under the translucent bar.
                contentView.getChildAt(0).setFitsSystemWindows(true);
            }
            // The filler view is added to the decor view at full width and status-bar height,
            // colouring the strip the translucent bar leaves bare.
            statusView = new View(this);
            statusView.setBackgroundColor(getResources().getColor(R.color.bg_red));
            ((ViewGroup) getWindow().getDecorView()).addView(statusView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseFragment.getStatusBarHeight(this)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.removeActivity(this);
    }

    public void makeToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * 显示布局中默认文字的加载框，没有网络时只提示
     */
    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String msg) {
        // Later calls reuse the same dialog and only change its message. dismissLoadingDialog does
        // nothing if no dialog was ever shown.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog(msg);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
