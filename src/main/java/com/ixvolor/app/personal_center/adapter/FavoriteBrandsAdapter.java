/*
 * Shows favourite brands as cells, each a square half the screen width, with a clipped logo, a
 * name and a description. All cells use one layout. A tap looks up the cell's current adapter
 * position and reports that brand's id to the listener.
 */
package com.ixvolor.app.personal_center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.personal_center.bean.FavoriteBrandBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;

import java.util.List;

public class FavoriteBrandsAdapter extends RecyclerView.Adapter<FavoriteBrandsAdapter.FavoriteBrandsViewHolder> {
    private List<FavoriteBrandBean.FavoriteBrandVoListBean> arrayList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public List<FavoriteBrandBean.FavoriteBrandVoListBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(List<FavoriteBrandBean.FavoriteBrandVoListBean> arrayList) {
        // Swaps the list reference only; the caller must notify the RecyclerView.
        this.arrayList = arrayList;
    }

    public FavoriteBrandsAdapter(Context context, List<FavoriteBrandBean.FavoriteBrandVoListBean> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public FavoriteBrandsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteBrandsViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_brand_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final FavoriteBrandsViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Half of the screen width less 2dp, rounded to the nearest pixel: on a 1080px screen at
        // 3x density, (1080 - 6) / 2 + 0.5 gives 537; the same value is used for the height, so
        // each cell is square.
        layoutParams.width=((int)((Utils.getScreenWidth(context)-Utils.dip2px(context,2))/2+0.5));
        layoutParams.height=layoutParams.width;
        holder.linearLayout.setLayoutParams(layoutParams);

        // The logo URL is clipped for the half-screen-width mode before it is loaded into the
        // circular view.
        String imgclipUrl = Utils.clipImage(arrayList.get(position).getBrandLogoImg(),context,Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context,imgclipUrl,holder.imageView);

        holder.tvBrandName.setText(arrayList.get(position).getBrandCName());
        holder.tvBrandDesc.setText(arrayList.get(position).getBrandDesc());
        // The tap handler is attached only if a listener is already set when the row binds; rows
        // bound before setOnItemClickListener get no handler until they bind again.
        if( onItemClickListener!=null) {
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // The current position is read at tap time so that rows moved since binding
                     // report the right brand; NO_POSITION, meaning the row is no longer in the
                     // data, is ignored.
                     int currentPosition = holder.getAdapterPosition();
                     if (currentPosition == RecyclerView.NO_POSITION) {
                         return;
                     }
                     onItemClickListener.onItemClick(arrayList.get(currentPosition).getBrandId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList==null?0:arrayList.size();
    }

    class FavoriteBrandsViewHolder extends RecyclerView.ViewHolder{
        private TextView tvBrandName;
        private CircleImageView imageView;
        private LinearLayout linearLayout;
        private TextView tvBrandDesc;
        public FavoriteBrandsViewHolder(View itemView) {
            super(itemView);
            imageView=(CircleImageView) itemView.findViewById(R.id.iv_brand);
            linearLayout=(LinearLayout) itemView.findViewById(R.id.ll_brand);
            tvBrandName=(TextView) itemView.findViewById(R.id.tv_brand_name);
            tvBrandDesc=(TextView)itemView.findViewById(R.id.tv_brand_detail);
            // Every logo gets a 1-unit light grey border.
            imageView.setBorderWidth(1);
            imageView.setBorderColor(Color.parseColor("#EAEAEA"));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        /**
         * Receives the brand id, not the row position.
         */
        void onItemClick(int brandId);
    }
}
