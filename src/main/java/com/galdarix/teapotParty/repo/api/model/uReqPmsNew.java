/*
 * Request body with five @Expose string fields, appId, userId, usdkVers, model and platform, each
 * written only through its setter; it has no getters, so it serves only for sending.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uReqPmsNew {
    @Expose
    private String appId;
    @Expose
    private String userId;
    @Expose
    private String usdkVers;
    @Expose
    private String model;
    @Expose
    private String platform;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsdkVers(String usdkVers) {
        this.usdkVers = usdkVers;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
