/*
 * Stands in for the Baidu location SDK's BDLocation (com.baidu.location), a device service that
 * can't be had here: one located place.
 */
package com.baidu.location;

public class BDLocation {
    private final String province, city, district, addrStr;
    private final double latitude, longitude;

    BDLocation(String province, String city, String district, String addrStr, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
