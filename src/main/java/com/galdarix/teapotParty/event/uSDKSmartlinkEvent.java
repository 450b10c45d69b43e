/*
 * Result event for smartlink that also carries the configured device, stored as given, so it may
 * be null.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * smartlink结果：配置成功的设备
 */
public class uSDKSmartlinkEvent extends uSDKResultEvent {
    private final uSDKDevice targetDevice;

    public uSDKSmartlinkEvent(boolean success, uSDKDevice targetDevice, uSDKErrorConst result) {
        super(success, result);
        this.targetDevice = targetDevice;
    }

    public uSDKDevice getTargetDevice() {
        return targetDevice;
    }
}
