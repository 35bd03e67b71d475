/*
 * Binds a module of one or two images shown side by side, loading each through Glide from a URL
 * clipped to half the usable screen width. onBindViewHolder casts the module content to
 * DoubleImageBean, loads and shows or hides the two ImageViews by entry count, then sets click
 * listeners. A tap posts a ProductImageEvent carrying that entry's unclipped image URL on
 * ProductImageBus. The holder reports type code 105.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.eventbus.ProductImageBus;
import com.ixvolor.app.eventbus.ProductImageEvent;
import com.ixvolor.app.product_details.bean.DoubleImageBean;
import com.ixvolor.app.util.Utils;

public class ProductDesDoubleImageViewHolder extends ProductDesBaseViewHolder {

    private LinearLayout linearLayout;
    private ImageView ivDoubleImageOne;
    private ImageView ivDoubleImageTwo;
    private Context context;

    public ProductDesDoubleImageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        ivDoubleImageOne = (ImageView) itemView.findViewById(R.id.iv_double_image_one);
        ivDoubleImageTwo = (ImageView) itemView.findViewById(R.id.iv_double_image_two);
    }

    @Override
    public void onBindViewHolder(ProductDesBaseViewHolder holder, int position, ModulesBean introductionsBean) {
        super.onBindViewHolder(holder, position, introductionsBean);
        final DoubleImageBean doubleImageBean = (DoubleImageBean) introductionsBean.getModuleContent();

        // Each image gets half of the screen width that is left after a 55 dp margin. For a 1080
        // px screen and a 165 px margin, that is about 457 px. The 0.5 added before the int cast
        // rounds any fractional part instead of truncating it. The result is passed to clipImage
        // with each URL.
        int imgWidth = (int)((Utils.getScreenWidth(context) - Utils.dip2px(context, 55))/2 + 0.5);

        // With one entry, only the left image is loaded and shown, and the right image is hidden.
        if (doubleImageBean.getContent().size() == 1) {
            Glide.with(context).load(Utils.clipImage(doubleImageBean.getContent().get(0).getImage(), imgWidth)).into(ivDoubleImageOne);
            ivDoubleImageOne.setVisibility(View.VISIBLE);
            ivDoubleImageTwo.setVisibility(View.GONE);
        }

        // With two entries, entry 0 goes into the left view and entry 1 into the right view. Both
        // views are made visible, because an earlier one-entry bind on this holder may have left
        // the right one GONE.
        if (doubleImageBean.getContent().size() == 2) {
            Glide.with(context).load(Utils.clipImage(doubleImageBean.getContent().get(0).getImage(), imgWidth)).into(ivDoubleImageOne);
            Glide.with(context).load(Utils.clipImage(doubleImageBean.getContent().get(1).getImage(), imgWidth)).into(ivDoubleImageTwo);
            ivDoubleImageOne.setVisibility(View.VISIBLE);
            ivDoubleImageTwo.setVisibility(View.VISIBLE);
        }

        // The listeners are replaced on every bind and capture this bind's final doubleImageBean.
        // A tap therefore posts the URL of the module shown now, and it posts the raw URL rather
        // than the clipped one given to Glide.
        ivDoubleImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductImageBus.getDefault().post(new ProductImageEvent(doubleImageBean.getContent().get(0).getImage()));
            }
        });

        ivDoubleImageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductImageBus.getDefault().post(new ProductImageEvent(doubleImageBean.getContent().get(1).getImage()));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_des_double_image_layout;
    }

    @Override
    public int getLayoutType() {
        return 105;
    }
}
