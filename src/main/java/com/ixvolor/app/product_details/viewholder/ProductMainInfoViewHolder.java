/*
 * Binds the top block of the product details screen from the ProductMainInfoBean in the module's
 * content: main image, SKU thumbnail strip, notice banner, action icon, title, prices, promotion
 * tags and an overseas panel. onBindViewHolder fills all of these. Later the hosting
 * ProductDetailsActivity calls onFliterProduct with a chosen product, which reruns the tag,
 * overseas and price logic on the new values and writes the title and overseas flag back into the
 * stored bean. Tapping a SKU thumbnail swaps only the main image. Tags must be drawn before the
 * overseas panel, because showTags hides the tag row and showOverSea may show it again.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.myorder_about.activity.KotlinRedemptionProductsActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.product_details.adapter.ProductDetailsBannerAdapter;
import com.ixvolor.app.product_details.adapter.ProductSkuAdapter;
import com.ixvolor.app.product_details.bean.ProductMainInfoBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Implements the activity's filter listener so the activity can push a selected product into this
 * block without a rebind.
 */
public class ProductMainInfoViewHolder extends MultiTypeViewHolder<ProductMainInfoViewHolder, ModulesBean> implements ProductDetailsActivity.OnFliterProductListener {
    private Context mContext;
    private LinearLayout llOverseaImg;
    private ImageView ivOverseaInfo;
    private LinearLayout llTags;
    private TextView wptTag, tvTag, tvCuXiaoTag, tvXianGouTag;
    private ImageView ivProductImg;
    private TextView tvProductName;
    private TextView tvOverseaInfo;
    private TextView tvSellPrice;
    private TextView tvOriginalPrice;
    private TextView tvRangeTimae;
    private LinearLayout llCuXiao;
    private View maskView;
    private RecyclerView rvBanner, rvProductSku;
    private LinearLayout llBanner, llProductSku;
    private ProductSkuAdapter productSkuAdapter;
    private ProductDetailsBannerAdapter productDetailsBannerAdapter;
    private ImageView ivActionIcon;
    /**
     * Bean from the most recent bind. onFliterProduct reads and changes it, so a filter callback
     * that arrives before the first bind would dereference null.
     */
    private ProductMainInfoBean productMainInfoBean;
    private RelativeLayout llHuanGou;
    private ImageView ivHuangou;
    private TextView tvHuanGouDesc;
    private TextView tvHuanGouRangeTime;
    private LinearLayout llLimitDiscount;
    private View divider1;
    /**
     * Text colors the sell price had in the layout. Each bind and each product change restores
     * them before possibly switching to the highlight color.
     */
    private ColorStateList sellPriceColors;

    public ProductMainInfoViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        llCuXiao = itemView.findViewById(R.id.ll_cuxiao);
        llOverseaImg = itemView.findViewById(R.id.ll_oversea_img);
        llLimitDiscount = itemView.findViewById(R.id.ll_limit_discount);
        llProductSku = itemView.findViewById(R.id.ll_product_sku);
        llBanner = itemView.findViewById(R.id.linearLayout_banner);
        llTags = itemView.findViewById(R.id.ll_tags);
        ivOverseaInfo = itemView.findViewById(R.id.iv_oversea_info);
        wptTag = itemView.findViewById(R.id.wpv_product_limit);
        tvSellPrice = itemView.findViewById(R.id.tv_sell_price);
        // Read right after the lookup and before any code recolors the view, so it holds the
        // layout's own colors.
        sellPriceColors = tvSellPrice.getTextColors();
        tvTag = itemView.findViewById(R.id.tv_product_discount);
        tvCuXiaoTag = itemView.findViewById(R.id.tv_cuxiao_desc);
        tvXianGouTag = itemView.findViewById(R.id.tv_xiangou_desc);
        ivProductImg = itemView.findViewById(R.id.iv_product_img);
        tvProductName = itemView.findViewById(R.id.tv_product_name);
        tvOverseaInfo = itemView.findViewById(R.id.tv_oversea_info);
        tvRangeTimae = itemView.findViewById(R.id.tv_cuxiao_rangetime);
        tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
        maskView = itemView.findViewById(R.id.maskview);
        rvBanner = itemView.findViewById(R.id.rv_banner);
        rvProductSku = itemView.findViewById(R.id.rv_product_sku);
        // Thumbnails sit in a single horizontal row.
        rvProductSku.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        productSkuAdapter = new ProductSkuAdapter(mContext);
        rvProductSku.setAdapter(productSkuAdapter);
        rvBanner.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the banner list does not scroll on its own inside the outer
        // list.
        rvBanner.setNestedScrollingEnabled(false);
        productDetailsBannerAdapter = new ProductDetailsBannerAdapter(mContext);
        // The next statement registers this holder as the activity's filter listener. The item
        // view's Context must be a ProductDetailsActivity, or the cast throws ClassCastException.
        rvBanner.setAdapter(productDetailsBannerAdapter);
        ((ProductDetailsActivity) mContext).setOnFliterProductListener(this);
        // A tapped thumbnail only replaces the main image, clipped to screen width. Title, price
        // and tags stay as they are.
        productSkuAdapter.setOnItemClickListener(new ProductSkuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String productUrl) {
                Glide.with(mContext).load(Utils.clipImage(productUrl, Utils.getScreenWidth(mContext)))
                        .into(ivProductImg);

            }
        });
        ivActionIcon = itemView.findViewById(R.id.iv_action_icon);

        llHuanGou = itemView.findViewById(R.id.ll_huangou);
        ivHuangou = itemView.findViewById(R.id.iv_huangou);
        tvHuanGouDesc = itemView.findViewById(R.id.tv_huangou_desc);
        tvHuanGouRangeTime = itemView.findViewById(R.id.tv_huangou_rangetime);
        divider1 = itemView.findViewById(R.id.devider1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_maininfo_layout;

    }

    @Override
    public void onBindViewHolder(final ProductMainInfoViewHolder holder, int position, ModulesBean data) {
        // The module content is cast directly, so this holder must receive only modules whose
        // content is a ProductMainInfoBean.
        productMainInfoBean = (ProductMainInfoBean) data.getModuleContent();
        //SKU图片列表
        if (productMainInfoBean.getProductImgs() != null && productMainInfoBean.getProductImgs().size() > 0) {
            // The new list is followed by a full refresh, since the whole list can differ from the
            // previous bind.
            productSkuAdapter.setList(productMainInfoBean.getProductImgs());
            productSkuAdapter.notifyDataSetChanged();
            llProductSku.setVisibility(View.VISIBLE);
        } else {
            // This branch only hides the strip. The branch above shows it again.
            llProductSku.setVisibility(View.GONE);
        }
        //Banner
        if (productMainInfoBean.getNotices() != null && productMainInfoBean.getNotices().size() > 0) {
            productDetailsBannerAdapter.setList(productMainInfoBean.getNotices());
            productDetailsBannerAdapter.notifyDataSetChanged();
            llBanner.setVisibility(View.VISIBLE);
        } else {
            llBanner.setVisibility(View.GONE);
        }
        // A null or empty icon URL hides the icon view, so a rebound view does not keep an earlier
        // product's icon.
        if (!TextUtils.isEmpty(productMainInfoBean.getIcon())) {
            Glide.with(mContext).load(productMainInfoBean.getIcon()).into(holder.ivActionIcon);
            holder.ivActionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivActionIcon.setVisibility(View.GONE);
        }
        // Here the main image is requested at screen width and 300dp height. A later SKU tap or
        // product change reloads it at width only.
        Glide.with(mContext).load(Utils.clipImageViewByWH(productMainInfoBean.getProductImg(),
                Utils.getScreenWidth(mContext),
                Utils.dip2px(mContext, 300))
        ).into(ivProductImg);
        LogUtil.e("TAGTAG", "onBindViewHolder");
        tvProductName.setText(productMainInfoBean.getProductTitle());
        tvSellPrice.setText("¥ " + Utils.numBigDecimalStatic(productMainInfoBean.getSellPrice()));
        // Restoring the layout colors first means a previous bind's highlight does not carry over
        // when this product shows no original price.
        tvSellPrice.setTextColor(sellPriceColors);
        // The original price appears only when the sell price is zero or more and the original
        // price is present and strictly higher. Example: sell 99 with original 129 shows 129
        // struck through and turns the sell price to R.color.tv_tag. An original of 99, or null,
        // hides it. A sell price below zero hides it whatever the original is.
        if (productMainInfoBean.getSellPrice().compareTo(BigDecimal.ZERO) < 0) {
            tvOriginalPrice.setVisibility(View.GONE);
        } else if (productMainInfoBean.getOriginalPrice() != null) {
            if (productMainInfoBean.getOriginalPrice().compareTo(productMainInfoBean.getSellPrice()) <= 0) {//原价不高于售价，隐藏原价
                tvOriginalPrice.setVisibility(View.GONE);
            } else {
                tvOriginalPrice.setText("¥ " + Utils.numBigDecimalStatic(productMainInfoBean.getOriginalPrice()));
                // OR-ing keeps the paint's other flags, and setting the strike-through flag again
                // on later binds changes nothing.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.setVisibility(View.VISIBLE);
                tvSellPrice.setTextColor(mContext.getResources().getColor(R.color.tv_tag));
            }
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        // Order matters here: showTags hides the tag row first, then showOverSea reopens it for
        // overseas products.
        showTags(productMainInfoBean.getSigns());
        showOverSea(productMainInfoBean);
    }

    /**
     * For an overseas product this shows the panel, the origin text and the tag row, even when no
     * sign asked for the tag row. Otherwise it hides the image container.
     */
    private void showOverSea(ProductMainInfoBean productMainInfoBean) {
        //是否为海外商品
        if (productMainInfoBean.isIsOversea()) {
            llOverseaImg.setVisibility(View.VISIBLE);
            tvOverseaInfo.setVisibility(View.VISIBLE);
            llTags.setVisibility(View.VISIBLE);
            // Both branches set the same country text and the same drawable, so the logistics mode
            // does not change what is shown.
            if (productMainInfoBean.getLogisticsMode() == 1) {
                // Concatenating with an empty string turns a null country into the text "null"
                // instead of throwing.
                tvOverseaInfo.setText("" + productMainInfoBean.getOriginCountry());
                Glide.with(mContext).fromResource().load(R.drawable.oversea_info_1).into(ivOverseaInfo);
            } else {
                tvOverseaInfo.setText("" + productMainInfoBean.getOriginCountry());
                Glide.with(mContext).fromResource().load(R.drawable.oversea_info_1).into(ivOverseaInfo);
            }
            // getLayoutParams returns null when none were set, so a MATCH_PARENT by WRAP_CONTENT
            // set is built before the height is changed.
            ViewGroup.LayoutParams layoutParams = ivOverseaInfo.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Height scales with screen width by 348/1125. Example: a width of 1080 px gives 1080
            // * 348 / 1125 = 334.08, which the cast truncates to 334 px.
            layoutParams.height = (int) (Utils.getScreenWidth(mContext) * 348f / 1125f);
            ivOverseaInfo.setLayoutParams(layoutParams);
            ivOverseaInfo.setVisibility(View.VISIBLE);
        } else {
            // Only the image container is hidden here. The tag row keeps the state showTags gave
            // it.
            llOverseaImg.setVisibility(View.GONE);
        }
    }


    /**
     * Sets every tag and promotion view to gone, then for each sign shows the views matching its
     * id. Ids other than 2, 4, 5, 6 and 7 are skipped, and a null or empty list leaves everything
     * hidden. When two signs share an id, the later one's text wins.
     */
    private void showTags(List<SignInfo> signs) {
        tvTag.setVisibility(View.GONE);
        llTags.setVisibility(View.GONE);
        wptTag.setVisibility(View.GONE);
        llCuXiao.setVisibility(View.GONE);
        tvXianGouTag.setVisibility(View.GONE);
        llHuanGou.setVisibility(View.GONE);
        llLimitDiscount.setVisibility(View.GONE);
        // divider1 comes back for any sign with id 5, 6 or 7.
        divider1.setVisibility(View.GONE);
        if (signs != null) {
            for (int i = 0; i < signs.size(); i++) {
                switch (signs.get(i).id) {
                    case 2://打折活动标签类型
                        llTags.setVisibility(View.VISIBLE);
                        tvTag.setVisibility(View.VISIBLE);
                        // The desc gets 折 appended; a desc of "8" shows as 8折.
                        tvTag.setText(signs.get(i).getDesc() + "折");
                        break;
                    case 4://WPT标签类型
                        llTags.setVisibility(View.VISIBLE);
                        wptTag.setVisibility(View.VISIBLE);
                        wptTag.setBackgroundColor(Color.BLACK);
                        wptTag.setText(signs.get(i).getDesc());
                        break;
                    case 5://限购数量标签
                        divider1.setVisibility(View.VISIBLE);
                        tvXianGouTag.setVisibility(View.VISIBLE);
                        tvXianGouTag.setText("*" + signs.get(i).getDesc());
                        break;
                    case 6://促销活动标签类型
                        divider1.setVisibility(View.VISIBLE);
                        llCuXiao.setVisibility(View.VISIBLE);
                        llLimitDiscount.setVisibility(View.VISIBLE);
                        tvCuXiaoTag.setText(signs.get(i).getDesc());
                        // The sign's extra field fills the time-range line under the promotion
                        // text.
                        tvRangeTimae.setText(signs.get(i).getExtra());
                        break;
                    case 7://换购活动标签类型
                        llHuanGou.setVisibility(View.VISIBLE);
                        llLimitDiscount.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);
                        // The target id is copied into a final local so the listener captures this
                        // sign's value. The listener is replaced on each id-7 sign, so the last
                        // one decides where a tap goes.
                        final int promotionId = signs.get(i).getTargetId();
                        llHuanGou.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the redemption screen for this promotion id; the remaining
                                // arguments are fixed.
                                KotlinRedemptionProductsActivity.Companion.start(view.getContext(), promotionId, 3, "全场换购", false);
                            }
                        });
                        tvHuanGouDesc.setText(StringUtil.stringCheckout(signs.get(i).getDesc()));
                        tvHuanGouRangeTime.setText(StringUtil.stringCheckout(signs.get(i).getExtra()));
                        break;
                }
            }
        }
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

    @Override
    public void onFliterProduct(ProductStandardsBean.ProductsBean productsBean) {
        // A null selection is ignored. Otherwise this relies on productMainInfoBean from an
        // earlier bind and changes only its overseas flag, so showOverSea still uses the bound
        // bean's country and logistics mode.
        if (productsBean != null) {
            productMainInfoBean.setIsOversea(productsBean.isOversea());
            // Tags now come from the selected product, replacing what the bound bean's signs
            // showed.
            showTags(productsBean.getSigns());
            showOverSea(productMainInfoBean);
            changeProductInfo(productsBean);
        }

    }

    /**
     * Repeats the bind's image, title and price logic for the selected product. The image is
     * clipped to screen width only, and the title is also written back into productMainInfoBean
     * through StringUtil.stringCheckout.
     */
    private void changeProductInfo(ProductStandardsBean.ProductsBean productsBean) {
        Glide.with(mContext).load(Utils.clipImage(productsBean.getProductImg(), Utils.getScreenWidth(mContext)))
                .into(ivProductImg);
        LogUtil.e("TAGTAG", "changeProductInfo");
        tvProductName.setText(productsBean.getProductTitle());
        productMainInfoBean.setProductTitle(StringUtil.stringCheckout(productsBean.getProductTitle()));
        tvSellPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getSellPrice()));
        // The same reset as in the bind, so switching from a product with a struck-through
        // original price to one without drops the highlight color.
        tvSellPrice.setTextColor(sellPriceColors);
        if (productsBean.getSellPrice().compareTo(BigDecimal.ZERO) < 0) {
            tvOriginalPrice.setVisibility(View.GONE);
        } else if (productsBean.getOriginalPrice() != null) {
            if (productsBean.getOriginalPrice().compareTo(productsBean.getSellPrice()) <= 0) {//原价不高于售价，隐藏原价
                tvOriginalPrice.setVisibility(View.GONE);
            } else {
                tvOriginalPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.setVisibility(View.VISIBLE);
                tvSellPrice.setTextColor(mContext.getResources().getColor(R.color.tv_tag));
            }
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
    }
}
