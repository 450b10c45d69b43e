/*
 * Reply to deviceListGet: the uRespBase fields plus the user's devices. The list stays null, not
 * empty, when the JSON has no devices key.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;
import com.galdarix.teapotParty.repo.model.uDevice;

import java.util.List;

public class uRespDevList extends uRespBase {
    @Expose
    private List<uDevice> devices;

    public List<uDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<uDevice> devices) {
        this.devices = devices;
    }
}
