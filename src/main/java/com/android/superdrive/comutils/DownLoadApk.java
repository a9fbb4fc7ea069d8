/*
 * Downloads a file on a worker thread into a fixed path under external storage and reports to the
 * caller's Handler. It sends a first message whose arg1 is the content length, one message per
 * chunk with its byte count, then DOWNLOAD_SUCCESS, or DOWNLOAD_FAIL on an I/O error. downLoadFile
 * returns the File before the transfer ends, so callers wait for success before calling openFile.
 * openFile reuses the stored file and context to open the file as an Android package.
 */
package com.android.superdrive.comutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载操作的工具类
 */
public class DownLoadApk {
	/**
	 * Codes for Message.what. The length and chunk messages carry their numbers in arg1.
	 */
	public static final int DOWNLOAD_SUCCESS = 200;
	public static final int DOWNLOAD_PROGRESS = 1;
	public static final int INITIAL_TOTALLENGTH = 0;
	public static final int DOWNLOAD_FAIL = -1;
	private Context mContext;
	private File file;
	
	/**
	 * 下载文件
	 * @param httpUrl
	 * 文件地址
	 * @param context
	 * 下载的上下文
	 * @param handler
	 * 下载的Handler
	 * @return
	 * 返回下载的文件
	 */
	public File downLoadFile(final String httpUrl, Context context, final Handler handler) {
		mContext = context;
		File updateDir = new File(Environment.getExternalStorageDirectory().getPath() + "/update");
		if (!updateDir.exists()) {
			updateDir.mkdir();
		}
		// Each download overwrites the same file name.
		file = new File(Environment.getExternalStorageDirectory().getPath() + "/update/renwotong.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
			
				URL url;
				try {
					url = new URL(httpUrl);
					try {
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// Asking for an uncompressed body keeps getContentLength in step with the
						// bytes written.
						conn.setRequestProperty("Accept-Encoding", "identity");
						InputStream is = conn.getInputStream();
						try {
						
						
						FileOutputStream fos = new FileOutputStream(file);
						try {
						byte[] buf = new byte[256];
						conn.connect();
						double count = 0;
						
							Message msg = handler.obtainMessage();
							msg.what = INITIAL_TOTALLENGTH;
							// This is -1 when the server gives no length.
							msg.arg1 = conn.getContentLength();
							handler.sendMessage(msg);
						
						if (conn.getResponseCode() >= 400) {
							ToastUtils.showToast("连接超时");
						}
						else {
							// Ends when a read returns 0 or -1. Each read yields at most 256
							// bytes, so a 600-byte body may arrive as 256, 256 and 88, each
							// reported.
							while (count <= 100) {
								
									if (is != null) {
									int numread = is.read(buf);
									if(numread <= 0){
										break;
									}
									fos.write(buf, 0, numread);
									Message msg1 = handler.obtainMessage();
									msg1.what = DOWNLOAD_PROGRESS;
									msg1.arg1 = numread;
									handler.sendMessage(msg1);
								}else{
									break;
								}								
							}
						}
						} finally {
							fos.close();
						}
						} finally {
							is.close();
						}
						conn.disconnect();
						Message msg2 = handler.obtainMessage();
						msg2.what = DOWNLOAD_SUCCESS;
						handler.sendMessage(msg2);
						
					} catch (IOException e) {

						e.printStackTrace();
						handler.sendEmptyMessage(DOWNLOAD_FAIL);
					}
				} catch (MalformedURLException e) {

					// A malformed URL is only logged, and the handler gets neither success nor
					// failure.
					e.printStackTrace();
				}

			}
		}).start();
		return file;
	}

	public void openFile() {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// NEW_TASK lets startActivity run from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
