/*
 * Result event for stopping uSDK: a success flag plus an error constant.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 关闭uSDK结果
 */
public class uSDKStopEvent extends uSDKResultEvent {
    public uSDKStopEvent(boolean success, uSDKErrorConst result) {
        super(success, result);
    }
}
