/*
 * Request body shared by the captcha calls in uHomeCommService: captchaGet sends it to obtain a
 * code, and captchaVerify sends one again with the code placed in the URL path. Every field
 * carries @Expose, so a Gson instance set to require @Expose still serializes all seven. The class
 * is a plain mutable bean with no validation of its own.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uReqCaptcha {
    @Expose
    private String tenantId;
    @Expose
    private String loginName;
    /**
     * The int fields default to 0 and are always written out; unset String fields stay null, which
     * Gson leaves out by default.
     */
    @Expose
    private int validateType;
    @Expose
    private int validateScene;

    @Expose
    private String sendTo;
    @Expose
    private int accType;

    @Expose
    private String transactionId;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setValidateType(int validateType) {
        this.validateType = validateType;
    }

    public void setValidateScene(int validateScene) {
        this.validateScene = validateScene;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getValidateType() {
        return validateType;
    }

    public int getValidateScene() {
        return validateScene;
    }

    public String getSendTo() {
        return sendTo;
    }

    public int getAccType() {
        return accType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
