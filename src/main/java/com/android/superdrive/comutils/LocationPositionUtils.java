/*
 * Wraps one shared AMap location client that forwards each location update to a caller's Handler.
 * initLocation must run before startLocation, because the client is created only there;
 * stopLocation destroys it.
 */
package com.android.superdrive.comutils;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：每次定位结果以 what == 1、obj = AMapLocation 发给 Handler
 */
public class LocationPositionUtils implements AMapLocationListener {
	private static LocationPositionUtils instance;
	private AMapLocationClient client;
	private Handler handler;

	public static synchronized LocationPositionUtils getInstance() {
		if (instance == null) {
			instance = new LocationPositionUtils();
		}
		return instance;
	}

	public void initLocation(Context context, Handler handler) {
		// Releases any earlier client so that only one reports at a time.
		stopLocation();
		this.handler = handler;
		// Uses the application context so the client does not hold the caller's Activity.
		client = new AMapLocationClient(context.getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		// Sets high-accuracy mode with address lookup and an update every 2000 ms.
		option.setInterval(2000);
		client.setLocationOption(option);
		client.setLocationListener(this);
	}

	public void startLocation() {
		client.startLocation();
	}

	/** 停止定位并释放 */
	public void stopLocation() {
		if (client != null) {
			client.stopLocation();
			client.onDestroy();
			client = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (handler != null) {
			// Sends message 1 with the location to the handler's thread; updates are dropped while
			// no handler is set.
			handler.obtainMessage(1, location).sendToTarget();
		}
	}
}
