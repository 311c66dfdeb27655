/*
 * A view group that lays out up to nine square cells supplied by an adapter. setAdapter reuses,
 * replaces or trims child views and attaches click handlers. onMeasure and onLayout then give
 * every cell a third of the content width, placed in two columns when there are exactly four
 * children and in three otherwise.
 */
package hk.talvebex.huanxin.view.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格图片布局：最多显示九张，四张时排成两列，其余三列；点击回调视图和序号
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private int gap;
    private OnItemClickListerner onItemClickListerner;

    public interface OnItemClickListerner {
        void onItemClick(View view, int position);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells is 4dp converted to pixels; for example, density 2.0 gives 8px.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListerner(OnItemClickListerner onItemClickListerner) {
        this.onItemClickListerner = onItemClickListerner;
    }

    public void setAdapter(NineGridAdapter adapter) {
        // Items beyond nine are ignored; for example, 12 items give a count of 9.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        // 复用已有的子视图，多余的移除
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            View child = adapter.getView(i, old);
            // The adapter returned a new view instead of filling in the old one, so the old view
            // is swapped out at the same index.
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i);
            }
            // A per-iteration copy of i is captured, so each cell reports its own index.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListerner != null) {
                        onItemClickListerner.onItemClick(v, position);
                    }
                }
            });
        }
        // Children left over from a previous, longer adapter are removed; for example, 6 old
        // children and a count of 4 drop the last 2.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    private int getColumns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    private int getCellSize(int width) {
        // The cell side is always one third of the content width, so the 2x2 four-image grid uses
        // the same cell size as the others. Example: width 340, no padding, gap 8 gives (340-16)/3
        // = 108.
        return (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        // Rows are found by ceiling division: 5 children in 3 columns give (5+2)/3 = 2 rows, and 4
        // children in 2 columns give 2 rows.
        int rows = (getChildCount() + getColumns() - 1) / getColumns();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // The height covers the cells plus the gaps between rows. With no children, only the
        // padding remains.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Index maps to grid position; with 3 columns, child 4 sits in column 1 of row 1.
            int left = getPaddingLeft() + (i % getColumns()) * (cell + gap);
            int top = getPaddingTop() + (i / getColumns()) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
