/*
 * A dialog built from a fixed layout and set up through chained calls, each of which returns the
 * same instance. The constructor inflates the layout with no title bar and a transparent window,
 * keeps references to its views and registers a show listener. withEffect and withDuration only
 * store values that this listener reads when the dialog appears, so they must be set before
 * show(). The other setters write straight into the cached views.
 */
package hk.talvebex.huanxin.view.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

/**
 * 带图标、标题、内容(或自定义视图)和一到两个按钮的对话框，链式设置，显示时播放进场动画
 */
public class NiftyDialogBuilder extends Dialog {

    private View mDialogView;
    private ImageView mIcon;
    private TextView mTitle;
    private View mDivider;
    private TextView mMessage;
    private FrameLayout mCustomView;
    private Button mButton1;
    private Button mButton2;
    private Effectstype mEffect;
    private int mDuration;

    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window, the layout's own background, which withDialogColor changes,
        // is the only visible frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.nifty_dialog_builder);
        mDialogView = findViewById(R.id.nifty_dialog_main);
        mIcon = (ImageView) findViewById(R.id.nifty_dialog_icon);
        mTitle = (TextView) findViewById(R.id.nifty_dialog_title);
        mDivider = findViewById(R.id.nifty_dialog_divider);
        mMessage = (TextView) findViewById(R.id.nifty_dialog_message);
        mCustomView = (FrameLayout) findViewById(R.id.nifty_dialog_custom);
        mButton1 = (Button) findViewById(R.id.nifty_dialog_button1);
        mButton2 = (Button) findViewById(R.id.nifty_dialog_button2);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // With no effect set, the dialog appears without animation. mDuration stays 0
                // unless withDuration is called, and a 0 duration makes the animation jump
                // straight to its end state.
                if (mEffect != null) {
                    mEffect.start(mDialogView, mDuration);
                }
            }
        });
    }

    /**
     * Each call builds a new dialog, so no views or settings are shared between instances.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException on a string it does not recognise, so
        // pass forms such as "#RRGGBB" or "#AARRGGBB". The same holds for the other color setters.
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String colorString) {
        mDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mMessage.setText(msg);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String colorString) {
        mMessage.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withDialogColor(String colorString) {
        mDialogView.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        // Showing the button here ties its appearance to having text. A button never given text
        // keeps the visibility the layout declares.
        mButton1.setVisibility(View.VISIBLE);
        mButton1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setVisibility(View.VISIBLE);
        mButton2.setText(text);
        return this;
    }

    /**
     * 用自定义视图代替内容文字下方的区域
     */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        // Earlier custom content is removed first, so repeated calls replace the view rather than
        // stacking views.
        mCustomView.removeAllViews();
        mCustomView.addView(view);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        // Wraps Dialog.setCanceledOnTouchOutside so the call can be chained.
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        // Replaces any earlier listener. The click does not dismiss the dialog by itself, so call
        // dismiss() inside the listener if the dialog should close.
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }
}
