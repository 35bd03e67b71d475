/*
 * Shows at most three topic banner images, each sized from a width-to-height ratio parsed out of
 * its image URL. The last shown item gets a larger bottom margin. A click reports the bound
 * position to an optional OnItemClickListener.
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
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.List;

public class TopicsListModuleAdapter extends RecyclerView.Adapter<TopicsListModuleAdapter.TopicsListViewHolder> {

    private Context context;
    private List<CarouselBean.BannersBean> data;

    public TopicsListModuleAdapter(Context context, List<CarouselBean.BannersBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public TopicsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicsListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_image, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicsListViewHolder holder, final int position) {

        // The cast requires the parent layout to supply LinearLayout.LayoutParams; new params are
        // made only when the view has none yet.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Because getItemCount caps the list at 3, the last item is position 2 even when data
        // holds more banners; it gets 15dp and the others get 10dp.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = Utils.dip2px(context, 15f);

        } else {
            layoutParams.bottomMargin = Utils.dip2px(context, 10f);
        }

        holder.imageView.setLayoutParams(layoutParams);

        // Default ratio, kept whenever the URL has no dimension part or parsing throws.
        float aspect = 1.5f;
        try {

            if (data != null && data.size() != 0) {
                // 图片地址形如 xxx_2dimension_宽x高.jpg，从中取出宽高比
                String imgSrc = data.get(position).getBannerImgSrc();
                LogUtil.e("imgSrc", imgSrc + "");
                // For "a_2dimension_750x500.jpg" the parts are "750x500.jpg", then "750x500", then
                // 750 and 500, so the ratio is 1.5. A missing "x" or a non-number throws, is
                // caught below, and leaves 1.5; a height of 0 gives Infinity because float
                // division does not throw.
                String[] dimensionswithtype = imgSrc.split("_2dimension_");
                if (dimensionswithtype.length == 2) {
                    String[] dimensions = dimensionswithtype[1].split("\\.");
                    LogUtil.e("dimensions[0]", dimensions[0]);
                    // Allows a name with no extension or a single extension; a name with more dots
                    // skips parsing and keeps the default.
                    if (dimensions.length <= 2) {
                        String[] widthAndHeight = dimensions[0].split("x");
                        LogUtil.e("widthAndHeight[0]", widthAndHeight[0]);
                        LogUtil.e("widthAndHeight[1]", widthAndHeight[1]);

                        aspect = Float.valueOf(widthAndHeight[0]) / Float.valueOf(widthAndHeight[1]);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parsed ratio is handed to WDDraweeController together with the URL, the view and the
        // bean.
        WDDraweeController controller = new WDDraweeController<CarouselBean.BannersBean>(data.get(position)
                .getBannerImgSrc(), holder.imageView, data.get(position), aspect);
        holder.imageView.setController(controller.get());

        // The listener field is read at click time, so a listener set after binding still works;
        // position is captured when the item is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the count at three, so 5 banners show 3 and 2 banners show 2.
        return data == null ? 0 : data.size() > 3 ? 3 : data.size();
    }

    class TopicsListViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;


        public TopicsListViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_topic_image);
        }
    }

    /**
     * Optional; clicks do nothing while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
