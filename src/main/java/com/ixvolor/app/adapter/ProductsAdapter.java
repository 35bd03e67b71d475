/*
 * RecyclerView adapter for the product list, where each bean's getItemType picks its layout: type
 * TYPE_TOPVIEW gets a single Fresco image and every other type gets the product item layout.
 * Paging is driven from binding: when the item five from the end is bound, the adapter calls
 * OnLoadMoreListener once and then waits. The caller must call loadComplete after appending data
 * to re-arm the trigger, or call setCanLoadMore(false) to stop it.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的 adapter
 */
public class ProductsAdapter extends RecyclerView.Adapter {

    /**
     * onCreateViewHolder maps this value to the single-image layout; any other value from
     * getItemType gets the product item layout.
     */
    public static final int TYPE_TOPVIEW = 2;
    private Context context;
    /**
     * Starts empty so a fresh adapter reports zero items; setData and the second constructor
     * replace this reference with the caller's list instead of copying it.
     */
    private List<ProductsBean> data = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private boolean canLoadMore = true;
    /**
     * Set true when the load-more callback fires and cleared only by loadComplete, so each batch
     * triggers at most one request.
     */
    private boolean isLoadingMore = false;

    public ProductsAdapter(Context context) {
        this.context = context;
    }

    public ProductsAdapter(Context context, List<ProductsBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_TOPVIEW ? new SimpleImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_single_image, parent, false)) : new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With 20 items this fires when position 15 is bound; with fewer than 5 items the target
        // index is negative, so load-more never fires.
        if (position == data.size() - 5 && canLoadMore && !isLoadingMore) {
            // 回调，通知 fragment 添加数据
            if (onLoadMoreListener != null) {
                // Set before the callback so later binds of this position are ignored until
                // loadComplete clears it; with no listener the flag stays false.
                isLoadingMore = true;
                onLoadMoreListener.onLoadMore();
            }
        }

        if (holder instanceof SimpleImageViewHolder) {
            // The URL, the target view and the bean go to WDDraweeController, and its get() result
            // becomes the view's controller.
            WDDraweeController controller = new WDDraweeController<ProductsBean>(data.get(position).getProductImg(), ((SimpleImageViewHolder) holder).sdvImage, data.get(position));
            ((SimpleImageViewHolder) holder).sdvImage.setController(controller.get());
        } else if (holder instanceof MultiTypeViewHolder) {
            ProductsBean productsBean = data.get(position);
            ((MultiTypeViewHolder) holder).onBindViewHolder(((MultiTypeViewHolder) holder), position, productsBean);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against setData(null), which would otherwise throw here.
        return data == null ? 0 : data.size();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public List<ProductsBean> getData() {
        return this.data;
    }

    public void setData(List<ProductsBean> data) {
        this.data = data;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Also sets canLoadMore back to true, undoing an earlier setCanLoadMore(false).
     */
    public void loadComplete(){
        this.canLoadMore = true;
        this.isLoadingMore = false;
    }

    /**
     * Passing false stops further load-more callbacks until loadComplete or setCanLoadMore(true)
     * is called.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }


    class SimpleImageViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView sdvImage;

        public SimpleImageViewHolder(View itemView) {
            super(itemView);
            sdvImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
        }
    }
}
