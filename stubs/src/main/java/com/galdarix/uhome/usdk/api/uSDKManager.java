/*
 * Stand-in for the device maker's SDK (com.galdarix.uhome.usdk): its life cycle and the client facts
 * the cloud's PMS request carries. Starting and stopping have nothing to set up here: the stand-in
 * teapots live in this process.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.os.Build;

public class uSDKManager {
    private static final uSDKManager INSTANCE = new uSDKManager();

    public static uSDKManager getSingleInstance() {
        return INSTANCE;
    }

    public uSDKErrorConst startSDK(Context context) {
        return uSDKErrorConst.RET_USDK_OK;
    }

    public uSDKErrorConst stopSDK() {
        return uSDKErrorConst.RET_USDK_OK;
    }

    public String getuSDKVersion() {
        return "1.0.0";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
