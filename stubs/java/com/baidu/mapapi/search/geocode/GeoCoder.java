// Stand-in for the Baidu map SDK's geocoder: answers from the place table (name/city/address to a point, a point to the nearest place) on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * Answers from PlaceTable instead of Baidu's online geocoding service, so an address matching
 * nothing in the table gives RESULT_NOT_FOUND, and any point reverse-geocodes to the nearest table
 * place however far away it is.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        PlaceTable.Place place = PlaceTable.geocode(option.city, option.address);
        if (place == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = place.location;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.poiList = new ArrayList<PoiInfo>();
        for (PlaceTable.Place p : PlaceTable.sameCityNearby(option.location)) {
            result.poiList.add(p.toPoiInfo());
        }
        PlaceTable.Place place = PlaceTable.nearest(option.location);
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.province = place.province;
        result.addressDetail.city = place.city;
        result.addressDetail.district = place.district;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
