package com.android.superdrive.comutils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionUtisl {

    /**
     * Shared options that keep loaded images both in memory and on disk.
     */
    public static DisplayImageOptions options =  new DisplayImageOptions.Builder()

            .cacheInMemory()//是否缓存到内存
            .cacheOnDisc()//是否缓存到硬盘
            .build();

}
