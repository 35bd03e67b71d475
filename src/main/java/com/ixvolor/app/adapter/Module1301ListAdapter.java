/*
 * Shows logos in a RecyclerView that open either brand or designer details, depending on a route
 * type set on the adapter. Each tap logs a hot_brand_clicks analytics event keyed by brand_id or
 * designer_id, then opens the matching details screen with the item's id.
 */
package com.ixvolor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.bean.Module1301ContentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module1301ListAdapter extends RecyclerView.Adapter<Module1301ListAdapter.Module1301InnerViewHolder>{
    /**
     * Route values compared in the click handler; routeType starts as BRAND.
     */
    public static final int BRAND=1;
    public static final int DESIGNER=2;

    private List<Module1301ContentBean.ItemsBean> dataset;

    private int routeType = BRAND;

    public Module1301ListAdapter(List<Module1301ContentBean.ItemsBean> dataset) {
        this.dataset = dataset;
    }

    @Override
    public Module1301InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Module1301InnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_1301_inner_cell,parent,false));
    }

    @Override
    public void onBindViewHolder(final Module1301InnerViewHolder holder, int position) {
        holder.sdvImage.setImageURI(dataset.get(position).getLogoImg());

        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // routeType is read at tap time, so a setRouteType call also changes cells already
                // bound; any value other than BRAND or DESIGNER makes the tap do nothing.
                if (routeType == BRAND) {

                    Map<String,String> map=new HashMap<>();
                    // The adapter position at tap time picks the item, so the id follows the entry
                    // the cell currently shows.
                    map.put("brand_id",String.valueOf(dataset.get(holder.getAdapterPosition()).getId()));
                    MobclickAgent.onEvent(v.getContext(),"hot_brand_clicks",map);

                    BrandsDesignerDetailsActivity.startBrandActivity(v.getContext(), dataset.get(holder.getAdapterPosition()).getId());
                } else if (routeType == DESIGNER) {
                    Map<String,String> map=new HashMap<>();
                    // Uses the same event name as the brand route, told apart only by the
                    // designer_id key.
                    map.put("designer_id",String.valueOf(dataset.get(holder.getAdapterPosition()).getId()));
                    MobclickAgent.onEvent(v.getContext(),"hot_brand_clicks",map);

                    BrandsDesignerDetailsActivity.startDesignerActivity(v.getContext(), dataset.get(holder.getAdapterPosition()).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataset!=null?dataset.size():0;
    }

    public int getRouteType() {
        return routeType;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public Module1301ListAdapter setRouteType(int routeType) {
        this.routeType = routeType;
        return this;
    }

    class Module1301InnerViewHolder extends RecyclerView.ViewHolder{
       private SimpleDraweeView sdvImage;

        Module1301InnerViewHolder(View itemView) {
            super(itemView);
            sdvImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
        }
    }
}
