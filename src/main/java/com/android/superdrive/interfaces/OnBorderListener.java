/*
 * Listener interface with two no-argument callbacks, one for each scroll end.
 */
package com.android.superdrive.interfaces;

public interface OnBorderListener {
	/**
	 * 滑到顶部
	 */
	void onTop();

	/**
	 * 滑到底部
	 */
	void onBottom();
}
