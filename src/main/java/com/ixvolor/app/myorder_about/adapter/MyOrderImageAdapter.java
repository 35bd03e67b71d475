/*
 * Shows a horizontal set of order product images. Each element of the untyped data list is cast to
 * String, passed through Utils.clipImage with ClipMode.OneHalfScreenWidth and loaded into a
 * SimpleDraweeView through a WDDraweeController. A tap reports the image position to an optional
 * OnItemClickListener.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.List;

public class MyOrderImageAdapter extends RecyclerView.Adapter<MyOrderImageAdapter.MyOrderImageViewHolder> {

    private List data;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MyOrderImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyOrderImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyOrderImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_orderlist_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MyOrderImageViewHolder holder, final int position) {
        // Every element must be a String, because the untyped list is cast here on bind; any other
        // type throws ClassCastException.
        String uri = Utils.clipImage((String) data.get(position), context, Utils.ClipMode.OneHalfScreenWidth);
        WDDraweeController controller = new WDDraweeController<>(uri, holder.imageView, 1);
        holder.imageView.setController(controller.get());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is first called, counts as zero items.
        return data == null ? 0 : data.size();
    }

    public List getData() {
        return data;
    }

    /**
     * Stores the list as given without notifying. MyOrderAdapter calls this before attaching the
     * adapter, so the first layout already sees the data.
     */
    public void setData(List data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MyOrderImageViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;

        public MyOrderImageViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_order_img);
        }
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
