/*
 * Lays out a vertical list of content details where each entry is shown as text, an image or an
 * empty placeholder, chosen by its content type. A render height of -1 on a bean means not yet
 * computed: text cells record their measured height after layout, and image cells record a height
 * derived from the width and height encoded in the image URL. Later binds reuse the stored image
 * height instead of parsing again. The list can be replaced through setDataset, and taps go to an
 * optional listener with the view and position.
 */
package com.ixvolor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.Module1101ContentBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.List;

public class Module1101ListAdapter extends RecyclerView.Adapter<Module1101ListAdapter.Module1101InnerViewHolder> {
    private List<Module1101ContentBean.DetailsBean> dataset;

    /**
     * Returns the adapter's own list reference, so changes made through it affect what the adapter
     * binds.
     */
    public List<Module1101ContentBean.DetailsBean> getDataset(){
        return dataset;
    }

    public Module1101ListAdapter(List<Module1101ContentBean.DetailsBean> dataset) {
        this.dataset = dataset;
    }

    @Override
    public Module1101InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Module1101InnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_1101_inner_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final Module1101InnerViewHolder holder, final int position) {

        // Type 1 is text: the image is hidden and the content shown, with +"" turning a null
        // content into the string null rather than failing.
        if (dataset.get(position).getContentType() == 1) {//文字
            holder.sdvImage.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(dataset.get(position).getContent()+"");
            if (dataset.get(position).getRenderHeight() == -1) {
                // A layout listener is added only while the height is still unknown, and it
                // removes itself after recording one usable value.
                holder.tvContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Skips measurements that are 0 or equal to the WRAP_CONTENT (-2) or
                        // MATCH_PARENT (-1) constants, so only a real pixel height is stored on
                        // the bean.
                        if (v.getMeasuredHeight() == 0 || v.getMeasuredHeight() == ViewGroup.LayoutParams.WRAP_CONTENT || v.getMeasuredHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
                            return;
                        }
                        dataset.get(position).setRenderHeight(v.getMeasuredHeight());
                        holder.tvContent.removeOnLayoutChangeListener(this);
                    }
                });
            }
        } else if (dataset.get(position).getContentType() == 2) {//图片
            if (dataset.get(position).getRenderHeight() == -1) {// 是否计算过
                try {
                    if (dataset != null && dataset.get(position).getContent() != null) {
                        String imgSrc = dataset.get(position).getContent();

                        LogUtil.e("imgSrc", imgSrc + "");

                        // The size is read from after a _2dimension_ marker, as in
                        // name_2dimension_750x1000.jpg; the split yields two parts when the marker
                        // appears once with text after it.
                        String[] dimensionswithtype = imgSrc.split("_2dimension_");

                        if (dimensionswithtype.length == 2) {

                            // Splitting 750x1000.jpg on dots gives [750x1000, jpg]; the first
                            // piece is then split on x into width 750 and height 1000.
                            String[] dimensions = dimensionswithtype[1].split("\\.");

                            LogUtil.e("dimensions[0]", dimensions[0]);
                            if (dimensions.length <= 2) {
                                String[] widthAndHeight = dimensions[0].split("x");

                                LogUtil.e("widthAndHeight[0]", widthAndHeight[0]);
                                LogUtil.e("widthAndHeight[1]", widthAndHeight[1]);

                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.sdvImage.getLayoutParams();
                                if (lp == null) {
                                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                }
                                // Keeps the image's ratio over the content width, screen width
                                // less 30dp: with a 1080 px screen and 30dp as 90 px, 990 * (1000
                                // / 750) = 1320 px. A non-numeric size, or a piece with no x that
                                // fails at the index 1 read above, throws into the catch below.
                                lp.height = (int) ((Utils.getScreenWidth(holder.itemView.getContext()) - Utils.dip2px(holder.itemView.getContext(), 30)) * (Float.valueOf(widthAndHeight[1]) / Float.valueOf(widthAndHeight[0])));
                                lp.bottomMargin = Utils.dip2px(holder.itemView.getContext(), 20);
                                holder.sdvImage.setLayoutParams(lp);
                                // Stored so the next bind of this entry takes the cached-height
                                // branch and skips parsing.
                                dataset.get(position).setRenderHeight(lp.height);
                            }
                        } else {
                            // Without a size marker the image gets a square box of screen width,
                            // and the height is not stored, so this runs again on each bind.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.height = Utils.getScreenWidth(holder.itemView.getContext());
                            layoutParams.bottomMargin = Utils.dip2px(holder.itemView.getContext(), 20);
                            holder.sdvImage.setLayoutParams(layoutParams);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure falls back to the same screen-width square.
                    e.printStackTrace();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = Utils.getScreenWidth(holder.itemView.getContext());
                    layoutParams.bottomMargin = Utils.dip2px(holder.itemView.getContext(), 20);
                    holder.sdvImage.setLayoutParams(layoutParams);
                }
            } else {
                // Reuses the cached height, still resetting the bottom margin so a recycled view
                // gets the same spacing as a freshly sized one.
                LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)holder.sdvImage.getLayoutParams();
                if (lp==null){
                    lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                lp.height=dataset.get(position).getRenderHeight();
                lp.bottomMargin=Utils.dip2px(holder.itemView.getContext(), 20);
                holder.sdvImage.setLayoutParams(lp);
            }
            holder.sdvImage.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
            // The controller is built from the URL, the view, the bean, an aspect of 0f and false;
            // it is rebuilt on every bind so a recycled cell is pointed at this entry's image.
            WDDraweeController controller = new WDDraweeController<>(dataset.get(position).getContent(), holder.sdvImage, dataset.get(position),0f,false);
            holder.sdvImage.setController(controller.get());

        } else {//其它，占为符
            // Any other type is a placeholder: both views are hidden and the render height is set
            // to 0.
            dataset.get(position).setRenderHeight(0);
            holder.sdvImage.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener gets the tapped view and the position captured at bind time.
                    onItemClickListener.onClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataset != null ? dataset.size() : 0;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller has to trigger a refresh;
     * returns this for chaining.
     */
    public Module1101ListAdapter setDataset(List<Module1101ContentBean.DetailsBean> dataset) {
        this.dataset = dataset;
        return this;
    }

    class Module1101InnerViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private SimpleDraweeView sdvImage;

        public Module1101InnerViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            sdvImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(View view,int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
