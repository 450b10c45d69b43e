/*
 * Stand-in for the device maker's SDK: delivers what the stand-in teapots report to the app's
 * Handlers, as messages 101 device list changed (obj: the list), 102 online change, 103 status change,
 * 104 command result and 105 alarm (obj of the last four: a map from the device's MAC to its status,
 * changed attributes, result code or alarm list).
 */
package com.galdarix.uhome.usdk.api;

import android.os.Handler;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class uSDKNotificationCenter {
    private static final uSDKNotificationCenter INSTANCE = new uSDKNotificationCenter();
    private final Set<Handler> listHandlers = new CopyOnWriteArraySet<>();
    private final Map<String, Set<Handler>> deviceHandlers = new ConcurrentHashMap<>();

    public static uSDKNotificationCenter defaultCenter() {
        return INSTANCE;
    }

    public void subscribeDeviceListChanged(Handler handler, uSDKDeviceTypeConst type) {
        listHandlers.add(handler);
    }

    public void unSubscribeDeviceListChanged() {
        listHandlers.clear();
    }

    public uSDKErrorConst subscribeDevice(Handler handler, List<String> macs) {
        for (String mac : macs) {
            deviceHandlers.computeIfAbsent(mac, k -> new CopyOnWriteArraySet<>()).add(handler);
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    public void unSubscribeDeviceMessage(List<String> macs) {
        for (String mac : macs) {
            deviceHandlers.remove(mac);
        }
    }

    void deviceListChanged(List<uSDKDevice> devices) {
        for (Handler handler : listHandlers) {
            handler.obtainMessage(101, devices).sendToTarget();
        }
    }

    void deviceReport(String mac, int what, Object value) {
        Set<Handler> handlers = deviceHandlers.get(mac);
        if (handlers != null) {
            for (Handler handler : handlers) {
                handler.obtainMessage(what, Collections.singletonMap(mac, value)).sendToTarget();
            }
        }
    }
}
