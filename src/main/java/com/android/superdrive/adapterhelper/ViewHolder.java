/*
 * Caches the views of one inflated row so that a list can reuse them. get either inflates the
 * layout and tags the row with a new holder, or takes the holder back from a recycled row's tag.
 * getView looks up each child view by id once and keeps it in a SparseArray, and the chained set
 * methods build on it to fill in texts and images.
 */
package com.android.superdrive.adapterhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CommonAdapter 的行缓存：保存行内控件，并提供常用的赋值方法
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// Inflating against parent without attaching gives the row the parent's layout params,
		// while adding the row to the list is left to the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only the position changes on reuse; the cached child views stay valid because the row is
		// the same.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// A cache miss searches the row once, and later calls with that id are served from the
			// cache.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder appendText(int viewId, String text) {
		TextView view = getView(viewId);
		view.append(text);
		return this;
	}

	public ViewHolder setButtonText(int viewId, String text) {
		Button view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}

	/** 显示本地图片 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId));
		return this;
	}

	/** 显示网络图片 */
	public ViewHolder setNetImageByUrl(int viewId, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId));
		return this;
	}
}
