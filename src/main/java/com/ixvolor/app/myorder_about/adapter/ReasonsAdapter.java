/*
 * Shows refund reasons as checkboxes that act as a single choice, with the selection stored in
 * each ReasonsBean rather than in the views. Checking one item clears every bean, sets the tapped
 * one and rebinds the whole list, so exactly one or zero reasons stay selected.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.ReasonsBean;
import com.ixvolor.app.util.StringUtil;

import java.util.List;

/**
 * 填写退款理由
 */

public class ReasonsAdapter extends RecyclerView.Adapter<ReasonsAdapter.ReasonsViewHolder> {
    /**
     * Shared with the caller, so reading it through getReasonsList shows the current selection.
     */
    List<ReasonsBean> reasonsList;

    public ReasonsAdapter(List<ReasonsBean> reasonsList) {
        this.reasonsList = reasonsList;
    }

    public List<ReasonsBean> getReasonsList() {
        return reasonsList;
    }

    public void setReasonsList(List<ReasonsBean> reasonsList) {
        this.reasonsList = reasonsList;
    }

    @Override
    public ReasonsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reasons_item_layout, parent, false);
        return new ReasonsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReasonsViewHolder holder, final int position) {
        // The old listener is detached first. Otherwise setChecked on a recycled holder would fire
        // the previous row's listener and wipe the selection.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(reasonsList.get(position).isReasonsState());
        holder.tvDes.setText(StringUtil.stringCheckout(reasonsList.get(position).getReasonsDes()));
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //单选：先清空所有选中状态
                for (int i = 0; i < reasonsList.size(); i++) {
                    reasonsList.get(i).setReasonsState(false);
                }
                reasonsList.get(position).setReasonsState(isChecked);
                // Rebinds every row so the checkboxes cleared in the data are also cleared on
                // screen.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never runs against it.
        return reasonsList == null ? 0 : reasonsList.size();
    }

    public class ReasonsViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        TextView tvDes;

        public ReasonsViewHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            tvDes = (TextView) itemView.findViewById(R.id.tv_reason_des);
        }
    }
}
