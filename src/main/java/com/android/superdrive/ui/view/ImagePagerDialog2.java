/*
 * Shows one image in a full-screen dialog with zooming, either from a Bitmap handed in or from a
 * path that ImageLoader loads. onCreate builds a single page view, attaches a PhotoViewAttacher,
 * and puts that view in a one-page pager, using the same layouts as the multi-image dialog. A
 * non-null bitmap is shown directly; otherwise the path is loaded with a listener that drives the
 * progress bar. A tap on the image dismisses the dialog.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerDialog2 extends Dialog {

	private HackyViewPager mPager;
	private TextView indicator;
	/**
	 * Start index passed to setCurrentItem. With one page the only index is 0, which the indicator
	 * shows as 1/1.
	 */
	private int pagerPosition;
	/**
	 * Image location handed to ImageLoader, used only when bitmap is null.
	 */
	private String path;
	/**
	 * Shown directly when set, taking priority over path.
	 */
	private Bitmap bitmap;
	/**
	 * onCreate adds exactly one holder, whichever branch runs.
	 */
	private List<ImageHolder> holderList;

	/**
	 * The public constructor applies the transparent theme through the private one.
	 */
	public ImagePagerDialog2(Context context, int pagerPosition, Bitmap bitmap,String path) {
		this(context, pagerPosition, bitmap,path, R.style.Transparent);
		this.pagerPosition = pagerPosition;
		this.bitmap = bitmap;
		this.path = path;
	}

	private ImagePagerDialog2(Context context, int pagerPosition, Bitmap bitmap,String path,
			int theme) {
		super(context, theme);
		this.pagerPosition = pagerPosition;
		this.bitmap = bitmap;
		this.path = path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(SuperdriveApplication.getContext())
				.inflate(R.layout.image_detail_pager, null);
		mPager = (HackyViewPager) v.findViewById(R.id.pager);
		indicator = (TextView) v.findViewById(R.id.indicator);
		holderList = new ArrayList<ImageHolder>(1);

		// Bitmap branch: the image is set right away, so no loading listener is attached and the
		// progress bar is left as the layout inflates it.
		if (bitmap != null) {
			indicator.setText(String.format("%1$s/%2$s", pagerPosition, 1));

			ImageHolder holder = new ImageHolder();
			holder.view = LayoutInflater.from(
					SuperdriveApplication.getContext()).inflate(
					R.layout.image_detail_fragment, null);
			holder.imageView = (ImageView) holder.view
					.findViewById(R.id.image);
			holder.progressBar = (ProgressBar) holder.view
					.findViewById(R.id.loading);
			holder.mAttacher = new PhotoViewAttacher(holder.imageView);

			holder.imageView.setImageBitmap(bitmap);
			holder.mAttacher.setOnPhotoTapListener(new MOnPhotoTapListener());
			holderList.add(holder);

			// The total is fixed at 1, so pagerPosition 0 shows 1/1. This replaces the text set at
			// the start of the branch.
			indicator.setText(String.format("%1$s/%2$s", (pagerPosition + 1),
					1));
			mPager.setAdapter(new ImagePagerAdapter(holderList));
			mPager.setOnPageChangeListener(new MOnPageChangeListener());
			mPager.setCurrentItem(pagerPosition);
		} else {
			// Path branch: the image loads asynchronously with options_dis, not the options_nonBG
			// used by ImagePagerDialog.
			indicator.setText(String.format("%1$s/%2$s", pagerPosition, 1));
			ImageHolder holder = new ImageHolder();
			holder.view = LayoutInflater.from(
					SuperdriveApplication.getContext()).inflate(
					R.layout.image_detail_fragment, null);
			holder.imageView = (ImageView) holder.view
					.findViewById(R.id.image);
			holder.progressBar = (ProgressBar) holder.view
					.findViewById(R.id.loading);
			holder.mAttacher = new PhotoViewAttacher(holder.imageView);
			ImageLoader.getInstance().displayImage(path, holder.imageView, DisplayImageOptionUtils.options_dis,
					new MSimpleImageLoadingListener(holder));
			holder.mAttacher.setOnPhotoTapListener(new MOnPhotoTapListener());
			
			holderList.add(holder);

			indicator.setText(String.format("%1$s/%2$s", (pagerPosition + 1),
					1));
			mPager.setAdapter(new ImagePagerAdapter(holderList));
			mPager.setOnPageChangeListener(new MOnPageChangeListener());
			mPager.setCurrentItem(pagerPosition);
		}
		setContentView(v);
	}

	/**
	 * Sizes the window to the display width and height of the given activity, in pixels.
	 */
	public void setDialogWindow(Activity act) {
		Window dialogWindow = this.getWindow();
		WindowManager windowManager = act.getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = dialogWindow
				.getAttributes();
		layoutParams.height = display.getHeight();
		layoutParams.width = display.getWidth();
		dialogWindow.setAttributes(layoutParams);
	}

	/**
	 * A tap on the photo closes the dialog.
	 */
	private class MOnPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			dismiss();
		}
	}

	/**
	 * Same prebuilt-view scheme as the multi-image dialog: each view is its own page key, compared
	 * by identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<ImageHolder> holderList;

		public ImagePagerAdapter(List<ImageHolder> holderList) {
			this.holderList = holderList;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return holderList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes the view from the pager while the holder keeps it for re-adding.
			container.removeView(holderList.get(position).view);
		}

		@Override
		public int getItemPosition(Object arg0) {
			return super.getItemPosition(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(holderList.get(position).view);
			return holderList.get(position).view;
		}
	}

	/**
	 * Only rewrites the indicator; with a single page the total is always 1.
	 */
	private class MOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			indicator.setText(String.format("%1$s/%2$s", (arg0 + 1), 1));
		}
	}
	
	
	/**
	 * Shows the progress bar while the path loads and hides it on completion or failure.
	 */
	private class MSimpleImageLoadingListener extends SimpleImageLoadingListener {

        private ImageHolder imageHolder;

        public MSimpleImageLoadingListener(ImageHolder imageHolder) {
            this.imageHolder = imageHolder;
        }

        @Override
        public void onLoadingCancelled(String url, View arg1) {

        }

        @Override
        public void onLoadingComplete(String url, View arg1, Bitmap bitmap) {

            imageHolder.progressBar.setVisibility(View.GONE);
            // Refits the attacher's zoom to the loaded image.
            imageHolder.mAttacher.update();

        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason reason) {
            String message = null;
            // Picks a Chinese message for each failure type; the message is logged and then shown
            // as a toast.
            switch (reason.getType()) {
                case IO_ERROR:
                    message = "下载错误";
                    break;
                case DECODING_ERROR:
                    message = "图片无法显示";
                    break;
                case NETWORK_DENIED:
                    message = "网络有问题，无法下载";
                    break;
                case OUT_OF_MEMORY:
                    message = "图片太大无法显示";
                    break;
                case UNKNOWN:
                    message = "未知的错误";
                    break;
            }
            Log.i("111", "onLoadingFailed:"+message);
            imageHolder.progressBar.setVisibility(View.GONE);
            ToastUtils.showToast(message);

        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
            imageHolder.progressBar.setVisibility(View.VISIBLE);

        }
    }
	

	/**
	 * Views for the single page.
	 */
	private class ImageHolder {
		private ImageView imageView;
		private PhotoViewAttacher mAttacher;
		private ProgressBar progressBar;
		private View view;
	}

}
