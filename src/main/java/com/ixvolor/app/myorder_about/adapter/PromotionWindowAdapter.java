/*
 * Lists promotions, each row showing the promotion name above a flow layout of the product names
 * it covers. Every bind builds a fresh TagAdapter over that promotion's name list, and the adapter
 * inflates one black 12-size TextView per name.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.PromotionProductBean;
import com.ixvolor.app.util.Utils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销商品数据
 */

public class PromotionWindowAdapter extends RecyclerView.Adapter<PromotionWindowAdapter.PromotionWindowViewHolder> {
    private Context context;
    //促销商品数据
    private List<PromotionProductBean> promotionProductList;

    public List<PromotionProductBean> getPromotionProductList() {
        return promotionProductList;
    }

    public void setPromotionProductList(List<PromotionProductBean> promotionProductList) {
        this.promotionProductList = promotionProductList;
    }

    public PromotionWindowAdapter(Context context) {
        this.context = context;
        // Starts empty, so the list shows no rows until data is set.
        this.promotionProductList = new ArrayList<>();
    }

    @Override
    public PromotionWindowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_promotion_layout, parent, false);
        return new PromotionWindowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PromotionWindowViewHolder holder, final int position) {
        holder.tvPromotionName.setText(promotionProductList.get(position).getPromotionName());
        // A new TagAdapter is created per bind, so a recycled row never keeps the names of the
        // promotion it showed before.
        holder.tflPromotionProductName.setAdapter(new TagAdapter(promotionProductList.get(position).getProductNames()) {
            @Override
            public View getView(FlowLayout parent, int position1, Object o) {
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tags_layout, parent, false);
                // Adds 8dp above and 15dp to the right of each name to space the tags in the flow
                // layout.
                view.setPadding(0, Utils.dip2px(context, 8), Utils.dip2px(context, 15), 0);
                view.setTextColor(Color.BLACK);
                view.setTextSize(12);
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setText(promotionProductList.get(position).getProductNames().get(position1));
                return view;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from the setter counts as zero rows.
        return promotionProductList == null ? 0 : promotionProductList.size();
    }

    public class PromotionWindowViewHolder extends RecyclerView.ViewHolder {
        TextView tvPromotionName;
        TagFlowLayout tflPromotionProductName;

        public PromotionWindowViewHolder(View itemView) {
            super(itemView);
            tvPromotionName = (TextView) itemView.findViewById(R.id.tv_promotion_name);
            tflPromotionProductName = (TagFlowLayout) itemView.findViewById(R.id.rv_promotion_product_name);
        }
    }

}
