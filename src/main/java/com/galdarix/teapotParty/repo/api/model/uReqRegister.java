/*
 * Registration request body pairing a uUser with a password; both fields are @Expose and set
 * through setters, with no getters.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.galdarix.teapotParty.repo.model.uUser;
import com.google.gson.annotations.Expose;

public class uReqRegister {
    @Expose
    private uUser user;
    @Expose
    private String password;

    public void setUser(uUser user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
