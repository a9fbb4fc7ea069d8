package com.android.superdrive.zxing.decoding;

import android.widget.ImageView;

import com.android.superdrive.comutils.ZXingUtils;

/**
 * 生成二维码并显示: the encoding itself is ZXingUtils', with no logo and no file.
 */
public class CreateQRImage {

	public static void createQRImage(String content, ImageView iv, int width, int height) {
		iv.setImageBitmap(ZXingUtils.createQRImage(content, width, height, null, null));
	}
}
