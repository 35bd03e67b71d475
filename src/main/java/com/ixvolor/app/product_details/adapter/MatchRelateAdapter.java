/*
 * Binds a list of recommended products to cells one third of the screen wide, each with a square
 * image, a title, the sell price and, when it applies, a struck-through original price. The list
 * is kept as passed, and a null list counts as empty. onBindViewHolder recomputes every size from
 * the screen width on each bind, loads the image with Glide, and sets a click that opens product
 * details for that row's product. Each holder looks up its five views once.
 */
package com.ixvolor.app.product_details.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.product_details.bean.RecommendProductsBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.math.BigDecimal;
import java.util.List;

public class MatchRelateAdapter extends RecyclerView.Adapter<MatchRelateAdapter.MatchRelateViewHolder> {

    /**
     * Kept by reference as passed, so the rows show this same list.
     */
    List<RecommendProductsBean> recommendProducts;

    public MatchRelateAdapter(List<RecommendProductsBean> recommendProducts) {
        this.recommendProducts = recommendProducts;
    }

    @Override
    public MatchRelateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MatchRelateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.match_relate_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MatchRelateViewHolder holder, int position) {
        final RecommendProductsBean recommendProductsBean = recommendProducts.get(position);

        // 设置LinearLayout的宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cell width is a third of the screen, rounded; a 1080-pixel screen gives 1080 / 3 + 0.5 =
        // 360.5, cast to 360.
        layoutParams.width = (int) (Utils.getScreenWidth(holder.itemView.getContext()) / 3 + 0.5);
        holder.linearLayout.setLayoutParams(layoutParams);

        // 设置图片大小
        ViewGroup.LayoutParams imageParams = holder.ivProduct.getLayoutParams();
        // The layout's own params are reused when present, so only width and height are
        // overridden.
        if (imageParams == null)
            imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image is the cell width minus the pixel size that Utils.dip2px gives for 24 dp, made
        // square; if that is 72, 360.5 - 72 = 288.5 becomes 288 by 288.
        imageParams.width = (int) (Utils.getScreenWidth(holder.itemView.getContext()) / 3 + 0.5 - Utils.dip2px(holder.itemView.getContext(), 24));
        imageParams.height = imageParams.width;
        holder.ivProduct.setLayoutParams(imageParams);
        Glide.with(holder.itemView.getContext()).load(recommendProductsBean.getProductImg()).into(holder.ivProduct);

        // 设置商品名称大小
        ViewGroup.LayoutParams nameParams = holder.tvProductName.getLayoutParams();
        if (nameParams == null)
            nameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title takes the same width as the image so the two line up in the cell.
        nameParams.width = (int) (Utils.getScreenWidth(holder.itemView.getContext()) / 3 + 0.5 - Utils.dip2px(holder.itemView.getContext(), 24));
        holder.tvProductName.setLayoutParams(nameParams);
        holder.tvProductName.setText(StringUtil.stringCheckout(recommendProductsBean.getProductTitle()));

        // 设置商品价格
        holder.tvProductSellPrice.setText("¥ " + Utils.numBigDecimalStatic(recommendProductsBean.getSellPrice()));
        // The original price shows only when the sell price is not negative and the original price
        // is set and strictly higher. Sell 80 with original 100 shows a struck-through 100, while
        // original 80 hides it. Every branch sets visibility because holders are reused across
        // rows.
        if (recommendProductsBean.getSellPrice().compareTo(BigDecimal.ZERO) < 0) {
            holder.tvProductOriginSellPrice.setVisibility(View.GONE);
        } else if (recommendProductsBean.getOriginalPrice() != null) {
            if (recommendProductsBean.getOriginalPrice().compareTo(recommendProductsBean.getSellPrice()) <= 0) {
                holder.tvProductOriginSellPrice.setVisibility(View.GONE);
            } else {
                holder.tvProductOriginSellPrice.setText("¥ " + Utils.numBigDecimalStatic(recommendProductsBean.getOriginalPrice()));
                // 给商品原价中划线
                holder.tvProductOriginSellPrice.getPaint().setFlags(holder.tvProductOriginSellPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvProductOriginSellPrice.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvProductOriginSellPrice.setVisibility(View.GONE);
        }

        // recommendProductsBean is final so the listener opens the product bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动商品详情页
                ProductDetailsActivity.start(v.getContext(), recommendProductsBean.getProductId());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return recommendProducts == null ? 0 : recommendProducts.size();
    }


    class MatchRelateViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        // 商品图片
        private ImageView ivProduct;
        // 商品标题
        private TextView tvProductName;
        // 商品现价
        private TextView tvProductSellPrice;
        // 商品原价
        private TextView tvProductOriginSellPrice;

        /**
         * Views are found once here so each bind can reuse them without another lookup.
         */
        public MatchRelateViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductSellPrice = (TextView) itemView.findViewById(R.id.tv_product_sell_price);
            tvProductOriginSellPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);

        }

    }

}
