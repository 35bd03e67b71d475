/*
 * Supplies one banner page: createView builds a single ImageView whose scale type comes from
 * scaleType(), and UpdateUI loads the page's URL into that view with Glide, so createView must run
 * before UpdateUI.
 */
package com.ixvolor.app.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * 轮播图的一页：the image at the page's URL, whole and centred in the page.
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(scaleType());
        return imageView;
    }

    /**
     * Subclasses override this to change how the image fits the page; it is read once, in
     * createView.
     */
    ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
