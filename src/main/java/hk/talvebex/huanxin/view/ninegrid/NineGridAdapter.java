/*
 * Abstract data source for the nine-grid layout. It keeps the context and the raw list for
 * subclasses, which supply the count and, for each position, the image URL, item, id and cell
 * view.
 */
package hk.talvebex.huanxin.view.ninegrid;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * NineGridlayout 的数据适配器：子类给出图片地址和每格的视图
 */
public abstract class NineGridAdapter {

    protected Context context;
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract String getUrl(int position);

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    /**
     * @param view 可复用的旧视图，可能为null
     */
    public abstract View getView(int position, View view);
}
