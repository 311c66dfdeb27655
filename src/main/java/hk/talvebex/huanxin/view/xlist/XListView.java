/*
 * Stretches the header row with the finger while the list is at its first row. On release past
 * mHeaderHeight, startRefresh shows progress and calls the listener's onRefresh; a shorter pull
 * collapses the header. The page ends a refresh with onRefreshComplete. onScroll reports the last
 * row coming into view and switches the sticky view from the anchor's position.
 */
package hk.talvebex.huanxin.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

/**
 * 下拉刷新的ListView：第0项是刷新头部，最后一项是"正在加载"底部；
 * 底部显示时(isShowFoot(true))滑到最后一项会回调onLastItemVisible加载更多。
 * setSticky 让一个悬浮栏在锚点视图滑过列表顶部时显示。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Drag distance is divided by this, so a 90 px finger move grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

    private IXListViewListener mListener;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private int mHeaderHeight; // 下拉超过这个高度松开即刷新
    private View mFooterContent;
    private boolean mEnablePullRefresh = true;
    private boolean mRefreshing;
    private boolean mShowFoot;
    private boolean mLastVisible;
    /**
     * -1 means no drag is in progress. Release resets it, and the next event seeds it.
     */
    private float mLastY = -1;
    private View mStickyView, mStickyAnchor;

    public interface IXListViewListener {
        void onRefresh();

        void onLastItemVisible();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progress);
        // The release threshold is the declared layout height of the header content's first child,
        // so the content must be a ViewGroup whose first child has a fixed pixel height.
        mHeaderHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
        // Passing false makes the header and footer rows unselectable.
        addHeaderView(header, null, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterContent.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 是否还有更多：显示底部时滑到底会加载下一页
     */
    public void isShowFoot(boolean show) {
        mShowFoot = show;
        mFooterContent.setVisibility(show ? VISIBLE : GONE);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        // mRefreshing is cleared before collapsing, so setHeaderHeight also puts the pull hint
        // back.
        setHeaderHeight(0);
    }

    public void setSticky(View stickyView, View anchor) {
        mStickyView = stickyView;
        mStickyAnchor = anchor;
    }

    protected void startRefresh() {
        // mRefreshing is set first, so setHeaderHeight keeps the refreshing hint and touch moves
        // stop resizing the header.
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderHint.setText("正在刷新...");
        mHeaderProgress.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Negative heights clamp to 0, as when an upward drag overshoots a closed header. The hint
        // still compares the unclamped height.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
        if (!mRefreshing) {
            mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last Y when no DOWN was seen since the last release, so the first move does
        // not jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Resizes only when pull-refresh is enabled, no refresh is running and the first
                // row is visible, and only when the header is already open or the finger moves
                // down. An upward move on a closed header therefore scrolls the list normally.
                // setSelection(0) keeps the header row at the top.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    setSelection(0);
                }
                break;
            // Up, cancel and any other action end the drag. With mHeaderHeight 60, a header at 70
            // starts a refresh and one at 40 collapses.
            default:
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event always reaches ListView as well, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一项刚露出来时回调一次
        boolean lastVisible = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // The window counts as reaching the end when it covers the last row, footer included.
        // Comparing with mLastVisible fires only on the change from hidden to shown, and mShowFoot
        // keeps it silent when no more pages are offered.
        if (lastVisible && !mLastVisible && mShowFoot && mListener != null) {
            mListener.onLastItemVisible();
        }
        mLastVisible = lastVisible;
        // isShown keeps the sticky view untouched while the list itself is not on screen.
        if (mStickyView != null && isShown()) {
            mStickyView.setVisibility(anchorPassedTop() ? VISIBLE : GONE);
        }
    }

    /**
     * 锚点的顶部是否已滑到列表顶部之上；锚点所在的头部已被移出列表时也算
     */
    private boolean anchorPassedTop() {
        // Adds up getTop of the anchor and of each ancestor below this list, giving the anchor's
        // top in list coordinates: an anchor at 30 inside a row at -50 gives -20, which counts as
        // passed. If the walk never meets this list, the anchor's row is detached, and the first
        // visible position decides instead.
        int top = 0;
        for (View v = mStickyAnchor; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == this) {
                return top <= 0;
            }
            top += v.getTop();
        }
        return getFirstVisiblePosition() > 0;
    }
}
