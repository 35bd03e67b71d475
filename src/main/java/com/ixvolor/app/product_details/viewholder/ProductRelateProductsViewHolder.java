/*
 * Shows related products in a two-column grid on the product details screen and keeps their
 * favorite marks current. The adapter and its list are built on the first bind. The hosting
 * ProductDetailsActivity then delivers FavoriteEvents through onProductLike, which updates the
 * matching item in that adapter's list and redraws just that cell.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.product_details.adapter.ProductRelateProductsAdapter;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.List;

public class ProductRelateProductsViewHolder extends MultiTypeViewHolder<ProductRelateProductsViewHolder, ModulesBean> implements ProductDetailsActivity.OnProductLikeListener {

    private Context context;
    private RecyclerView rvRelatedProducts;
    private ProductRelateProductsAdapter productRelateProductsAdapter;
    private List<ProductsBean> list;

    public ProductRelateProductsViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rvRelatedProducts = itemView.findViewById(R.id.rv_related_products);
        // With nested scrolling off, the grid moves with the outer list instead of scrolling by
        // itself.
        rvRelatedProducts.setScrollContainer(true);
        rvRelatedProducts.setNestedScrollingEnabled(false);
        rvRelatedProducts.setLayoutManager(new GridLayoutManager(context, 2));
        // Next the holder registers as the activity's like listener. The item view's Context must
        // be a ProductDetailsActivity, or the cast throws ClassCastException.
        rvRelatedProducts.addItemDecoration(new RecycleViewDivider(context, R.drawable.divider_second_category_child));
        ((ProductDetailsActivity) context).setOnProductLikeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_relate_products_layout;
    }

    @Override
    public void onBindViewHolder(ProductRelateProductsViewHolder holder, int position, ModulesBean data) {
        // The list and adapter are created once. Later binds keep the first list even when data
        // carries a different one.
        if (list == null || productRelateProductsAdapter == null) {
            list = (List<ProductsBean>) data.getModuleContent();
            productRelateProductsAdapter = new ProductRelateProductsAdapter(context, list);
            rvRelatedProducts.setAdapter(productRelateProductsAdapter);
        }
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

    @Override
    public void onProductLike(FavoriteEvent favoriteEvent) {
        if (favoriteEvent != null) {
            LogUtil.e("------------", "favoriteEvent = " + favoriteEvent.toString());
            // Nothing happens until a bind has created the adapter. A linear search by product id
            // gives the first match the new favorite flag, refreshes only that row and stops. An
            // id not in the list changes nothing.
            if (productRelateProductsAdapter != null && productRelateProductsAdapter.getArrayList() != null) {
                for (int i = 0; i < productRelateProductsAdapter.getArrayList().size(); i++) {
                    if (productRelateProductsAdapter.getArrayList().get(i).getProductId() == favoriteEvent.id) {
                        productRelateProductsAdapter.getArrayList().get(i).setFavorite(favoriteEvent.favorite);
                        productRelateProductsAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
}
