/*
 * Shows scene categories as square tiles in a RecyclerView grid. Each tile lays its name text over
 * a background image of the same size. Rows come from the CategoriesBean list passed to the
 * constructor, and a tap on the image reports the category id and name to the listener.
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
import com.ixvolor.app.bean.CategoryListModuleBean;
import com.ixvolor.app.util.Utils;

import java.util.List;

/**
 * 发现场景分类Adapter
 */
public class CategorySceneAdapter extends RecyclerView.Adapter<CategorySceneAdapter.CategorySceneViewHolder> {
    private Context context;
    private List<CategoryListModuleBean.CategoriesBean> list;
    private OnItemClickListener onItemClickListener;

    /**
     * Must be called before rows are bound; rows that are already bound get no click handler until
     * they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public CategorySceneAdapter(Context context, List<CategoryListModuleBean.CategoriesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CategorySceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategorySceneViewHolder(LayoutInflater.from(context).inflate(R.layout.discover_category_of_all_item,parent,false));
    }

    @Override
    public void onBindViewHolder(CategorySceneViewHolder holder, final int position) {
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Two tiles share the screen width less 28 dp. For example, a 1080 px screen at density 3
        // loses 84 px, and 996 / 2 gives 498 px squares.
        llParams.width = (int)((Utils.getScreenWidth(context) - Utils.dip2px(context,28))/2 + 0.5);
        llParams.height = llParams.width;
        // Alpha 0 makes the text view's background fully transparent, so the image shows through
        // behind the category name.
        holder.tvDiscovercategoryOfAll.getBackground().setAlpha(0);
        holder.tvDiscovercategoryOfAll.setLayoutParams(llParams);
        holder.ivDiscovercategoryOfAll.setLayoutParams(llParams);
        holder.tvDiscovercategoryOfAll.setText(list.get(position).getCategoryName());


        // The background image is clipped for half the screen width, which matches one tile.
        String imgclipUrl = Utils.clipImage(list.get(position).getCategoryBgImg(),context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context,imgclipUrl,holder.ivDiscovercategoryOfAll);

        // Clicks go only through the image view, and only while a listener is set.
        if (onItemClickListener != null){
            holder.ivDiscovercategoryOfAll.setOnClickListener(new View.OnClickListener() {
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

    class CategorySceneViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlDiscoverCategrotOfAll;
        ImageView ivDiscovercategoryOfAll;
        TextView tvDiscovercategoryOfAll;
        public CategorySceneViewHolder(View itemView) {
            super(itemView);
            rlDiscoverCategrotOfAll = (RelativeLayout) itemView.findViewById(R.id.rl_discover_categroy_of_all);
            ivDiscovercategoryOfAll = (ImageView) itemView.findViewById(R.id.iv_discover_categroy_of_all);
            tvDiscovercategoryOfAll = (TextView) itemView.findViewById(R.id.tv_discover_categroy_of_all);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int id,String name);
    }
}
