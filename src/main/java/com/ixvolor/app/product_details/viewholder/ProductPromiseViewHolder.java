/*
 * Binds the promise strip on the product details screen. It loads a shared background image
 * asynchronously, uses the module's brand and designer list to decide whether the first row and
 * its divider are visible, and wires each of three rows to open ActionWebActivity with a fixed
 * page address passed as the "url" extra.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ActionWebActivity;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.BrandAndDesignerBean;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;

import java.util.List;

public class ProductPromiseViewHolder extends MultiTypeViewHolder<ProductPromiseViewHolder, ModulesBean> {
    private Context context;
    private LinearLayout linearlayout1;
    private LinearLayout linearlayout2;
    private LinearLayout linearlayout3;
    private LinearLayout linearlayout;
    private ImageView ivDivider;

    public ProductPromiseViewHolder(View itemView) {
        super(itemView);
         context = itemView.getContext();
        linearlayout = itemView.findViewById(R.id.linearlayout);
        linearlayout1 = itemView.findViewById(R.id.linearlayout1);
        linearlayout2 = itemView.findViewById(R.id.linearlayout2);
        linearlayout3 = itemView.findViewById(R.id.linearlayout3);
        ivDivider = itemView.findViewById(R.id.iv_divider);

    }

    @Override
    public int getLayoutId() {
        return R.layout.product_promise_layout;
    }

    @Override
    public void onBindViewHolder(ProductPromiseViewHolder holder, int position, ModulesBean data) {
        // The content is cast unchecked. A module carrying anything other than a list of
        // BrandAndDesignerBean fails here or when the loop reads its entries.
        List<BrandAndDesignerBean> list= (List<BrandAndDesignerBean>) data.getModuleContent();

        // Loaded as a Bitmap through a SimpleTarget so it can become the container's background
        // rather than an ImageView's content. It arrives after bind has returned.
        Glide.with(context).load(RetrofitServiceFactory.BASE_IMAGE_URL + "bg/promise_bg.png").asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        linearlayout.setBackground(new BitmapDrawable(resource));
                    }
                });
        //仅当品牌ID为578时显示第一项及分隔线
        for (int i = 0; i < list.size(); i++) {
            // Each entry that does not match hides the first row and divider; a match shows them
            // and ends the loop. Example: [brand 12, brand 578] hides, then shows, so the row ends
            // visible; [brand 578, designer 5] shows and stops at once. An empty list runs no pass
            // and leaves the row as the layout or a previous bind left it.
            BrandAndDesignerBean bean = list.get(i);
            if (bean.getType().equals("brand") && bean.getId() == 578){
                linearlayout1.setVisibility(View.VISIBLE);
                ivDivider.setVisibility(View.VISIBLE);
                break;
            }else {
                linearlayout1.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            }
        }


        // The listeners are set again on every bind. Each builds an explicit intent to
        // ActionWebActivity with its page under the "url" extra.
        holder.linearlayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when this Context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://m.shop.example/pages/free\n");
                intent.setClass(context, ActionWebActivity.class);
                context.startActivity(intent);
            }
        });

        holder.linearlayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://m.shop.example/pages/baojia");
                intent.setClass(context, ActionWebActivity.class);
                context.startActivity(intent);
            }
        });

        holder.linearlayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://m.shop.example/pages/tuihuan\n");
                intent.setClass(context, ActionWebActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutType() {
        return 0;
    }
}
