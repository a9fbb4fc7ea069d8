/*
 * Groups file helpers around the app's folder on external storage: writing bitmaps, downloading
 * and resizing images, screenshots, unzipping, measuring and clearing folders, and removing a
 * car's files. Most save methods go through writeBitmap, which creates parent folders and always
 * closes the stream. IOExceptions are printed and turned into null or a silent return, except in
 * transImage and upZipFile, which throw them to the caller.
 */
package com.android.superdrive.comutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.android.superdrive.dtos.NewCarModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 文件操作：应用目录、图片保存、解压、目录大小与清理
 */
public class FileUtils {
	/** 应用在存储卡上的目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/superdrive/";
	/** 合成的爱车图片目录 */
	public static String CARIMG_PATH = SDPATH + "carimg/";

	/**
	 * Creates all missing parent folders too. If the folder cannot be created, it returns the File
	 * without any error.
	 */
	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * fileName is relative to SDPATH.
	 */
	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * Parent folders are created first, so callers may pass paths that do not exist yet. The
	 * quality value 100 has no effect for PNG.
	 */
	private static File writeBitmap(Bitmap bm, File file, Bitmap.CompressFormat format) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/** 保存合成的爱车图片：CARIMG_PATH + 名称 + .png */
	public static void saveCarBitmap(Bitmap bm, String fileName) {
		try {
			writeBitmap(bm, new File(CARIMG_PATH + fileName + ".png"), Bitmap.CompressFormat.PNG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 下载网络图片 */
	public static Bitmap saveBitmap(String url) {
		// Downloads and decodes the image without writing anything to disk. Returns null on an I/O
		// error, and decodeStream returns null for data it cannot decode.
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 保存图片到应用目录 */
	public static void saveBitmap(Bitmap bm, String fileName) {
		try {
			writeBitmap(bm, new File(SDPATH + fileName + ".jpg"), Bitmap.CompressFormat.JPEG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves as SDPATH + fileName + ".jpg" and returns the file, or null on failure.
	 */
	public static File saveBitmap1(Bitmap bm, String fileName) {
		return saveBitmap2Dir(bm, SDPATH, fileName);
	}

	/** 保存到 dir + 名称 + .jpg */
	public static File saveBitmap2Dir(Bitmap bm, String dir, String fileName) {
		File file = new File(dir + fileName + ".jpg");
		try {
			writeBitmap(bm, file, Bitmap.CompressFormat.JPEG);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/** 压缩图片后另存 */
	public static File transImage(String fromFile, String toFile) throws IOException {
		// The source is decoded with its longest side bounded to about 1280 pixels, then stored as
		// JPEG at quality 80. The decoded bitmap is recycled even if writing fails.
		Bitmap bitmap = ImageUtils.getInstance().revitionImageSize(fromFile);
		File file = new File(toFile);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file;
	}

	/** 截取当前窗口，返回图片路径 */
	public static String takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		// A millisecond timestamp gives each screenshot its own file name.
		File file = new File(SDPATH + "shot" + System.currentTimeMillis() + ".png");
		try {
			writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
		}
		return file.getPath();
	}

	/** 解压 zip 到目录 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			// Each entry's resolved path must equal the target folder or lie inside it. A name
			// such as "../x" resolves outside and stops the whole extraction with ZipException.
			String folderCanonical = folder.getCanonicalPath();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				String outCanonical = out.getCanonicalPath();
				if (!outCanonical.equals(folderCanonical) && !outCanonical.startsWith(folderCanonical + File.separator)) {
					throw new ZipException("Entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Creates the parent folders of files whose folder entries are missing or come
				// later in the archive.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				try {
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) > 0) {
							os.write(buffer, 0, len);
						}
					} finally {
						os.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/** 文件或目录的字节数 */
	public static long getCarFileSize(File file) {
		// Measures recursively: a file returns its length, a folder returns the sum of its
		// contents, and a missing path returns 0.
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles can return null, for example when the folder cannot be read. That folder then
		// counts as 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getCarFileSize(f);
			}
		}
		return size;
	}

	/**
	 * Uses 1024-based units with two decimals: 1536 gives "1.50KB", and 1023 gives "1023B".
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** 图片缓存大小 */
	public static String getCacheFileSize() {
		// Reports the size of ImageLoader's disk cache folder, formatted by FormetFileSize.
		return FormetFileSize(getCarFileSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
	}

	/** 清除图片缓存 */
	public static void deleteCacheFile() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/** 删除目录下的文件，deleteThisPath 为 true 时连目录一起删除 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		// Deletes children first, because File.delete fails on a folder that is not empty.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/** 删除爱车的合成图；没有剩下的爱车时连车型的下载文件一起删除 */
	public static void delCarModelFile(NewCarModel carModel, String downLoadPath, int carCount, String upTime) {
		// Deletes the composite image named from the stored user_account value and upTime. It is
		// removed whatever carCount is.
		new File(CARIMG_PATH + SharedPreferencesUtils.getSharedPreferences("user_account") + upTime + ".png").delete();
		// Downloaded model files are deleted only when no cars remain. order_uri_names is read
		// with the same index, so it must be at least as long as order_urls.
		if (carCount == 0 && carModel != null && carModel.getOrder_urls() != null) {
			for (int i = 0; i < carModel.getOrder_urls().size(); i++) {
				deleteFolderFile(downLoadPath + carModel.getOrder_urls().get(i), true);
				deleteFolderFile(downLoadPath + carModel.getOrder_uri_names().get(i), true);
			}
		}
	}
}
