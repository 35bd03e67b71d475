/*
 * Lists products for a coupon from a list of ModulesBean, where only ProductsBean items are
 * accepted. Each such item becomes a BaseListProductItemViewHolder whose own onBindViewHolder
 * fills it in. Any other bean gets type -1, and creating or binding that row throws. Binding the
 * fifth row from the end calls loadMore only while canLoadMore is true and isLoadMore is false;
 * both flags are set by the caller.
 */
package com.ixvolor.app.personal_center.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;

import java.util.ArrayList;

/**
 * 优惠券商品列表adapter
 */

public class CouponStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for product rows; every other bean maps to -1.
     */
    private static final int RELATEPRODUCTS = 3;

    private Context context;
    private ArrayList<ModulesBean> productsList;

    private LoadMoreListener loadMoreListener;
    OnRelateItemClickListener onRelateItemClickListener;

    private boolean canLoadMore = true;
    private boolean isLoadMore = false;
    public int productsClickPosition = 0;

    private RelativeLayout.LayoutParams relativeParams;

    public CouponStoreAdapter(Context context) {
        this.context = context;
        // Starts with an empty list so counts and lookups work before data arrives.
        productsList = new ArrayList<>();
    }

    public int getProductsClickPosition() {
        return productsClickPosition;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ArrayList<ModulesBean> getProductsList() {
        return productsList;
    }

    public void setProductsList(ArrayList<ModulesBean> productsList) {
        // Replaces the list reference without notifying the RecyclerView; the caller must refresh.
        this.productsList = productsList;
    }

    @Override
    public int getItemViewType(int position) {
        ModulesBean modulesBean = productsList.get(position);
        if (modulesBean instanceof ProductsBean) {
            return RELATEPRODUCTS;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case RELATEPRODUCTS:
                viewHolder = new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout, parent, false));
                break;
            default:
                // A non-product bean in the list ends here, so the list must hold only
                // ProductsBean items.
                throw new NullPointerException("The RecyclerView.ViewHolder was not found");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case RELATEPRODUCTS:
                ProductsBean productVoListBean = (ProductsBean) productsList.get(position);
                // Data is bound only when the holder is a MultiTypeViewHolder, and the holder
                // binds itself.
                if (holder instanceof MultiTypeViewHolder) {
                    ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, productVoListBean);
                }

                // With 30 items this fires when position 25 is bound; isLoadMore set to true
                // suppresses it even at that row.
                if (canLoadMore && !isLoadMore && getItemCount() - position == 5 && loadMoreListener != null) {
                    loadMoreListener.loadMore();
                }
                break;

            default:
                throw new NullPointerException("The RecyclerView.ViewHolder cound not bind");
        }

    }

    @Override
    public int getItemCount() {
        return productsList == null ? 0 : productsList.size();
    }

    public interface LoadMoreListener {
        void loadMore();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnRelateItemClickListener(OnRelateItemClickListener onRelateItemClickListener) {
        this.onRelateItemClickListener = onRelateItemClickListener;
    }

    public interface OnRelateItemClickListener {
        void OnRelateItemClick(int position);
    }

}
