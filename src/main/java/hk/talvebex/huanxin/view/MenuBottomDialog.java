/*
 * Shows a list of text actions in a full-width dialog pinned to the bottom of the window, which
 * closes on an outside touch. Row text comes from the datas list. Tapping a row closes the dialog
 * and passes that row's index to the callback. The last row is drawn white on a red shape, while
 * the others use black text on a selector background.
 */
package hk.talvebex.huanxin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

import java.util.ArrayList;

/**
 * ios的popup
 */

public class MenuBottomDialog extends Dialog {
    private ArrayList<String> datas = new ArrayList<String>();
    private Context mContext;
    private Activity mActivity;
    private ListView lv_menu_bottom;
    public CallBack callBack;

    /**
     * context must be an Activity, since it is cast to one, and datas must be non-null because the
     * adapter reads its size directly.
     */
    public MenuBottomDialog(Context context, int theme, ArrayList<String> datas, CallBack callBack) {
        super(context, theme);
        this.callBack = callBack;
        this.datas = datas;
        mContext = context;
        mActivity = (Activity) context;
        init(context);
    }

    private void init(Context context) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
        // window's width and grow only as tall as its rows.
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true); // 设置点击外部关闭dialog
        View view = View.inflate(context, R.layout.view_menu_bottom, null);
        setContentView(view);
        lv_menu_bottom = (ListView) view.findViewById(R.id.lv_menu_bottom);
        // The adapter reads the outer datas field on each call, so it shows whatever that list
        // holds whenever the list redraws.
        lv_menu_bottom.setAdapter(new MyAdapter(mContext));
    }

    private class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context mContext) {
            context = mContext;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, the layout params declared on the item's root in XML are not
                // applied.
                convertView = layoutInflater.inflate(R.layout.view_menu_bottom_item, null);
                holder.tv_bottom_action_item = (TextView) convertView.findViewById(R.id.tv_bottom_action_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_bottom_action_item.setText(datas.get(position));
            // A fresh listener is set on every bind so that a recycled row reports its current
            // position, not the one it was first built for.
            holder.tv_bottom_action_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback the tap does nothing, not even closing the dialog.
                    if (callBack != null) {
                        dismiss();
                        callBack.action(position);
                    }
                }
            });
            // Both branches set colour and background because rows are recycled; with four entries
            // only index 3 gets white text on the red shape.
            if (position == (datas.size() - 1)) {
                holder.tv_bottom_action_item.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_bottom_action_item.setBackgroundResource(R.drawable.shape_bottom_menu_red);
            } else {
                holder.tv_bottom_action_item.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_bottom_action_item.setBackgroundResource(R.drawable.selector_main_popup);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_bottom_action_item;
        }
    }

    /**
     * Receives the 0-based index in datas of the tapped row.
     */
    public interface CallBack {
        void action(int position);
    }
}
