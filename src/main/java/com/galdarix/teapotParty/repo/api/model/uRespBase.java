package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

/**
 * Common part of every cloud reply: retCode "00000" on success, retInfo tells why not.
 */
public class uRespBase {
    @Expose
    private String retCode;
    @Expose
    private String retInfo;

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }
}
