/*
 * A centred two-button confirm dialog that touching outside does not close. init fills the title,
 * message and button labels and stores the callback. Each button closes the dialog before calling
 * the matching callback method.
 */
package hk.talvebex.huanxin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

/**
 * 仿Material Design 对话框
 */
public class MaterialDialog extends Dialog {
    private Context mContext;
    /**
     * Public and may be null; with no callback, a button tap only closes the dialog.
     */
    public CallBack callBack;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_cancel;
    private Button bt_ok;

    public MaterialDialog(Context context) {
        super(context, R.style.CustomUpdateDialog);
        setContentView(R.layout.view_update_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        mContext = context;
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_ok = (Button) findViewById(R.id.bt_ok);

        setCanceledOnTouchOutside(false);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback in both handlers.
                dismiss();
                if (callBack != null) {
                    callBack.cancel();
                }
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) {
                    callBack.ok();
                }
            }
        });
    }

    /**
     * 初始化
     * @param title 标题
     * @param content 内容
     * @param cancel_button 取消按钮文字
     * @param ok_button 点击按钮文字
     * @param is_one_button 是否只有一个按钮
     * @param callBack 回调
     */
    public void init(String title, String content, String cancel_button, String ok_button, boolean is_one_button, CallBack callBack) {
        tv_title.setText(title);
        tv_content.setText(content);
        bt_ok.setText(ok_button);
        // The cancel button is shown and labelled only in two-button mode; in one-button mode its
        // visibility is left as it already was.
        if (!is_one_button) {
            bt_cancel.setVisibility(View.VISIBLE);
            bt_cancel.setText(cancel_button);
        }
        this.callBack = callBack;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public interface CallBack{
        void ok();
        void cancel();
    }
}
