/*
 * Lays out square image tiles in a RecyclerView, each sized to half the screen width less 5dp, and
 * reports taps by position to an optional listener. The item count follows the list passed to the
 * constructor, and binding only sizes each tile and attaches the click handler.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvolor.app.R;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {


    /**
     * Used only for the item count here; a null list gives zero items.
     */
    private ArrayList<String> arrayList;
    private Context                context;
    private OnItemClickListener    onItemClickListener;


    public SceneAdapter(Context context, ArrayList<String> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, final int position) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                               LinearLayout.LayoutParams.MATCH_PARENT);
        // Two tiles fit across the screen with 5dp between them. Adding 0.5 before the int cast
        // rounds the half width, and setting the height equal to it makes each tile square.
        layoutParams.width = (int) ((Utils.getScreenWidth(context) - Utils.dip2px(context, 5)) / 2 + 0.5);
        layoutParams.height = layoutParams.width;
        holder.imageView.setLayoutParams(layoutParams);
        // The listener is read at bind time, so it must be set before rows bind for their taps to
        // be reported.
        if (onItemClickListener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public SceneViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }

}
