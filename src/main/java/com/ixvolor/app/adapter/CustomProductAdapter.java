/*
 * Shows at most six products in a RecyclerView. Each row uses the shared product item layout, and
 * the row's ProductsBean is handed to the holder's own bind method, so this adapter only picks
 * items and caps the count.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ProductsBean;

import java.util.List;

/**
 * 定制页product
 */

public class CustomProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductsBean> data;


    public CustomProductAdapter(Context context, List<ProductsBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every position gets a holder from the same layout.
        return new BaseListProductItemViewHolder(LayoutInflater.from
                (context).inflate(R.layout
                .base_list_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only holders that are MultiTypeViewHolder instances get bound. Any other holder is left
        // as inflated.
        if (holder instanceof MultiTypeViewHolder) {
            final ProductsBean productsBean = data.get(position);
            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, productsBean);
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives 0 and anything over six is clamped. For example, 10 products show as 6
        // and 4 show as 4, so data.get only ever reads indexes 0 to 5.
        return data == null ? 0 : (data.size()>6?6:data.size());
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    /**
     * Stores the callback and replaces any earlier one. Passing null clears it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
