/*
 * Shows favourite designers as cells, each a square half the screen width, with a clipped photo, a
 * name and a description. It reuses the favourite-brand item layout and its view ids. A tap looks
 * up the cell's current adapter position and reports that designer's id to the listener.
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
import com.ixvolor.app.personal_center.bean.FavoriteDesignerBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;

import java.util.List;

public class FavoriteDesignerAdapter extends RecyclerView.Adapter<FavoriteDesignerAdapter.DesignerViewHolder> {
    private List<FavoriteDesignerBean.FavoriteDesignerVoListBean> arrayList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public List<FavoriteDesignerBean.FavoriteDesignerVoListBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(List<FavoriteDesignerBean.FavoriteDesignerVoListBean> arrayList) {
        // Swaps the list reference only; the caller must notify the RecyclerView.
        this.arrayList = arrayList;
    }

    public FavoriteDesignerAdapter(Context context, List<FavoriteDesignerBean.FavoriteDesignerVoListBean> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public DesignerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the brand item layout, so the holder below binds the brand view ids to designer
        // fields.
        return new DesignerViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_brand_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DesignerViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Half of the screen width less 2dp, rounded to the nearest pixel: on a 720px screen at 2x
        // density, (720 - 4) / 2 + 0.5 gives 358; the height copies it, so each cell is square.
        layoutParams.width=((int)((Utils.getScreenWidth(context)-Utils.dip2px(context,2))/2+0.5));
        layoutParams.height=layoutParams.width;
        holder.linearLayout.setLayoutParams(layoutParams);

        // The photo URL is clipped for the half-screen-width mode before it is loaded into the
        // circular view.
        String imgclipUrl = Utils.clipImage(arrayList.get(position).getDesignerPhoto(),context,Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context,imgclipUrl,holder.imageView);

        holder.tvDesignerName.setText(arrayList.get(position).getDesignerName());
        holder.tvDesignerDesc.setText(arrayList.get(position).getDesignerDesc());
        // The tap handler is attached only if a listener is already set when the row binds; rows
        // bound earlier get none until they bind again.
        if( onItemClickListener!=null) {
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current position is read at tap time so that moved rows report the right
                    // designer; NO_POSITION, meaning the row has left the data, is ignored.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onItemClickListener.onItemClick(arrayList.get(currentPosition).getDesignerId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList==null?0:arrayList.size();
    }

    class DesignerViewHolder extends RecyclerView.ViewHolder{
        private TextView tvDesignerName;
        /**
         * Unlike the other views, this field is public.
         */
        public CircleImageView imageView;
        private LinearLayout linearLayout;
        private TextView tvDesignerDesc;
        public DesignerViewHolder(View itemView) {
            super(itemView);
            imageView=(CircleImageView) itemView.findViewById(R.id.iv_brand);
            linearLayout=(LinearLayout) itemView.findViewById(R.id.ll_brand);
            tvDesignerName=(TextView) itemView.findViewById(R.id.tv_brand_name);
            tvDesignerDesc=(TextView)itemView.findViewById(R.id.tv_brand_detail);
            // Every photo gets a 1-unit light grey border, the same as the brand cells.
            imageView.setBorderWidth(1);
            imageView.setBorderColor(Color.parseColor("#EAEAEA"));
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        /**
         * Receives the designer id, not the row position.
         */
        void onItemClick(int designerId);
    }
}
