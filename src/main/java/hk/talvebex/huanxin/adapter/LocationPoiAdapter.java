/*
 * Lists location entries, each row showing a LocationEntity's name and address text. Rows are
 * inflated once and reused through a CityPoiHolder kept in the view tag.
 */
package hk.talvebex.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.entities.LocationEntity;

import java.util.List;

/**
 * 当前城市列表适配
 */
public class LocationPoiAdapter extends BaseAdapter {

	private Context mContext;
	private List<LocationEntity> cityPoiList;
	/**
	 * Holder of the row bound most recently. It is reassigned on each getView call, so it is only
	 * meaningful within that call.
	 */
	private CityPoiHolder holder;

	public LocationPoiAdapter(Context mContext, List<LocationEntity> cityPoiList) {
		this.mContext = mContext;
		this.cityPoiList = cityPoiList;
	}

	@Override
	public int getCount() {
		return cityPoiList != null ? cityPoiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list instead of throwing.
		return cityPoiList != null ? cityPoiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			holder = new CityPoiHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_publish_location_item, null);
			holder.tvMLIPoiName = (TextView) convertView.findViewById(R.id.tv_location_name);
			holder.tvMLIPoiAddress = (TextView) convertView.findViewById(R.id.tv_location_address);
			convertView.setTag(holder);

		} else {
			holder = (CityPoiHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row shows only the current entry.
		holder.tvMLIPoiName.setText(cityPoiList.get(position).getLocName());
		holder.tvMLIPoiAddress.setText(cityPoiList.get(position).getAddStr());

		return convertView;
	}

	public class CityPoiHolder {
		public TextView tvMLIPoiName;
		public TextView tvMLIPoiAddress;
	}

}
