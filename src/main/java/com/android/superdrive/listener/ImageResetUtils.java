/*
 * Sizes ImageViews held in a Gallery to a given width and derives the height from an aspect ratio,
 * either after or before loading with Universal Image Loader. One method reads the ratio from the
 * loaded bitmap. The other two apply a fixed ratio up front and load with the shared options
 * field. Access goes through a lazily created singleton. Every method casts the view's layout
 * params to Gallery.LayoutParams, so a view with other params throws ClassCastException.
 */
package com.android.superdrive.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageResetUtils {
	/** 此参数为全部加载时的默认参数 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.loading)
			.showImageOnFail(R.drawable.loading)
			.cacheInMemory(false).cacheOnDisk(true).build();

	private static ImageResetUtils mInstance;

	/**
	 * Creates the instance on the first call and returns that same instance afterward.
	 */
	public static ImageResetUtils getInstance() {
		if (mInstance == null) {
			mInstance = new ImageResetUtils();
		}
		return mInstance;
	}

	/**
	 * 按宽度动态改变高度
	 * 
	 * @param width
	 *            不加载图片时预先估计的宽度
	 */
	public void reSetImageSize(String url, final ImageView imageView, final int width) {
		ImageLoader.getInstance().displayImage(url, imageView, DisplayImageOptionUtils.options_dis, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
				// Width over height as a float: a 1000x500 bitmap gives 2.0, so a width of 300
				// yields a height of 150.
				float rate = arg2.getWidth() * 1.0f / arg2.getHeight();
				Gallery.LayoutParams gl = (Gallery.LayoutParams) imageView.getLayoutParams();
				gl.width = width;
				gl.height = (int) (width / rate);
				imageView.setImageBitmap(arg2);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * 按宽度动态改变高度(1.3636364f)
	 * 
	 * @param width
	 *            不加载图片时预先估计的宽度
	 */
	public void reSetImageSizeDie(String url, final ImageView imageView, final int width) {
		// The ratio is fixed, so the size is set before loading: a width of 100 gives
		// (int)(100/1.3636364) = 73.
		float rate = 1.3636364f;
		Gallery.LayoutParams gl = (Gallery.LayoutParams) imageView.getLayoutParams();
		gl.width = width;
		gl.height = (int) (width / rate);
		// Applying the params before displayImage lets the loading drawable show at the final
		// size.
		imageView.setLayoutParams(gl);
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 按宽度动态改变高度(1.7772512f)
	 * 
	 * @param width
	 *            不加载图片时预先估计的宽度
	 */
	public void reSetImageSizeDie_Ponit(String url, final ImageView imageView, final int width) {
		// A width of 100 gives (int)(100/1.7772512) = 56, with the cast truncating toward zero.
		float rate = 1.7772512f;
		Gallery.LayoutParams gl = (Gallery.LayoutParams) imageView.getLayoutParams();
		gl.width = width;
		gl.height = (int) (width / rate);
		imageView.setLayoutParams(gl);
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
