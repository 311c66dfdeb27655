/*
 * Shows one faceshow_notify_item row per notice. Each notice is a map holding the other user's
 * avatar path and name, event text, time, content and a list of attached file URLs. getView
 * inflates a row or reuses one, with a ViewHolder in its tag, then fills the portrait and the
 * texts and gives the row's grid a new GVAdapter. The holder binds its views in two steps, header
 * views first and content plus grid second. getView makes sure the second step has run before it
 * touches those views. Grid cells are square, with the available width split four ways.
 */
package hk.talvebex.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.view.MeasuredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HXNotifyAdapter extends BaseAdapter {
	private static final int TYPE_ACCEPT_FRIEND = 1;
	private static final int TYPE_LIKE_SHOW = 2;
	private static final int TYPE_REMARK = 3;
	private static final int TYPE_REQUEST_FRIEND = 0;
	private static final int TYPE_COUNT = 4;

	// map key
	private static final String MAP_NOTICEID = "NoticeId";
	/**
	 * Keys read from each notice map. Name, event, time and content values are cast to String and
	 * the file list to ArrayList<String>, so a value of another type throws ClassCastException.
	 */
	private static final String MAP_NOTICETYPE = "NoticeType";
	private static final String MAP_OBJUSERID = "ObjUserId";
	private static final String MAP_OBJAVATAR = "ObjAvatarPath";
	private static final String MAP_OBJUSERNAME = "ObjUserName";
	private static final String MAP_EVENTCONTENT = "EventContent";
	private static final String MAP_EVENTTIME = "EventTime";
	private static final String MAP_CONTENT = "Content";
	private static final String MAP_FILELIST = "FileList";

	private Context context;
	/**
	 * Kept as passed; null gives zero rows, but getItem and getView assume a non-null list.
	 */
	private List<Map<String, Object>> list;

	public HXNotifyAdapter(Context context, List<Map<String, Object>> list) {
		super();
		this.context = context;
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
		ViewHolder holder;
		// On first inflation the content views are bound only if this notice has files. Rows
		// inflated without them are completed by the null check on holder.content further down.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.faceshow_notify_item, null);
			holder = new ViewHolder();
			holder.initHolderFirst(convertView);
			ArrayList<String> fileList = (ArrayList<String>) list.get(position)
					.get(MAP_FILELIST);
			if (fileList != null && fileList.size() != 0)
				holder.initHolderMore(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String avatorPath = (String) list.get(position).get(MAP_OBJAVATAR);
		// Rows without an avatar show the default portrait, not the recycled view's last image.
		if (avatorPath != null && !avatorPath.equals("")) {
			HuanhuanApplication.getInstance().displayAvater(avatorPath,
					holder.portrait);
		} else {
			holder.portrait.setImageResource(R.mipmap.common_portrait_default);
		}
		String nameStr = (String) list.get(position).get(MAP_OBJUSERNAME);
		// Each text goes through setText, so a missing key shows as empty text instead of the old
		// row's text.
		setText(nameStr, holder.nameText);
		String typeStr = (String) list.get(position).get(MAP_EVENTCONTENT);
		setText(typeStr, holder.suffixText);
		String timeStr = (String) list.get(position).get(MAP_EVENTTIME);
		setText(timeStr, holder.time);
		// a recycled view may have been created without the content views
		if (holder.content == null)
			holder.initHolderMore(convertView);
		String contentStr = (String) list.get(position).get(MAP_CONTENT);
		setText(contentStr, holder.content);
		// Read again here because the earlier read exists only inside the inflation branch.
		ArrayList<String> fileList = (ArrayList<String>) list.get(position).get(
				MAP_FILELIST);
		// A row with no files gets an empty grid, not the recycled row's previous one.
		if (fileList != null && fileList.size() > 0) {
			holder.setInfo(fileList);
		} else {
			holder.setInfo(null);
		}
		return convertView;
	}

	/**
	 * Null clears the TextView, so a recycled row keeps none of its old text.
	 */
	public void setText(String str, TextView textView) {
		textView.setText(str == null ? "" : str);
	}

	/**
	 * Row view cache. initHolderFirst binds the header views and initHolderMore binds content and
	 * mGridView. setInfo needs mGridView and throws NullPointerException if initHolderMore has not
	 * run.
	 */
	class ViewHolder {
		ImageView portrait;
		TextView nameText, suffixText, time, content;
		MeasuredGridView mGridView;
		GVAdapter gridAdapter;

		public void initHolderFirst(View convertView) {
			portrait = (ImageView) convertView
					.findViewById(R.id.iv_faceshow_item_portrait);
			nameText = (TextView) convertView
					.findViewById(R.id.tv_faceshow_item_name);
			suffixText = (TextView) convertView
					.findViewById(R.id.tv_faceshow_item_type);
			time = (TextView) convertView
					.findViewById(R.id.tv_faceshow_item_time);
		}

		public void initHolderMore(View convertView) {
			content = (TextView) convertView
					.findViewById(R.id.tv_faceshow_item_content);
			mGridView = (MeasuredGridView) convertView
					.findViewById(R.id.mgv_faceshow_item);
		}

		/**
		 * A new adapter per bind, so the grid shows exactly these URLs. Null yields zero cells.
		 */
		public void setInfo(ArrayList<String> urls) {
			gridAdapter = new GVAdapter(urls);
			mGridView.setAdapter(gridAdapter);
		}
	}

	/**
	 * Adapter for a notice's attached images, one square cell per URL.
	 */
	class GVAdapter extends BaseAdapter {

		private ArrayList<String> photosUrl;

		public GVAdapter(ArrayList<String> photosUrl) {
			super();
			this.photosUrl = photosUrl;
		}

		@Override
		public int getCount() {
			return photosUrl == null ? 0 : photosUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return photosUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img;
			// Cell size is set only when a cell is inflated; recycled cells keep the size they
			// already have.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_gv_item, null);
				img = (ImageView) convertView
						.findViewById(R.id.iv_common_gv_item);
				// Assumes the image's parent in common_gv_item is a LinearLayout; any other parent
				// throws ClassCastException.
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) img
						.getLayoutParams();
				int width = getItemWidth();
				lps.width = width;
				lps.height = width;
				// CENTER_CROP fills the square cell and crops the overflow, so pictures of any
				// aspect ratio keep the grid even.
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(img);
			} else {
				img = (ImageView) convertView.getTag();
			}
			// Runs for new and recycled cells alike, so each cell shows its current URL.
			HuanhuanApplication.getInstance().displayImageBySetting(
					photosUrl.get(position), img);
			return convertView;
		}

		/**
		 * Same sum as the post grid's cell width but divided by four. For example, take a 1080 px
		 * screen, 30 px margins, a 120 px portrait and 10 px dividers: 870 / 4 = 217, with the
		 * half truncated. A screen width of 0 gives 0.
		 */
		private int getItemWidth() {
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
				width = (int) (screenWidth - marginleft - marginRight
						- portraitWidth - divider * 3);
				width = width / 4;
			}
			return width;
		}
	}
}
