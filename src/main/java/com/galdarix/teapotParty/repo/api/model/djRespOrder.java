/*
 * Order reply: the inherited int message plus the operserial string, which
 * djLinkOrderService.orderCancel sends back as its only form field.
 */
package com.galdarix.teapotParty.repo.api.model;

public class djRespOrder extends djRespBase {
    private String operserial;

    public String getOperserial() {
        return operserial;
    }
    public void setOperserial(String operserial) {
        this.operserial = operserial;
    }
}
