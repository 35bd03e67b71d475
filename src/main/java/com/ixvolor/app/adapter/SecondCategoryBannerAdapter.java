/*
 * Shows a row of second-level category chips. Position 0 is labelled "All" with an icon, and every
 * other position shows its category name. Each CategoriesBean's state flag picks a white or grey
 * background. A click reports the category id to the listener, makes the clicked entry the only
 * selected one and redraws the whole list.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.CategoriesBean;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SecondCategoryBannerAdapter extends RecyclerView.Adapter<SecondCategoryBannerAdapter.SecondCategoryViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts as an empty list. setmData replaces it without notifying, so the caller must refresh
     * the adapter afterwards.
     */
    private List<CategoriesBean> mData;

    public List<CategoriesBean> getmData() {
        return mData;
    }

    public void setmData(List<CategoriesBean> mData) {
        this.mData = mData;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public SecondCategoryBannerAdapter(Context context) {
        this.context = context;
        mData = new ArrayList<>();
    }

    @Override
    public SecondCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecondCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.second_category_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SecondCategoryViewHolder holder, int position) {
        // Only the first entry loads its icon. Every later entry hides the image, so a recycled
        // holder does not keep a previous icon.
        if (position == 0) {
            holder.textView.setText("All");
            holder.imageView.setVisibility(View.VISIBLE);
            Utils.loadHttpImage(context, mData.get(position).getIcon(), holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setText(mData.get(position).getCategoryName());
        }
        // A true state means selected and gets the white background; every other entry gets the
        // grey one.
        if (mData.get(position).isState()) {
            holder.relativeLayout.setBackgroundResource(R.drawable.white_ground_background);
        } else {
            holder.relativeLayout.setBackgroundResource(R.drawable.gray_alpha_background);
        }
        if (onItemClickListener != null) {
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the selection changes, so code reading the states
                    // inside onItemClick still sees the previous selection.
                    onItemClickListener.onItemClick(mData.get(position).getId());

                    if (position != 0){
                        mData.get(0).setState(false);
                    }

                    setState(position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class SecondCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;
        private RelativeLayout relativeLayout;

        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_second_category_banner_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_second_category_banner);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_second_category_banner);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置是否被选中
     *
     * @param position
     */
    private void setState(int position) {
        // Exactly one entry ends up selected. For example, clicking position 2 of 4 leaves states
        // false, false, true, false. notifyDataSetChanged then rebinds every row so all
        // backgrounds match.
        for (int i = 0; i < mData.size(); i++) {
            if (i == position) {
                mData.get(i).setState(true);
            } else {
                mData.get(i).setState(false);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }
}
