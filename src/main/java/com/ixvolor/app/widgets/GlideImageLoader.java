/*
 * Implements the image picker's loader: displayImage turns a file path into a file Uri and hands
 * it to Glide with every disk cache level on, and clearMemoryCache empties Glide's memory cache.
 */
package com.ixvolor.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器的图片加载器：loads the picker's local image files with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    private final Context context;

    public GlideImageLoader(Context context) {
        // Holding the application context means a kept loader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The requested width and height are not passed on; Glide sizes the load from the
        // ImageView.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public void clearMemoryCache() {
        Glide.get(context).clearMemory();
    }
}
