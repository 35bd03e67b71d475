/*
 * Shows a list of products, one product-item row each, and leaves the binding of each row to the
 * holder's own onBindViewHolder.
 */
package com.ixvolor.app.topic_module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ProductsBean;

import java.util.List;

public class TopicsDetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setProductsList is called, and then it holds the caller's list itself.
     */
    private List<ProductsBean> productsList;
    private Context context;
    public TopicsDetailsListAdapter(Context context) {
        this.context = context;
    }

    public List<ProductsBean> getProductsList() {
        return productsList;
    }

    public void setProductsList(List<ProductsBean> productsList) {
        // Only stores the reference, so the caller must notify the adapter for rows to redraw.
        this.productsList = productsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the product item layout whatever viewType is.
        return new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout,parent,false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ProductsBean productVoListBean = productsList.get(position);
        // A holder that is not a MultiTypeViewHolder is left unbound.
        if (holder instanceof MultiTypeViewHolder) {
            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder)holder, position, productVoListBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return productsList == null ? 0 : productsList.size();
    }
}
