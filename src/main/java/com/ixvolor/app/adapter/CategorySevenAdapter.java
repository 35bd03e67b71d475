/*
 * Shows scene categories in a RecyclerView as tiles four across, where each tile is an image tile
 * or an "all" tile. A category id of 0 shows the "all" layout in place of a downloaded image. Rows
 * come from the list passed to the constructor, and a tap anywhere on a row sends its id and name
 * to the listener.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.CategoryListModuleBean;
import com.ixvolor.app.util.Utils;

import java.util.List;

/**
 * 发现场景目七图样式分类适配器
 */
public class CategorySevenAdapter extends RecyclerView.Adapter<CategorySevenAdapter.CategorySevenViewHolder> {
    private Context context;
    private List<CategoryListModuleBean.CategoriesBean> list;
    private OnItemClickListener onItemClickListener;

    /**
     * Must be set before binding; rows bound earlier keep no click handler until they are bound
     * again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public CategorySevenAdapter(Context context, List<CategoryListModuleBean.CategoriesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CategorySevenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategorySevenViewHolder(LayoutInflater.from(context).inflate(R.layout.discover_category_seven_item,parent,false));
    }



    @Override
    public void onBindViewHolder(CategorySevenViewHolder holder, final int position) {
        //设置背景图
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Four tiles share the screen width less 44 dp. For example, a 1080 px screen at density 3
        // gives (1080 - 132) / 4 = 237 px wide, and 237 × 1.3125 rounds to 311 px high.
        layoutParams.width = (int)((Utils.getScreenWidth(context) - Utils.dip2px(context,44))/4 + 0.5);
        layoutParams.height = (int)(layoutParams.width*1.3125f + 0.5);

        // Id 0 marks the "all" entry. It gets the sized layout, and its image view is hidden, so
        // no image is loaded for it.
        if (list.get(position).getCategoryId() == 0){
            holder.llDisCoverCategoryAll.setVisibility(View.VISIBLE);
            holder.ivDiscovercategoryImg.setVisibility(View.GONE);

            holder.llDisCoverCategoryAll.setLayoutParams(layoutParams);
        }else {
            holder.ivDiscovercategoryImg.setVisibility(View.VISIBLE);
            holder.llDisCoverCategoryAll.setVisibility(View.GONE);

            holder.ivDiscovercategoryImg.setLayoutParams(layoutParams);
            // The image is clipped for a quarter of the screen width, which matches one tile.
            String clipImage = Utils.clipImage(list.get(position).getCategoryBgImg(),context, Utils.ClipMode.OneQuatarScreenWidth);
            Utils.loadHttpImage(context,clipImage,holder.ivDiscovercategoryImg);
        }

        if (onItemClickListener != null){
            // The whole row is clickable, including the "all" tile, which reports id 0.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(list.get(position).getCategoryId(),list.get(position).getCategoryName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    class CategorySevenViewHolder extends RecyclerView.ViewHolder{
        ImageView ivDiscovercategoryImg;
        LinearLayout llDisCoverCategoryAll;
        public CategorySevenViewHolder(View itemView) {
            super(itemView);
            ivDiscovercategoryImg = (ImageView) itemView.findViewById(R.id.iv_discovercategory_img);
            llDisCoverCategoryAll = (LinearLayout) itemView.findViewById(R.id.ll_discovercategory_all);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int id,String name);
    }

}
