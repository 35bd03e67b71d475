/*
 * Shows a list of category rows that works as a single-choice selector. Row 0 is always labelled
 * "All" and shows the icon from its bean. Every other row hides the icon and shows its category
 * name. Each row's background follows its bean's state flag. A tap first reports the category id
 * and position to the registered listener. It then makes the tapped row the only selected one and
 * redraws the whole list.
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

import java.util.List;

public class TagsOrSceneDetailsAdapter extends RecyclerView.Adapter<TagsOrSceneDetailsAdapter.TagsAndSceneDetailsViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Held by reference, so setState writes the selection flags straight into the caller's beans.
     */
    private List<CategoriesBean> categories;
    public List<CategoriesBean> getCategories() {
        return categories;
    }

    /**
     * Does not notify the adapter, so the caller must refresh the view after swapping the list.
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
        // Rows are recycled, so both branches set the image visibility explicitly. Otherwise a
        // reused holder could keep the previous row's icon state.
        if(position == 0){
            holder.textView.setText("All");
            holder.imageView.setVisibility(View.VISIBLE);
            Utils.loadHttpImage(context,categories.get(position).getIcon(),holder.imageView);

        }else{
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setText(categories.get(position).getCategoryName());
        }

        // Both branches set a background for the same recycling reason: a reused view must not
        // keep the last row's highlight.
        if(categories.get(position).isState()){
            holder.relativeLayout.setBackgroundResource(R.drawable.white_ground_background);

        }else {
            holder.relativeLayout.setBackgroundResource(R.drawable.gray_alpha_background);
        }
        // The click handler is attached only if a listener exists at bind time. Rows bound before
        // setOnItemClickListener stay unclickable until they are bound again.
        if (onItemClickListener != null) {
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the flags change, so it still sees the previous
                    // selection. The position used is the one captured when the row was bound.
                    onItemClickListener.onItemClick(categories.get(position).getId(),position);
                    if(position != 0){
                        categories.get(0).setState(false);
                    }
                    setState(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setCategories is
        // called.
        return categories == null ? 0 : categories.size();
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int categoryId, int position);
    }
    /**
     * Single selection: with four rows and a tap on index 2, the flags become false, false, true,
     * false. Then every row is redrawn.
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
