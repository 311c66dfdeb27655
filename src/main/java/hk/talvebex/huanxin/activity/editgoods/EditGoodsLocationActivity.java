/*
 * Lets the user pick a place near a given point and hands it back to the screen that started it.
 * onCreate reads longitude, latitude and city from the launch bundle and asks MapUtil for points
 * of interest around that point. The results fill locationList, which the list shows, and
 * initList, a second list kept for restoring. A keyword search within the city replaces the shown
 * list, and emptying the input puts the initial entries back. Tapping a row geocodes it and
 * returns its coordinates, city, district and name as the activity result before finishing.
 */
package hk.talvebex.huanxin.activity.editgoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.entities.LocationEntity;
import hk.talvebex.huanxin.utils.MapUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.ClearEditText;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;
import java.util.List;

public class EditGoodsLocationActivity extends BaseActivity {

    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.et_search_input)
    ClearEditText etSearchInput;
    @Bind(R.id.btn_citylist_search)
    TextView btnCitylistSearch;
    @Bind(R.id.lv_search_location_list)
    ListView lvSearchLocationList;
    /**
     * The adapter reads this field on every call, and a keyword search points it at a new list, so
     * the adapter must not keep its own reference.
     */
    private ArrayList<LocationEntity> locationList;
    /**
     * Holds the points found around the start point, used to refill the list when the search text
     * is emptied.
     */
    private ArrayList<LocationEntity> initList;
    private MyAdater myAdater;

    /**
     * These keep their empty defaults when no launch bundle is present.
     */
    private String loc_long = "";
    private String loc_lat = "";
    private String city = "";


    /**
     * Both lists exist before onCreate, so the adapter can report a count of 0 until results
     * arrive.
     */
    public EditGoodsLocationActivity() {
        super();
        locationList = new ArrayList<LocationEntity>();
        initList = new ArrayList<LocationEntity>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods_location);
        //底部导航栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from Lollipop, hence the version check.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        // Binding must come before the adapter and header setup below, which use the bound views.
        ButterKnife.bind(this);
        myAdater = new MyAdater(this);
        lvSearchLocationList.setAdapter(myAdater);
        // The same adapter handles taps, so a tapped position indexes the same locationList that
        // drew the row.
        lvSearchLocationList.setOnItemClickListener(myAdater);
        header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.detail_location), new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {
            }
        });

        // Without launch extras, no nearby lookup, search button or text watcher is set up, and
        // the list stays empty.
        if (_bundle != null) {

            loc_long = _bundle.getString("loc_long");
            loc_lat = _bundle.getString("loc_lat");
            city = _bundle.getString("city");

            // The bundle must carry loc_lat and loc_long as numeric strings, because
            // Double.valueOf throws on null or non-numeric text.
            MapUtil.getPoisByGeoCode(Double.valueOf(loc_lat), Double.valueOf(loc_long), new MapUtil.GeoCodePoiListener() {
                @Override
                public void onGetSucceed(LocationEntity locationBean,List<PoiInfo> poiList) {
                    LocationEntity tempLocationBean;
                    // Each point becomes an entry with its own name, address and coordinates,
                    // while city and district come from the geocoded start point for all of them.
                    for(PoiInfo info:poiList){
                        tempLocationBean = new LocationEntity();
                        tempLocationBean.setLocName(info.name);
                        tempLocationBean.setCity(locationBean.getCity());
                        tempLocationBean.setDistrict(locationBean.getDistrict());
                        tempLocationBean.setAddStr(info.address);
                        tempLocationBean.setLatitude(info.location.latitude);
                        tempLocationBean.setLongitude(info.location.longitude);
                        locationList.add(tempLocationBean);
                    }

                    // initList receives the same entry objects, not copies.
                    for (LocationEntity entity : locationList) {
                        initList.add(entity);
                    }
                    myAdater.notifyDataSetChanged();

                }

                @Override
                public void onGetFailed() {
                }
            });

            btnCitylistSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current text is searched as typed, with no check for empty input.
                    getSearchResult(etSearchInput.getText().toString());

                }
            });

            etSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Only a fully emptied input restores the initial points; typing alone never
                    // searches.
                    if (s.toString().length() == 0) {

                        locationList.clear();
                        for (LocationEntity entity : initList) {
                            locationList.add(entity);
                        }
                        myAdater.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    private void getSearchResult(String keyName) {
        MapUtil.getPoiByPoiSearch(city, keyName, 0, new MapUtil.PoiSearchListener() {
            @Override
            public void onGetSucceed(List<LocationEntity> listss, PoiResult res) {
                // An empty result leaves the current list unchanged and only shows a toast.
                if (listss.size() == 0) {
                    UIHelper.t(_context, "暂无数据");
                    return;
                }
                locationList.clear();
                // The cast holds only if MapUtil delivers an ArrayList. A later search clears this
                // returned list before replacing it.
                locationList = (ArrayList<LocationEntity>) listss;
                myAdater.notifyDataSetChanged();
            }

            @Override
            public void onGetFailed() {
                // A failed search only shows a toast and keeps the current list.
                UIHelper.t(_context, "当前位置定位失败");
            }
        });
    }


    /**
     * Serves locationList to the list view and also handles row taps, turning the chosen entry
     * into the activity's result.
     */
    private class MyAdater extends BaseAdapter implements AdapterView.OnItemClickListener {

        private Context context;

        public MyAdater(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return locationList.size();
        }

        @Override
        public Object getItem(int position) {
            return locationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // The holder is stored in the view's tag, so findViewById runs once per inflated row
            // and recycled rows reuse it.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_publish_location_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_location_name);
                holder.address = (TextView) convertView.findViewById(R.id.tv_location_address);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            LocationEntity entity = locationList.get(position);
            holder.name.setText(entity.getLocName());
            holder.address.setText(entity.getAddStr());
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Declared final so both callbacks below can read the tapped entry.
            final LocationEntity entity = locationList.get(position);

            // Both outcomes return a result and finish. They differ only in the district: success
            // takes it from the geocode answer, failure from the stored location_district value.
            // Province always comes from the stored location_province value.
            MapUtil.getLocationByGeoCode(entity, new MapUtil.GeoCodeListener() {
                @Override
                public void onGetSucceed(LocationEntity locationBean) {
                    Intent intent = new Intent();
                    // Concatenating with an empty string sends the coordinates as text, e.g. a
                    // latitude of 22.5 becomes "22.5".
                    intent.putExtra("resultLat", entity.getLatitude() + "");
                    intent.putExtra("resultLong", entity.getLongitude() + "");
                    intent.putExtra("isShowLocation", true);

                    intent.putExtra("resultProvince",
                            AppConfig.getAppConfig(_activity).get("location_province"));
                    intent.putExtra("resultCity", entity.getCity());
                    intent.putExtra("resultDistrict", locationBean.getDistrict());
                    intent.putExtra("resultAdress", entity.getLocName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onGetFailed() {
                    Intent intent = new Intent();
                    intent.putExtra("resultLat", entity.getLatitude() + "");
                    intent.putExtra("resultLong", entity.getLongitude() + "");
                    intent.putExtra("isShowLocation", true);
                    intent.putExtra("resultProvince",
                            AppConfig.getAppConfig(_activity).get("location_province"));
                    intent.putExtra("resultCity", entity.getCity());
                    intent.putExtra("resultDistrict", AppConfig.getAppConfig(_activity).get("location_district"));
                    intent.putExtra("resultAdress", entity.getLocName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Caches a row's two text views so recycled rows need no lookup.
     */
    public final class Holder {
        private TextView name;
        private TextView address;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base class has finished its own teardown.
        ButterKnife.unbind(this);
    }
}
