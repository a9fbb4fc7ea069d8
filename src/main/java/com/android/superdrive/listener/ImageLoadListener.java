/*
 * Loads an image from a URL into an ImageView through Universal Image Loader. When the bitmap
 * arrives, it resizes the view to the full screen width, with a height that keeps the bitmap's
 * aspect ratio. Each call builds a new listener and stores it in a shared static field.
 */
package com.android.superdrive.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadListener {

	/**
	 * Holds only the listener from the latest call, because every call overwrites it.
	 */
	private static ImageLoadingListener mImageLoadingListener;

	public static void reSetImageSize(final Context context, String url, final ImageView imageView, int imageWidth, int imageHeight ) {
		mImageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				int bit_w = arg2.getWidth();
				int bit_h = arg2.getHeight();
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.width = ScreenUtils.getScreenWidth(context);
				// The multiply runs before the divide in int arithmetic, so a 1080-pixel screen
				// and an 800x600 bitmap give 1080*600/800 = 810.
				lp.height = lp.width * bit_h / bit_w;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(lp);
				imageView.setImageBitmap(arg2);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		};
		ImageLoader.getInstance().displayImage(url, imageView, DisplayImageOptionUtils.options_dis, mImageLoadingListener);
	}

}
