/*
 * Version block of a uDevice: an eProtocolVer string that can only be set, and a nested
 * uSmartlinkVer that can be read and set.
 */
package com.galdarix.teapotParty.repo.model;

public class uDeviceVer {
    private String eProtocolVer;
    private uSmartlinkVer smartlink;

    public void setEProtocolVer(String eProtocolVer) {
        this.eProtocolVer = eProtocolVer;
    }

    public uSmartlinkVer getSmartlink() {
        return smartlink;
    }

    public void setSmartlink(uSmartlinkVer smartlink) {
        this.smartlink = smartlink;
    }
}
