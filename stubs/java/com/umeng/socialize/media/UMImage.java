package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image: the image to share, from a URL or a drawable id.
 */
public class UMImage {
    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int drawableId) {
        source = drawableId;
    }

    public Object getSource() {
        return source;
    }
}
