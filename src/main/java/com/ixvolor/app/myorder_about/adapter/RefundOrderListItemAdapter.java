/*
 * Binds refund/return entries to list rows. Each row shows the service code, product name,
 * quantity, refund type, image, a status text coloured by status code, the actual refund amount
 * when positive, and attribute tags. Tapping a row opens the details screen. The adapter owns one
 * list, created empty in the constructor and handed out by reference through getRefundOrderList.
 * The list screen edits that list in place and then dispatches a diff, so the contents and the
 * change notifications have to move together.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.activity.RefundDetailsActivity;
import com.ixvolor.app.myorder_about.bean.KotlinRefundListBean;
import com.ixvolor.app.util.StringUtils;
import com.ixvolor.app.util.Utils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 退款/退货数据适配器
 */
public class RefundOrderListItemAdapter extends RecyclerView.Adapter<RefundOrderListItemAdapter.RefundOrderListItemViewHolder>{

    private Context context;

    /**
     * Backing list for getItemCount and onBindViewHolder; callers change it directly, and the
     * adapter sends no change notifications of its own.
     */
    private List<KotlinRefundListBean.RefundOrderListBean> refundOrderList;

    /**
     * Returns the live list, not a copy, so changes made through it show on the next bind.
     */
    public List<KotlinRefundListBean.RefundOrderListBean> getRefundOrderList() {
        return refundOrderList;
    }

    /**
     * Replaces the list reference without any notify call, so rows already on screen keep the old
     * data until the RecyclerView is told of a change.
     */
    public void setRefundOrderList(List<KotlinRefundListBean.RefundOrderListBean> refundOrderList) {
        this.refundOrderList = refundOrderList;
    }

    public RefundOrderListItemAdapter(Context context){
        this.context = context;
        // The field has no initializer, so this check always holds here and the adapter starts
        // with an empty list rather than null.
        if(refundOrderList == null){
            refundOrderList = new ArrayList<>();
        }
    }

    @Override
    public RefundOrderListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself while the parent's layout
        // params still apply to it.
        return new RefundOrderListItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refund_orderlist_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RefundOrderListItemViewHolder holder, int position) {
        final KotlinRefundListBean.RefundOrderListBean refundOrderListBean = refundOrderList.get(position);
        holder.tvRefundCode.setText("服务单号: "+ refundOrderListBean.getServiceCode());
        holder.tvProductName.setText(StringUtils.stringCheckout(refundOrderListBean.getProductName()));
        holder.tvProductQty.setText("x"+ refundOrderListBean.getRefundItemQty());
        holder.tvRefundTypeName.setText(StringUtils.stringCheckout(refundOrderListBean.getRefundTypeName()));

        Glide.with(context).load(refundOrderListBean.getSpecImg()).error(R.drawable.default_image).into(holder.ivProduct);

        holder.tvRefundState.setText(StringUtils.stringCheckout(refundOrderListBean.getRefundStatusName()));
        // Status 1 uses the black colour resource, 8 and 9 share tv_tag, and any other status gets
        // the fixed hex colour.
        switch (refundOrderListBean.getRefundStatus()){
            case 1:
                holder.tvRefundState.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 8:
            case 9:
                holder.tvRefundState.setTextColor(context.getResources().getColor(R.color.tv_tag));
                break;
            default:
                holder.tvRefundState.setTextColor(Color.parseColor("#5EBF86"));
                break;
        }
        // BigDecimal.compareTo returns 1 only when the amount is above zero and ignores scale. A
        // null, 0.00 or negative amount hides the row, while 12.50 shows it.
        if (refundOrderListBean.getActualRefundAmount() != null
                && refundOrderListBean.getActualRefundAmount().compareTo(new BigDecimal(0)) == 1) {
            holder.llRefundAmount.setVisibility(View.VISIBLE);
            holder.tvRefundAmount.setText("¥ "+ Utils.numBigDecimalStatic(refundOrderListBean.getActualRefundAmount()));
        } else {
            holder.llRefundAmount.setVisibility(View.GONE);
        }
        // A new TagAdapter is set on every bind, so a recycled row shows this entry's attributes;
        // each tag inflates its own TextView.
        holder.tagFlowLayout.setAdapter(new TagAdapter(refundOrderListBean.getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView attrText = (TextView)LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout,parent,false);
                attrText.setText(refundOrderListBean.getAttributes().get(position));
                return attrText;
            }
        });

        // The listener captures this row's entry, so a recycled holder opens details with the
        // status and refund id of the entry bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefundDetailsActivity.start(context,refundOrderListBean.getRefundStatus(),refundOrderListBean.getSaleOrderItemRefundId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return refundOrderList.size();
    }

    public class RefundOrderListItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName;
        private TextView tvRefundCode;
        private TextView tvProductQty;
        private TextView tvRefundTypeName;
        private TextView tvRefundState;
        private TextView tvRefundAmount;
        private LinearLayout llRefundAmount;
        private ImageView ivProduct;
        private TagFlowLayout tagFlowLayout;

        /**
         * Looks up each child view once per holder, so later binds reuse the stored references.
         */
        public RefundOrderListItemViewHolder(View itemView) {
            super(itemView);
            tvProductName = (TextView)itemView.findViewById(R.id.tv_product_name);
            tvRefundCode = (TextView)itemView.findViewById(R.id.tv_refund_code);
            tvProductQty = (TextView)itemView.findViewById(R.id.tv_product_qty);
            tvRefundTypeName = (TextView)itemView.findViewById(R.id.tv_refund_type_name);
            tvRefundState = (TextView)itemView.findViewById(R.id.tv_refund_state);
            tvRefundAmount = (TextView)itemView.findViewById(R.id.tv_refund_amount);
            llRefundAmount = (LinearLayout)itemView.findViewById(R.id.ll_refund_amount);
            ivProduct = (ImageView)itemView.findViewById(R.id.iv_product);
            tagFlowLayout = (TagFlowLayout)itemView.findViewById(R.id.tfl_attr);
        }
    }
}
