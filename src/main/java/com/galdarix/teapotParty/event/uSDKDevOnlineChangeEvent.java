/*
 * Notify event carrying a map of online states.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.Map;

/**
 * 上下线变化：mac -> 在线状态
 */
public class uSDKDevOnlineChangeEvent extends uSDKNotifyEvent {
    public uSDKDevOnlineChangeEvent(Object onlineStatusMap) {
        super(onlineStatusMap);
    }

    @SuppressWarnings("unchecked")
    public Map<String, uSDKDeviceStatusConst> getOnlineStatusMap() {
        // The cast to Map is checked here, but the types of its keys and values are not, so wrong
        // entries fail only when they are read.
        return (Map<String, uSDKDeviceStatusConst>) data;
    }
}
