// Stand-in for the lzy ImagePicker library: how the picker's grid shows an image file; the app
// hands in its own (widgets.GlideImageLoader).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
