/*
 * Request body holding an id and an ip, each marked @Expose and filled through its setter.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uReqPms {
    @Expose
    private String id;
    @Expose
    private String ip;

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
