/*
 * A vertical layout that inserts a header above its first child, a PullableScrollView, and runs
 * pull-to-refresh from dispatchTouchEvent. While the content is at its top and no refresh is
 * running, downward moves grow the header's content height, damped by 1.8, and the children get a
 * cancel instead of the move. On release, a header taller than the threshold starts a refresh and
 * calls onRefresh; otherwise the header collapses. mRefreshing stays true until the delayed
 * runnable in refreshFinish clears it. Upward drags at the bottom add up and can trigger
 * onLoadMore.
 */
package hk.talvebex.huanxin.view.pullablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

/**
 * 下拉刷新布局：唯一的子视图是 PullableScrollView，刷新头部由本布局加在它上面。
 * 内容在顶部时下拉超过头部高度松开即刷新，结束后页面调用 refreshFinish；
 * 内容在底部时上拉松开回调 onLoadMore。
 */
public class PullToRefreshLayout extends LinearLayout {

    public static final int SUCCEED = 0;

    private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

    private OnRefreshListener mListener;
    private PullableScrollView mPullable;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private int mHeaderHeight;
    private boolean mRefreshing;
    private float mLastY, mPullUpY;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        /** 头部开始露出 */
        void onPullYBegin();

        /** 头部完全收起 */
        void onPullYDone();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This must run before the header is added at index 0. The content must be the first child
        // in the XML and a PullableScrollView, or the cast throws.
        mPullable = (PullableScrollView) getChildAt(0);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progress);
        // The refresh threshold is the fixed layout height of the header content's first child,
        // not the header's current height, so it does not change as the header grows.
        mHeaderHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
        addView(header, 0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束：显示结果片刻后收起头部
     * @param refreshResult SUCCEED 成功，其他为失败
     */
    public void refreshFinish(int refreshResult) {
        mHeaderProgress.setVisibility(GONE);
        mHeaderHint.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        // The result text stays visible for 1000 ms. The refreshing flag is cleared only then, so
        // pulls during that second are ignored.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                setHeaderHeight(0);
            }
        }, 1000);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from upward drags are clamped to 0.
        height = Math.max(height, 0);
        int old = getHeaderHeight();
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
        // During a refresh the hint text belongs to the refresh flow and is left alone.
        if (!mRefreshing) {
            mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        // These callbacks fire only when the height changes between 0 and non-zero, not on every
        // move.
        if (mListener != null && old == 0 && height > 0) {
            mListener.onPullYBegin();
        } else if (mListener != null && old > 0 && height == 0) {
            mListener.onPullYDone();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPullUpY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY is updated on every move, so each delta measures only the distance since
                // the previous event.
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Once the header is open it follows the finger in both directions. It opens only
                // on a downward move while the content is at its top.
                if (!mRefreshing && (getHeaderHeight() > 0 || (deltaY > 0 && mPullable.canPullDown()))) {
                    // Damping: a 90px finger move changes the header by 90/1.8 = 50px. The int
                    // cast drops fractions, so a move under 1.8px in either direction adds
                    // nothing.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // 下拉过程中内容不滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // Upward distance is added up only while the content is at its bottom.
                if (deltaY < 0 && mPullable.canPullUp()) {
                    mPullUpY -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both count as release. While refreshing, the header snaps to
                // exactly the threshold height.
                if (!mRefreshing && getHeaderHeight() > mHeaderHeight) {
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    mHeaderHint.setText("正在刷新...");
                    mHeaderProgress.setVisibility(VISIBLE);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (!mRefreshing) {
                    setHeaderHeight(0);
                }
                // Load-more uses the same threshold as refresh. It is checked separately from the
                // header branch, so it can also fire while a refresh is running.
                if (mPullUpY > mHeaderHeight && mListener != null) {
                    mListener.onLoadMore(this);
                }
                break;
        }
        // Events not consumed above, including DOWN and UP, still reach the children.
        return super.dispatchTouchEvent(ev);
    }
}
