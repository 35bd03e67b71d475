/*
 * Minimal RecyclerView adapter for a list of ModulesBean rows: every view type gets a
 * BlankViewHolder on the unknown-module layout, and binding hands the module at that position to
 * the holder's own onBindViewHolder.
 */
package com.ixvolor.app.product_details.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.viewholder.BlankViewHolder;

import java.util.List;

public class ProductDesAdapter extends RecyclerView.Adapter<MultiTypeViewHolder> {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DOUBLE_IMAGE = 4;
    public static final int TYPE_DOUBLE_CONTENT = 5;

    List<ModulesBean> data;

    @Override
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MultiTypeViewHolder holder;

        // The switch has only a default branch, so every row is built the same way whatever its
        // view type.
        switch (viewType) {
            default:
                holder = new BlankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_unknown, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, int position) {
        holder.onBindViewHolder(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data==null?0:data.size();
    }

    public List<ModulesBean> getData() {
        return data;
    }

    public void setData(List<ModulesBean> data) {
        // Does not notify the adapter; the caller must refresh the view after replacing the data.
        this.data = data;
    }

}
