/*
 * Adapts XListView to a listener with onRefresh and onLoadMore. Each end-of-list signal becomes at
 * most one onLoadMore until the page calls stopLoadMore. setPullLoadEnable shows or hides the
 * footer.
 */
package hk.talvebex.huanxin.view.swiperefreshlistview;

import android.content.Context;
import android.util.AttributeSet;

import hk.talvebex.huanxin.view.xlist.XListView;

/**
 * 下拉刷新、滑到底加载更多的列表(第0项是刷新头部)。
 * setOnRefresh 主动开始一次刷新；刷新和加载结束后由页面调用 stopRefresh / stopLoadMore。
 */
public class RefreshSwipeListView extends XListView {

    /**
     * Set when a load-more is handed to the listener and cleared only by stopLoadMore. While it is
     * set, later last-item signals are dropped, so a page that never calls stopLoadMore gets no
     * further loads.
     */
    private boolean mLoading;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(final IXListViewListener listener) {
        super.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLastItemVisible() {
                if (!mLoading) {
                    mLoading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        isShowFoot(enable);
    }

    public void setOnRefresh() {
        startRefresh();
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        mLoading = false;
    }
}
