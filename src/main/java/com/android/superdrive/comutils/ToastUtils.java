/*
 * Shows short toasts from any thread by posting each request to a main-looper Handler, where one
 * shared Toast is reused so a new message replaces the text on screen.
 */
package com.android.superdrive.comutils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.superdrive.application.SuperdriveApplication;

/**
 * 全局提示，可在任意线程调用
 */
public class ToastUtils {
	private static Toast toast;
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void showToast(int resId) {
		showToast(SuperdriveApplication.getContext().getString(resId));
	}

	public static void showToast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Created once on the main thread; later calls only swap its text.
				if (toast == null) {
					toast = Toast.makeText(SuperdriveApplication.getContext(), text, Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		});
	}
}
