/*
 * Runs Baidu location and saves each fix into SpHelper under location.* keys. getInstance returns
 * one shared handler. startLocation creates the LocationClient on first use, registers this
 * handler as its listener and starts it, after which onReceiveLocation writes each result.
 */
package com.galdarix.teapotParty.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galdarix.teapotParty.repo.sp.SpHelper;

/**
 * 百度定位：定位结果存入SpHelper的location.*
 */
public class BaiduLocHandler implements BDLocationListener {

    private static final String TAG = "BaiduLocHandler";

    private static BaiduLocHandler sInstance;

    private final Context mContext;
    private LocationClient mClient;

    private BaiduLocHandler(Context context) {
        // Only the application context is kept, so the shared instance holds no reference to an
        // Activity passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * The context is used on the first call only; later calls return the existing handler.
     */
    public static synchronized BaiduLocHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BaiduLocHandler(context);
        }
        return sInstance;
    }

    public void initLocSdk() {
        mClient = new LocationClient(mContext);
        mClient.registerLocationListener(this);
    }

    public void startLocation() {
        if (mClient == null) {
            initLocSdk();
        }
        mClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        Log.d(TAG, "location: " + location.getAddrStr());
        // Every fix overwrites all six keys with the newest values.
        SpHelper.put("location.province", location.getProvince());
        SpHelper.put("location.city", location.getCity());
        SpHelper.put("location.district", location.getDistrict());
        SpHelper.put("location.address", location.getAddrStr());
        SpHelper.put("location.latitude", location.getLatitude());
        SpHelper.put("location.longitude", location.getLongitude());
    }
}
