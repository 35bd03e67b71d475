/*
 * Binds a plain product list for a tag or scene page, using the same product item layout and
 * holder as the other product lists. It has a single view type and leaves all row filling to the
 * holder's own bind method.
 */
package com.ixvolor.app.category_tags_scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

public class TagsOrSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProductsBean> productsList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public List<ProductsBean> getProductsList() {
        return productsList;
    }

    /**
     * Replaces only the list reference; call notifyDataSetChanged afterwards.
     */
    public void setProductsList(List<ProductsBean> productsList) {
        this.productsList = productsList;
    }

    public TagsOrSceneAdapter(Context context) {
        this.context = context;
        productsList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductsBean productVoListBean = productsList.get(position);
        // Binding is delegated only when the holder implements MultiTypeViewHolder; otherwise the
        // row stays as inflated.
        if (holder instanceof MultiTypeViewHolder) {
            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, productVoListBean);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder is never asked for a row.
        return productsList == null ? 0 : productsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
