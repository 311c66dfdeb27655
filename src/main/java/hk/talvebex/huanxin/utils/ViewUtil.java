/*
 * Sets a drawable resource on the left or right of a TextView at its intrinsic size. Each call
 * replaces all four compound drawables, so any icons on the other sides are cleared.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ViewUtil {

    /**
     * 给TextView左边设置图标
     */
    public static void showTextViewLeftArray(int resId, Context context, TextView textView) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Top, right and bottom are passed as null, so any icon already in those slots is removed.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * 给TextView右边设置图标
     */
    public static void showTextViewRightArray(int resId, Context context, TextView textView) {
        Drawable drawable = context.getResources().getDrawable(resId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
