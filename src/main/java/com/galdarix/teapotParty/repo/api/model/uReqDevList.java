/*
 * Request body for uHomeCommService.deviceBind, wrapping the devices to bind under a single
 * devices key.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;
import com.galdarix.teapotParty.repo.model.uDevice;

import java.util.List;

public class uReqDevList {
    /**
     * A null list is left out of the JSON under Gson's default settings.
     */
    @Expose
    private List<uDevice> devices;

    public List<uDevice> getDevices() {
        return devices;
    }
    public void setDevices(List<uDevice> devices) {
        this.devices = devices;
    }
}
