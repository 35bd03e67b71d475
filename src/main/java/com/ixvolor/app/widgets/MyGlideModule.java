/*
 * Glide module that configures the caches. When an external cache directory exists, it uses a 100
 * MB disk cache in a "glide" folder there. The memory cache and bitmap pool each get an eighth of
 * the maximum heap, and decoding prefers ARGB_8888. Both static fields are set once at class load,
 * so the application instance from BaseApplication must already exist by then.
 */
package com.ixvolor.app.widgets;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.ixvolor.app.application.BaseApplication;

import java.io.File;

/**
 * 在mainfest文件中配置,可以替代
 */
public class MyGlideModule implements GlideModule {

    static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    static File cacheDir = BaseApplication.getInstance().getExternalCacheDir();
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes.
     */
    int diskCacheSize = 1024 * 1024 * 100;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // getExternalCacheDir can return null, for example when shared storage is unavailable;
        // Glide's default disk cache is then kept.
        if(cacheDir != null)
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(), "glide", diskCacheSize));

        // Example: a 256 MB heap limit gives 32 MB here and 32 MB for the bitmap pool below.
        builder.setMemoryCache(new LruResourceCache(maxMemory / 8));

        builder.setBitmapPool(new LruBitmapPool(maxMemory / 8));

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
