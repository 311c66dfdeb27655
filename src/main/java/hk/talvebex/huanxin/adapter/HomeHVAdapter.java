/*
 * Shows nearby goods, one home_nearby_goods_item per HomeNearbyGoodsEntity, with its image and
 * goods name. The cell width is computed once in the constructor from the screen width and reused
 * for every newly inflated cell. Each such cell gets a square image and a title of the same width,
 * and getWidth exposes that width to callers.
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
import hk.talvebex.huanxin.entities.HomeNearbyGoodsEntity;
import hk.talvebex.huanxin.utils.CommonUtils;

import java.util.List;

/**
 * 首页附近商品适配器
 */
public class HomeHVAdapter extends BaseAdapter {

	/**
	 * Not null-checked: getCount calls size directly, so a null list throws.
	 */
	private List<HomeNearbyGoodsEntity> list;
	private Context context;
	private int width;

	public HomeHVAdapter(List<HomeNearbyGoodsEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		width = getItemWidth();
	}

	/**
	 * Screen width minus a 75 dp offset converted to pixels, divided by three and truncated. If
	 * that offset is 225 px on a 1080 px screen, (1080 - 225) / 3 = 285. A screen width of 0 gives
	 * 0.
	 */
	private int getItemWidth() {
		float left = CommonUtils.dp2Px(context, 75);
		int screenWidth = CommonUtils.getScreenWidth(context);
		int width = 0;
		if (screenWidth != 0) {
			width = (int) (screenWidth - left);
			width = width / 3;
		}

		return width;

	}

	public int getWidth() {
		return width;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder mHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_nearby_goods_item, null);
			mHolder = new ViewHolder();
			mHolder.initHolder(convertView);
			// With a width of 0 the layout's own sizes stay in place, so cells do not collapse to
			// nothing.
			if (width != 0) {
				LinearLayout.LayoutParams imgLps = (LinearLayout.LayoutParams) mHolder.img
						.getLayoutParams();
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) mHolder.title
						.getLayoutParams();
				lps.width = width;
				imgLps.width = width;
				imgLps.height = width;
				mHolder.img.setLayoutParams(imgLps);
				mHolder.title.setLayoutParams(lps);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.updateData(list.get(position));
		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public TextView title;

		public void initHolder(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.iv_hv_item_img);
			title = (TextView) convertView.findViewById(R.id.iv_hv_item_title);

		}

		/**
		 * Called for new and recycled cells alike, so both the image and the title are replaced on
		 * each bind.
		 */
		public void updateData(HomeNearbyGoodsEntity entity) {
			// A null path becomes the empty string before the load call, which still runs, so the
			// loader decides what the view shows.
			String path = "";
			if (entity.getPath() != null) {
				path = entity.getPath();
			}
			HuanhuanApplication.getInstance().displayImageBySetting(path, img);
			title.setText(entity.getGoodsName());
		}

	}

}
