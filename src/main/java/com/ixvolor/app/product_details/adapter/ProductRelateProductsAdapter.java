/*
 * Shows a list of ProductsBean items as rows in a RecyclerView, each inflated from one shared
 * product item layout and held in a BaseListProductItemViewHolder. Binding hands the row's bean to
 * the holder's own onBindViewHolder, so this adapter only supplies the data and the row count.
 */
package com.ixvolor.app.product_details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ProductsBean;

import java.util.List;

public class ProductRelateProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductsBean> arrayList;

    public List<ProductsBean> getArrayList() {
        return arrayList;
    }

    /**
     * Replaces the list but does not notify the RecyclerView, so the caller must call a notify
     * method before the change shows.
     */
    public void setArrayList(List<ProductsBean> arrayList) {
        this.arrayList = arrayList;
    }

    public ProductRelateProductsAdapter(Context context, List<ProductsBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders that are MultiTypeViewHolder get bound; any other holder stays as inflated.
        if (holder instanceof MultiTypeViewHolder) {
            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, arrayList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return arrayList == null ? 0 : arrayList.size();
    }

}
