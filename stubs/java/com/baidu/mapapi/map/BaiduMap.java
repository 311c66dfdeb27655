// Stand-in for the Baidu map SDK's map controller: keeps what is set on it; a tap on its MapView is a map click at the map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    /** 百度地图初始中心：北京 */
    private LatLng target = new LatLng(39.914935, 116.403119);
    private float zoom = 12;
    private OnMapClickListener onMapClickListener;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Kept only; the real map draws this on its location layer once enabled.
     */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        target = update.target;
        zoom = update.zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    void click() {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(target);
        }
    }
}
