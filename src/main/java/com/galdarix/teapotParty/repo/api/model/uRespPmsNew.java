/*
 * Reply to uHomePmsService.pmsGetNew: the uRespBase fields plus a single agAddr string.
 */
package com.galdarix.teapotParty.repo.api.model;

public class uRespPmsNew extends uRespBase {
    private String agAddr;

    public String getAgAddr() {
        return agAddr;
    }

    public void setAgAddr(String agAddr) {
        this.agAddr = agAddr;
    }
}
