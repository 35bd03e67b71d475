/*
 * Shows a collapsible banner of certificates. The expanded state lives in the bound
 * ProductCertificateBean, so it survives recycling. Tapping the arrow flips that state, shows or
 * hides the banner, and animates the arrow's Y rotation between -90 and 90 degrees.
 */
package com.ixvolor.app.product_details.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.ProductCertificateBean;

public class ProductCertificateViewHolder extends MultiTypeViewHolder<ProductCertificateViewHolder,ModulesBean> {

    ConvenientBanner cbBanners;
    FrameLayout flTitle;
    ImageView ivArrow;

    public ProductCertificateViewHolder(View itemView) {
        super(itemView);
        cbBanners = (ConvenientBanner) itemView.findViewById(R.id.cb_banners);
        flTitle = (FrameLayout) itemView.findViewById(R.id.fl_title);
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
    }

    @Override
    public void onBindViewHolder(ProductCertificateViewHolder holder, int position, final ModulesBean data) {
        // Data that is not a ProductCertificateBean leaves the views and the listener as they
        // were.
        if (data instanceof ProductCertificateBean){
            boolean show = ((ProductCertificateBean) data).isShow();
            // Any running rotation is cancelled before the angle is set directly, so an animation
            // started during an earlier binding cannot override the restored angle.
            ivArrow.animate().cancel();
            cbBanners.setVisibility(show ? View.VISIBLE : View.GONE);
            ivArrow.setRotationY(show ? -90f : 90f);
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read from the bean when the tap happens, not captured at bind
                    // time, so repeated taps alternate between open and closed.
                    if (((ProductCertificateBean) data).isShow()){
                        ((ProductCertificateBean) data).setShow(false);
                        cbBanners.setVisibility(View.GONE);
                        ivArrow.animate().rotationY(90f);
                    }else{
                        ((ProductCertificateBean) data).setShow(true);
                        cbBanners.setVisibility(View.VISIBLE);
                        ivArrow.animate().rotationY(-90f);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_certificate_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

}
