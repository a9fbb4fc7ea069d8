// Stand-in for afinal's FinalBitmap: a small working replacement that hands on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Shows an image from an URL or a local path in a view, asynchronously, with memory and disk
 * caching; an ImageView gets it as its image, another view as its background. The latest request
 * for a view wins.
 */
public class FinalBitmap {

    private static FinalBitmap instance;

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap(context);
        }
        return instance;
    }

    // The loader's threads and caches are set up once for the app; these settings keep the chain.
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        return this;
    }

    public FinalBitmap configDiskCachePath(String path) {
        return this;
    }

    public FinalBitmap configDiskCacheSize(int size) {
        return this;
    }

    public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
        return this;
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void display(View view, String uri) {
        display(view, uri, 0, 0, null, null);
    }

    public void display(View view, String uri, int width, int height) {
        display(view, uri, width, height, null, null);
    }

    public void display(View view, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
        display(view, uri, 0, 0, loadingBitmap, failBitmap);
    }

    /** Decodes at about width x height (the view's size when 0). */
    public void display(View view, String uri, int width, int height, Bitmap loadingBitmap,
                        Bitmap failBitmap) {
        if (view == null) return;
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        if (loadingBitmap != null) {
            options.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
        }
        if (failBitmap != null) {
            options.showImageOnFail(new BitmapDrawable(context.getResources(), failBitmap));
        }
        String source = uri != null && uri.startsWith("/") ? "file://" + uri : uri;
        ViewAware target = view instanceof ImageView ? new ImageViewAware((ImageView) view)
                : new BackgroundAware(view);
        ImageLoader.getInstance().displayImage(source, target, options.build(),
                width > 0 && height > 0 ? new ImageSize(width, height) : null, null, null);
    }

    /** Puts the image into a view's background. */
    private static class BackgroundAware extends ViewAware {

        BackgroundAware(View view) {
            super(view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            view.setBackground(drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
