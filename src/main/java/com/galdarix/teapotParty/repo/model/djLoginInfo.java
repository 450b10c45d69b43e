/*
 * Plain holder of nine String fields filled through setters; only mobilephone can be read back.
 * Because toMap uses the Java field names as form keys, renaming a field such as psd or haierid
 * changes what the backend receives, and adding a field adds a form key.
 */
package com.galdarix.teapotParty.repo.model;

/**
 * Backend login and profile update; CommUtils.toMap sends each set field as a form field of its name.
 */
public class djLoginInfo {
    private String mobilephone;
    private String psd;
    private String token;
    private String haierid;
    private String name;
    private String sex;
    private String birthday;
    private String address;
    private String state;

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHaierid(String haierid) {
        this.haierid = haierid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(String state) {
        this.state = state;
    }
}
