package com.ixvolor.app.viewholders;

import android.widget.ImageView;

/**
 * 轮播图的一页：the image at the page's URL, filling the page and cropped to it.
 */
public class NetworkImageHolderViewCenterCrop extends NetworkImageHolderView {

    @Override
    ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }
}
