/*
 * Handles bitmaps through one lazily created shared instance: decoding resources and files,
 * downsampling to size limits, layering, recoloring, rotating and recycling. File decoding first
 * reads only the bounds, then picks a power-of-two inSampleSize so the full image never needs to
 * be loaded. Most methods that draw or scale return a new bitmap and leave the input to the
 * caller. scaleToWidth may instead return the input itself.
 */
package com.android.superdrive.comutils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 图片解码、缩放、合成与回收
 */
public class ImageUtils {
	private static ImageUtils instance;

	public static synchronized ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}

	/** 相册选图的文件路径：取查询结果第一行的 DATA 列；查不到时为 null */
	public String pickedImagePath(Context context, Uri uri) {
		// Asks the content resolver for the DATA column of the picked URI.
		Cursor c = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			int column_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
			// Returns null if the column is absent or the cursor has no rows.
			return column_index >= 0 && c.moveToFirst() ? c.getString(column_index) : null;
		} finally {
			c.close();
		}
	}

	public Bitmap readBitMap(Context context, int resId) {
		return readBitMap(context, resId, Bitmap.Config.ARGB_8888);
	}

	/** 以 RGB_565 读取资源图片，省内存 */
	public Bitmap readBitMap565(Context context, int resId) {
		return readBitMap(context, resId, Bitmap.Config.RGB_565);
	}

	/**
	 * inPreferredConfig only asks for a format; RGB_565 uses half the memory of ARGB_8888 and has
	 * no alpha.
	 */
	private Bitmap readBitMap(Context context, int resId, Bitmap.Config config) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = config;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/** 车型图层的目标宽度：堆内存大时用原图质量 */
	private int targetWidth(int largeHeap) {
		// A largeHeap value of 256 or more gives 1920, and anything lower gives 1080.
		return largeHeap >= 256 ? 1920 : 1080;
	}

	private Bitmap scaleToWidth(Bitmap bitmap, int width) {
		// Returns the same instance when no shrinking is needed. Otherwise it returns a new bitmap
		// and the caller still owns the original.
		if (bitmap == null || bitmap.getWidth() <= width) {
			return bitmap;
		}
		// Keeps the aspect ratio: 2000x1500 scaled to width 1080 gives height 810.
		int height = Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 读取下载目录中的图层并按内存大小缩放 */
	public Bitmap getScaleBitmap(String path, int largeHeap) throws IOException {
		int width = targetWidth(largeHeap);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Reads only outWidth and outHeight; no pixels are allocated.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inSampleSize = 1;
		// Doubles the sample size while halving once more still leaves at least the target width.
		// For a 4000-pixel width and target 1080, the size becomes 2, giving about 2000 pixels.
		while (opt.outWidth / (opt.inSampleSize * 2) >= width) {
			opt.inSampleSize *= 2;
		}
		opt.inJustDecodeBounds = false;
		FileInputStream in = new FileInputStream(path);
		try {
			// The exact width is reached by the final scale step.
			return scaleToWidth(BitmapFactory.decodeStream(in, null, opt), width);
		} finally {
			in.close();
		}
	}

	public Bitmap getScaleNetBitmap(Bitmap bitmap, int largeHeap) throws IOException {
		return scaleToWidth(bitmap, targetWidth(largeHeap));
	}

	public Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
		return toConformBitmap(background, foreground, 0, 0);
	}

	/** 把前景画在背景上(偏移 left, top)，返回新图 */
	public Bitmap toConformBitmap(Bitmap background, Bitmap foreground, float left, float top) {
		// The result always takes the background's size; foreground parts beyond it are clipped.
		Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		if (foreground != null) {
			canvas.drawBitmap(foreground, left, top, null);
		}
		return result;
	}

	/** 以颜色滤镜重画图片(改色) */
	public Bitmap toGrayscale(Bitmap bitmap, ColorMatrixColorFilter filter) {
		// Produces a new ARGB_8888 copy drawn through the filter; the input bitmap is unchanged.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(filter);
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/**
	 * Null and already recycled bitmaps are skipped, so repeated calls are harmless.
	 */
	public void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void recycleBitmap(List<Bitmap> bitmaps) {
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				recycleBitmap(bitmap);
			}
			// Empties the list so recycled bitmaps are not used again through it.
			bitmaps.clear();
		}
	}

	public void recycleBitmapList(List<List<Bitmap>> lists) {
		if (lists != null) {
			for (List<Bitmap> list : lists) {
				recycleBitmap(list);
			}
			lists.clear();
		}
	}

	/** 按最长边不超过 maxSide 读取图片文件 */
	private Bitmap decodeBounded(String path, int maxSide) throws IOException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inSampleSize = 1;
		// Doubles the sample size until the longest side fits: 4000x3000 with maxSide 1280 gives
		// 4, about 1000x750.
		while (Math.max(opt.outWidth, opt.outHeight) / opt.inSampleSize > maxSide) {
			opt.inSampleSize *= 2;
		}
		opt.inJustDecodeBounds = false;
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			in.close();
		}
	}

	public Bitmap revitionImageSize(String path) throws IOException {
		return decodeBounded(path, 1280);
	}

	public Bitmap revitionImageSize3(String path) throws IOException {
		return decodeBounded(path, 800);
	}

	/** 读取照片 EXIF 中的旋转角度 */
	public int getBitmapDegree(String path) {
		try {
			// EXIF orientations other than the three rotations, and unreadable files, count as 0
			// degrees.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotating by 90 or 270 swaps width and height in the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public Bitmap compressBitmap(Bitmap bitmap, int width, int height) {
		// Scales to exactly width x height, ignoring the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as JPEG at full quality, so any alpha channel is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
