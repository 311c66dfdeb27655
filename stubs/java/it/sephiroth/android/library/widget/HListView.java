// Stand-in for it.sephiroth's HListView: a small horizontal list laying out one view per adapter item in a row, with item clicks and scrolling to a position.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };
    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mRow.indexOfChild(v);
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onItemClick(HListView.this, v, position, mAdapter.getItemId(position));
            }
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fillRow();
    }

    /** 每项一个子 view，已有的子 view 交给 adapter 复用 */
    private void fillRow() {
        // Builds a view for every item at once, unlike the library's HListView, which makes views
        // only for visible items and recycles them.
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
            View view = mAdapter.getView(i, old, mRow);
            if (view != old) {
                if (old != null) {
                    mRow.removeViewAt(i);
                }
                mRow.addView(view, i);
            }
            view.setOnClickListener(mItemClick);
        }
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(count);
        }
    }

    public int getFirstVisiblePosition() {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            if (mRow.getChildAt(i).getRight() > getScrollX()) {
                return i;
            }
        }
        return 0;
    }

    public int getLastVisiblePosition() {
        int right = getScrollX() + getWidth();
        int last = -1;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            if (mRow.getChildAt(i).getLeft() < right) {
                last = i;
            }
        }
        return last;
    }

    /** 滚动使该项位于最左 */
    public void setSelection(int position) {
        int index = Math.min(position, mRow.getChildCount() - 1);
        if (index >= 0) {
            // Scrolls with animation here, whereas the library's HListView, like ListView, jumps
            // to the position without animating.
            smoothScrollTo(mRow.getChildAt(index).getLeft(), 0);
        }
    }
}
