// Stand-in for the Qiyu customer-service SDK's image loader hook, handed to Unicorn.init; the app's
// qiyuImageLoader.FrescoImageLoader implements it.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    /** The image at uri if it can be had at once, else null. */
    Bitmap loadImageSync(String uri, int width, int height);
}
