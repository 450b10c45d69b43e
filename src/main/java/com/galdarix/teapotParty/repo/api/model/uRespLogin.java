package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

/**
 * Reply of login; the access token comes in the accessToken header.
 */
public class uRespLogin extends uRespBase {
    @Expose
    private String userId;

    public String getUserId() {
        return userId;
    }
}
