/*
 * Shows a list of banner entries as image rows: each row loads the bean's image URL with Glide
 * and, on tap, passes the bean's link type, target id, URL and title to
 * RouterUtil.bannerTurnActivity. The list is replaced through setList without notifying the
 * adapter, and a null list shows no rows.
 */
package com.ixvolor.app.product_details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.product_details.bean.ProductDetailsBannerBean;
import com.ixvolor.app.util.RouterUtil;

import java.util.List;

public class ProductDetailsBannerAdapter extends RecyclerView.Adapter<ProductDetailsBannerAdapter.ProductDetailsBannerViewHolder> {

    List<ProductDetailsBannerBean> list;
    private Context context;
    
    public List<ProductDetailsBannerBean> getList() {
        return list;
    }

    public void setList(List<ProductDetailsBannerBean> list) {
        // Does not notify the adapter, so the caller must refresh the view after replacing the
        // list.
        this.list = list;
    }
    public ProductDetailsBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ProductDetailsBannerAdapter.ProductDetailsBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductDetailsBannerAdapter.ProductDetailsBannerViewHolder(LayoutInflater.from(context).inflate(R.layout.product_details_banner_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductDetailsBannerViewHolder holder, int position) {
        // Captured as final so the click listener opens the entry bound at this time; each rebind
        // replaces the listener with one for the new entry.
        final ProductDetailsBannerBean productDetailsBannerBean=list.get(position);
        // Glide is tied to the adapter's context, not the row's.
        Glide.with(context).load(productDetailsBannerBean.getBannerImgSrc()).into(holder.ivProductDetailBg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the row view's own context to start the target screen.
                RouterUtil.bannerTurnActivity(holder.itemView.getContext(), productDetailsBannerBean.getBannerLinkType(),productDetailsBannerBean.getBannerLinkTargetId(),productDetailsBannerBean.getBannerLinkUrl(),productDetailsBannerBean.getBannerTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    class ProductDetailsBannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductDetailBg;

        public ProductDetailsBannerViewHolder(View itemView) {
            super(itemView);
            ivProductDetailBg=(ImageView)itemView.findViewById(R.id.iv_product_details_bg);
        }
    }
}
