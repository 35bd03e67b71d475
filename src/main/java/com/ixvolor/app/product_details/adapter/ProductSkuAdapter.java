/*
 * Shows a product's image variants as a vertical list. Each row loads a resized image with Glide,
 * shows the spec text and hides the divider on the last row. A tap hands that row's image URL to
 * an optional listener. The list starts empty and is replaced through setList, which also
 * refreshes the view.
 */
package com.ixvolor.app.product_details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.product_details.bean.ProductMainInfoBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductSkuAdapter extends RecyclerView.Adapter<ProductSkuAdapter.ProductSkuViewHolder> {

    private Context context;
    private List<ProductMainInfoBean.ProductImgsBean> list;
    /**
     * Optional click callback; while it is null, row taps do nothing.
     */
    OnItemClickListener onItemClickListener;

    public List<ProductMainInfoBean.ProductImgsBean> getList() {
        return list;
    }

    /**
     * Passing null is tolerated by getItemCount, which then reports zero rows.
     */
    public void setList(List<ProductMainInfoBean.ProductImgsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ProductSkuAdapter(Context context) {
        this.context = context;
        // Starting with an empty list lets the adapter be attached before setList without a null
        // list.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    @Override
    public ProductSkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductSkuViewHolder(LayoutInflater.from(context).inflate(R.layout.product_sku_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductSkuViewHolder holder, int position) {
        final ProductMainInfoBean.ProductImgsBean productImgsBean = list.get(position);
        // The original image URL is passed to clipImage together with the 70dp row size converted
        // to pixels for this screen's density.
        String imgUrl = Utils.clipImage(productImgsBean.getProductImg(), Utils.dip2px(context, 70));
        Glide.with(context).load(imgUrl).into(holder.ivSku);
        holder.skuSize.setText(StringUtil.stringCheckout(productImgsBean.getSpecDesc() ));
        // The divider is hidden on the last row only. INVISIBLE keeps its space, so every row
        // keeps the same height. For 3 items, rows 0 and 1 show it and row 2 hides it.
        if (position == list.size() - 1) {
            holder.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind and captures this row's bean, so a recycled view
        // always reports the image of the item it now shows.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(productImgsBean.getProductImg());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's child views once per inflated view so that binding only sets their
     * content.
     */
    class ProductSkuViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivSku;
        private TextView skuSize;
        private View viewDivider;
        private RelativeLayout relativeLayout;

        public ProductSkuViewHolder(View itemView) {
            super(itemView);
            ivSku = (ImageView) itemView.findViewById(R.id.iv_sku);
            skuSize = (TextView) itemView.findViewById(R.id.sku_size);
            viewDivider = itemView.findViewById(R.id.view_divider);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the image URL of the tapped variant.
     */
    public interface OnItemClickListener{
        void onItemClick(String pictureUrl);
    }

}
