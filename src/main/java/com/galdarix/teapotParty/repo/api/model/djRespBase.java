/*
 * Base for dj responses, carrying one int message that djRespOrder inherits and extends with a
 * serial.
 */
package com.galdarix.teapotParty.repo.api.model;

public class djRespBase implements IResponse {
    private int message;

    public void setMessage(int message) {
        this.message = message;
    }

    public int getMessage() {
        return this.message;
    }
}
