/*
 * Binds the top-level category list: each row shows a category name, and the item's choose flag
 * decides whether the marker view is visible and whether the text is black or the base text
 * colour. The list reference is shared with its owner, which changes the list through getList and
 * calls notifyDataSetChanged itself.
 */
package com.ixvolor.app.category_tags_scene.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.category_tags_scene.bean.SecondCategoryBean;

import java.util.List;

/**
 * 全部页面-一级分类列表
 */

public class AllCategoryFirstAdapter extends RecyclerView.Adapter<AllCategoryFirstAdapter.AllCategoryFirstViewHolder> {

    private List<SecondCategoryBean.CategoryProductImgVoListBean> list;
    private Context context;

    /**
     * Stores the caller's list reference, so the caller's later additions appear after a notify.
     */
    public AllCategoryFirstAdapter(Context context, List<SecondCategoryBean.CategoryProductImgVoListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public AllCategoryFirstViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllCategoryFirstViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_first, parent, false));
    }

    @Override
    public void onBindViewHolder(AllCategoryFirstViewHolder holder, int position) {
        holder.tvCategoryName.setText(list.get(position).getCategoryName());
        if (list.get(position).isChoose()) {
            holder.vChoose.setVisibility(View.VISIBLE);
            holder.tvCategoryName.setTextColor(Color.BLACK);
        } else {
            holder.vChoose.setVisibility(View.GONE);
            holder.tvCategoryName.setTextColor(context.getResources().getColorStateList(R.color.base_text_color));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    public List<SecondCategoryBean.CategoryProductImgVoListBean> getList() {
        return list;
    }

    public void setList(List<SecondCategoryBean.CategoryProductImgVoListBean> list) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the rows to
        // update.
        this.list = list;
    }

    class AllCategoryFirstViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName;
        View vChoose;

        public AllCategoryFirstViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            vChoose = itemView.findViewById(R.id.v_choose);

        }
    }
}
