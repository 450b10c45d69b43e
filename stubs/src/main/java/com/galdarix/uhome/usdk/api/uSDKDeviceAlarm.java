/*
 * Stand-in for the device maker's SDK: one alarm a device reports. The stand-in teapot has no heater
 * to fail: it raises one only when a test asks (uSDKDevice.raiseAlarm).
 */
package com.galdarix.uhome.usdk.api;

public class uSDKDeviceAlarm {
    private String alarmMessage;

    uSDKDeviceAlarm(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public String getAlarmMessage() {
        return alarmMessage;
    }
}
