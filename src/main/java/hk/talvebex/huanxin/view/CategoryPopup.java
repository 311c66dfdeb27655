/*
 * Shows a full-width popup with two lists of goods types. Picking an entry in the first list
 * highlights it, refills the second list with that entry's children and highlights the second
 * list's row 0; picking in the second list highlights that row. Both lists use one adapter class
 * whose only per-row state is a single highlighted index, and every pick is also reported to an
 * optional listener. The second adapter holds the very ArrayList that updateChildList refills, so
 * list and display stay in step without a new adapter.
 */
package hk.talvebex.huanxin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;

import java.util.ArrayList;

public class CategoryPopup extends PopupWindow {
	private ListView parentListView;
	private ListView childListView;
	private MyAdapter parentAdapter;
	private MyAdapter childAdapter;
	private ArrayList<GoodsTypeEntity> list;
	private ArrayList<GoodsTypeEntity> childList;
	/** 当前选中项 */
	private int parentPosition = -1;
	private int childPosition = -1;
	private OnMenuItemclickListener mListener;

	/**
	 * The two click listeners below are field initializers, which run after super(context) and
	 * before this body, so initPopup attaches non-null listeners.
	 */
	public CategoryPopup(Context context, ArrayList<GoodsTypeEntity> list, OnMenuItemclickListener listener) {
		super(context);
		this.list = list;
		mListener = listener;
		initPopup(context);
	}

	/** 初始化 */
	public void initPopup(Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.category_menu, null);
		parentListView = (ListView) view.findViewById(R.id.lv_category_menu);
		childListView = (ListView) view.findViewById(R.id.lv_category_child);
		setContentView(view);
		parentAdapter = new MyAdapter(mContext, list);// 父项ListView adapter
		parentListView.setAdapter(parentAdapter);
		parentListView.setOnItemClickListener(parentItemClickListener);
		childList = new ArrayList<GoodsTypeEntity>();
		childAdapter = new MyAdapter(mContext, childList);// 子项listview adapter
		childListView.setAdapter(childAdapter);
		childListView.setOnItemClickListener(childItemClickListener);

		// 设置宽高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.white)));

		setFocusable(true);// 设置弹出窗体可点击
		setOutsideTouchable(true);// 设置弹出窗可以外点透
	}

	/**
	 * 更新右侧二级菜单的值
	 * 
	 * @param childList
	 */
	public void updateChildList(ArrayList<GoodsTypeEntity> childList) {
		childListView.setVisibility(View.VISIBLE);
		// Empties the list in place rather than replacing it, because childAdapter keeps a
		// reference to this exact ArrayList; the new entries are then copied in and the adapter
		// redrawn.
		this.childList.removeAll(this.childList);
		this.childList.addAll(childList);
		childAdapter.notifyDataSetChanged();
	}

	public ArrayList<GoodsTypeEntity> getList() {
		return list;
	}

	/**
	 * 刷新红色圆点类型
	 * 
	 * @param position
	 * @param layer
	 */
	public void updatePopup(int position, int layer) {
		// Layer 0 moves the highlight in the first list and any other value moves it in the
		// second; a position of -1 clears the highlight, since no row index equals it.
		if (layer == 0) {
			parentAdapter.setOldPosition(position);
			parentAdapter.notifyDataSetChanged();
		} else {
			childAdapter.setOldPosition(position);
			childAdapter.notifyDataSetChanged();
		}
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<GoodsTypeEntity> list;
		private LayoutInflater layoutInflater;
		/**
		 * Index of the highlighted row; the start value -1 matches no row, so nothing is marked
		 * until setOldPosition is called.
		 */
		private int oldPosition = -1;

		public MyAdapter(Context mContext, ArrayList<GoodsTypeEntity> list) {
			context = mContext;
			this.list = list;
			layoutInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int id) {
			return 0;
		}

		// 视图渲染
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = layoutInflater.inflate(R.layout.category_menu_item, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			// Recycled rows keep their earlier look, so both branches set marker visibility and
			// text colour on every bind; INVISIBLE keeps the marker's space, so row size does not
			// change with the highlight.
			if (position == oldPosition) {
				holder.frameLayout.setVisibility(View.VISIBLE);
				holder.textView.setTextColor(context.getResources().getColor(R.color.bg_red));
			} else {
				holder.frameLayout.setVisibility(View.INVISIBLE);
				holder.textView.setTextColor(context.getResources().getColor(R.color.black));
			}
			/** 设置textView的text */
			holder.textView.setText(list.get(position).getGoodsTypeName());
			return view;
		}

		public int getOldPosition() {
			return oldPosition;
		}

		public void setOldPosition(int oldPosition) {
			this.oldPosition = oldPosition;
		}

	}

	// 自定义监听器,用于父Activity回调
	public static interface OnMenuItemclickListener {
		public void onParentItemClick(int position, GoodsTypeEntity typeEntity);

		public void onChildItemClick(int position, GoodsTypeEntity typeEntity);
	}

	/**
	 * The child highlight is set to row 0 before the child list is refilled, so the new entry's
	 * first child starts out marked, and the listener hears of the pick only after the popup has
	 * updated.
	 */
	AdapterView.OnItemClickListener parentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			/** 刷新红点 */
			updatePopup(position, 0);
			updatePopup(0, 1);
			updateChildList(list.get(position).getChildGoodsTypeEntities());
			if (mListener != null)
				mListener.onParentItemClick(position, list.get(position));
		}

	};
	AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			updatePopup(position, 1);
			// Reads through childAdapter, which holds the shared childList, so the entity is the
			// one currently shown at that row.
			GoodsTypeEntity typeEntity = (GoodsTypeEntity) childAdapter.getItem(position);
			if (mListener != null)
				mListener.onChildItemClick(position, typeEntity);
		}

	};

	/**
	 * Cached row views, stored as the row's tag; ButterKnife fills both fields from the annotated
	 * ids when the holder is built.
	 */
	static class ViewHolder {
		@Bind(R.id.fl_category_menu_bg)
		View frameLayout;
		@Bind(R.id.tv_category_menu_item)
		TextView textView;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
