package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the customer-service SDK's image loader hook, handed to Unicorn.init (minimal: the
 * one member qiyuImageLoader.FrescoImageLoader implements).
 */
public interface UnicornImageLoader {
    /**
     * The image at uri if it can be had at once, else null.
     */
    Bitmap loadImageSync(String uri, int width, int height);
}
