/*
 * Lets the user pick a place from a list of nearby points of interest or from keyword search
 * results, and hands the pick back to the calling activity as an Intent result. onCreate fills
 * locationList by reverse geocoding a stored coordinate and keeps a copy in initList. The search
 * button replaces locationList with search results, and emptying the input restores the list from
 * initList. MyAdater both draws locationList and handles taps: it reverse geocodes the tapped
 * place, then calls setResult and finish. The isFaceShow flag decides which stored keys
 * (location_* or globle_location_*) supply coordinates, city and province, and whether a
 * no-location row is offered.
 */
package hk.talvebex.huanxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.entities.LocationEntity;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.MapUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.ClearEditText;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;
import java.util.List;

public class PublishLocationActivity extends BaseActivity {

	@Bind(R.id.header)
	Myheader header;

	@Bind(R.id.et_search_input)
	ClearEditText etSearchInput;

	@Bind(R.id.lv_search_location_list)
	ListView lvSearchLocationList;

	@Bind(R.id.btn_citylist_search)
	TextView btnCitylistSearch;

	@Bind(R.id.rl_nolocation_lay)
	RelativeLayout rlNolocationLay;

	/**
	 * Created in onCreate; every callback that changes locationList calls notifyDataSetChanged on
	 * it so the list redraws.
	 */
	private MyAdater myAdater;


	/**
	 * Read once from the launch bundle and checked again in searches and taps.
	 */
	private boolean isFaceShow;

	private String Province ="";

	private String City ="";

	private String District ="";

	private String LocLong ="";

	private String LocLat ="";

	/**
	 * Rows currently shown. A search may point this field at a different list; the adapter reads
	 * the field on every call, so reassigning it and then calling notifyDataSetChanged is enough
	 * to swap the contents.
	 */
	private ArrayList<LocationEntity> locationList = new ArrayList<>();

	/**
	 * Snapshot of the nearby places loaded in onCreate, used to refill the list when the search
	 * text is emptied; it holds the same entity objects as the list it was taken from.
	 */
	private ArrayList<LocationEntity> initList = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_location);
		// Binding must come before any use of the @Bind fields below; onDestroy undoes it.
		ButterKnife.bind(this);
		// 修改导航栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
		}
		// One object serves as both adapter and click listener, so a tap indexes the same
		// locationList that was drawn.
		myAdater = new MyAdater(_context);
		lvSearchLocationList.setAdapter(myAdater);
		lvSearchLocationList.setOnItemClickListener(myAdater);
		// The left action closes the screen without setting a result; the right action does
		// nothing.
		header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.detail_location), new Myheader.Action() {
			@Override
			public void leftActio() {
				finish();
			}

			@Override
			public void rihtActio() {

			}
		});
		// A missing key gives false.
		isFaceShow = _bundle.getBoolean("isFaceShow", false);
		if (isFaceShow) {
			// The no-location row appears only in this mode; tapping it returns result code 1000
			// with isShowLocation false and no coordinates.
			rlNolocationLay.setVisibility(View.VISIBLE);
			rlNolocationLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra("isShowLocation", false);
					setResult(1000,intent);
					finish();


				}
			});

			//正常情况下显示当前地址周边数据
			if (!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("location_lat"))) {
			// Only the latitude key is tested for emptiness; the longitude key must also hold a
			// number, because Double.valueOf throws NumberFormatException on text that is not a
			// number.
			MapUtil.getPoisByGeoCode(Double.valueOf(AppConfig.getAppConfig(_activity).get("location_lat")),
					Double.valueOf(AppConfig.getAppConfig(_activity).get("location_lng")), new MapUtil.GeoCodePoiListener() {


						@Override
						public void onGetSucceed(LocationEntity locationBean, List<PoiInfo> list) {
							// Each POI becomes one row. City and district come from the reverse
							// geocode of the centre point; name, address and coordinates come from
							// the POI itself.
							for (PoiInfo info:list){

								LocationEntity locationEntity =new LocationEntity();
								locationEntity.setLocName(info.name);
								locationEntity.setCity(locationBean.getCity());
								locationEntity.setDistrict(locationBean.getDistrict());
								locationEntity.setAddStr(info.address);
								locationEntity.setLatitude(info.location.latitude);
								locationEntity.setLongitude(info.location.longitude);
								locationList.add(locationEntity);

							}
							// initList starts empty, so after this callback it holds the same
							// entities as locationList, in the same order.
							for (LocationEntity locationEntity:locationList){

								initList.add(locationEntity);
							}
							myAdater.notifyDataSetChanged();
						}

						@Override
						public void onGetFailed() {

						}
					});
			}

		} else {
			// Outside that mode the no-location row is hidden. The nearby list is centred on
			// globle_location_lat/lng if set, otherwise on location_lat/lng; if neither is set the
			// list stays empty until a search.
			rlNolocationLay.setVisibility(View.GONE);
			//进入页面显示当前位置周边数据
			if (!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("globle_location_lat"))) {
				LogUtil.e("传的参数",AppConfig.getAppConfig(_activity).get("globle_location_lat")+"--"+AppConfig.getAppConfig(_activity).get("globle_location_lng"));
				MapUtil.getPoisByGeoCode(Double.valueOf(AppConfig.getAppConfig(_activity).get("globle_location_lat")),
						Double.valueOf(AppConfig.getAppConfig(_activity).get("globle_location_lng")), new MapUtil.GeoCodePoiListener() {
							@Override
							public void onGetSucceed(LocationEntity locationBean, List<PoiInfo> list) {
								for (PoiInfo info:list){

									LocationEntity locationEntity =new LocationEntity();
									locationEntity.setLocName(info.name);
									locationEntity.setCity(locationBean.getCity());
									locationEntity.setDistrict(locationBean.getDistrict());
									locationEntity.setAddStr(info.address);
									locationEntity.setLatitude(info.location.latitude);
									locationEntity.setLongitude(info.location.longitude);
									locationList.add(locationEntity);

								}
								// A separate ArrayList, so later clear() calls on locationList
								// leave this snapshot intact.
								initList = new ArrayList<>(locationList);
								myAdater.notifyDataSetChanged();
							}

							@Override
							public void onGetFailed() {

							}
						}
				);
			} else if (!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("location_lat"))) {
				// Fallback centre; rows are built the same way as in the branch above.
				MapUtil.getPoisByGeoCode(Double.valueOf(AppConfig.getAppConfig(_activity).get("location_lat")),
						Double.valueOf(AppConfig.getAppConfig(_activity).get("location_lng")
				), new MapUtil.GeoCodePoiListener() {
					@Override
					public void onGetSucceed(LocationEntity locationBean, List<PoiInfo> list) {
						for (PoiInfo info:list){

							LocationEntity locationEntity =new LocationEntity();
							locationEntity.setLocName(info.name);
							locationEntity.setCity(locationBean.getCity());
							locationEntity.setDistrict(locationBean.getDistrict());
							locationEntity.setAddStr(info.address);
							locationEntity.setLatitude(info.location.latitude);
							locationEntity.setLongitude(info.location.longitude);
							locationList.add(locationEntity);

						}
						initList = new ArrayList<>(locationList);
						myAdater.notifyDataSetChanged();
					}

					@Override
					public void onGetFailed() {

					}
				});
			}
		}


		// Searches with whatever the input holds, including an empty string.
		btnCitylistSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSearchResult(etSearchInput.getText().toString());
			}
		});
		etSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Only an emptied input refreshes the list; typing does not search, the button
				// does. Example: deleting the last character of a query clears the current list
				// (after a search, the result list) and refills it from initList.
				if (s.toString().length()==0) {

					locationList.clear();
					for (LocationEntity locationEntity:initList){

						locationList.add(locationEntity);
					}
					myAdater.notifyDataSetChanged();
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}


	/**
	 * Runs a keyword POI search limited to one city, first page (index 0). Results arrive through
	 * the listener rather than a return value and replace the shown rows.
	 */
	private void getSearchResult(String keyName) {
		if (isFaceShow) {
			//在当前定位城市内按关键字搜索
			MapUtil.getPoiByPoiSearch(AppConfig.getAppConfig(_activity).get("location_city"), keyName, 0, new MapUtil.PoiSearchListener() {

				@Override
				public void onGetSucceed(List<LocationEntity> listss, PoiResult res) {

					// An empty result keeps the previous rows on screen and only shows a toast.
					if (listss.size() == 0){
						UIHelper.t(_context,"暂无数据");

					}else{
						// clear() empties the list currently held, not initList, which is a
						// separate list. The field then points at the listener's list, which must
						// be an ArrayList for the cast to succeed.
						locationList.clear();
						locationList = (ArrayList<LocationEntity>) listss;
						myAdater.notifyDataSetChanged();
					}

				}

				@Override
				public void onGetFailed() {

					// A failed search leaves the list unchanged.
					UIHelper.t(_context, "当前位置定位失败");

				}
			});
		} else {
			//优先在选定位置所在城市内搜索，否则在当前定位城市内搜索

			if (!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("globle_location_lat"))) {
				// The city is chosen as in onCreate: the globle_location city when a globle
				// latitude is stored, otherwise location_city.
				MapUtil.getPoiByPoiSearch(AppConfig.getAppConfig(_activity).get("globle_location_city"), keyName, 0, new MapUtil.PoiSearchListener() {

					@Override
					public void onGetSucceed(List<LocationEntity> listss, PoiResult res) {

						if (listss.size() == 0){
							UIHelper.t(_context,"暂无数据");

						}else{
							locationList.clear();
							locationList = (ArrayList<LocationEntity>) listss;
							myAdater.notifyDataSetChanged();
						}

					}

					@Override
					public void onGetFailed() {

						UIHelper.t(_context, "当前位置定位失败");

					}
				});
			} else {
				MapUtil.getPoiByPoiSearch(AppConfig.getAppConfig(_activity).get("location_city"), keyName, 0, new MapUtil.PoiSearchListener() {

					@Override
					public void onGetSucceed(List<LocationEntity> listss, PoiResult res) {

						if (listss.size() == 0){
							UIHelper.t(_context,"暂无数据");

						}else{
							locationList.clear();
							locationList = (ArrayList<LocationEntity>) listss;
							myAdater.notifyDataSetChanged();
						}

					}

					@Override
					public void onGetFailed() {

						UIHelper.t(_context, "当前位置定位失败");

					}
				});

			}

		}

	}

	/**
	 * View holder stored as each row's tag, so recycled rows skip findViewById.
	 */
	public final class Holder{
		private TextView name;
		private TextView address;
	}

	private class MyAdater extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context context;

		public MyAdater(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the field on every call, so a reassigned locationList is picked up after
			// notifyDataSetChanged.
			return locationList.size();
		}

		@Override
		public Object getItem(int position) {
			return locationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick relies on position, not id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder attached; otherwise the holder comes back from the tag.
			if (convertView == null){
				holder = new Holder();
				// Inflated without a parent, so the item root's layout parameters from XML are not
				// applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.view_publish_location_item,null);
				holder.name = ((TextView) convertView.findViewById(R.id.tv_location_name));
				holder.address = ((TextView) convertView.findViewById(R.id.tv_location_address));
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}

			final LocationEntity entity = locationList.get(position);
			holder.name.setText(entity.getLocName());
			holder.address.setText(entity.getAddStr());

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position indexes locationList as it stands at the moment of the tap.
			final LocationEntity entity = locationList.get(position);
			if (!isFaceShow) {

			// The tapped place is reverse geocoded only to get a district; coordinates, city and
			// name always come from the row itself.
			MapUtil.getLocationByGeoCode(entity, new MapUtil.GeoCodeListener() {
				@Override
				public void onGetSucceed(LocationEntity locationBean) {
					// On success the district comes from the geocode result, and the province from
					// the stored globle_location_province.
					Intent intent = new Intent();
					intent.putExtra("resultLat", entity.getLatitude()+"");
					intent.putExtra("resultLong", entity.getLongitude()+"");
					intent.putExtra("resultLong", entity.getLongitude()+"");
					intent.putExtra("resultProvince", AppConfig.getAppConfig(_activity).get("globle_location_province"));
					intent.putExtra("resultCity", entity.getCity());
					intent.putExtra("resultDistrict", locationBean.getDistrict());
					intent.putExtra("resultAdress", entity.getLocName());
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onGetFailed() {
					// Failure still returns RESULT_OK, using the stored globle_location_district,
					// so the caller gets a result either way.
					Intent intent = new Intent();
					intent.putExtra("resultLat", entity.getLatitude()+"");
					intent.putExtra("resultLong", entity.getLongitude()+"");
					intent.putExtra("resultProvince", AppConfig.getAppConfig(_activity).get("globle_location_province"));
					intent.putExtra("resultCity", entity.getCity());
					intent.putExtra("resultDistrict", AppConfig.getAppConfig(_activity).get("globle_location_district"));
					intent.putExtra("resultAdress", entity.getLocName());
					setResult(RESULT_OK, intent);
					finish();

				}
			});
			}else{

				// This mode returns the same extras plus isShowLocation true, taking the province
				// and the fallback district from the location_* keys.
				MapUtil.getLocationByGeoCode(entity, new MapUtil.GeoCodeListener() {
					@Override
					public void onGetSucceed(LocationEntity locationBean) {
						Intent intent = new Intent();
						intent.putExtra("resultLat", entity.getLatitude()+"");
						intent.putExtra("resultLong", entity.getLongitude()+"");
						intent.putExtra("isShowLocation", true);
						intent.putExtra("resultProvince", AppConfig.getAppConfig(_activity).get("location_province"));
						intent.putExtra("resultCity", entity.getCity());
						intent.putExtra("resultDistrict", locationBean.getDistrict());
						intent.putExtra("resultAdress", entity.getLocName());
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onGetFailed() {
						Intent intent = new Intent();
						intent.putExtra("resultLat", entity.getLatitude()+"");
						intent.putExtra("resultLong", entity.getLongitude()+"");
						intent.putExtra("isShowLocation", true);
						intent.putExtra("resultProvince", AppConfig.getAppConfig(_activity).get("location_province"));
						intent.putExtra("resultCity", entity.getCity());
						intent.putExtra("resultDistrict", AppConfig.getAppConfig(_activity).get("location_district"));
						intent.putExtra("resultAdress", entity.getLocName());
						setResult(RESULT_OK, intent);
						finish();

					}
				});

			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bound view fields once the activity is torn down.
		ButterKnife.unbind(this);
	}



}
