/*
 * Four smartlink version strings nested in uDeviceVer. Software version and platform have getters
 * and setters; devfile and hardware versions have only setters, so only a reflection-based
 * serializer can read those two back out.
 */
package com.galdarix.teapotParty.repo.model;

public class uSmartlinkVer {
    private String smartLinkSoftwareVersion;
    private String smartLinkDevfileVersion;
    private String smartLinkHardwareVersion;
    private String smartLinkPlatform;

    public String getSmartLinkSoftwareVersion() {
        return smartLinkSoftwareVersion;
    }

    public void setSmartLinkSoftwareVersion(String smartLinkSoftwareVersion) {
        this.smartLinkSoftwareVersion = smartLinkSoftwareVersion;
    }

    public void setSmartLinkDevfileVersion(String smartLinkDevfileVersion) {
        this.smartLinkDevfileVersion = smartLinkDevfileVersion;
    }

    public void setSmartLinkHardwareVersion(String smartLinkHardwareVersion) {
        this.smartLinkHardwareVersion = smartLinkHardwareVersion;
    }

    public String getSmartLinkPlatform() {
        return smartLinkPlatform;
    }

    public void setSmartLinkPlatform(String smartLinkPlatform) {
        this.smartLinkPlatform = smartLinkPlatform;
    }
}
