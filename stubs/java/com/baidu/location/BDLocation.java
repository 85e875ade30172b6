package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (a location service with native code that can't
 * be had here): the address parts the app reads. setAddrStr is the SDK's own setter; setCity,
 * setDistrict and setStreet exist only so a test can build a location to inject.
 */
public class BDLocation {

    private String mAddrStr;
    private String mCity;
    private String mDistrict;
    private String mStreet;

    public String getAddrStr() {
        return mAddrStr;
    }

    public void setAddrStr(String addrStr) {
        mAddrStr = addrStr;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }
}
