/*
 * Shares one lazily created Handler across the app. getInstance creates it under a class lock, and
 * the post and remove helpers do nothing until getInstance has run once.
 */
package com.android.superdrive.comutils;

import android.os.Handler;

/**
 * <pre>
 * Handler管理工具类，真正全应用只有一个Handler对象
 * </pre>
 * 
 */
public class HandlerUtils {
	/**
	 * 唯一全应用的Handler对象
	 */
	private static Handler handler = null;

	/**
	 * 获取handler
	 */
	public static Handler getInstance() {
		synchronized (HandlerUtils.class) {
			if (handler == null) {
				// Bound to the Looper of the first calling thread, so posted runnables run there.
				handler = new Handler();
			}
		}
		return handler;
	}

	/**
	 * 获取handler执行Runnable
	 */
	public static void postRunnable(Runnable r) {
		if (HandlerUtils.handler != null) {
			HandlerUtils.handler.post(r);
		}
	}

	/**
	 * 获取handler设置Runnable延时
	 * @param millis 时间--毫秒
	 */
	public static void postRunnable(Runnable r, long millis) {
		if (HandlerUtils.handler != null) {
			HandlerUtils.handler.postDelayed(r, millis);
		}
	}

	/**
	 * 移除handler中已经提交的Runnable
	 */
	public static void removeRunnable(Runnable r) {
		if (HandlerUtils.handler != null) {
			HandlerUtils.handler.removeCallbacks(r);
		}
	}
}
