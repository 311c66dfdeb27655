/*
 * A list view that turns row offsets into one vertical scroll position and reports it, with the
 * touch state, to its callbacks. Each scroll event records the height of every visible row by
 * adapter position, then adds the recorded heights of the rows above the first visible one.
 * onInterceptTouchEvent marks the start of a gesture, and onTouchEvent marks its end and reports
 * the last direction seen.
 */
package hk.talvebex.huanxin.view.scrollviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 把内容的纵向滚动距离报告给 ObservableScrollViewCallbacks 的ListView
 */
public class ObservableListView extends ListView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    private SparseIntArray mChildHeights = new SparseIntArray(); // 见过的每一项的高度
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This takes the list's own scroll listener, so a later setOnScrollListener call would
        // replace it and end the reports.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                dispatchScrollChanged();
            }
        });
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    private void dispatchScrollChanged() {
        // Nothing is reported when there are no callbacks or no laid-out rows.
        if (mCallbacks == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildHeights.put(first + i, getChildAt(i).getHeight());
        }
        // Starts from how far the first visible row is pushed above the top. Example: top -30,
        // with rows 0 and 1 recorded at 100 and 120, gives 30+220 = 250.
        int scrollY = -getChildAt(0).getTop();
        for (int i = 0; i < first; i++) {
            // SparseIntArray.get returns 0 for positions never recorded, so rows not yet seen add
            // nothing.
            scrollY += mChildHeights.get(i);
        }
        mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
        // Only the first report after a down event carries firstScroll as true.
        mFirstScroll = false;
        // A larger scrollY means the content moved up. Equal values keep the last direction.
        if (scrollY > mPrevScrollY) {
            mScrollState = ScrollState.UP;
        } else if (scrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = scrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A view group sees every down here, even one a row goes on to handle, so the start of
            // a gesture is caught here rather than in onTouchEvent.
            mFirstScroll = mDragging = true;
            mScrollState = ScrollState.STOP;
            if (mCallbacks != null) {
                mCallbacks.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 列表滚动时会禁止上层拦截，这里把拦截权还给指定的ViewGroup
                if (mTouchInterceptionViewGroup != null) {
                    mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The state reported is the last direction computed, or STOP if no scroll change
                // came after the down.
                mDragging = false;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
        }
        return handled;
    }
}
