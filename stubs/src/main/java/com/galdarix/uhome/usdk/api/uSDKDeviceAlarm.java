/*
 * Stand-in for the device maker's SDK: one alarm a device reports. The stand-in teapot has no heater
 * to fail, so its alarm list stays empty.
 */
package com.galdarix.uhome.usdk.api;

public class uSDKDeviceAlarm {
    private String alarmMessage;

    public String getAlarmMessage() {
        return alarmMessage;
    }
}
