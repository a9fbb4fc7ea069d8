/*
 * Empty hooks that DownloadManager calls on the main thread; a subclass overrides only the ones it
 * needs.
 */
package com.android.superdrive.comutils;

/**
 * DownloadManager 的下载回调，在主线程调用
 */
public class DownLoadCallback {
	public void onStart() {
	}

	/** 下载进度(字节)，speed 为每秒字节数 */
	protected void sendLoadMessage(String url, long totalSize, long currentSize, long speed) {
	}

	protected void sendSuccessMessage(String url) {
	}

	protected void sendFailureMessage(String url, String strMsg) {
	}
}
