/*
 * Encodes text as a QR code bitmap of the given pixel size, optionally draws a logo at its centre
 * and writes a PNG copy to a file. Encoding and file errors are printed and turn into a null
 * result.
 */
package com.android.superdrive.comutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码
 */
public class ZXingUtils {
	/**
	 * 生成二维码，logo 不为空时画在中间，filePath 不为空时另存为 PNG；失败返回 null
	 */
	public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H keeps the code readable while its centre is covered by the logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A one-module quiet zone, narrower than ZXing's default margin.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Row-major packing: pixel (x, y) goes to index y * widthPix + x, matching the
					// stride passed to setPixels.
					pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logo != null) {
				// logo 占二维码宽度的五分之一
				float scale = widthPix / 5f / logo.getWidth();
				Canvas canvas = new Canvas(bitmap);
				canvas.save();
				// Scaling about the bitmap centre, then drawing the unscaled logo centred, leaves
				// it centred after scaling.
				canvas.scale(scale, scale, widthPix / 2f, heightPix / 2f);
				canvas.drawBitmap(logo, (widthPix - logo.getWidth()) / 2f, (heightPix - logo.getHeight()) / 2f, null);
				canvas.restore();
			}
			if (filePath != null) {
				FileOutputStream out = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				// The file is written after the logo is drawn, so the saved PNG matches the
				// returned bitmap.
				out.close();
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
