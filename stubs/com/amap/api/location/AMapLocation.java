// Stand-in for the AMap location SDK: a fix (or a failure) as the stand-in client reports it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String province, city, cityCode, district;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix, anything else for a failure. */
    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
}
