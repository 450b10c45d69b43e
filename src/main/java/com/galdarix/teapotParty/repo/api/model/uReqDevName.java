/*
 * Request body carrying a device's new name, which is its only field.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uReqDevName {
    @Expose
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
