/*
 * Shows a list of image URLs as a RecyclerView of Fresco drawee thumbnails and reports row taps by
 * position to an optional listener. The list is supplied through setData after construction, and
 * until then the adapter reports zero items. Each bind clips the URL for half the screen width and
 * builds a new WDDraweeController for the row.
 */
package com.ixvolor.app.adapter;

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
    private Context context;
    /**
     * Raw list whose elements are cast to String in onBindViewHolder, so a non-String element
     * fails with ClassCastException at bind time. A null list counts as empty.
     */
    private List data;
    private OnItemClickListener onItemClickListener;

    public MyOrderImageAdapter(Context context){
        this.context=context;

    }

    @Override
    public MyOrderImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyOrderImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_orderlist_image,parent,false));
    }

    @Override
    public void onBindViewHolder(MyOrderImageViewHolder holder, final int position) {
        // The stored URL is passed through Utils.clipImage in OneHalfScreenWidth mode, and the
        // drawee loads the result rather than the raw URL.
        String imgclipUrl = Utils.clipImage((String) data.get(position),context, Utils.ClipMode.OneHalfScreenWidth);
        WDDraweeController controller = new WDDraweeController(imgclipUrl,holder.imageView,1f);
        holder.imageView.setController(controller.get());
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks. The position reported is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    public List getData() {
        return data;
    }

    /**
     * Only swaps the reference. The caller must notify the adapter of the change before
     * RecyclerView redraws.
     */
    public void setData(List data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener{
        void onItemClick(int position);
    }

    class MyOrderImageViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView imageView;
        public MyOrderImageViewHolder(View itemView) {
            super(itemView);
            imageView=(SimpleDraweeView)itemView.findViewById(R.id.iv_order_img);
        }
    }
}
