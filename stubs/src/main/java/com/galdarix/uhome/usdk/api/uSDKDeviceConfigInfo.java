/*
 * Stand-in for the device maker's SDK: what smartlink hands a teapot, the home Wi-Fi's name and
 * password, and optionally the MAC of the one teapot to configure.
 */
package com.galdarix.uhome.usdk.api;

public class uSDKDeviceConfigInfo {
    String apSid;
    String apPassword;
    String mac;

    public void setApSid(String apSid) {
        this.apSid = apSid;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
