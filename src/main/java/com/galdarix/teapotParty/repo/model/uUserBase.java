/*
 * Base account part: login name, mobile and an int accType, all write-only; accType stays 0 when
 * never set.
 */
package com.galdarix.teapotParty.repo.model;

public class uUserBase {
    private String loginName;
    private String mobile;
    private int accType;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }
}
