/*
 * Views that report scroll positions and can hand touch interception back to a view group.
 */
package hk.talvebex.huanxin.view.scrollviews;

import android.view.ViewGroup;

/**
 * 能报告滚动位置的视图
 */
public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * 拖动时先问这个ViewGroup是否要拦截，要拦截则把手势交给它
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
