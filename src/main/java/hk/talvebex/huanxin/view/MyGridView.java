/*
 * Adds nothing to MeasuredGridView and measures to its full content height in the same way.
 */
package hk.talvebex.huanxin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 发布页的图片网格：与MeasuredGridView相同，按全部内容的高度测量
 */
public class MyGridView extends MeasuredGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
