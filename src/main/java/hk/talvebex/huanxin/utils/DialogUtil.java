/*
 * Shows animated dialogs through NiftyDialogBuilder with shared title, divider, message and
 * background colours, the launcher icon and a fixed duration. The three public methods differ only
 * in content: a custom view with two buttons, plain text with two buttons, and plain text with one
 * button. Each button listener calls the matching CallBack method first and then dismisses the
 * dialog.
 */
package hk.talvebex.huanxin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.mydialog.Effectstype;
import hk.talvebex.huanxin.view.mydialog.NiftyDialogBuilder;

public class DialogUtil {
    private static Activity mAct;
    private static Context mContext;
    private static final int RESULT_CODE = 88;
    private static AlertDialog.Builder builder;

    private static String TITLECOLOR = "#000000";
    /**
     * ARGB colour: black with alpha 0x11, so the divider is nearly transparent.
     */
    private static String DIVIDERCOLOR = "#11000000";
    private static String MSGRCOLOR = "#000000";
    private static String DIALOGRCOLOR = "#d4d2d2";
    /**
     * Passed to withDuration by all three methods.
     */
    private static int DURARION = 700;

    public CallBack callBack;

    /**
     * Button 1 triggers comfirm and button 2 triggers cancle.
     */
    public interface CallBack {
        void comfirm();

        void cancle();
    }


    public static void showEffectsDialogWithCustomView(Context context, View view, String title, String msg, Effectstype effect, String btn1, String btn2, final CallBack callBack) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(title)
                .withTitleColor(TITLECOLOR)
                .withDividerColor(DIVIDERCOLOR)
                .withMessage(msg)
                .withMessageColor(MSGRCOLOR)
                .withDialogColor(DIALOGRCOLOR)
                .withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
                .withDuration(DURARION)
                .withEffect(effect)
                .withButton1Text(btn1)
                .withButton2Text(btn2)
                .setCustomView(view, view.getContext())
                .isCancelableOnTouchOutside(true)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // callBack must be non-null; it runs before dismiss, while the dialog is
                        // still showing.
                        callBack.comfirm();
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancle();
                dialogBuilder.dismiss();
            }
        }).show();
    }


    public static void showEffectsDialog(Context context, String title, String msg, Effectstype effect, String btn1, String btn2, final CallBack callBack) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(title)
                .withTitleColor(TITLECOLOR)
                .withDividerColor(DIVIDERCOLOR)
                .withMessage(msg)
                .withMessageColor(MSGRCOLOR)
                .withDialogColor(DIALOGRCOLOR)
                .withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
                .withDuration(DURARION)
                .withEffect(effect)
                .withButton1Text(btn1)
                .withButton2Text(btn2)
                .isCancelableOnTouchOutside(true)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.comfirm();
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancle();
                dialogBuilder.dismiss();
            }
        }).show();
    }


    /**
     * Only one button is configured, so only comfirm can be called.
     */
    public static void showEffectsDialogBtn1(Context context, String title, String msg, Effectstype effect, String btn1, final CallBack callBack) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(title)
                .withTitleColor(TITLECOLOR)
                .withDividerColor(DIVIDERCOLOR)
                .withMessage(msg)
                .withMessageColor(MSGRCOLOR)
                .withDialogColor(DIALOGRCOLOR)
                .withIcon(context.getResources().getDrawable(R.drawable.ic_launcher))
                .withDuration(DURARION)
                .withEffect(effect)
                .withButton1Text(btn1)
                .isCancelableOnTouchOutside(true)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.comfirm();
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

}
