/*
 * Result event for starting uSDK: a success flag plus an error constant.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 启动uSDK结果
 */
public class uSDKStartEvent extends uSDKResultEvent {
    public uSDKStartEvent(boolean success, uSDKErrorConst result) {
        super(success, result);
    }
}
