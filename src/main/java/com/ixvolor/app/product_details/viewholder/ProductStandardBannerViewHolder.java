/*
 * Shows the product's image carousel. On the first bind, Glide loads the first image as a bitmap,
 * and the banner is sized to that bitmap's pixel dimensions. When the bitmap arrives, every image
 * URL is set as a page, page indicators are added, and the banner turns automatically every 3000
 * ms. Later binds reuse the stored layout params instead of loading again. Module content must be
 * a List of SizeImagesBean; an empty list throws at get(0).
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.SizeImagesBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面布局
 */

public class ProductStandardBannerViewHolder extends MultiTypeViewHolder<ProductStandardBannerViewHolder, ModulesBean> {
    private Context context;


    private ConvenientBanner convenientBanner;
    /**
     * Also acts as the first-bind flag: it is assigned before the Glide load finishes. A second
     * bind before onResourceReady therefore takes the else branch with the initial MATCH_PARENT by
     * WRAP_CONTENT params.
     */
    private LinearLayout.LayoutParams layoutParams;

    public ConvenientBanner getConvenientBanner() {
        return convenientBanner;
    }

    public ProductStandardBannerViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.cb_goods_banner);
        convenientBanner.setFocusable(true);
        convenientBanner.setFocusableInTouchMode(true);
        convenientBanner.requestFocus();
    }

    @Override
    public void onBindViewHolder(final ProductStandardBannerViewHolder holder,
                                 int position,
                                 final ModulesBean data) {

        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Glide.with(context)
                    .load(Utils.clipImage(getImages(data).get(0),
                            Utils.getScreenWidth(context)))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The banner takes the bitmap's exact pixel size; for example, a 1080
                            // by 720 bitmap gives a 1080 by 720 px banner.
                            layoutParams.width = resource.getWidth();
                            layoutParams.height = resource.getHeight();
                            convenientBanner.setLayoutParams(layoutParams);

                            // Pages are set only while the pager has no adapter, so another ready
                            // callback does not reset or restart them.
                            if (convenientBanner.getViewPager().getAdapter() == null) {
                                //自定义你的Holder，实现更多复杂的界面，不一定是图片翻页，其他任何控件翻页亦可。
                                convenientBanner.setPages(
                                        new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, getImages(data))
                                        //设置指示器图片
                                        .setPageIndicator(new int[]{R.drawable.product_indicator_false, R.drawable.product_indicator_true});

                                convenientBanner.startTurning(3000);

                                // With a single image, looping is switched off after turning has
                                // already started.
                                if (getImages(data).size() == 1) {
                                    convenientBanner.setCanLoop(false);
                                }
                            }
                        }
                    });
        } else {
            convenientBanner.setLayoutParams(layoutParams);
            // Repeats the single-image rule on binds that skip the image load.
            if (getImages(data).size() == 1) {

                convenientBanner.setCanLoop(false);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.product_standard_banner_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }


    private List<String> getImages(ModulesBean data) {
        // The unchecked cast does not check the element type; a wrong element type throws
        // ClassCastException in the loop below, and null content throws NullPointerException
        // there.
        List<SizeImagesBean> sizeImagesBeen = (List<SizeImagesBean>) data.getModuleContent();
        List<String> imageUrls = new ArrayList<>();
        for (SizeImagesBean sizeImagesBean : sizeImagesBeen) {
            // Every URL is clipped to the screen width before being handed to the banner.
            imageUrls.add(Utils.clipImage(sizeImagesBean.getImageUrl(), Utils.getScreenWidth(context)));
        }
        return imageUrls;
    }

}
