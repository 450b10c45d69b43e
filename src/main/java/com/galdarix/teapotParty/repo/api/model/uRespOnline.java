/*
 * Reply to deviceOnlineGet carrying the isOnline flag; when the JSON omits it, the flag stays
 * false.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uRespOnline extends uRespBase {
    @Expose
    private boolean isOnline;

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
