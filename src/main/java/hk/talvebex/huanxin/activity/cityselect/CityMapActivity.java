/*
 * Lets the user pick a place on a Baidu map and returns its coordinates and address names. The map
 * opens at the location stored in AppConfig (latitude, longitude, province, city, district), with
 * a marker and zoom level 15. Each tap moves the marker there, stores the tapped coordinates and
 * starts a reverse geocode whose listener overwrites province, city and district. The header's
 * right action returns the five result fields as they stand at that moment with RESULT_OK. The map
 * view's resume, pause and destroy follow the activity's lifecycle.
 */
package hk.talvebex.huanxin.activity.cityselect;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

public class CityMapActivity extends BaseActivity {

    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.bmapView)
    MapView mMapView;

    /**
     * latx holds the latitude and laty the longitude; onCreate replaces both defaults from
     * AppConfig before initMyLocation reads them.
     */
    private float latx = 23.638391f;
    private float laty = 113.64233f;

    /**
     * Assigned from mMapView in onCreate; the click handler, initMyLocation and onDestroy all use
     * it afterwards.
     */
    public BaiduMap mBaiduMap = null;
    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    /**
     * Result strings start as the stored location and are overwritten by map taps (coordinates)
     * and by reverse geocode answers (names).
     */
    String resultLat="";
    String resultLong="";

    String resultProvince="";
    String resultCity="";
    String resultDistrict="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_address);
        ButterKnife.bind(this);
        // setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        // The right-hand label is the OK text; pressing it returns the current selection, while
        // the back arrow finishes without setting a result.
        header.init(R.mipmap.common_arrow_left_white, getString(R.string.dl_ok), getString(R.string.address),new Myheader.Action() {
            @Override
            public void leftActio() {
                CityMapActivity.this.finish();
            }

            @Override
            public void rihtActio() {
                // Returns the fields as they stand; if a tap's reverse lookup has not answered
                // yet, the coordinates are new but the names are still the previous ones.
                Intent intent =new Intent();
                intent.putExtra("resultLat", resultLat);
                intent.putExtra("resultLong", resultLong);
                intent.putExtra("resultProvince", resultProvince);
                intent.putExtra("resultCity", resultCity);
                intent.putExtra("resultDistrict", resultDistrict);
                CityMapActivity.this.setResult(RESULT_OK,intent);
                CityMapActivity.this.finish();

            }
        });


        // The stored latitude and longitude must be numeric strings, because Float.valueOf throws
        // for null or non-numeric text.
        latx= Float.valueOf(AppConfig.getAppConfig(_activity).get("location_lat"));
        laty= Float.valueOf(AppConfig.getAppConfig(_activity).get("location_lng"));
        // The result strings go through float and back, so a stored "23.50" is returned as "23.5".
        resultLat=""+Float.valueOf(AppConfig.getAppConfig(_activity).get("location_lat"));
        resultLong=""+Float.valueOf(AppConfig.getAppConfig(_activity).get("location_lng"));

        // Address names come from the same stored location and are returned as-is until a reverse
        // lookup replaces them.
        resultProvince=AppConfig.getAppConfig(_activity).get("location_province");
        resultCity=AppConfig.getAppConfig(_activity).get("location_city");;
        resultDistrict=AppConfig.getAppConfig(_activity).get("location_district");;

        //地图初始化
        mBaiduMap = mMapView.getMap();
        // Must follow the getMap call above, because initMyLocation works on mBaiduMap.
        initMyLocation();
        // 修改为普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Each tap repeats initMyLocation's marker-and-zoom steps for the tapped point, then
        // records it and asks for its address.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.setMyLocationEnabled(true);
                MyLocationData locData = new MyLocationData.Builder()
                        .direction(0).latitude(latLng.latitude)
                        .longitude(latLng.longitude).build();
                mBaiduMap.setMyLocationData(locData);
                mBaiduMap.setMyLocationEnabled(true);
                LatLng ll = new LatLng(latLng.latitude,latLng.longitude);
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.mipmap.location_ico);
                MyLocationConfiguration myLocationConfiguration
                        = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
                mBaiduMap.setMyLocationConfigeration(myLocationConfiguration);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
                mBaiduMap.animateMapStatus(u);

                // Tapped coordinates are kept as full double text, unlike the float-rounded
                // initial values.
                resultLat=String.valueOf(latLng.latitude);
                resultLong=String.valueOf(latLng.longitude);

                // 用经纬度搜索
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POI taps take no action here; only onMapClick records a position.
                return false;
            }
        });

        // 初始化搜索模块，注册搜索事件监听
        mSearch = GeoCoder.newInstance();
        // Reverse lookups started by taps report to GeoListener; mSearch is created before
        // onCreate returns, so it is ready before any tap is delivered.
        mSearch.setOnGetGeoCodeResultListener(GeoListener);

    }
    /**
     * Shows the location marker at latx/laty with direction 0 and animates the map there at zoom
     * level 15; onCreate calls it once.
     */
    private void initMyLocation(){
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(0).latitude(latx)
                .longitude(laty).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
        mBaiduMap.setMyLocationEnabled(true);
        LatLng ll = new LatLng(latx,laty);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_ico);
        MyLocationConfiguration myLocationConfiguration
                = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(myLocationConfiguration);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
        mBaiduMap.animateMapStatus(u);

    }
    /**
     * Only reverse lookups are issued here, so the forward geocode callback is left empty.
     */
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On a failed or empty answer a toast is shown and the previous names stay, even
            // though the tapped coordinates were already stored.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                UIHelper.t(_activity,"抱歉，未能找到结果");
            }else {
                // All three names are taken together from one answer, so they always describe the
                // same lookup.
                resultProvince=result.getAddressDetail().province;
                resultCity=result.getAddressDetail().city;
                resultDistrict=result.getAddressDetail().district;

            }

        }
    };

    @Override
    protected void onDestroy() {
        // Turns off the location layer before destroying the map view, then releases the geocoder,
        // and calls super last.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mSearch.destroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of resume and pause so it follows the activity's visible state.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
