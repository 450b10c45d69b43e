/*
 * Stands in for the Baidu location SDK's LocationClient (com.baidu.location), a device service that
 * can't be had here. start() reports, on the main thread, the place that the system property
 * "baidu.location" gives as "province,city,district,address,latitude,longitude"
 * (default: Hangzhou, Xihu).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT = "浙江省,杭州市,西湖区,浙江省杭州市西湖区龙井路,30.2336,120.1180";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        String[] p = System.getProperty("baidu.location", DEFAULT).split(",");
        final BDLocation location = new BDLocation(p[0], p[1], p[2], p[3],
                Double.parseDouble(p[4]), Double.parseDouble(p[5]));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
