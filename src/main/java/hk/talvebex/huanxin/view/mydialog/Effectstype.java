/*
 * Entrance animations: Fadein starts the view fully transparent and Slidetop starts it half a
 * screen height higher. Both then animate to full opacity and no offset over the given
 * milliseconds.
 */
package hk.talvebex.huanxin.view.mydialog;

import android.view.View;

/**
 * NiftyDialogBuilder 显示时的进场动画
 */
public enum Effectstype {
    Fadein, Slidetop;

    void start(View view, int duration) {
        if (this == Fadein) {
            view.setAlpha(0f);
        } else {
            view.setTranslationY(-view.getResources().getDisplayMetrics().heightPixels / 2f);
        }
        view.animate().alpha(1f).translationY(0f).setDuration(duration).start();
    }
}
