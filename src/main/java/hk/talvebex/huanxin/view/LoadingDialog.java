/*
 * A centred loading dialog with a spinning image and a message line; touching outside does not
 * close it. showDialog shows it only when the network is available and otherwise shows a toast.
 * dismiss skips work when the activity is finishing.
 */
package hk.talvebex.huanxin.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.AnimationUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;

public class LoadingDialog extends Dialog {
    private Activity mContext;
    private TextView loading_tv;
    private ImageView mImageView;

    public LoadingDialog(Activity context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.loadingdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        mContext = context;
        mImageView = (ImageView) findViewById(R.id.loading_img);
        loading_tv = (TextView) findViewById(R.id.loading_tv);
        // The rotation starts at construction, before the dialog is shown, and dismiss clears it.
        mImageView.startAnimation(AnimationUtil.getRotateAnimation());
        setCanceledOnTouchOutside(false);

    }


    @Override
    public void dismiss() {
        // Skips dismissal when the activity is finishing or the dialog is not showing, and prints
        // the two window exceptions instead of passing them on.
        if (!mContext.isFinishing()) {
            if (isShowing()) {
                try {
                    mImageView.clearAnimation();
                    super.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * object must be null or a String, since it is cast directly. The result is true whenever the
     * network check passes, even when a finishing activity kept show() from running.
     */
    public boolean showDialog(Object object) {
        boolean suc = false;
        if (PhoneUtil.isNetworkAvailable(mContext)) {
            if (object != null) {
                loading_tv.setText((String)object);
            }
            if (!mContext.isFinishing())
                show();
            suc = true;
        } else {
            Toast.makeText(mContext, "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
        }
        return suc;
    }
}
