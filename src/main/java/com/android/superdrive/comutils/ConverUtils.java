/*
 * Converts dp to pixels using the application's screen density, measures the distance between two
 * map points as text, and tells which part type accepts a colour.
 */
package com.android.superdrive.comutils;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.android.superdrive.application.SuperdriveApplication;

import java.text.DecimalFormat;

/**
 * 单位换算
 */
public class ConverUtils {
	/** 可改色的零件类型：颜色 */
	private static final int COLOR_TYPE = 8;

	private static float density() {
		return SuperdriveApplication.getContext().getResources().getDisplayMetrics().density;
	}

	public static int translateDP(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 and
		// becomes 8 px.
		return (int) (dp * density() + 0.5f);
	}

	public static int translateDIP(float dp) {
		return (int) (dp * density() + 0.5f);
	}

	public static float dp2px(float dp) {
		return dp * density();
	}

	public static int dipToPixel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 两点间的直线距离，如 "350m"、"2.35km" */
	public static String calcuLineDistance(LatLng start, float longitude, float latitude) {
		double lat1 = Math.toRadians(start.latitude);
		double lat2 = Math.toRadians(latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(longitude - start.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Haversine formula on a sphere of radius 6,371,000 m.
		double meters = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		if (meters < 1000) {
			// Below 1 km the metres are truncated to a whole number; above it, 2345.6 m gives
			// "2.35km".
			return (int) meters + "m";
		}
		return new DecimalFormat("0.00").format(meters / 1000) + "km";
	}

	public static boolean canChangeColor(int type) {
		return type == COLOR_TYPE;
	}
}
