// Stand-in for the Baidu map SDK's POI search: answers from the place table (places of the city whose name or address has the keyword), 10 a page, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches only the fixed place table, matching the keyword as a substring of a name or address,
 * instead of Baidu's online POI data, and pages always hold 10 places.
 */
public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PlaceTable.Place> places = PlaceTable.search(option.city, option.keyword);
        final PoiResult result = new PoiResult();
        int from = option.pageNum * PAGE_CAPACITY;
        if (from >= places.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<PoiInfo>();
            for (PlaceTable.Place p : places.subList(from, Math.min(from + PAGE_CAPACITY, places.size()))) {
                result.allPoi.add(p.toPoiInfo());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
