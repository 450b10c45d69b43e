/*
 * Holds seven String fields of an order, each set through its own setter. With no getters, only
 * reflection-based tools such as Gson or CommUtils.toMap can read it, and they take the field
 * names as keys, so a rename changes the wire format.
 */
package com.galdarix.teapotParty.repo.model;

/**
 * An order for a device; instruction is the JSON of its djOrderCmdGroup list.
 */
public class djOrder {
    private String userId;
    private String token;
    private String mobileMac;
    private String deviceId;
    private String targetMac;
    private String name;
    private String instruction;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobileMac(String mobileMac) {
        this.mobileMac = mobileMac;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTargetMac(String targetMac) {
        this.targetMac = targetMac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
