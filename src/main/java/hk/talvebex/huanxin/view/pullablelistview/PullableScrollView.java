/*
 * A scroll view that tells the refresh layout when it is at its top or, if pull-up is enabled, at
 * its bottom.
 */
package hk.talvebex.huanxin.view.pullablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * PullToRefreshLayout 中的内容：滚到顶时可下拉，滚到底(且需要上拉时)可上拉
 */
public class PullableScrollView extends ScrollView {

    private boolean needPullUp = true;

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedPullUp(boolean needPullUp) {
        this.needPullUp = needPullUp;
    }

    boolean canPullDown() {
        return getScrollY() == 0;
    }

    boolean canPullUp() {
        // It counts as at the bottom once scrolled by at least the child's height minus its own;
        // for example, a 1500px child in a 600px view gives 900.
        return needPullUp && getChildCount() > 0
                && getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
