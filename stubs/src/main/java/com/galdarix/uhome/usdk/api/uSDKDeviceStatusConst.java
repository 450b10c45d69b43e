/*
 * Stand-in for the device maker's SDK: a device's connection state. READY is online with its state
 * known, which is how the stand-in teapot is whenever it is online.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceStatusConst {
    STATUS_OFFLINE, STATUS_ONLINE, STATUS_READY
}
