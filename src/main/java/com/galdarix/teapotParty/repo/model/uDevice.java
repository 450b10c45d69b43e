/*
 * Holds one device's id, MAC, name, type, version and status. id can be set but not read, while
 * status can be read but not set, so a uDevice built with setters alone keeps a null status.
 */
package com.galdarix.teapotParty.repo.model;

/**
 * A device as the cloud binds and lists it; id is its MAC.
 */
public class uDevice {
    private String id;
    private String mac;
    private String name;
    private uDeviceType type;
    private uDeviceVer version;
    private Status status;

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public uDeviceType getType() {
        return type;
    }

    public void setType(uDeviceType type) {
        this.type = type;
    }

    public uDeviceVer getVersion() {
        return version;
    }

    public void setVersion(uDeviceVer version) {
        this.version = version;
    }

    /**
     * Non-null only when the object was filled by a reflection-based parser, since no method here
     * assigns status.
     */
    public Status getStatus() {
        return status;
    }

    public static class Status {
        private boolean online;

        public boolean isOnline() {
            return online;
        }
    }
}
