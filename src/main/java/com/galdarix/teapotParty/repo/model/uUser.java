/*
 * Account wrapper pairing a uUserBase with a uUserProfile; both are set, and no getter reads them
 * back.
 */
package com.galdarix.teapotParty.repo.model;

public class uUser {
    private uUserBase userBase;
    private uUserProfile userProfile;

    public void setUserBase(uUserBase userBase) {
        this.userBase = userBase;
    }

    public void setUserProfile(uUserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
