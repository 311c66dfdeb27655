package hk.talvebex.huanxin.activity.cityselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.dao.CityDao;
import hk.talvebex.huanxin.entities.CityEntity;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;

/**
 * Lists the districts of the city named in the launch bundle and returns the user's choice. With
 * homeLocation true, a tap returns only the district name and finishes. Otherwise the tap starts a
 * forward geocode of the district within that city; a successful answer returns the district with
 * its latitude and longitude, while a failure shows a toast and keeps the list open.
 * CitiesListActivity reads these extras in its onActivityResult and adds province and city itself.
 */
public class DistrictListActivity extends BaseActivity {

    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.lv_citylist)
    ListView lvCitylist;

    //全局组件
    private Boolean homeLocation;
    private ArrayList<CityEntity> cityEntities;
    private MyAdapter myAdapter;
    /**
     * Created in onCreate with GeoListener attached; row clicks in the non-homeLocation mode send
     * their queries through it.
     */
    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    /**
     * Filled from the forward geocode answer and returned as "resultLat" and "resultLong".
     */
    private String mlatitude="";
    private String mlongitude="";

    private String resultProvince="";
    private String resultCity="";
    /**
     * Set on each click before the geocode is sent, so the callback returns the district that was
     * tapped last.
     */
    private String resultDistrict="";

    private String resultLat="";
    private String resultLong="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout and row layout as the cities list, which is why the binder ids
        // match.
        setContentView(R.layout.activity_cities);
        ButterKnife.bind(this);
        initHomeLocation();
        // The city name is the key for both the district lookup and every geocode query.
        resultCity = _bundle.getString("resultCity");
        CityDao cityDao = new CityDao(_activity);
        cityEntities = cityDao.getDistrictByCity(resultCity);
        header.init(R.mipmap.common_arrow_left_white, 0,getString(R.string.address),new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {
            }
        });
        myAdapter=new MyAdapter(_activity);
        lvCitylist.setAdapter(myAdapter);
        lvCitylist.setOnItemClickListener(myAdapter);

        // The listener must be attached before any click, since results only arrive through
        // GeoListener.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(GeoListener);
    }
    /**
     * Takes homeLocation from the launch extras, with false as the default when the key is
     * missing.
     */
    private void initHomeLocation(){
        if ((getIntent() != null)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                homeLocation= bundle.getBoolean("homeLocation",false);
            }
        } else {
            homeLocation = false;
        }
    }
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // On failure no result is set, so the user can pick again or go back.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                UIHelper.t(_activity,"抱歉，定位不成功");
            }else {
                // The log line runs before the new coordinates are copied, so it prints the values
                // from the previous answer (empty strings the first time).
                LogUtil.i("定位成功","地理位置mlatitude="+mlatitude+"mlongitude="+mlongitude);
                mlatitude=String.valueOf(result.getLocation().latitude);
                mlongitude=String.valueOf(result.getLocation().longitude);
                Intent intent =new Intent();
                intent.putExtra("resultLat", mlatitude);
                intent.putExtra("resultLong", mlongitude);
                // Only district and coordinates are returned; CitiesListActivity adds province and
                // city.
                intent.putExtra("resultDistrict", resultDistrict);
                setResult(RESULT_OK,intent);
                finish();

            }
        }
        // Only forward geocodes are issued here, so the reverse callback is left empty.
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        }
    };

    private class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Row count is the size of the DAO result for the city.
            return cityEntities.size();
        }

        @Override
        public Object getItem(int i) {
            // Items and ids are not used; rows and clicks index cityEntities by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view==null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.citylist_lv_item, null);
                viewHolder.tv_lv_citylist_item = (TextView) view.findViewById(R.id.tv_lv_citylist_item);
                // The image view is cached along with the text so recycled rows can hide it
                // without a lookup.
                viewHolder.iv_lv_citylist_item = (ImageView) view.findViewById(R.id.iv_lv_citylist_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The row image is hidden on every bind, so district rows show text only, unlike the
            // city rows.
            viewHolder.iv_lv_citylist_item.setVisibility(View.GONE);
            viewHolder.tv_lv_citylist_item.setText(cityEntities.get(i).getDistrict());
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Stored first because both branches return this name, one at once and one from the
            // geocode callback.
            resultDistrict=cityEntities.get(i).getDistrict();
            if (!homeLocation){
                // The query names the district's city, with the district as the address.
                mSearch.geocode(new GeoCodeOption().city(resultCity).address(cityEntities.get(i).getDistrict()));
            }else {
                // In homeLocation mode no geocode runs; the name alone is returned and the screen
                // closes.
                Intent intent =new Intent();
                intent.putExtra("resultDistrict", resultDistrict);
                setResult(RESULT_OK,intent);
                finish();
            }

        }
    }

    /**
     * Caches both row views so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        TextView tv_lv_citylist_item;
        ImageView iv_lv_citylist_item;
    }
}
