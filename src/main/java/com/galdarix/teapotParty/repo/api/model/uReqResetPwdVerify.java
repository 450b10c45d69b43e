/*
 * Body for uHomeCommService.resetPwdVerify, the second reset step: it repeats loginType and
 * attrValue from uReqResetPwd and adds the received activationCode plus the new password entered
 * twice.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uReqResetPwdVerify {
    /**
     * A String here, unlike the int loginType in uReqLogin.
     */
    @Expose
    private String loginType;
    @Expose
    private String attrValue;
    @Expose
    private String activationCode;
    /**
     * newPwd and ensurePwd are sent as given; nothing in this class compares them, so a caller
     * wanting them equal must check before sending.
     */
    @Expose
    private String newPwd;
    @Expose
    private String ensurePwd;

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setEnsurePwd(String ensurePwd) {
        this.ensurePwd = ensurePwd;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public String getEnsurePwd() {
        return ensurePwd;
    }
}
