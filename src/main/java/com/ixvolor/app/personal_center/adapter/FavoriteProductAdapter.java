/*
 * Shows favorited products as square grid cells, loading each product image and overlaying a state
 * label on products whose status is 2 or -1. The list is held by reference, so a caller can remove
 * entries through getArrayList and then call a notify method to update the grid. A click listener
 * passes on the product id rather than the position, and it is only attached to rows bound after
 * it was set.
 */
package com.ixvolor.app.personal_center.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.personal_center.bean.FavoriteProductBean;
import com.ixvolor.app.util.Utils;

import java.util.List;

public class FavoriteProductAdapter extends RecyclerView.Adapter<FavoriteProductAdapter.FavoriteProductViewHolder>{
    private Context context;
    /**
     * Shared by reference with whoever supplied it, and may be null, which getItemCount treats as
     * an empty list.
     */
    private List<FavoriteProductBean.FavoriteProductVoListBean> arrayList;

    /**
     * Returns the same list the adapter draws from, so any removal through it must be followed by
     * a notify call on this adapter.
     */
    public List<FavoriteProductBean.FavoriteProductVoListBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(List<FavoriteProductBean.FavoriteProductVoListBean> arrayList) {
        this.arrayList = arrayList;
    }

    public FavoriteProductAdapter(Context context, List<FavoriteProductBean.FavoriteProductVoListBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public FavoriteProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteProductViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final FavoriteProductViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each cell is half of the screen width less 2 px, rounded to the nearest pixel: on a 1080
        // px screen, (1080 - 2) / 2 + 0.5 gives 539.
        layoutParams.width = (int) ((Utils.getScreenWidth(context) - 2) / 2 + 0.5f);
        // Height is set equal to width so the image cell is square.
        layoutParams.height = layoutParams.width;
        holder.imageView.setLayoutParams(layoutParams);

        String imgclipUrl = Utils.clipImage(arrayList.get(position).getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, holder.imageView);
        //判断商品状态
        if (arrayList.get(position).getProductStatus() == -1 || arrayList.get(position).getProductStatus() == 2) {
            // Within the flagged branch, status 2 and status -1 each set their own label text
            // before the label is shown.
            if (arrayList.get(position).getProductStatus() == 2) {
                holder.tvProductState.setText("已下架");
            }
            if (arrayList.get(position).getProductStatus() == -1) {
                holder.tvProductState.setText("已失效");
            }
            holder.tvProductState.setVisibility(View.VISIBLE);
        } else {
            // The label is hidden explicitly because holders are recycled; otherwise a label left
            // visible by an earlier flagged row would show on a normal product.
            holder.tvProductState.setVisibility(View.GONE);
        }
        // Checked at bind time, so a listener set after rows are bound takes effect only once
        // those rows are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind, so
                    // removals made later with notifyItemRemoved do not make a tap report the
                    // wrong product; NO_POSITION means the row is no longer backed by data.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onItemClickListener.onItemClick(arrayList.get(currentPosition).getProductId());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Caches the image and state-label views so binding does no view lookups.
     */
    class FavoriteProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView tvProductState;
        public FavoriteProductViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.imageview);
            tvProductState = (TextView) itemView.findViewById(R.id.tv_product_state);
        }
    }
    /**
     * Receives the product id of the tapped entry, not its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int productId);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
