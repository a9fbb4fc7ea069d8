/*
 * Runs one background download thread per URL and reports start, progress, success and failure to
 * one shared callback on the main thread. addHandler starts a Task keyed by URL and deleteHandler
 * cancels it; finished removes it when the thread ends. All map changes are synchronized on the
 * manager. Each Task writes to a .tmp file and renames it to the final name only after the stream
 * ends without cancellation.
 */
package com.android.superdrive.comutils;

import android.os.Handler;
import android.os.Looper;

import com.ta.common.TAStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理：每个地址一个后台下载，文件存为 根目录 + 地址的哈希 + 扩展名，结果回调到主线程
 */
public class DownloadManager {
	/**
	 * Once this exists, the rootPath of later getDownloadManager calls is ignored.
	 */
	private static DownloadManager instance;
	private String rootPath;
	/**
	 * Read on the main thread when each posted message runs, so replacing it also redirects
	 * messages already queued.
	 */
	private DownLoadCallback callback;
	private Map<String, Task> tasks = new HashMap<String, Task>();
	private Handler handler = new Handler(Looper.getMainLooper());

	private DownloadManager(String rootPath) {
		this.rootPath = rootPath;
	}

	public static synchronized DownloadManager getDownloadManager(String rootPath) {
		if (instance == null) {
			instance = new DownloadManager(rootPath);
		}
		return instance;
	}

	public void setDownLoadCallback(DownLoadCallback callback) {
		this.callback = callback;
	}

	/**
	 * A second request for a URL that is still downloading is ignored. The URL can be downloaded
	 * again after its task finishes or is deleted.
	 */
	public synchronized void addHandler(String url) {
		if (!tasks.containsKey(url)) {
			Task task = new Task(url);
			tasks.put(url, task);
			task.start();
		}
	}

	/**
	 * The download loop checks the flag between reads. A cancelled task deletes its temp file and
	 * sends no result message.
	 */
	public synchronized void deleteHandler(String url) {
		Task task = tasks.remove(url);
		if (task != null) {
			task.cancelled = true;
		}
	}

	/**
	 * Removes the entry only if it is still this same Task, so a newer task for the same URL is
	 * kept. Returns whether a result should be reported.
	 */
	private synchronized boolean finished(Task task) {
		if (tasks.get(task.url) == task) {
			tasks.remove(task.url);
		}
		return !task.cancelled;
	}

	private void post(Runnable r) {
		handler.post(r);
	}

	private class Task extends Thread {
		final String url;
		/**
		 * volatile, so the loop sees a flag set on another thread.
		 */
		volatile boolean cancelled;

		Task(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onStart();
					}
				}
			});
			// The extension is everything from the last dot, e.g. ".../a.apk" gives ".apk".
			String suffix = url.substring(url.lastIndexOf('.'));
			File file = new File(rootPath + TAStringUtils.hashKeyForDisk(url) + suffix);
			File temp = new File(file.getPath() + ".tmp");
			try {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Error status codes go to the catch block as failures.
				if (conn.getResponseCode() >= 400) {
					throw new Exception("HTTP " + conn.getResponseCode());
				}
				// This is -1 when the length is unknown; progress then relies only on the 200 ms
				// throttle.
				final long total = conn.getContentLength();
				long current = 0, lastPost = 0, begin = System.currentTimeMillis();
				InputStream in = conn.getInputStream();
				FileOutputStream out;
				// If the temp file cannot be opened, the input and connection are released before
				// rethrowing.
				try {
					out = new FileOutputStream(temp);
				} catch (Exception e) {
					in.close();
					conn.disconnect();
					throw e;
				}
				byte[] buffer = new byte[8192];
				int len;
				try {
					while (!cancelled && (len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
						current += len;
						long now = System.currentTimeMillis();
						if (now - lastPost >= 200 || current == total) {
							lastPost = now;
							final long cur = current;
							// This is the average rate since the start: 409600 bytes after 2000 ms
							// gives 204800. max(1, …) prevents division by zero.
							final long speed = cur * 1000 / Math.max(1, now - begin);
							post(new Runnable() {
								@Override
								public void run() {
									if (callback != null) {
										callback.sendLoadMessage(url, total, cur, speed);
									}
								}
							});
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (cancelled) {
					temp.delete();
					return;
				}
				temp.renameTo(file);
				if (finished(this)) {
					post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.sendSuccessMessage(url);
							}
						}
					});
				}
			} catch (final Exception e) {
				temp.delete();
				if (finished(this)) {
					post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.sendFailureMessage(url, String.valueOf(e.getMessage()));
							}
						}
					});
				}
			}
		}
	}
}
