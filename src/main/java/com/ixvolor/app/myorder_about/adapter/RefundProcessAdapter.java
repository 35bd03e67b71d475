/*
 * Feeds a RecyclerView with a refund timeline: row 0 is a header showing the refund amount and
 * current state, and each later row is one step from the refund process list, drawn as a node on a
 * vertical line. getItemViewType splits rows by position, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it, shifting positions by one to skip the header. The amount,
 * state name and step list are plain fields set through setters that only store the values, so the
 * caller must refresh the adapter after changing them.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.RefundProcessBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RefundProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Steps shown below the header; row n (n ≥ 1) binds element n-1. Must not be null, because
     * getItemCount reads its size directly.
     */
    List<RefundProcessBean.RefundProcessListBean> refundProcessList;
    /**
     * Header-only values: the amount and state name are read solely when binding row 0.
     */
    private BigDecimal actualRefundAmount;
    private String currentRefundEventTypeName;
    private Context context;

    private static final int REFUNDTIP = 1;
    private static final int REFUNDPROCESS = 2;

    public String getCurrentRefundEventTypeName() {
        return currentRefundEventTypeName;
    }

    public void setCurrentRefundEventTypeName(String currentRefundEventTypeName) {
        this.currentRefundEventTypeName = currentRefundEventTypeName;
    }

    public BigDecimal getActualRefundAmount() {
        return actualRefundAmount;
    }

    public void setActualRefundAmount(BigDecimal actualRefundAmount) {
        this.actualRefundAmount = actualRefundAmount;
    }

    public RefundProcessAdapter(Context context) {
        this.context = context;
        // Starting with an empty list gives an item count of 1, so the header row shows even
        // before any steps are set.
        refundProcessList = new ArrayList<>();
    }

    public List<RefundProcessBean.RefundProcessListBean> getRefundProcessList() {
        return refundProcessList;
    }

    public void setRefundProcessList(List<RefundProcessBean.RefundProcessListBean> refundProcessList) {
        this.refundProcessList = refundProcessList;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when the step list is empty; every other position
        // is a step.
        if (position == 0) return REFUNDTIP;
        else return REFUNDPROCESS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case REFUNDTIP:
                holder = new RefundProcessTipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refund_process_tip_layout,parent,false));
                break;
            case REFUNDPROCESS:
                holder = new RefundProcessViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refund_process_layout,parent,false));
                break;

            // Unreachable while getItemViewType returns only the two ids above; a new view type
            // needs its own case here.
            default:
                throw new NullPointerException("The viewHolder was not found");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Re-derives the type from the position rather than the holder, so it relies on the holder
        // at this position having been created for that same type.
        switch (getItemViewType(position)) {
            case REFUNDTIP:
                ((RefundProcessTipViewHolder)holder).tvRefundAmount.setText("¥ "+Utils.numBigDecimalStatic(actualRefundAmount));
                ((RefundProcessTipViewHolder)holder).tvRefundState.setText(StringUtil.stringCheckout(currentRefundEventTypeName));
                break;

            // Hides the connector above the first step and below the last so the line starts and
            // ends at a node; with 3 steps (count 4), position 1 hides its up line, position 3
            // hides its down line, position 2 shows both, and a single step hides both.
            case REFUNDPROCESS:
                //判断上下两条线段状态
                if (position == 1) {
                    ((RefundProcessViewHolder) holder).upView.setVisibility(View.INVISIBLE);
                    ((RefundProcessViewHolder) holder).downView.setVisibility(position == getItemCount()-1 ? View.INVISIBLE : View.VISIBLE);
                } else if (position == getItemCount()-1){
                    ((RefundProcessViewHolder) holder).upView.setVisibility(View.VISIBLE);
                    ((RefundProcessViewHolder) holder).downView.setVisibility(View.INVISIBLE);
                } else {
                    ((RefundProcessViewHolder) holder).upView.setVisibility(View.VISIBLE);
                    ((RefundProcessViewHolder) holder).downView.setVisibility(View.VISIBLE);
                }

                // Subtract one because row 0 is the header; position 1 maps to the first step.
                RefundProcessBean.RefundProcessListBean refundProcessListBean = refundProcessList.get(position-1);

                // Passed steps draw both connectors and the node in yellow; other steps use the
                // divider color.
                if (refundProcessListBean.isPass()) {
                    ((RefundProcessViewHolder) holder).upView.setBackgroundResource(R.color.yellow);
                    ((RefundProcessViewHolder) holder).downView.setBackgroundResource(R.color.yellow);
                    ((RefundProcessViewHolder) holder).view.setBackgroundResource(R.drawable.circle_background_yellow);
                } else {
                    ((RefundProcessViewHolder) holder).upView.setBackgroundResource(R.color.new_divider);
                    ((RefundProcessViewHolder) holder).downView.setBackgroundResource(R.color.new_divider);
                    ((RefundProcessViewHolder) holder).view.setBackgroundResource(R.drawable.circle_background_divider);
                }

                ((RefundProcessViewHolder) holder).tvRefundTitle.setText(StringUtil.stringCheckout(refundProcessListBean.getRefundEventTypeName()));
                ((RefundProcessViewHolder) holder).tvRefundTime.setText(StringUtil.stringCheckout(refundProcessListBean.getCreateTime()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header on top of the steps.
        return refundProcessList.size() + 1;
    }

    public class RefundProcessTipViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRefundAmount,tvRefundState;
        public RefundProcessTipViewHolder(View itemView) {
            super(itemView);
            tvRefundAmount = (TextView) itemView.findViewById(R.id.tv_refund_amount);
            tvRefundState = (TextView) itemView.findViewById(R.id.tv_refund_state);
        }
    }

    /**
     * Holder for a step row: title, time, the node view and the line segments above and below it.
     */
    public class RefundProcessViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRefundTitle,tvRefundTime;
        private View upView,downView,view;
        public RefundProcessViewHolder(View itemView) {
            super(itemView);
            tvRefundTitle = (TextView) itemView.findViewById(R.id.tv_refund_process_title);
            tvRefundTime = (TextView) itemView.findViewById(R.id.tv_refund_process_time);
            upView = itemView.findViewById(R.id.up_view);
            downView = itemView.findViewById(R.id.down_view);
            view = itemView.findViewById(R.id.view);
        }
    }
}
