/*
 * Result event for a remote login, holding only the success flag and the error constant.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 远程登录结果
 */
public class uSDKRemoteLoginEvent extends uSDKResultEvent {
    public uSDKRemoteLoginEvent(boolean success, uSDKErrorConst result) {
        super(success, result);
    }
}
