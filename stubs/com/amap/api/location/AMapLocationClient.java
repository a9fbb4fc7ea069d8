// Stand-in for the AMap location SDK: reports the place set by system properties.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The place comes from these system properties, read at each report:
 * amap.latitude, amap.longitude (both needed for a fix), amap.province, amap.city, amap.citycode,
 * amap.district (optional). Without latitude and longitude the report is a failure, error code 4.
 * Reports go to the listener on the main thread: the first right after startLocation(), then one
 * per interval until stopLocation(), unless the option asks for a single fix.
 */
public class AMapLocationClient {
    private static final int NO_FIX = 4;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        public void run() {
            if (!started) return;
            if (option.onceLocation) started = false;
            else handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation l = new AMapLocation("lbs");
        String lat = System.getProperty("amap.latitude"), lon = System.getProperty("amap.longitude");
        if (lat == null || lon == null) {
            l.errorCode = NO_FIX;
            l.errorInfo = "no location: amap.latitude / amap.longitude not set";
            return l;
        }
        l.setLatitude(Double.parseDouble(lat));
        l.setLongitude(Double.parseDouble(lon));
        l.setTime(System.currentTimeMillis());
        l.province = System.getProperty("amap.province", "");
        l.city = System.getProperty("amap.city", "");
        l.cityCode = System.getProperty("amap.citycode", "");
        l.district = System.getProperty("amap.district", "");
        return l;
    }
}
