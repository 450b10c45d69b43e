/*
 * Cloud reply that adds a transactionId to the common retCode and retInfo.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uRespCaptcha extends uRespBase {
    @Expose
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }
}
