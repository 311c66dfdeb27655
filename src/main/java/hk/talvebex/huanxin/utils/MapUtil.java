/*
 * Wraps Baidu location and search SDK calls behind small callback interfaces. Locating keeps one
 * static LocationClient and listener. A new locate stops the previous one, and a success stops the
 * client before calling back, so at most one client is kept. Reverse geocoding and POI search each
 * build a one-use GeoCoder or PoiSearch that destroys itself in its result callback. Failed or
 * errored results reach onGetFailed, and toLocation turns reverse geocode results into
 * LocationEntity objects.
 */
package hk.talvebex.huanxin.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import hk.talvebex.huanxin.entities.LocationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图定位、反地理编码和POI检索
 */
public class MapUtil {
    /**
     * State shared by locateByBaiduMap and stopAndDestroyLocate. Both are null when no locate is
     * running.
     */
    private static LocationClient locationClient;
    private static BDLocationListener locationListener;

    /**
     * onLocating is called right after the client starts. onLocatfail can fire once per poll,
     * because a failure does not stop the client.
     */
    public interface LocateListener {
        void onLocatfail();

        void onLocating();

        void onLocateSucceed(LocationEntity locationBean);
    }

    public interface GeoCodeListener {
        void onGetSucceed(LocationEntity locationBean);

        void onGetFailed();
    }

    public interface GeoCodePoiListener {
        void onGetSucceed(LocationEntity locationBean, List<PoiInfo> poiList);

        void onGetFailed();
    }

    public interface PoiSearchListener {
        void onGetSucceed(List<LocationEntity> locationList, PoiResult res);

        void onGetFailed();
    }

    /**
     * 每隔scanSpan毫秒定位一次，直到定位成功（成功后自动停止）；失败时可调用stopAndDestroyLocate停止
     */
    public static void locateByBaiduMap(Context context, int scanSpan, final LocateListener listener) {
        // Stops any previous client first, so an older listener gets no more results.
        stopAndDestroyLocate();
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Requests Baidu bd09ll coordinates. setIsNeedAddress asks for province, city and district
        // in each result.
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A result without a city counts as a failure, and the client keeps polling every
                // scanSpan ms.
                if (location == null || location.getCity() == null) {
                    listener.onLocatfail();
                    return;
                }
                LocationEntity entity = new LocationEntity();
                entity.setProvince(location.getProvince());
                entity.setCity(location.getCity());
                entity.setDistrict(location.getDistrict());
                entity.setLatitude(location.getLatitude());
                entity.setLongitude(location.getLongitude());
                // Stops before calling back. A listener that starts a new locate from
                // onLocateSucceed is therefore not torn down by this call afterwards.
                stopAndDestroyLocate();
                listener.onLocateSucceed(entity);
            }
        };
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // Called right after start returns.
        listener.onLocating();
    }

    public static void stopAndDestroyLocate() {
        if (locationClient != null) {
            // Clears both statics so the next locate or stop sees no running client.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
            locationListener = null;
        }
    }

    /**
     * 反地理编码得到坐标所在的省市区和周边POI
     */
    public static void getPoisByGeoCode(double lat, double lng, final GeoCodePoiListener listener) {
        reverseGeoCode(lat, lng, new ReverseListener() {
            @Override
            public void onResult(ReverseGeoCodeResult result) {
                if (result == null) {
                    listener.onGetFailed();
                } else {
                    List<PoiInfo> poiList = result.getPoiList();
                    listener.onGetSucceed(toLocation(result, lat, lng),
                            poiList == null ? new ArrayList<PoiInfo>() : poiList);
                }
            }
        });
    }

    /**
     * 反地理编码得到该地点所在的省市区
     */
    public static void getLocationByGeoCode(LocationEntity entity, final GeoCodeListener listener) {
        // Only the coordinates are read. The result is a new entity, and the input entity is not
        // changed.
        final double lat = entity.getLatitude();
        final double lng = entity.getLongitude();
        reverseGeoCode(lat, lng, new ReverseListener() {
            @Override
            public void onResult(ReverseGeoCodeResult result) {
                if (result == null) {
                    listener.onGetFailed();
                } else {
                    listener.onGetSucceed(toLocation(result, lat, lng));
                }
            }
        });
    }

    /**
     * 在城市内按关键字检索POI，第pageNum页（从0开始）
     */
    public static void getPoiByPoiSearch(String city, String keyword, int pageNum, final PoiSearchListener listener) {
        // Creates a new PoiSearch for each call and destroys it in its own callback, so
        // overlapping searches share no instance.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                poiSearch.destroy();
                if (result == null) {
                    listener.onGetFailed();
                    return;
                }
                ArrayList<LocationEntity> list = new ArrayList<LocationEntity>();
                // NO_ERROR fills the list. RESULT_NOT_FOUND falls through and reports success with
                // an empty list. Any other error reports failure.
                if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
                    for (PoiInfo info : result.getAllPoi()) {
                        LocationEntity entity = new LocationEntity();
                        entity.setLocName(info.name);
                        entity.setAddStr(info.address);
                        entity.setCity(info.city);
                        entity.setLatitude(info.location.latitude);
                        entity.setLongitude(info.location.longitude);
                        list.add(entity);
                    }
                } else if (result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    listener.onGetFailed();
                    return;
                }
                // Also passes the raw result, so callers can read its paging fields.
                listener.onGetSucceed(list, result);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        });
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageNum));
    }

    /**
     * Lets both public reverse geocode methods share one SDK call and one error check.
     */
    private interface ReverseListener {
        /**
         * 失败时result为null
         */
        void onResult(ReverseGeoCodeResult result);
    }

    private static void reverseGeoCode(double lat, double lng, final ReverseListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Left empty, because only reverse geocode requests are made.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Destroyed before the result is delivered, so the GeoCoder is released even if
                // the listener throws.
                geoCoder.destroy();
                // Any error code other than NO_ERROR is turned into null.
                boolean ok = result != null && result.error == SearchResult.ERRORNO.NO_ERROR;
                listener.onResult(ok ? result : null);
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }

    /**
     * Latitude and longitude come from the request, not from the result, so callers get back
     * exactly the point they asked about.
     */
    private static LocationEntity toLocation(ReverseGeoCodeResult result, double lat, double lng) {
        LocationEntity entity = new LocationEntity();
        entity.setProvince(result.getAddressDetail().province);
        entity.setCity(result.getAddressDetail().city);
        entity.setDistrict(result.getAddressDetail().district);
        entity.setLatitude(lat);
        entity.setLongitude(lng);
        return entity;
    }
}
