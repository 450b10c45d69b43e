/*
 * Plain holder for the province, city, district and address of a located or chosen city; each
 * field starts null and holds whatever its setter is given.
 */
package com.galdarix.teapotParty.location;

/**
 * 定位或选择的城市
 */
public class LocationVo {
    private String province;
    private String city;
    private String district;
    private String address;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
