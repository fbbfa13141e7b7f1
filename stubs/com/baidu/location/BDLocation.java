package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not served by any registry): a position's names, null when
 * the location has none.
 */
public class BDLocation {
    String province;
    String city;
    String district;
    String town;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }
}
