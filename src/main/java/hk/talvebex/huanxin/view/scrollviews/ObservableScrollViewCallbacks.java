package hk.talvebex.huanxin.view.scrollviews;

/**
 * 可观察滚动视图的回调
 */
public interface ObservableScrollViewCallbacks {
    /**
     * @param scrollY     当前内容的纵向滚动距离
     * @param firstScroll 是否是按下后的第一次滚动
     * @param dragging    是否在手指拖动中
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called on each down event, before any scroll report of that gesture.
     */
    void onDownMotionEvent();

    /**
     * Gets the direction of the last scroll change in the gesture, or STOP if it never scrolled.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
