/*
 * Event for a change in the device list. The devices travel as an Object, and getDevices casts
 * them back to a list unchecked.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * 设备列表变化
 */
public class uSDKDevListChangeEvent extends uSDKNotifyEvent {
    public uSDKDevListChangeEvent(Object devices) {
        super(devices);
    }

    @SuppressWarnings("unchecked")
    public List<uSDKDevice> getDevices() {
        return (List<uSDKDevice>) data;
    }
}
