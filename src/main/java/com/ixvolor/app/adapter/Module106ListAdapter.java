/*
 * Shows up to three banner images side by side in a RecyclerView, each cell sized to a third of
 * the screen width and loaded through a WDDraweeController with the aspect given at construction.
 * Taps are passed by position to an optional listener.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.List;

public class Module106ListAdapter extends RecyclerView.Adapter<Module106ListAdapter.ImageHolder> {
    private Context context;
    private List<CarouselBean.BannersBean> data;
    private String tabName;
    private float aspect;

    public Module106ListAdapter(Context context, List<CarouselBean.BannersBean> data,float aspect,String tabName) {
        this.context = context;
        this.data = data;
        this.aspect = aspect;
        this.tabName = tabName;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_module_106_inner_cell,parent,false));
    }

    /**
     * Width is recomputed on each bind as screen width less 20dp, split in three and truncated to
     * an int. With a 1080 px screen and dip2px returning 60 for 20dp, each cell is (1080 - 60) / 3
     * = 340 px wide, while the height stays WRAP_CONTENT.
     */
    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        int width = (int) ((Utils.getScreenWidth(context) - Utils.dip2px(context, 20)) / 3f);
        // A new LinearLayout params object is set each time, replacing any params from inflation
        // or from a previous bind.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        holder.itemView.setLayoutParams(layoutParams);

        WDDraweeController controller=new WDDraweeController<>(data.get(position).getBannerImgSrc(),
                holder.sdvBanner, aspect);
        holder.sdvBanner.setController(controller.get());
        holder.sdvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener receives the position captured at bind time; taps do nothing
                    // until a listener is set.
                    onItemClickListener.OnItemClick(position);
                }
            }
        });

    }

    /**
     * Caps the count at three: a list of five banners shows only the first three, and a null list
     * shows none.
     */
    @Override
    public int getItemCount() {
        return data != null ? (data.size() > 3 ? 3 : data.size()) : 0;
    }

    /**
     * Holder that looks up the banner image view once per inflated cell and keeps it for later
     * binds.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvBanner;

        public ImageHolder(View itemView) {
            super(itemView);
            sdvBanner = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

}
