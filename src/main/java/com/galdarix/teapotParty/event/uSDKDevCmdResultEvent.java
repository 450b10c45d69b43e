/*
 * Event for the result of a device command, passing success and the SDK error constant to
 * uSDKResultEvent.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 指令执行结果
 */
public class uSDKDevCmdResultEvent extends uSDKResultEvent {
    public uSDKDevCmdResultEvent(boolean success, uSDKErrorConst result) {
        super(success, result);
    }
}
