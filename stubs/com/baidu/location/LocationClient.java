// Stand-in for the Baidu location SDK (not served): start() hands the last known location of
// android.location.LocationManager to the registered listener.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {
    private final Context context;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reads the last known fix once, synchronously; the Baidu SDK locates afresh and reports
     * later, repeating at the scan span.
     */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || listener == null) {
            return;
        }
        Location last = null;
        try {
            if (option.openGps) {
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (last != null) {
            listener.onReceiveLocation(new BDLocation(last));
        }
    }

    public void stop() {
        // start() delivers once; nothing keeps running
    }
}
