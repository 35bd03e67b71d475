/*
 * Binds a brand card, and optionally a designer row, from a module whose content is a list of
 * BrandAndDesignerBean. Every bind loads the card's background bitmap with Glide and applies it
 * when loading completes. A list of exactly two entries fills the card from the first entry and
 * the designer row from the second. Any other size hides the designer row and fills the card from
 * the first entry, if there is one. Tapping the card or the row opens the brand or designer
 * details screen, chosen by the tapped entry's type string.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.BrandAndDesignerBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.util.List;

public class ProductBrandDesignerViewHolder extends MultiTypeViewHolder<ProductBrandDesignerViewHolder,ModulesBean> {

    private ImageView ivOverseaFlag;
    private TextView tvOverseaInfo;
    private TextView tvBrandName;
    private TextView tvBrandDesc;
    private LinearLayout llIntro;
    private LinearLayout llReadMore;
    private LinearLayout llDesigner;
    private ImageView ivDesigner;
    private TextView tvDesignerName;
    private SimpleDraweeView simpleDraweeView;
    private RelativeLayout rlBrandDesigner;
    /**
     * Context of the item view, used for image loading and for starting the details screens.
     */
    private Context context;

    public ProductBrandDesignerViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivOverseaFlag = itemView.findViewById(R.id.iv_oversea_flag);
        ivDesigner = itemView.findViewById(R.id.iv_designer);
        tvOverseaInfo = itemView.findViewById(R.id.tv_oversea_info);
        tvBrandName = itemView.findViewById(R.id.tv_brand_name);
        tvBrandDesc = itemView.findViewById(R.id.tv_brand_desc);
        tvDesignerName = itemView.findViewById(R.id.tv_designer_name);
        llIntro = itemView.findViewById(R.id.ll_intro);
        llReadMore = itemView.findViewById(R.id.ll_read_more);
        llDesigner = itemView.findViewById(R.id.ll_designer);
        simpleDraweeView = itemView.findViewById(R.id.sdv_brand);
        rlBrandDesigner = itemView.findViewById(R.id.rl_brand_designer);


    }

    @Override
    public void onBindViewHolder(ProductBrandDesignerViewHolder holder, int position, ModulesBean data) {

        List<BrandAndDesignerBean> brandAndDesignerBeanList = (List<BrandAndDesignerBean>) data.getModuleContent();


        // The background is applied in the target callback once the bitmap is ready, and the same
        // drawable resource is loaded again on every bind.
        Glide.with(context).load(R.drawable.brand_designer_background).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                rlBrandDesigner.setBackground(new BitmapDrawable(resource));
            }
        });

        // Exactly two entries are read as brand at index 0 and designer at index 1; a list of
        // three or more takes the else branch and shows only the first entry.
        if (brandAndDesignerBeanList.size() == 2){
            llDesigner.setVisibility(View.VISIBLE);
            final BrandAndDesignerBean brandBean = brandAndDesignerBeanList.get(0);

            // An empty or null country clears the text and makes the flag INVISIBLE rather than
            // GONE, so the flag keeps its space in the layout.
            if (!TextUtils.isEmpty(brandBean.getCountry())){
                tvOverseaInfo.setText(StringUtil.stringCheckout(brandBean.getCountry()));
                ivOverseaFlag.setVisibility(View.VISIBLE);
            }else {
                tvOverseaInfo.setText("");
                ivOverseaFlag.setVisibility(View.INVISIBLE);
            }

            tvBrandName.setText(StringUtil.stringCheckout(brandBean.getName()));
            tvBrandDesc.setText(StringUtil.stringCheckout(brandBean.getDesc()));
            // The brand image URL is passed to Utils.clipImage together with 60dp converted to
            // pixels for the current display.
            simpleDraweeView.setImageURI(Utils.clipImage(brandBean.getImg(), Utils.dip2px(itemView.getContext(), 60)));

            rlBrandDesigner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two type checks run independently, and the type must not be null; any
                    // type other than "brand" or "designer" makes the tap do nothing.
                    if (brandBean.getType().equals("brand")){
                        BrandsDesignerDetailsActivity.startBrandActivity(context, brandBean.getId());
                    }
                    if(brandBean.getType().equals("designer")){
                        BrandsDesignerDetailsActivity.startDesignerActivity(context, brandBean.getId());
                    }
                }
            });

            final BrandAndDesignerBean designerBean = brandAndDesignerBeanList.get(1);

            // The designer image is loaded by Glide into a plain ImageView, while the brand image
            // above goes to the SimpleDraweeView.
            Glide.with(context).load(Utils.clipImage(designerBean.getImg(),Utils.dip2px(itemView.getContext(), 60))).into(ivDesigner);
            // The designer row shows the second entry's description, not its name.
            tvDesignerName.setText(StringUtil.stringCheckout(designerBean.getDesc()));

            llDesigner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row dispatches on the second entry's own type, so it opens a brand
                    // screen when that entry is typed "brand".
                    if (designerBean.getType().equals("designer")){
                        BrandsDesignerDetailsActivity.startDesignerActivity(context, designerBean.getId());
                    }
                    if (designerBean.getType().equals("brand")){
                        BrandsDesignerDetailsActivity.startBrandActivity(context, designerBean.getId());
                    }
                }
            });

        }else{
            // The row is hidden before the empty check, so a recycled holder that earlier showed a
            // designer hides it even when the list is empty.
            llDesigner.setVisibility(View.GONE);
            // An empty list returns here, leaving the card's texts, image and click listener as an
            // earlier binding of this holder set them.
            if (brandAndDesignerBeanList.isEmpty()){
                return;
            }
            final BrandAndDesignerBean brandBean = brandAndDesignerBeanList.get(0);

            if (!TextUtils.isEmpty(brandBean.getCountry())){
                tvOverseaInfo.setText(StringUtil.stringCheckout(brandBean.getCountry()));
                ivOverseaFlag.setVisibility(View.VISIBLE);
            }else {
                tvOverseaInfo.setText("");
                ivOverseaFlag.setVisibility(View.INVISIBLE);
            }

            tvBrandName.setText(StringUtil.stringCheckout(brandBean.getName()));
            tvBrandDesc.setText(StringUtil.stringCheckout(brandBean.getDesc()));
            simpleDraweeView.setImageURI(Utils.clipImage(brandBean.getImg(), Utils.dip2px(itemView.getContext(), 60)));

            rlBrandDesigner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (brandBean.getType().equals("brand")){
                        BrandsDesignerDetailsActivity.startBrandActivity(context, brandBean.getId());
                    }
                    if(brandBean.getType().equals("designer")){
                        BrandsDesignerDetailsActivity.startDesignerActivity(context, brandBean.getId());
                    }
                }
            });

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_brand_designer_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

}
