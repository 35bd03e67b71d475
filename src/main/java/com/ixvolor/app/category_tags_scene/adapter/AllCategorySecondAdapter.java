/*
 * Binds the subcategory grid: each cell shows a square product image and the subcategory name, and
 * the first two cells also get a top divider. The image side is computed once in the constructor
 * from the screen width. That value is reused both for the image's layout params and for the image
 * URL handed to Glide.
 */
package com.ixvolor.app.category_tags_scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.category_tags_scene.bean.SecondCategoryBean;
import com.ixvolor.app.util.Utils;

import java.util.List;

/**
 * 全部页面-二级分类列表
 */

public class AllCategorySecondAdapter extends RecyclerView.Adapter<AllCategorySecondAdapter.AllCategorySecondViewHolder> {

    private List<SecondCategoryBean.CategoryProductImgVoListBean> list;
    private Context context;
    /**
     * Side length in pixels of each square image, fixed when the adapter is created.
     */
    private int width;

    public AllCategorySecondAdapter(Context context, List<SecondCategoryBean.CategoryProductImgVoListBean> list) {
        this.context = context;
        this.list = list;
        // Takes 155 dp off the screen width and halves the rest for two columns; with a 1080 px
        // screen and 155 dp coming to 465 px, each image is (1080 − 465) / 2 = 307 px, because
        // integer division drops the half pixel.
        width = (Utils.getScreenWidth(context) - Utils.dip2px(context, 155.0F)) / 2;
    }

    @Override
    public AllCategorySecondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllCategorySecondViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_second, parent, false));
    }

    @Override
    public void onBindViewHolder(AllCategorySecondViewHolder holder, int position) {
        // Positions 0 and 1 form the first row of the two-column grid set up by the activity, so
        // only they get a top line.
        if (position == 0 || position == 1) {
            holder.vDividerTop.setVisibility(View.VISIBLE);
        } else {
            holder.vDividerTop.setVisibility(View.GONE);
        }
        holder.ivSecondCategoryImage.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        // Requests an image sized for the computed width through Utils.clipImage; the gray default
        // drawable shows while loading and on failure.
        String imgclipUrl = Utils.clipImage(list.get(position).getProductImg(), width);
        Glide.with(context).load(imgclipUrl).placeholder(R.drawable.default_image_gray).error(R.drawable.default_image_gray).into(holder.ivSecondCategoryImage);
        holder.tvSecondCategoryName.setText(list.get(position).getCategoryName());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<SecondCategoryBean.CategoryProductImgVoListBean> getList() {
        return list;
    }

    public void setList(List<SecondCategoryBean.CategoryProductImgVoListBean> list) {
        this.list = list;
    }

    class AllCategorySecondViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSecondCategoryImage;
        TextView tvSecondCategoryName;
        View vDividerTop;

        public AllCategorySecondViewHolder(View itemView) {
            super(itemView);
            ivSecondCategoryImage = (ImageView) itemView.findViewById(R.id.iv_second_category_image);
            tvSecondCategoryName = (TextView) itemView.findViewById(R.id.tv_second_category_name);
            vDividerTop = itemView.findViewById(R.id.v_divider_top);
        }
    }
}
