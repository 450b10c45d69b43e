/*
 * Body for uHomeCommService.resetPasswd, the first step of a password reset: a loginType string
 * and the attrValue it applies to, both repeated later in uReqResetPwdVerify.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uReqResetPwd {
    @Expose
    private String loginType;
    @Expose
    private String attrValue;

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
