/*
 * Lazily created singleton that answers questions about the app and the device: version data from
 * the package manager, a cache directory and its free space, heap size, network state, and whether
 * a given package is installed.
 */
package com.android.superdrive.comutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.android.superdrive.application.SuperdriveApplication;

import java.io.File;

/**
 * 应用与设备信息
 */
public class AppManagerUtils {
	private static AppManagerUtils instance;

	public static synchronized AppManagerUtils getInstance() {
		if (instance == null) {
			instance = new AppManagerUtils();
		}
		return instance;
	}

	private PackageInfo getPackageInfo() {
		Context context = SuperdriveApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo keeps callers working; versionCode then reads 0 and versionName
			// reads null.
			return new PackageInfo();
		}
	}

	public int getAppVersionCode() {
		return getPackageInfo().versionCode;
	}

	public String getAppVersionName() {
		return getPackageInfo().versionName;
	}

	/** 有外部存储时用外部缓存目录，否则用内部缓存目录 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		// Covers both unmounted storage and mounted storage whose external cache directory is
		// unavailable.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}

	/** 应用可用的最大堆(MB) */
	public int getLargeMemorySize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getLargeMemoryClass();
	}

	/** 缓存所在存储的剩余空间(MB) */
	public long getRemain(Context context) {
		// Integer division drops the remainder, so 1,572,864,000 usable bytes give 1500 MB.
		return getDiskCacheDir(context, "").getUsableSpace() / 1024 / 1024;
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, reports false.
		return info != null && info.isConnected();
	}

	/** 是否安装了微信 */
	public boolean isWeixinAvilible(Context context) {
		try {
			// getPackageInfo throws when the package is absent, so reaching the next line means
			// the package is installed.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
