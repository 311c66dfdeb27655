/*
 * Static holder for a one-shot layout listener helper; the private constructor prevents instances.
 */
package hk.talvebex.huanxin.view.scrollviews;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * 在视图下一次完成布局时执行一次runnable
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running, so the runnable runs only once.
                // removeOnGlobalLayoutListener needs API 16.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
