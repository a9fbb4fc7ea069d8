/*
 * Writes debug and error logs only when DEBUG is true; it starts from the build type and can be
 * changed at runtime.
 */
package com.android.superdrive.comutils;

import android.util.Log;

import com.android.superdrive.BuildConfig;

/**
 * 调试日志开关
 */
public class LogUtils {
	public static boolean DEBUG = BuildConfig.DEBUG;

	public static void ShowLogD(String tag, String msg) {
		if (DEBUG) {
			// Concatenation turns a null msg into the text "null".
			Log.d(tag, "" + msg);
		}
	}

	public static void ShowLogE(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, "" + msg);
		}
	}
}
