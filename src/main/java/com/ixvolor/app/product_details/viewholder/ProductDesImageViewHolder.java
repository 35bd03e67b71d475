/*
 * Binds a single product image module through Fresco. onBindViewHolder casts the module content to
 * TitleOrImageOrTextBean, whose content string is used as the image URL. It wraps a copy of that
 * URL clipped to the screen width in a WDDraweeController and sets it on the SimpleDraweeView. A
 * tap posts the unclipped URL as a ProductImageEvent on ProductImageBus. The holder reports type
 * code 102.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.eventbus.ProductImageBus;
import com.ixvolor.app.eventbus.ProductImageEvent;
import com.ixvolor.app.product_details.bean.TitleOrImageOrTextBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

public class ProductDesImageViewHolder extends ProductDesBaseViewHolder<ProductDesImageViewHolder,ModulesBean> {
    private SimpleDraweeView ivDesc;
    private LinearLayout.LayoutParams layoutParams;
    private Context context;

    @Override
    public void onBindViewHolder(ProductDesImageViewHolder holder, int position, ModulesBean introductionsBean) {
        super.onBindViewHolder(holder, position, introductionsBean);
        final TitleOrImageOrTextBean titleOrImageOrTextBean = (TitleOrImageOrTextBean) introductionsBean.getModuleContent();

        // The URL is clipped to the full screen width, unlike the half-width clip used by the
        // side-by-side image holder.
        WDDraweeController controller = new WDDraweeController<>(Utils.clipImage(titleOrImageOrTextBean.getContent(),Utils.getScreenWidth(context)), holder.ivDesc, true);
        holder.ivDesc.setController(controller.get());

        ivDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the raw content string, not the clipped URL that was handed to
                // the controller.
                ProductImageBus.getDefault().post(new ProductImageEvent(titleOrImageOrTextBean.getContent()));
            }
        });
    }

    public ProductDesImageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivDesc = (SimpleDraweeView) itemView.findViewById(R.id.iv_desc);
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_des_image_layout;
    }

    @Override
    public int getLayoutType() {
        return 102;
    }
}
