/*
 * Base for uSDK call results: a final pair of a success flag and the uSDKErrorConst that came with
 * it.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * uSDK调用结果事件的共同部分
 */
public abstract class uSDKResultEvent {
    private final boolean success;
    private final uSDKErrorConst result;

    protected uSDKResultEvent(boolean success, uSDKErrorConst result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public uSDKErrorConst getResult() {
        return result;
    }
}
