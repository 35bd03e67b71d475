/*
 * Shows a list of recommended brands, each with a logo, a description and a divider that is hidden
 * under the last entry. Tapping an entry logs a brand_recommend_clicks analytics event with the
 * brand id and opens that brand's details screen.
 */
package com.ixvolor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.bean.Module1201ContentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module1201ListAdapter extends RecyclerView.Adapter<Module1201ListAdapter.Module1201InnerViewHolder> {

    private List<Module1201ContentBean.ItemsBean> dataset;

    public Module1201ListAdapter(List<Module1201ContentBean.ItemsBean> dataset) {
        this.dataset = dataset;
    }

    @Override
    public Module1201InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Module1201InnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_1201_inner_cell, parent, false));
    }

    /**
     * The logo is loaded straight through setImageURI with the brand logo URL, without the
     * WDDraweeController used by the other adapters.
     */
    @Override
    public void onBindViewHolder(final Module1201InnerViewHolder holder, final int position) {
        holder.sdvImage.setImageURI(dataset.get(position).getBrandLogo());

        holder.tvContent.setText(dataset.get(position).getDescription());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the holder's adapter position at tap time rather than the bound
                // position, so it follows the entry the cell currently shows.
                Map<String,String> map=new HashMap<>();
                map.put("brand_id",String.valueOf(dataset.get(holder.getAdapterPosition()).getBrandId()));
                MobclickAgent.onEvent(v.getContext(),"brand_recommend_clicks",map);

                BrandsDesignerDetailsActivity.startBrandActivity(v.getContext(), dataset.get(holder.getAdapterPosition()).getBrandId());
            }
        });

        // Both branches set visibility because holders are recycled; a cell reused from the last
        // row would otherwise keep its divider hidden. With five brands, only position 4 hides it.
        if (position==dataset.size()-1){
            holder.vDivider.setVisibility(View.GONE);
        }else{
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataset != null ? dataset.size() : 0;
    }

    public class Module1201InnerViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvImage;
        private TextView tvContent;
        private View vDivider;

        public Module1201InnerViewHolder(View itemView) {
            super(itemView);
            sdvImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            vDivider = itemView.findViewById(R.id.v_divider);
        }
    }
}
