/*
 * List adapter for items already grouped by sort letter. It shows each item's name, plus a letter
 * header above the first item of each letter run. Rows reuse recycled views through a view holder,
 * and updateListView swaps in a new list and redraws.
 */
package hk.talvebex.huanxin.view.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

import java.util.List;

/**
 * 按拼音首字母排好序的省份/城市列表，每组第一项上方显示字母
 */
public class CitiesSortAdapter extends BaseAdapter {

    private Context mContext;
    private List<SortModel> list;

    public CitiesSortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 数据变化时(如搜索)刷新列表
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder kept in the view's tag avoids repeating findViewById on recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.citiessortadapter_item, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_citiessort_catalog);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_citiessort_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        String letter = model.getSortLetters();
        // 该字母的第一项显示字母分类
        if (position == 0 || !letter.equals(list.get(position - 1).getSortLetters())) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        } else {
            // GONE must be set explicitly because a recycled row may have shown a header before.
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getName());
        return convertView;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
    }
}
