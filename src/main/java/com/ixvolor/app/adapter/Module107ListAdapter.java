/*
 * Shows up to three products in a RecyclerView row, each cell a third of the screen wide with an
 * image, title, sell price and, when it differs, a struck-through original price. Tapping a cell
 * first records an analytics event built from the module id, tab name and product, then opens the
 * product details screen for that product id. The tab name and module id given at construction are
 * used only to build those event values.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module107ListAdapter extends RecyclerView.Adapter<Module107ListAdapter.Module107ListHolder> {
    private Context context;
    private List<ProductsBean> data;

    public Module107ListAdapter(Context context, List<ProductsBean> data, String tabName, int moduleId) {
        this.context = context;
        this.data = data;
        this.tabName = tabName;
        this.moduleId = moduleId;
    }

    /**
     * Read only in the click handler to label analytics events.
     */
    private String tabName;
    private int moduleId;

    @Override
    public Module107ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Module107ListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_simple_cell, parent, false));
    }

    /**
     * Cell width is (screen width - 10dp) / 3 in integer division, so any remainder is dropped;
     * for example 1080 px less 30 px gives 350 px.
     */
    @Override
    public void onBindViewHolder(Module107ListHolder holder, final int position) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (Utils.getScreenWidth(context) - Utils.dip2px(context, 10)) / 3;
        holder.itemView.setLayoutParams(layoutParams);

        // Passes the fixed aspect 1f for every product, unlike the banner adapters that take their
        // aspect from the caller.
        WDDraweeController controller = new WDDraweeController<>(data.get(position).getProductImg(), holder.sdvProduct, 1f);
        holder.sdvProduct.setController(controller.get());

        holder.tvName.setText(data.get(position).getProductTitle());
        holder.tvPrice.setText("¥" + data.get(position).getSellPrice());
        // The original price shows only when it is non-null and not equal to the sell price by
        // equals; both branches set visibility because holders are recycled and could still carry
        // the previous product's state.
        if (data.get(position).getOriginalPrice() != null && !data.get(position).getSellPrice().equals(data.get(position).getOriginalPrice())) {
            holder.tvOriginPrice.setVisibility(View.VISIBLE);
            // ORs the strike-through flag into the existing paint flags so the other flags are
            // kept; once set on a recycled view it stays, and the view is hidden whenever no
            // original price applies.
            holder.tvOriginPrice.getPaint().setFlags(holder.tvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvOriginPrice.setText("¥" + data.get(position).getOriginalPrice());
        } else {
            holder.tvOriginPrice.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Values are joined with underscores, so module 107 on tab Home tapped at position
                // 2 records 107_Home_2 under the position key.
                map.put("ModuleID_Secondary_Homepagename_Productname", moduleId + "_" + tabName + "_" + data.get(position).getProductTitle());
                map.put("ModuleID_Secondary_Homepagename_Productposition", moduleId + "_" + tabName + "_" + position);
                MobclickAgent.onEvent(v.getContext(), "Brand_Module_Clicks", map);

                // Analytics is sent before navigation, using the position captured at bind time to
                // pick the product.
                ProductDetailsActivity.start(v.getContext(), data.get(position).getProductId());
            }
        });
    }

    @Override
    public int getItemCount() {

        // At most three cells are shown even if more products are supplied; a null list gives
        // zero.
        return data == null ? 0 : (data.size() > 3 ? 3 : data.size());
    }

    public static class Module107ListHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvProduct;
        TextView tvName;
        TextView tvPrice;
        TextView tvOriginPrice;

        public Module107ListHolder(View itemView) {
            super(itemView);
            sdvProduct = (SimpleDraweeView) itemView.findViewById(R.id.sdv_product);
            tvName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
        }
    }
}
