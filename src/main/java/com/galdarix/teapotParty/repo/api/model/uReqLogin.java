/*
 * Login body sent by uHomeCommService.login. It holds two sets of credentials: a loginId with
 * password, or a third-party app id with access token. Alongside them go the int accType and
 * loginType codes and a sequenceId. Nothing here checks which set is filled, and every field is
 * @Exposed, so the whole object, password included, goes into the JSON body as given.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uReqLogin {
    @Expose
    private int accType;
    @Expose
    private String loginId;
    @Expose
    private String password;
    @Expose
    private String thirdpartyAppId;
    @Expose
    private String thirdpartyAccessToken;
    /**
     * loginType and accType are ints, so one that is never set is sent as 0 rather than left out;
     * the caller must set the right code explicitly.
     */
    @Expose
    private int loginType;
    @Expose
    private String sequenceId;

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setThirdpartyAppId(String thirdpartyAppId) {
        this.thirdpartyAppId = thirdpartyAppId;
    }

    public void setThirdpartyAccessToken(String thirdpartyAccessToken) {
        this.thirdpartyAccessToken = thirdpartyAccessToken;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public int getAccType() {
        return accType;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    public String getThirdpartyAppId() {
        return thirdpartyAppId;
    }

    public String getThirdpartyAccessToken() {
        return thirdpartyAccessToken;
    }

    public int getLoginType() {
        return loginType;
    }
}
