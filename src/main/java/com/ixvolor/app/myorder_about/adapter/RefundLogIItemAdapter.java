/*
 * Lists the steps of a refund log, one row each with the time, the operator's content and a
 * remark, each passed through StringUtil.stringCheckout. The list starts empty and is replaced
 * through the setter.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.RefundLogBean;
import com.ixvolor.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款日志列表Adapter
 */

public class RefundLogIItemAdapter extends RecyclerView.Adapter<RefundLogIItemAdapter.RefundLogIItemViewHolder> {
    /**
     * Used to inflate rows instead of the parent's context.
     */
    private Context context;
    //退款日志列表
    private List<RefundLogBean.RefundLogListBean> refundLogList;

    public RefundLogIItemAdapter(Context context) {
        this.context = context;
        // The field has no initializer, so this check is always true and every adapter starts with
        // an empty list.
        if (refundLogList == null) {
            refundLogList = new ArrayList<>();
        }
    }

    public List<RefundLogBean.RefundLogListBean> getRefundLogList() {
        return refundLogList;
    }

    public void setRefundLogList(List<RefundLogBean.RefundLogListBean> refundLogList) {
        // Replaces the list without notifying, so the caller must refresh after setting it.
        this.refundLogList = refundLogList;
    }

    @Override
    public RefundLogIItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_refund_log_layout, parent, false);
        return new RefundLogIItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RefundLogIItemViewHolder holder, int position) {
        // Each bound row reads its own log entry and fills the three text views.
        RefundLogBean.RefundLogListBean refundLogListBean = refundLogList.get(position);
        holder.tvTime.setText(StringUtil.stringCheckout(refundLogListBean.getCreateTime()));
        holder.tvRefundTitle.setText(StringUtil.stringCheckout(refundLogListBean.getOperatorContent()));
        holder.tvDesc.setText(StringUtil.stringCheckout(refundLogListBean.getRemark()));

    }


    @Override
    public int getItemCount() {
        // No null check here, so the list passed to setRefundLogList must not be null.
        return refundLogList.size();
    }

    public class RefundLogIItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvRefundTitle;
        private TextView tvDesc;

        public RefundLogIItemViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvRefundTitle = (TextView) itemView.findViewById(R.id.tv_refund_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
