/*
 * Shows a full-screen, swipeable set of images in a dialog, built from either remote urls or local
 * file paths depending on which constructor was used. onCreate inflates one page view per entry up
 * front, wraps each ImageView in a PhotoViewAttacher for zooming, and hands these prebuilt views
 * to a pager adapter. In url mode only the first page loads at creation, and the page-change
 * listener loads each page when it is selected. In path mode every page starts loading inside the
 * loop. pagerPosition is shared state: it picks the start page, the page listener keeps it
 * current, and the save button and long-click read it to choose the url.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen dialog that pages through images from one of two lists. With remote urls, pages load
 * through ImageLoader and can be saved. With local uris, pages load through BitmapUtils or
 * ImageLoader and have no save button. Exactly one list is expected to be set.
 */
public class ImagePagerDialog extends Dialog implements View.OnClickListener {

    private HackyViewPager mPager;
    /**
     * Remote image urls; a non-null value selects url mode in onCreate, and the save actions only
     * act when it is set.
     */
    private List<String> urls;
    private TextView indicator;
    /**
     * Zero-based index of the page on screen; it starts as the caller's value and follows page
     * changes, so saves always target the visible image.
     */
    private int pagerPosition;
    private Context context;
    /**
     * Local file paths, used when urls is null; onCreate reads this list's size in that case, so
     * one of the two lists must be set.
     */
    private List<String> uris;
    @SuppressWarnings("deprecation")
	private BitmapUtils bitmapUtils;
    private TextView save_btn;
    /**
     * One holder per list entry, in the same order as the list; both the adapter and the page
     * listener read it by index.
     */
    private List<ImageHolder> holderList;


    @SuppressWarnings("deprecation")
	public ImagePagerDialog(Context context, int pagerPosition, List<String> urls) {
        this(context, pagerPosition, urls, R.style.Transparent);
        this.pagerPosition = pagerPosition;
        this.urls = urls;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
	public ImagePagerDialog(Context context, List<String> uris, int pagerPosition) {
        this(context, uris, pagerPosition, R.style.Transparent);
        this.pagerPosition = pagerPosition;
        this.uris = uris;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    private ImagePagerDialog(Context context, int pagerPosition, List<String> urls, int theme) {
        super(context, theme);
        this.pagerPosition = pagerPosition;
        this.urls = urls;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
	private ImagePagerDialog(Context context, List<String> uris, int pagerPosition, int theme) {
        super(context, theme);
        this.pagerPosition = pagerPosition;
        this.uris = uris;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.image_detail_pager, null);
        mPager = (HackyViewPager) v.findViewById(R.id.pager);
        indicator = (TextView) v.findViewById(R.id.indicator);
        save_btn = (TextView) v.findViewById(R.id.save_btn);
        holderList = new ArrayList<ImageHolder>();

        // Url mode; only this branch makes the save button visible and wires its click.
        if (urls != null) {
            indicator.setText(String.format("%1$s/%2$s", pagerPosition, urls.size()));
            for (int i = 0; i < urls.size(); i++) {
                ImageHolder holder = new ImageHolder();
                holder.view = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.image_detail_fragment, null);
                holder.imageView = (ImageView) holder.view.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) holder.view.findViewById(R.id.loading);
                holder.mAttacher = new PhotoViewAttacher(holder.imageView);
                // Only index 0 starts loading here; the other pages stay blank until
                // onPageSelected loads them. With 5 urls, only urls.get(0) is fetched now.
                if (i == 0) {
                    ImageLoader.getInstance().displayImage(urls.get(i), holder.imageView, DisplayImageOptionUtils.options_nonBG, new MSimpleImageLoadingListener(holder));
                }
                holder.mAttacher.setOnPhotoTapListener(new MOnPhotoTapListener());
                holder.mAttacher.setOnLongClickListener(new MOnLongClickListener());
                holderList.add(holder);
            }
            // The shown number is one-based and replaces the text set before the loop:
            // pagerPosition 2 with 5 urls reads 3/5.
            indicator.setText(String.format("%1$s/%2$s", (pagerPosition + 1), urls.size()));
            save_btn.setVisibility(View.VISIBLE);
            // The dialog handles the click itself; onClick dispatches on the view id.
            save_btn.setOnClickListener(this);
            mPager.setAdapter(new ImagePagerAdapter(holderList));
            mPager.setOnPageChangeListener(new MOnPageChangeListener(holderList));
            // Adapter and listener are set first, so moving to the start page goes through the
            // adapter with the listener already attached.
            mPager.setCurrentItem(pagerPosition);
        } else {

            // Path mode: each page begins loading inside the loop, and no save action is wired.
            indicator.setText(String.format("%1$s/%2$s", pagerPosition, uris.size()));
            for (int i = 0; i < uris.size(); i++) {
                final ImageHolder holder = new ImageHolder();
                holder.view = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.image_detail_fragment, null);
                holder.imageView = (ImageView) holder.view.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) holder.view.findViewById(R.id.loading);
                holder.mAttacher = new PhotoViewAttacher(holder.imageView);
                holder.mAttacher.setOnPhotoTapListener(new MOnPhotoTapListener());
                holder.mAttacher.setOnLongClickListener(new MOnLongClickListener());
                // The degree that ImageUtils reports for this path decides which loader is used
                // below.
                int degree = ImageUtils.getInstance().getBitmapDegree(uris.get(i));
                // Rotated images are loaded first and then turned upright before display
                if (degree > 0) {
                    bitmapUtils = new BitmapUtils(context);
                    bitmapUtils.display(holder.imageView, uris.get(i), new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                            // Shows the bitmap rotated by the degree, then update() makes the
                            // attacher refit its zoom to the new image size.
                            holder.imageView.setImageBitmap(ImageUtils.getInstance().rotateBitmapByDegree(arg2, degree));
                            holder.mAttacher.update();
                        }

                        // A failed rotated load leaves the page empty, and nothing changes the
                        // progress bar.
                        @Override
                        public void onLoadFailed(View arg0, String arg1, Drawable arg2) {

                        }
                    });
                } else {
                    // Unrotated files are displayed directly; the listener refits the attacher.
                    ImageLoader.getInstance().displayImage("file://" + uris.get(i), holder.imageView, DisplayImageOptionUtils.options_nonBG, new MSimpleImageLoadingListener(holder));
                }
                holderList.add(holder);
            }
            indicator.setText(String.format("%1$s/%2$s", (pagerPosition + 1), uris.size()));
            mPager.setAdapter(new ImagePagerAdapter(holderList));
            mPager.setOnPageChangeListener(new MOnPageChangeListener(holderList));
            mPager.setCurrentItem(pagerPosition);
        }
        setContentView(v);
    }


    /**
     * Stretches the window to the display width and height of the given activity, in pixels, using
     * the deprecated Display getters.
     */
    public void setDialogWindow(Activity act) {
        Window dialogWindow = this.getWindow();
        WindowManager windowManager = act.getWindowManager();
        @SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.height = display.getHeight();
        layoutParams.width = display.getWidth();
        dialogWindow.setAttributes(layoutParams);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                if (this.urls != null) {
                    if (this.urls.size() > 0) {
                        SavePicPopupWindow.getInstance().showPop(v, this.urls.get(pagerPosition));
                    }
                }
                break;
        }
    }

    /**
     * A long press on an image offers the same save popup as the button, and only in url mode.
     */
    private class MOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View arg0) {
            if (urls != null) {
                if (urls.size() > 0) {
                    SavePicPopupWindow.getInstance().showPop(arg0, urls.get(pagerPosition));
                }
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }


    /**
     * A single tap on the photo closes the dialog.
     */
    private class MOnPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            dismiss();
        }
    }

    /**
     * Adapter over prebuilt views. Each page's key object is its own view, which is why
     * isViewFromObject compares the two by identity.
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The holder keeps it, so a page that comes back is re-added
            // with its image already set.
            container.removeView(holderList.get(position).view);
        }

        @Override
        public int getItemPosition(Object arg0) {
            // Keeps the PagerAdapter default, POSITION_UNCHANGED, so existing pages are never
            // rebuilt on a data change.
            return super.getItemPosition(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(holderList.get(position).view);
            return holderList.get(position).view;
        }
    }


    /**
     * Keeps pagerPosition and the indicator in step with the visible page and, in url mode, loads
     * that page's image.
     */
    private class MOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private List<ImageHolder> holderList;

        public MOnPageChangeListener(List<ImageHolder> holderList1) {
            holderList = holderList1;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Stored first, so later saves use the url of this page.
            pagerPosition = arg0;
            if (urls != null) {
                indicator.setText(String.format("%1$s/%2$s", (arg0 + 1), urls.size()));
                // Loads on every selection, including pages shown before. Selecting index 3
                // fetches urls.get(3) into holder 3 with its own listener.
                ImageLoader.getInstance().displayImage(urls.get(arg0), holderList.get(arg0).imageView, DisplayImageOptionUtils.options_nonBG, new MSimpleImageLoadingListener(holderList.get(arg0)));
            } else {
                indicator.setText(String.format("%1$s/%2$s", (arg0 + 1), uris.size()));
            }
        }
    }


    /**
     * Drives one page's progress bar and refreshes its attacher once the image arrives.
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
            // Refits the PhotoView zoom to the size of the image that just loaded.
            imageHolder.mAttacher.update();

        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason reason) {
            String message = null;
            // Maps the ImageLoader failure type to a Chinese toast message; a type that matches no
            // case leaves message null.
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
            imageHolder.progressBar.setVisibility(View.GONE);
            ToastUtils.showToast(message);

        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
            imageHolder.progressBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Views for one page: the page root, its image, its loading bar and its zoom attacher.
     */
    private class ImageHolder {
        private ImageView imageView;
        private PhotoViewAttacher mAttacher;
        private ProgressBar progressBar;
        private View view;
    }

}
