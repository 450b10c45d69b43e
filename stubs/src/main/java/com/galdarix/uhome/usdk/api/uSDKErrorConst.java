/*
 * Stand-in for the device maker's SDK (com.galdarix.uhome.usdk): the result codes its calls answer,
 * as far as the stand-in teapot and the app use them.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKErrorConst {
    RET_USDK_OK(0),
    RET_USDK_TIMEOUT_ERR(-1),
    RET_USDK_SMARTCONFIG_STOPPED(-2),
    RET_USDK_DEVICE_OFFLINE(-3);

    private final int value;

    uSDKErrorConst(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
