// Stand-in for the Baidu map SDK's MapView: a plain view holding its BaiduMap; a tap on it clicks the map at its centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        map.click();
        return true;
    }

    /**
     * These are empty here; the real MapView needs them to manage its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
