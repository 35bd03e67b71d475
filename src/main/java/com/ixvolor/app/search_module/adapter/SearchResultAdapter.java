/*
 * Supplies a RecyclerView with ProductsBean rows, plus an optional header view in front and an
 * optional footer view at the end. getItemViewType and getItemCount define the position mapping:
 * with a header, product i sits at position i+1, and a footer, when set, is the last position.
 * Header and footer are wrapped in SearchResultViewHolder and get no data binding, only a fixed
 * footer height. Product rows use BaseListProductItemViewHolder and bind through
 * MultiTypeViewHolder. In a grid, header and footer span the full row.
 */
package com.ixvolor.app.search_module.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseListProductItemViewHolder;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Context context;
    private View headerView;
    private View footerView;
    /**
     * View types: 0 header, 1 product, 2 footer.
     */
    private static final int TYPE_HEADER_VIEW=0;
    private static final int TYPE_NORMAL_VIEW=1;
    private static final int TYPE_FOOTER_VIEW = 2;
    private List<ProductsBean>  productsList = new ArrayList<>();

    public List<ProductsBean> getProductsList() {
        return productsList;
    }

    /**
     * Replaces the list reference without notifying, so the caller must trigger a refresh itself;
     * passing null makes getItemCount return 0 even with a header or footer set.
     */
    public void setProductsList(List<ProductsBean> productsList) {
        this.productsList = productsList;
    }

    public SearchResultAdapter(Context context) {
        this.context = context;
    }


    public View getFooterView() {
        return footerView;
    }

    /**
     * The field is updated before notifying, so getItemCount already reflects the new state.
     * Example with 3 products and a header: adding a footer gives a count of 5 and inserts at 4;
     * dropping it gives a count of 4 and removes at 4, the old last position.
     */
    public void setFooterView(View footerView) {
        View oldFooterView = this.footerView;
        this.footerView = footerView;
        // A new footer is announced as inserted at the last row, a dropped one as removed and a
        // replaced one as changed.
        if (oldFooterView == null && footerView != null) {
            notifyItemInserted(getItemCount() - 1);
        } else if (oldFooterView != null && footerView == null) {
            notifyItemRemoved(getItemCount());
        } else if (footerView != oldFooterView) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header or footer type only yields a wrapping holder while that view is non-null;
        // otherwise a product item layout is inflated.
        return headerView != null && viewType == TYPE_HEADER_VIEW ? new SearchResultViewHolder(headerView) : footerView != null && viewType == TYPE_FOOTER_VIEW ? new SearchResultViewHolder(footerView) :new BaseListProductItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_list_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_HEADER_VIEW){
            return;
        }
            if(getItemViewType(position) == TYPE_FOOTER_VIEW){
                // footerView must contain a LinearLayout with id ll_footer_view, or this line
                // throws; it is given full width and a height of 70dp converted to pixels.
                LinearLayout linearLayout = (LinearLayout) footerView.findViewById(R.id.ll_footer_view);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.height = Utils.dip2px(context,70);
                linearLayout.setLayoutParams(params);
                return;
            }

        // The footer case has already returned, so only the header offset matters. Example: with a
        // header, position 3 maps to product index 2.
        final ProductsBean productVoListBean = productsList.get(headerView != null ? position - 1 : position);
        // Holders that do not implement MultiTypeViewHolder are left unbound.
        if (holder instanceof MultiTypeViewHolder)
            ((MultiTypeViewHolder) holder).onBindViewHolder((MultiTypeViewHolder) holder, position, productVoListBean);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so with an empty list and both views set, position 0 is the
        // header and position 1 the footer; with only a footer, position 0 is the footer.
        if (headerView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER_VIEW;
        }
        if (footerView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER_VIEW;
        }

        return TYPE_NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        if (productsList == null) {
            return 0;
        }
        if (headerView == null && footerView == null) {
            return productsList.size();
        }
        // Example: 10 products with a header and a footer gives 12.
        return productsList.size() + (headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManagerWrapper gridLayoutManager = (GridLayoutManagerWrapper) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer take the whole span count, and products take one span
                    // each; with a span count of 2, products sit two per row.
                    return getItemViewType(position) == TYPE_HEADER_VIEW ? gridLayoutManager.getSpanCount() : getItemViewType(position) == TYPE_FOOTER_VIEW ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Holder used here only to wrap the header and footer views; a lookup returns null where the
     * wrapped view lacks that id.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder{

        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOriginPrice;
        ImageView ivProduct;
        LinearLayout linearLayout;
        ImageView ivLike;
        ImageView ivLikeFrame;
        AdaptiveLinearLayout tflTags;
        LinearLayoutAdapter<SignInfo> tagAdapter;
        ArrayList<SignInfo> tags;
        ImageView ivOverseaFlag;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_base_product_item);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame=(ImageView) itemView.findViewById(R.id.iv_like_frame);
            ivOverseaFlag=(ImageView) itemView.findViewById(R.id.iv_oversea_flag);
            tags = new ArrayList<>();
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Mirrors setFooterView at position 0: the field is set first, then the change is announced as
     * an insert, a removal or a change.
     */
    public void setHeaderView(View headerView) {
        View oldHeaderView = this.headerView;
        this.headerView = headerView;
        // A new header is announced as inserted at 0, a dropped one as removed and a replaced one
        // as changed.
        if (oldHeaderView == null && headerView != null) {
            notifyItemInserted(0);
        } else if (oldHeaderView != null && headerView == null) {
            notifyItemRemoved(0);
        } else if (headerView != oldHeaderView) {
            notifyItemChanged(0);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);

    }
}
