/*
 * Returns the external storage folder only while the storage state is MEDIA_MOUNTED, and null
 * otherwise.
 */
package com.android.superdrive.comutils;

import android.os.Environment;

import java.io.File;

/**
 * 系统相关
 */
public class SysUtils {
	/** 存储卡目录，没有挂载时为 null */
	public static File getSDCardDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}
}
