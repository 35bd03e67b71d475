/*
 * Lists the products of a refund order, one row per RefundProductBean, each showing name, amount
 * and count. The list can come from the second constructor or the setter; until then it is null
 * and the adapter reports no rows.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.RefundProductBean;
import com.ixvolor.app.util.StringUtil;

import java.util.List;

public class RefundProductAdapter extends RecyclerView.Adapter<RefundProductAdapter.RefundProductViewHolder> {
    private List<RefundProductBean> listRefundProductBean;
    private Context context;

    /**
     * Leaves the list null, so getItemCount returns 0 until setListRefundProductBean is called;
     * the setter only stores the list, so the caller must refresh the adapter afterwards.
     */
    public RefundProductAdapter(Context context) {
        this.context = context;
    }

    public RefundProductAdapter(List<RefundProductBean> listRefundProductBean, Context context) {
        this.listRefundProductBean = listRefundProductBean;
        this.context = context;
    }

    public List<RefundProductBean> getListRefundProductBean() {
        return listRefundProductBean;
    }

    public void setListRefundProductBean(List<RefundProductBean> listRefundProductBean) {
        this.listRefundProductBean = listRefundProductBean;
    }

    @Override
    public RefundProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RefundProductViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_refund_order_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RefundProductViewHolder holder, int position) {
        // Position indexes the list directly; there is no header row.
        RefundProductBean productBean = listRefundProductBean.get(position);
        holder.tvProductName.setText(StringUtil.stringCheckout(productBean.getDescName()));
        holder.tvProductAmount.setText(productBean.getAmount());
        holder.tvProductCount.setText(StringUtil.stringCheckout(productBean.getCount()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never asked for a row.
        return listRefundProductBean == null ? 0 : listRefundProductBean.size();
    }

    /**
     * Holds the three text views of one product row, looked up once when the row is inflated.
     */
    public class RefundProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProductName,tvProductCount,tvProductAmount;
        public RefundProductViewHolder(View itemView) {
            super(itemView);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductCount = (TextView) itemView.findViewById(R.id.tv_product_count);
            tvProductAmount = (TextView) itemView.findViewById(R.id.tv_product_amount);
        }
    }
}
