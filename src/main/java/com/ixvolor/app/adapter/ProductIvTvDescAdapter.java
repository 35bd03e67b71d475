/*
 * Shows a product's secondary images with their descriptions in a RecyclerView and opens a
 * full-screen image viewer on tap. setList stores the entries and builds a parallel list of their
 * raw URLs. Each bound image's click starts ImageViewActivity with that whole URL list and the
 * tapped index, so the viewer can page through every image. setList does not call
 * notifyDataSetChanged itself, so a caller must refresh the view.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.ImageViewActivity;
import com.ixvolor.app.bean.GoodsDetailsBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductIvTvDescAdapter extends RecyclerView.Adapter<ProductIvTvDescAdapter.ProduvtIvTvDescViewHolder> {

    private Context context;
    private List<GoodsDetailsBean.SecondaryImgsBean> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Raw image URLs in list order, rebuilt on each setList call; its indices match list
     * positions, so the tapped position selects the same image in the viewer.
     */
    private ArrayList<String> arrayList;

    public ProductIvTvDescAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ProduvtIvTvDescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProduvtIvTvDescViewHolder(LayoutInflater.from(context).inflate(R.layout.product_image_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProduvtIvTvDescViewHolder holder, final int position) {
        // The thumbnail loads from a URL rewritten by Utils.clipImage for full screen width, while
        // the viewer receives the unclipped URLs from arrayList.
        String imgclipUrl = Utils.clipImage(list.get(position).getUrl(), context, Utils.ClipMode.FullScreenWidth);
        LogUtil.e("product ", imgclipUrl);
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProductImageViewDetails);
        holder.tvProductImageViewDetails.setText(list.get(position).getDesc());
        holder.ivProductImageViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putStringArrayListExtra("goodsDetailsBean", arrayList);
                // The adapter position at bind time, captured by the listener; the viewer uses it
                // to open on the tapped image.
                intent.putExtra("position", position);
                intent.setClass(context, ImageViewActivity.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public List<GoodsDetailsBean.SecondaryImgsBean> getList() {
        return list;
    }

    public void setList(List<GoodsDetailsBean.SecondaryImgsBean> list) {
        this.list = list;
        packListData();
    }

    class ProduvtIvTvDescViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductImageViewDetails;
        TextView tvProductImageViewDetails;

        public ProduvtIvTvDescViewHolder(View itemView) {
            super(itemView);
            ivProductImageViewDetails = (ImageView) itemView.findViewById(R.id.iv_product_image_text);
            tvProductImageViewDetails = (TextView) itemView.findViewById(R.id.tv_product_image_text);
        }
    }

    private void packListData() {
        arrayList = new ArrayList<>();
        // setList expects a non-null list, since size() is called on it here.
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i).getUrl());
        }
    }

    private void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
    }
}
