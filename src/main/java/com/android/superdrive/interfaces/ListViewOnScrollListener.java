/*
 * Implements AbsListView.OnScrollListener and forwards both callbacks to one registered
 * OnListViewOnScrollListener, adding an estimated scroll offset in pixels to each. While no
 * listener is set, both callbacks do nothing, and the offset is not even computed.
 */
package com.android.superdrive.interfaces;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动监听，回调时附带列表已滚动的距离(像素)
 */
public class ListViewOnScrollListener implements AbsListView.OnScrollListener {

	public interface OnListViewOnScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState, int scrollY);

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY);
	}

	private OnListViewOnScrollListener onListViewOnScrollListener;

	public void setOnListViewOnScrollListener(OnListViewOnScrollListener onListViewOnScrollListener) {
		this.onListViewOnScrollListener = onListViewOnScrollListener;
	}

	/** 按第一个可见行的高度估算已滚动的距离 */
	private int getScrollY(AbsListView view) {
		View first = view.getChildAt(0);
		// An empty list has no child view, so the offset is reported as 0.
		if (first == null) {
			return 0;
		}
		// Assumes every row is as tall as the first visible one. With first position 3, rows 100px
		// tall and a top of -40, the result is 3*100 - (-40) = 340. Rows of varying height make
		// the figure inexact.
		return view.getFirstVisiblePosition() * first.getHeight() - first.getTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onListViewOnScrollListener != null) {
			onListViewOnScrollListener.onScrollStateChanged(view, scrollState, getScrollY(view));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onListViewOnScrollListener != null) {
			onListViewOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getScrollY(view));
		}
	}
}
