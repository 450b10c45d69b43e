/*
 * Stand-in for the device maker's SDK: the devices this phone knows. A smartlink stands in for a new
 * teapot on the home Wi-Fi: it joins after JOIN_MS (with the MAC asked for, or one of its own) unless
 * stopDeviceConfig() ends the smartlink first. A remote login (the cloud's access gateway, any address)
 * brings the bound devices in, online.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class uSDKDeviceManager {
    private static final long JOIN_MS = 2000;
    private static final uSDKDeviceManager INSTANCE = new uSDKDeviceManager();
    private final List<uSDKDevice> devices = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private volatile CountDownLatch configStop = new CountDownLatch(0);

    public static uSDKDeviceManager getSingleInstance() {
        return INSTANCE;
    }

    public APSmartConfigResult setSmartConfigV2(Context context, uSDKDeviceConfigInfo configInfo) {
        CountDownLatch stop = new CountDownLatch(1);
        configStop = stop;
        try {
            if (stop.await(JOIN_MS, TimeUnit.MILLISECONDS)) {
                return new APSmartConfigResult(null, uSDKErrorConst.RET_USDK_SMARTCONFIG_STOPPED);
            }
        } catch (InterruptedException e) {
            return new APSmartConfigResult(null, uSDKErrorConst.RET_USDK_SMARTCONFIG_STOPPED);
        }
        String mac = configInfo.mac != null ? configInfo.mac
                : String.format("%012X", random.nextLong() & 0xFFFFFFFFFFFFL);
        uSDKDevice teapot = getDeviceByMac(mac);
        if (teapot == null) {
            teapot = uSDKDevice.newTeapot(mac);
            devices.add(teapot);
            uSDKNotificationCenter.defaultCenter().deviceListChanged(getDeviceList());
        } else {
            teapot.setStatus(uSDKDeviceStatusConst.STATUS_READY);
        }
        return new APSmartConfigResult(teapot, uSDKErrorConst.RET_USDK_OK);
    }

    public uSDKErrorConst stopDeviceConfig() {
        configStop.countDown();
        return uSDKErrorConst.RET_USDK_OK;
    }

    public uSDKDevice getDeviceByMac(String mac) {
        for (uSDKDevice device : devices) {
            if (TextUtils.equals(device.getDeviceMac(), mac)) {
                return device;
            }
        }
        return null;
    }

    public List<uSDKDevice> getDeviceList() {
        return new ArrayList<>(devices);
    }

    public uSDKErrorConst remoteUserLogin(String token, String ip, int port, List<uSDKDevice> remoteDevices) {
        boolean listChanged = false;
        for (uSDKDevice remote : remoteDevices) {
            uSDKDevice device = getDeviceByMac(remote.getDeviceMac());
            if (device == null) {
                device = remote;
                devices.add(device);
                listChanged = true;
            }
            device.setStatus(uSDKDeviceStatusConst.STATUS_READY);
        }
        if (listChanged) {
            uSDKNotificationCenter.defaultCenter().deviceListChanged(getDeviceList());
        }
        return uSDKErrorConst.RET_USDK_OK;
    }
}
