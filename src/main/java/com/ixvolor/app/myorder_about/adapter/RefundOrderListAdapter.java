/*
 * An empty RecyclerView adapter with a plain nested view holder; it reports zero items, so
 * RecyclerView never calls onCreateViewHolder or onBindViewHolder on it and a list using it stays
 * blank.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RefundOrderListAdapter extends RecyclerView.Adapter<RefundOrderListAdapter.RefundOrderListViewHolder>{
    @Override
    public RefundOrderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RefundOrderListViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class RefundOrderListViewHolder extends RecyclerView.ViewHolder {
        public RefundOrderListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
