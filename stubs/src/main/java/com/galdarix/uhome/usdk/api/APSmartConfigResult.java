/*
 * Stand-in for the device maker's SDK: the outcome of a smartlink, the teapot that joined the Wi-Fi
 * (null when none did) and the result code.
 */
package com.galdarix.uhome.usdk.api;

public class APSmartConfigResult {
    private final uSDKDevice device;
    private final uSDKErrorConst result_error;

    APSmartConfigResult(uSDKDevice device, uSDKErrorConst result_error) {
        this.device = device;
        this.result_error = result_error;
    }

    public uSDKDevice getDevice() {
        return device;
    }

    public uSDKErrorConst getResult_error() {
        return result_error;
    }
}
