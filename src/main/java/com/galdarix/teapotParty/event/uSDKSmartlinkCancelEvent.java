/*
 * Result event for cancelling smartlink, holding only the success flag and the error constant.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 取消smartlink结果
 */
public class uSDKSmartlinkCancelEvent extends uSDKResultEvent {
    public uSDKSmartlinkCancelEvent(boolean success, uSDKErrorConst result) {
        super(success, result);
    }
}
