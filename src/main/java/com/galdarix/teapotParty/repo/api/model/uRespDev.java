/*
 * Reply holding one uDevice on top of uRespBase; both deviceGet and deviceUpdate return this type.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;
import com.galdarix.teapotParty.repo.model.uDevice;

public class uRespDev extends uRespBase {
    @Expose
    private uDevice device;

    public uDevice getDevice() {
        return device;
    }

    public void setDevice(uDevice device) {
        this.device = device;
    }
}
