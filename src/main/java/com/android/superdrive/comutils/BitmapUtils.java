package com.android.superdrive.comutils;

import android.graphics.Bitmap;

/**
 * 网络图片
 */
public class BitmapUtils {
	/** 下载 url 的图片 */
	public static Bitmap savePic(String url) {
		return FileUtils.saveBitmap(url);
	}
}
