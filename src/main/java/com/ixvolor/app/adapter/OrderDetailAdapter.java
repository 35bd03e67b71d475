/*
 * Renders the unshipped items of an order as RecyclerView rows, each showing title, price,
 * quantity, an attribute tag strip and a product image. The list comes from the constructor or
 * from setList. Each bind reads the bean at that position and builds a new TagAdapter for its
 * attributes. The first row hides its divider, so dividers appear only between rows.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.OrderDetailBean;
import com.ixvolor.app.util.Utils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**     订单详情适配器
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder>{
    private Context context;
    private List<OrderDetailBean.UnShipOutOrderItemsBean> list;

    public OrderDetailAdapter(Context context,List<OrderDetailBean.UnShipOutOrderItemsBean> list){
        this.context=context;
        this.list=list;

    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        // Both branches are needed because holders are recycled: a holder first bound at position
        // 0 would otherwise keep its divider GONE when reused further down.
        if (position==0){
            holder.vDivider.setVisibility(View.GONE);
        }else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
        holder.tvProductName.setText(list.get(position).getProductTitle());
        // The sell price is formatted by Utils.numBigDecimalStatic and prefixed with the
        // full-width yuan sign, so a formatted value of 12.50 shows as ￥12.50.
        holder.tvProductPrice.setText("￥"+ Utils.numBigDecimalStatic(list.get(position).getSellPrice()));
        // A new TagAdapter is created on every bind, so a recycled row never shows the previous
        // item's attributes.
        holder.tflAttr.setAdapter(new TagAdapter<String>(list.get(position).getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int pos, String s) {
                TextView textView= (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout,parent,false);
                // Reads the label from the list by row and tag index, which is the same element
                // that is passed in as s.
                textView.setText(list.get(position).getAttributes().get(pos));
                return textView;
            }
        });
        holder.tvProductCount.setText("×"+list.get(position).getProductQty());
        // The spec image URL is clipped for half the screen width before Utils.loadHttpImage puts
        // it into the row's ImageView.
        String imgclipUrl = Utils.clipImage(list.get(position).getSpecImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);

    }

    @Override
    public int getItemCount() {
        return list ==null?0: list.size();
    }

    public List<OrderDetailBean.UnShipOutOrderItemsBean> getList() {
        return list;
    }

    /**
     * Only replaces the reference. Nothing is redrawn until the adapter is notified.
     */
    public void setList(List<OrderDetailBean.UnShipOutOrderItemsBean> list) {
        this.list = list;
    }

    class OrderDetailViewHolder extends RecyclerView.ViewHolder{

        private View vDivider;
        private ImageView ivProduct;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductCount;
        /**
         * Package-private, unlike the other view fields, but it is used in the same way.
         */
        TagFlowLayout tflAttr;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            vDivider=itemView.findViewById(R.id.v_divider);
            ivProduct=(ImageView)itemView.findViewById(R.id.iv_product);
            tvProductName=(TextView)itemView.findViewById(R.id.tv_product_name);
            tvProductPrice=(TextView)itemView.findViewById(R.id.tv_product_price);
            tvProductCount=(TextView)itemView.findViewById(R.id.tv_product_count);
            tflAttr=(TagFlowLayout)itemView.findViewById(R.id.tfl_attr);
        }
    }
}
