// Stand-in for the AMap location SDK: the options the app sets on the location client.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation, wifiActiveScan = true, mockEnable;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; return this; }
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) { this.wifiActiveScan = wifiActiveScan; return this; }
    public AMapLocationClientOption setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; return this; }
    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
}
