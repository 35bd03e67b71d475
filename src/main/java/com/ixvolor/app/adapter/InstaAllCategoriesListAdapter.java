/*
 * Shows a single-choice category list: row 0 is a title, and every other row is a category with a
 * check mark. Tapping a category unchecks the previous pick, checks the new one and posts an
 * InstaCategoryEvent with its id and name on the default EventBus.
 */
package com.ixvolor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.eventbus.InstaCategoryEvent;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InstaAllCategoriesListAdapter extends RecyclerView.Adapter<InstaAllCategoriesListAdapter.IACLHolder> {
    private List<InstagramCategoryBean> data;
    /**
     * Index of the checked row; it starts at 1, the first category below the title.
     */
    private int lastSelect = 1;
    public InstaAllCategoriesListAdapter() {
        data = new ArrayList<>();
    }

    @Override
    public IACLHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IACLHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insta_all_category_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final IACLHolder holder, final int position) {
        // Row 0 always shows the title and never reads data index 0; clearing the click handler
        // removes one left by a recycled category row.
        if (position == 0) {
            holder.tvCategory.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvCategory.setVisibility(View.VISIBLE);
            holder.tvCategory.setText("" + data.get(position).getCategoryName());
            if (data.get(position).isCheck()) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check covers a list that shrank after setData. Tapping the already
                    // checked row skips the uncheck but still posts the event again. Example: with
                    // lastSelect at 1, a tap on row 3 unchecks and rebinds row 1, checks row 3 and
                    // sets lastSelect to 3.
                    if (lastSelect != position && lastSelect < data.size()) {
                        data.get(lastSelect).setCheck(false);
                        notifyItemChanged(lastSelect);
                    }
                    data.get(position).setCheck(true);
                    // The tapped row's icon is set directly rather than through a notify, since
                    // this holder is already showing it.
                    holder.ivCheck.setVisibility(View.VISIBLE);
                    lastSelect = position;
                    EventBus.getDefault().post(new InstaCategoryEvent(data.get(position).getId(),data.get(position).getCategoryName()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<InstagramCategoryBean> getData() {
        return data;
    }

    /**
     * Replaces the list without notifying; callers refresh the view themselves.
     */
    public void setData(List<InstagramCategoryBean> data) {
        this.data = data;
    }

    class IACLHolder extends RecyclerView.ViewHolder {
        private TextView tvCategory;
        private TextView tvTitle;
        private ImageView ivCheck;

        public IACLHolder(View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
