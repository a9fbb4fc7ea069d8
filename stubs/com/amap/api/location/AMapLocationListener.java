// Stand-in for the AMap location SDK: receives the stand-in client's fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
