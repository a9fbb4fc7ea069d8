/*
 * Builds the Universal Image Loader display options used across the app. The shared fields are
 * created once when the class loads, and the getDefaultOptions overloads all start from builder(),
 * so every placeholder option set uses one drawable for the loading, empty-URI and failure cases.
 */
package com.android.superdrive.comutils;

import com.android.superdrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageOptionUtils {

    /**
     * Shared options that keep loaded images both in memory and on disk.
     */
    public static DisplayImageOptions options =  new DisplayImageOptions.Builder()

            .cacheInMemory()//是否缓存到内存
            .cacheOnDisc()//是否缓存到硬盘
            .build();

    /** 加载中、失败时显示默认图 */
    public static DisplayImageOptions options_dis = getDefaultOptions(R.drawable.loading);

    /** 头像 */
    public static DisplayImageOptions options_logo = getDefaultOptions(R.drawable.icon_headpic);

    /** 无占位图(大图浏览) */
    public static DisplayImageOptions options_nonBG = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Caching is on by default: both memory and disk.
     */
    public static DisplayImageOptions getDefaultOptions(int resId) {
        return getDefaultOptions(true, resId);
    }

    /**
     * The cache flag controls memory and disk caching together.
     */
    public static DisplayImageOptions getDefaultOptions(boolean cache, int resId) {
        return builder(cache, resId).build();
    }

    /** 圆角图片 */
    public static DisplayImageOptions getDefaultOptions(boolean cache, int resId, int cornerRadius) {
        // Same as the two-argument form, but bitmaps are drawn with corners rounded by
        // cornerRadius.
        return builder(cache, resId).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    /**
     * Only sets memory and disk caching and the placeholders. Callers call build(), or add a
     * displayer first.
     */
    private static DisplayImageOptions.Builder builder(boolean cache, int resId) {
        return new DisplayImageOptions.Builder().cacheInMemory(cache).cacheOnDisk(cache)
                .showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId);
    }
}
