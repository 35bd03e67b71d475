/*
 * Shows a horizontal strip of topic columns in a RecyclerView, each with an icon and a title.
 * Every item's width is fixed when its holder is built, from the screen width. A tap on the icon
 * opens TopicsActivity for that column. Data comes through setData, and binding does nothing while
 * the data is null.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.Module901ContentBean;
import com.ixvolor.app.topic_module.activity.TopicsActivity;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.List;

public class ColumnsAdapter extends RecyclerView.Adapter<ColumnsAdapter.ColumnsViewHolder> {
    private Context context;
    private List<Module901ContentBean.ColumnsBean> data;

    public ColumnsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ColumnsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColumnsViewHolder(
                LayoutInflater.from(context).inflate(R.layout.module_901_column_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ColumnsViewHolder holder, final int position) {
        if (data != null) {
            holder.tvColumnTitle.setText(data.get(position).getName());
            // An aspect ratio of -1 is replaced by 1 on the bean itself, so the change stays in
            // the data list. This happens before the bean is handed to WDDraweeController along
            // with the icon URL.
            if (data.get(position).aspectRatio == -1){
                data.get(position).aspectRatio = 1F;
            }
            WDDraweeController controller = new WDDraweeController<>(data.get(position).getIcon(), holder.sdvColumn,data.get(position));
            holder.sdvColumn.setController(controller.get());
            holder.sdvColumn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入专题页
                    Intent intent = new Intent(context, TopicsActivity.class);
                    // TopicsActivity gets channel "page", idtype 1 and the column's id and name as
                    // extras.
                    intent.putExtra("channel", "page");
                    intent.putExtra("idtype", 1);
                    intent.putExtra("id", data.get(position).getId());
                    intent.putExtra("name", data.get(position).getName());
                    context.startActivity(intent);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // Null data gives zero items, matching the null guard in onBindViewHolder.
        return data == null ? 0 : data.size();
    }

    public List<Module901ContentBean.ColumnsBean> getData() {
        return data;
    }

    public void setData(List<Module901ContentBean.ColumnsBean> data) {
        // Only the reference is swapped; the list redraws only once the caller notifies the
        // adapter.
        this.data = data;
    }

    class ColumnsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvColumnTitle;
        private SimpleDraweeView sdvColumn;

        public ColumnsViewHolder(View itemView) {
            super(itemView);
            // Four items share the screen width less 135 dp. For example, a 1080 px screen at
            // density 3 gives (1080 - 405) / 4 = 168.75, which rounds to 169 px.
            int itemWidth = (int) ((Utils.getScreenWidth(context) - Utils.dip2px(context, 135)) / 4 + 0.5f);
            // The layout params exist here because the item was inflated with its parent, so the
            // width can be set directly on them.
            itemView.getLayoutParams().width = itemWidth;
            tvColumnTitle = (TextView) itemView.findViewById(R.id.tv_column_title);
            sdvColumn = (SimpleDraweeView) itemView.findViewById(R.id.sdv_column);
        }
    }
}
