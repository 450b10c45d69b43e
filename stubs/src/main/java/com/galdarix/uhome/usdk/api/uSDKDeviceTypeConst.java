/*
 * Stand-in for the device maker's SDK: the device type filter of list subscriptions (the app asks
 * for all types).
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceTypeConst {
    ALL_TYPE
}
