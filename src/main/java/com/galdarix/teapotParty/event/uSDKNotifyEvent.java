/*
 * Base for device notify events: it holds the message payload as given and prints it with the
 * concrete class name.
 */
package com.galdarix.teapotParty.event;

/**
 * 设备上报事件：uSDK通知消息的内容(msg.obj)
 */
public abstract class uSDKNotifyEvent {
    protected final Object data;

    protected uSDKNotifyEvent(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + data + "}";
    }
}
