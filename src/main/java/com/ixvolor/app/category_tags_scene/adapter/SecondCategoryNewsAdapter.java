/*
 * Binds a vertical product list for the new-items section of a second-level category page and asks
 * for more items as the user nears the end. Each row uses BaseListProductItemViewHolder, whose own
 * bind method fills it from the ProductsBean. When the row five from the end is bound and
 * canLoadMore is true, isLoadMore is set and the load-more listener is called with that position.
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

/**
 * 二级页面二级分类的新品adapter
 */

public class SecondCategoryNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProductsBean> productsList;

    private Context context;

    /**
     * True from construction; the owner sets it false to stop further load-more calls.
     */
    private boolean canLoadMore;

    private OnItemClickListener onItemClickListener;

    /**
     * Set when a load-more is triggered; this adapter never clears it, so the owner resets it
     * through setLoadMore.
     */
    private boolean isLoadMore;

    private OnLoadMoreListener onLoadMoreListener;

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public List<ProductsBean> getProductsList() {
        return productsList;
    }

    public void setProductsList(List<ProductsBean> productsList) {
        this.productsList = productsList;
    }

    public SecondCategoryNewsAdapter(Context context) {
        productsList = new ArrayList<>();
        canLoadMore = true;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductsBean productVoListBean = productsList.get(position);
        if (holder instanceof MultiTypeViewHolder) {
            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, productVoListBean);
        }
        if (productsList != null && canLoadMore) {
            // Fires only at exactly size − 5: with 20 products, binding position 15 triggers it,
            // and it fires again whenever that row is rebound. A list shorter than five items
            // never triggers it.
            if (position == productsList.size() - 5) {
                isLoadMore = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return productsList == null ? 0 : productsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int position);
    }

}
