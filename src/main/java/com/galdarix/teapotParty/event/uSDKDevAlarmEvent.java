/*
 * Event for device alarms. The payload travels as a plain Object, and getAlarmMap casts it back
 * unchecked, so a wrong payload fails only where its entries are read.
 */
package com.galdarix.teapotParty.event;

import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;

import java.util.List;
import java.util.Map;

/**
 * 设备报警：mac -> 报警列表
 */
public class uSDKDevAlarmEvent extends uSDKNotifyEvent {
    public uSDKDevAlarmEvent(Object alarmMap) {
        super(alarmMap);
    }

    @SuppressWarnings("unchecked")
    public Map<String, List<uSDKDeviceAlarm>> getAlarmMap() {
        return (Map<String, List<uSDKDeviceAlarm>>) data;
    }
}
