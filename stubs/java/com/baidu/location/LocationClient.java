// Stand-in for the Baidu location SDK's client: after start it reports one fixed location (PlaceTable.LOCATED, in Guangzhou like stubs/server's seed users and goods) to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports only the fixed place LOCATED, once per start, instead of the device's real position,
     * and no further reports follow whatever scan span was set.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                PlaceTable.Place place = PlaceTable.LOCATED;
                BDLocation location = new BDLocation();
                location.latitude = place.location.latitude;
                location.longitude = place.location.longitude;
                if (option.isNeedAddress) {
                    location.province = place.province;
                    location.city = place.city;
                    location.district = place.district;
                    location.street = place.street;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
