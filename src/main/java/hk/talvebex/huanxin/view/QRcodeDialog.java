/*
 * A centred, full-width dialog card that shows a user's name, ID, round avatar and QR code image.
 * The constructor casts its context to Activity, so it must be given an Activity or it throws
 * ClassCastException. init first adjusts the window attributes, then inflates and sets the
 * content, then fills the fields. Both images are loaded by ImageLoader from a server download
 * endpoint with the given path appended as is. The avatar falls back to a default picture when its
 * path is missing or loading fails.
 */
package hk.talvebex.huanxin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.R;

/**
 * 我的名片对话框 二维码
 */
public class QRcodeDialog extends Dialog {
    private Context mContext;
    private Activity mActivity;

    private CircleImageView avatar;
    private ImageView qrcode;
    private TextView name, id;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param theme      主题
     * @param namestr    姓名
     * @param idstr      账号
     * @param logostr    头像
     * @param qcstr      二维码
     */

    public QRcodeDialog(Context context, int theme,
                        String namestr, String idstr, String logostr, String qcstr) {
        super(context, theme);
        mContext = context;
        // Throws ClassCastException when the context is not an Activity.
        mActivity = (Activity) context;
        init(context,
                namestr, idstr, logostr, qcstr);
    }


    /**
     *
     *
     * @param context
     * @param namestr   姓名
     * @param idstr     还信号
     * @param logostr   图像地址
     * @param qcstr     二维码地址
     *
     */
    private void init(Context context, String namestr,
                      String idstr, String logostr, String qcstr) {
        //弹窗初始化设置
        Window w = getWindow();
        // Centred, screen-wide and only as tall as its content; these window attributes are set
        // before the content view is attached.
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        // A touch outside the card dismisses the dialog.
        setCanceledOnTouchOutside(true);

        //设置布局资源
        View view = View.inflate(context, R.layout.view_qrcode_dialog, null);
        avatar = (CircleImageView) view.findViewById(R.id.profile_image);
        name = (TextView) view.findViewById(R.id.tv_name);
        id = (TextView) view.findViewById(R.id.tv_id);
        qrcode = (ImageView) view.findViewById(R.id.iv_qrcode_image);
        // The inflated view is attached here, so the fields filled below belong to what the dialog
        // displays.
        setContentView(view);

        //获取值 进行设置
        name.setText(namestr);
        // The ID is shown after a fixed label, e.g. idstr "1001" gives "ID号：1001".
        id.setText("ID号：" + idstr);
        // A null path and the literal text "null" both show the default avatar without any network
        // request.
        if (logostr != null) {
            if ("null".equals(logostr)) {
                avatar.setImageResource(R.mipmap.common_portrait_default);
            } else {
                // The path is appended to the download endpoint unchanged; only the failure
                // callback does anything, and the other three are left empty.
                ImageLoader.getInstance().displayImage("http://203.0.113.10:8000/api/DownloadFile/?path=" + logostr, avatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Swaps in the default portrait when the download fails, so the avatar
                        // never stays blank after an error.
                        avatar.setImageResource(R.mipmap.common_portrait_default);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        } else {
            avatar.setImageResource(R.mipmap.common_portrait_default);
        }
        // Has no listener, so if the QR download fails the image view keeps whatever the layout
        // gave it.
        ImageLoader.getInstance().displayImage("http://203.0.113.10:8000/api/DownloadFile/?path=" + qcstr, qrcode);
    }
}
