/*
 * Binds a row of subcategory tabs in which position 0 is an "All" tab with an icon and every other
 * tab shows only its category name. Each item's state flag picks a white or a gray background. A
 * click reports the item's id to the listener, then makes the clicked item the only one with state
 * true and redraws every row. The data list starts empty and can be replaced with setmData.
 */
package com.ixvolor.app.category_tags_scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.category_tags_scene.bean.CategoriesBean;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SecondCategoryBannerAdapter extends RecyclerView.Adapter<SecondCategoryBannerAdapter.SecondCategoryViewHolder> {

    private Context context;
    private List<CategoriesBean> mData;
    /**
     * Read only at bind time, so it must be set before rows are bound if they are to react to
     * clicks.
     */
    private SecondCategoryBannerAdapter.OnItemClickListener onItemClickListener;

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
        super();
        this.context = context;
        mData = new ArrayList<>();
    }

    @Override
    public SecondCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecondCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.second_category_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SecondCategoryViewHolder holder, final int position) {
        // The first entry is always labelled "All" whatever its category name, and its icon is
        // loaded from that item's icon URL.
        if (position == 0) {
            holder.textView.setText("All");
            holder.imageView.setVisibility(View.VISIBLE);
            Utils.loadHttpImage(context, mData.get(position).getIcon(), holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setText(mData.get(position).getCategoryName());
        }
        if (mData.get(position).isState()) {
            holder.relativeLayout.setBackgroundResource(R.drawable.white_ground_background);
        } else {
            holder.relativeLayout.setBackgroundResource(R.drawable.gray_alpha_background);
        }
        // Rows bound while the listener is null get no click handler until they are bound again.
        if (onItemClickListener != null) {
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the item's id rather than its adapter position.
                    onItemClickListener.onItemClick(mData.get(position).getId());
                    if (position != 0) {
                        mData.get(0).setState(false);
                    }
                    // Uses the position captured when the row was bound, which is why the method
                    // parameter is final.
                    setState(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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

    /**
     * Sets state true on the item at position and false on all others; for example, position 2 of
     * four tabs gives false, false, true, false. It then redraws every row so the backgrounds
     * match.
     */
    private void setState(int position) {
        for (int i = 0; i < mData.size(); i++) {
            if (i == position) {
                mData.get(i).setState(true);
            } else {
                mData.get(i).setState(false);
            }
        }
        SecondCategoryBannerAdapter.this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
