/*
 * Feeds a list of posts, each a map from string keys to values, into a list view. Each row shows a
 * portrait, name, city, time, text, a grid of photos and a list of remark strings. getView
 * inflates a row or reuses one, keeps its child views in a MyViewHolder stored as the view tag,
 * fills them from the map, and attaches the one click listener given to the constructor. Each bind
 * builds new nested adapters for the photo grid and the remark list. Grid cells are square and
 * sized from the screen width so that three sit beside the portrait.
 */
package hk.talvebex.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.view.MeasuredGridView;
import hk.talvebex.huanxin.view.MeasuredListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceShowAdapter extends BaseAdapter {
	/**
	 * Keys looked up in each post map. setInfo casts the values to String, except PHOTOS_URL and
	 * REMARKS, which it casts to ArrayList<String>, so a value of any other type throws
	 * ClassCastException.
	 */
	private static final String PORTRAIT = "portrait";
	private static final String USERNAME = "name";
	private static final String LOCATION_CITY = "city";
	private static final String TIMESTAMP = "time";
	private static final String USER_ESSAY = "content";
	private static final String PHOTOS_URL = "photos_url";
	private static final String REMARKS = "remarks";
	/**
	 * The same instance is set on the like, remark, delete and portrait views of every row, so it
	 * must tell clicks apart by the view it receives.
	 */
	private View.OnClickListener listener;
	private Context context;
	/**
	 * Kept as passed, not copied. A null list gives zero rows through getCount, but getItem and
	 * getView assume it is non-null.
	 */
	private List<Map<String, Object>> showList;
	public FaceShowAdapter(Context context,
			List<Map<String, Object>> showList,View.OnClickListener listener) {
		this.context = context;
		this.showList = showList;
		this.listener=listener;
	}

	@Override
	public int getCount() {

		return showList == null ? 0 : showList.size();
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		// Only a newly inflated row looks up its child views. A recycled row gets its holder back
		// from the tag, so findViewById is not called again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.faceshow_item, null);
			holder = new MyViewHolder();
			holder.initHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// Binding runs on every call, for new and recycled rows alike, so this position's data
		// overwrites whatever the reused row last showed.
		holder.setInfo(showList.get(position));
		holder.setListener(listener);
		return convertView;
	}
	/**
	 * Caches one row's child views so binding does not search the view tree again; initHolder must
	 * run before setInfo or setListener.
	 */
	class MyViewHolder {
		// id views
		public CircleImageView portrait;
		public TextView name;
		public TextView location;
		public TextView essay;
		public TextView time;
		public LinearLayout likeLayout;
		public LinearLayout remarkLayout;
		public LinearLayout delLayout;
		public MeasuredGridView photoGridView;
		public MeasuredListView remarkListView;

		// data
		public ArrayList<String> photoUris;
		public ArrayList<String> remarkUris;

		public void initHolder(View itemView) {
			portrait = (CircleImageView) itemView
					.findViewById(R.id.iv_faceshow_item_portrait);
			name = (TextView) itemView.findViewById(R.id.tv_faceshow_item_name);
			location = (TextView) itemView
					.findViewById(R.id.tv_faceshow_item_location);
			essay = (TextView) itemView
					.findViewById(R.id.tv_faceshow_item_content);
			time = (TextView) itemView.findViewById(R.id.tv_faceshow_item_time);
			likeLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_faceshow_item_like);
			remarkLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_faceshow_item_remark);
			delLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_faceshow_item_del);
			photoGridView = (MeasuredGridView) itemView
					.findViewById(R.id.mgv_faceshow_item);
			remarkListView = (MeasuredListView) itemView
					.findViewById(R.id.mlv_faceshow_item_remarks);
		}
		public void setListener(View.OnClickListener listener){
			likeLayout.setOnClickListener(listener);
			remarkLayout.setOnClickListener(listener);
			delLayout.setOnClickListener(listener);
			portrait.setOnClickListener(listener);
		}

		public void setInfo(Map<String, Object> showMap) {
			name.setText((String) showMap.get(USERNAME));
			location.setText((String) showMap.get(LOCATION_CITY));
			time.setText((String) showMap.get(TIMESTAMP));
			essay.setText((String) showMap.get(USER_ESSAY));
			// The application singleton loads the portrait URL into the circular image view.
			HuanhuanApplication.getInstance().displayAvater((String)showMap.get(PORTRAIT),portrait);
			// A missing key passes null here, and both nested adapters then report zero items.
			initGridView((ArrayList<String>) showMap.get(PHOTOS_URL));
			initListView((ArrayList<String>) showMap.get(REMARKS));
		}

		/**
		 * Replaces the grid's adapter on every bind instead of updating it, so the grid shows
		 * exactly the given photos; null gives an empty grid.
		 */
		public void initGridView(ArrayList<String> photos) {
			photoGridView.setAdapter(new GridViewAdapter(photos));
			photoGridView.setOnItemClickListener(new MyOnItemClickListener());
		}

		public void initListView(ArrayList<String> remarkUris) {
			remarkListView.setAdapter(new ListViewAdapter(
					remarkUris));
			remarkListView.setOnItemClickListener(new MyOnItemClickListener());
		}
	}

	/**
	 * Only logs the tapped position, telling the grid from the remark list by the parent's type.
	 * newInstance returns one lazily created shared instance, created under a lock on the class.
	 */
	static class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private static MyOnItemClickListener instance = null;

		public static MyOnItemClickListener newInstance() {
			synchronized (MyOnItemClickListener.class) {
				if (instance == null)
					instance = new MyOnItemClickListener();
			}
			return instance;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent instanceof MeasuredGridView) {
				LogUtil.i("FaceShowAdapter", "position:" + position);
			} else {
				LogUtil.i("FaceShowAdapter", " list position:" + position);
			}
		}

	}

	/**
	 * Side length in pixels of one square photo cell: screen width minus both margins, the
	 * portrait width and three dividers, divided by three. For example, take a 1080 px screen, 30
	 * px margins, a 120 px portrait and 10 px dividers: 1080 - 30 - 30 - 120 - 30 = 870, and 870 /
	 * 3 = 290. A screen width of 0 leaves the result at 0.
	 */
	private int getWidth() {
		float portraitWidth = context.getResources().getDimension(
				R.dimen.faceshow_item_portrait);
		float marginleft = context.getResources().getDimension(
				R.dimen.faceshow_item_margin_left);
		float marginRight = context.getResources().getDimension(
				R.dimen.faceshow_item_margin_right);
		float divider = context.getResources().getDimension(
				R.dimen.faceshow_item_divider);
		int screenWidth = CommonUtils.getScreenWidth(context);
		int width = 0;
		if (screenWidth != 0) {
			// The float result is truncated to int before the integer division, which truncates
			// again.
			width = (int) (screenWidth - marginleft - marginRight
					- portraitWidth - divider * 3);
			width = width / 3;
		}
		return width;
	}

	/**
	 * Adapter for one post's photos, one square image cell per URL.
	 */
	class GridViewAdapter extends BaseAdapter {
		private ArrayList<String> list;

		private GridViewAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img;
			// Size is applied only when a cell is first inflated. Recycled cells keep it, because
			// getWidth depends only on the screen and resources.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_gv_item, null);
				img = (ImageView) convertView
						.findViewById(R.id.iv_common_gv_item);
				// Assumes the image's parent in common_gv_item is a LinearLayout; any other parent
				// throws ClassCastException.
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) img
						.getLayoutParams();
				int width = getWidth();
				lps.width = width;
				lps.height = width;
				img.setLayoutParams(lps);
				// The tag holds the ImageView itself, since it is the only view the cell binds.
				convertView.setTag(img);
			} else {
				img = (ImageView) convertView.getTag();
			}
			// ImageLoader fetches the URL and draws it into the reused view.
			ImageLoader.getInstance().displayImage(list.get(position), img);
			return convertView;
		}

		GridViewAdapter createGridViewAdapter(ArrayList<String> list) {
			return new GridViewAdapter(list);
		}
	}

	/**
	 * Adapter for one post's remarks, one text row per string.
	 */
	class ListViewAdapter extends BaseAdapter {
		private ArrayList<String> list;

		private ListViewAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_lv_item, null);
				text = (TextView) convertView
						.findViewById(R.id.tv_common_lv_item);
				convertView.setTag(text);
			} else {
				text = (TextView) convertView.getTag();
			}
			// Set on every call, so a recycled row never keeps an earlier remark.
			text.setText(list.get(position));
			return convertView;
		}
	}

}
