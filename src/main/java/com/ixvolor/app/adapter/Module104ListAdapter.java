/*
 * Binds a list of banner beans to image cells in a RecyclerView, loading each image through a
 * WDDraweeController and reporting taps to an optional listener by position. The aspect field
 * picks how each controller is built: left at -1, the controller gets the banner bean itself;
 * otherwise it gets that fixed ratio.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.List;

public class Module104ListAdapter extends RecyclerView.Adapter<Module104ListAdapter.Module104ListViewHolder> {
    private Context context;
    private List<CarouselBean.BannersBean> data;
    /**
     * -1 marks the aspect as unset; any other value, including 0, is passed to every controller as
     * a fixed ratio.
     */
    private float aspect=-1;

    class Module104ListViewHolder extends RecyclerView.ViewHolder{

        private SimpleDraweeView simpleDraweeView;

        public Module104ListViewHolder(View itemView) {
            super(itemView);

            simpleDraweeView= (SimpleDraweeView) itemView.findViewById(R.id.simple_drawee_view);
        }
    }

    public Module104ListAdapter(Context context, List<CarouselBean.BannersBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Module104ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Module104ListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_drawee_view,parent,false));
    }

    /**
     * Builds a fresh controller on every bind so a recycled holder is pointed at this banner's
     * image; the click listener captures the position as bound, not the holder's current adapter
     * position.
     */
    @Override
    public void onBindViewHolder(Module104ListViewHolder holder, final int position) {
        WDDraweeController controller=null;
        // With no aspect set, the controller is handed the bean so sizing can come from the banner
        // data; otherwise the shared aspect applies to all cells.
        if (aspect==-1) {
            controller = new WDDraweeController<>(data.get(position).getBannerImgSrc(), holder.simpleDraweeView, data.get(position));
        }else{
            controller= new WDDraweeController<>(data.get(position).getBannerImgSrc(), holder.simpleDraweeView, aspect);
        }
        holder.simpleDraweeView.setController(controller.get());
        holder.simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until a listener is registered.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    /**
     * Only cells bound after this call use the new value; cells already on screen keep the
     * controller they were built with.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
        LogUtil.e("aspect",this.aspect+"");
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
