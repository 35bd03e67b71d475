/*
 * Shows a strip of categories in which the first row is always labelled "All" with an icon, and
 * the others show their names. Each row's background is white when its state flag is set and grey
 * otherwise. A tap reports the category id and position to the listener, then marks only the
 * tapped category as selected and redraws every row. Categories must be set before binding, and a
 * null list yields zero rows.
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

import java.util.List;

public class TagsOrSceneDetailsAdapter extends RecyclerView.Adapter<TagsOrSceneDetailsAdapter.TagsAndSceneDetailsViewHolder> {

    private Context context;
    //基本数据
    private List<CategoriesBean> categories;
    //设置接口
    private OnItemClickListener onItemClickListener;


    public List<CategoriesBean> getCategories() {
        return categories;
    }

    /**
     * Only stores the reference, so the caller must notify the adapter after setting.
     */
    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    public TagsOrSceneDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TagsAndSceneDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagsAndSceneDetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.second_category_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TagsAndSceneDetailsViewHolder holder, final int position) {
        // Position 0 is labelled "All" and loads its icon from the first category. Other rows hide
        // the image, because a recycled holder may still show it.
        if (position == 0) {
            holder.textView.setText("All");
            holder.imageView.setVisibility(View.VISIBLE);
            Utils.loadHttpImage(context, categories.get(position).getIcon(), holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setText(categories.get(position).getCategoryName());
        }
        // The background reflects the category's state flag, which setState keeps true for exactly
        // one category after a tap.
        if (categories.get(position).isState()) {
            holder.relativeLayout.setBackgroundResource(R.drawable.white_ground_background);
        } else {
            holder.relativeLayout.setBackgroundResource(R.drawable.gray_alpha_background);
        }

        //设置点击
        if (onItemClickListener != null) {
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the states are updated, so it still sees the
                    // previous selection.
                    onItemClickListener.onItemClick(categories.get(position).getId(), position);
                    if (position != 0) {
                        categories.get(0).setState(false);
                    }

                    setState(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }


    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int categoryId, int position);

    }

    public class TagsAndSceneDetailsViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;
        private RelativeLayout relativeLayout;


        public TagsAndSceneDetailsViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_second_category_banner_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_second_category_banner);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_second_category_banner);

        }
    }

    /**
     * Sets true only at the given position and false everywhere else. For example, position 2 of
     * four gives [false, false, true, false]. notifyDataSetChanged then rebinds every row so all
     * the backgrounds repaint.
     */
    private void setState(int position) {
        for (int i = 0; i < categories.size(); i++) {
            if (i == position) {
                categories.get(i).setState(true);
            } else {
                categories.get(i).setState(false);
            }
        }
        notifyDataSetChanged();
    }
}
