/*
 * Notify event for a status change, with an optional target mac beside the status data.
 */
package com.galdarix.teapotParty.event;

/**
 * 设备状态变化（或指令执行结果，带目标mac）
 */
public class uSDKDevStatusChangeEvent extends uSDKNotifyEvent {
    /**
     * Stays null when built by the first two constructors, and toString then prints mac=null.
     */
    private final String mac;

    public uSDKDevStatusChangeEvent() {
        this(null, null);
    }

    public uSDKDevStatusChangeEvent(Object status) {
        this(null, status);
    }

    public uSDKDevStatusChangeEvent(String mac, Object status) {
        super(status);
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "uSDKDevStatusChangeEvent{mac=" + mac + ", " + data + "}";
    }
}
