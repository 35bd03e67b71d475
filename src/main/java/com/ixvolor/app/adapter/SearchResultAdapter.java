/*
 * Feeds a RecyclerView of search-result products, with an optional header view in row 0 and an
 * optional footer view in the last row around the product rows. getItemCount and getItemViewType
 * work out the row layout from whether each extra view is set. When a header exists,
 * onBindViewHolder shifts each position down by one to index the product list. Each product row
 * shows an image, title, prices, up to two promotion tags and a heart button. The heart sends a
 * favorite request through the hosting SearchActivity's session, Retrofit interface and handler,
 * then posts the returned state on FavoriteBus.
 */
package com.ixvolor.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.activity.SearchActivity;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.DiscountTagView;
import com.ixvolor.app.viewholders.WinterPromotionTagView;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    /**
     * Product rows in display order. setArrayList replaces this reference without any notify call,
     * so the caller must trigger a refresh itself. A null list makes getItemCount return 0.
     */
    private List<ProductsBean> arrayList = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    private static final int TYPE_HEADER_VIEW = 0;
    private static final int TYPE_NORMAL_VIEW = 1;
    private static final int TYPE_FOOTER_VIEW = 2;

    /**
     * Both extra views are optional; while one is null, its row does not exist in the count or the
     * view types.
     */
    private View headerView;
    private View footerView;

    public List<ProductsBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(List<ProductsBean> arrayList) {
        this.arrayList = arrayList;
    }

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header or footer holder wraps the view handed in through the setters, so its product
        // fields stay null whenever that view lacks the matching ids.
        if (headerView != null && viewType == TYPE_HEADER_VIEW) {
            return new SearchResultViewHolder(headerView);
        }
        if (footerView != null && viewType == TYPE_FOOTER_VIEW) {
            return new SearchResultViewHolder(footerView);
        }
        return new SearchResultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_product_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchResultViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER_VIEW) {
            return;
        } else if (getItemViewType(position) == TYPE_FOOTER_VIEW) {
            // The footer's inner layout is set to full width and a fixed 70 dp height, converted
            // to pixels for the current screen density.
            LinearLayout linearLayout = (LinearLayout) footerView.findViewById(R.id.ll_footer_view);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = Utils.dip2px(context, 70.0F);
            linearLayout.setLayoutParams(layoutParams);
        } else {
            // With a header, adapter position 1 maps to list index 0. For example, with 10
            // products, a header and a footer, position 5 binds product 4 and position 11 is the
            // footer.
            final ProductsBean productVoListBean = arrayList.get(headerView != null ? position - 1 : position);
            // The image URL is rewritten by the clip helper for a width of half the screen before
            // it is loaded into the row.
            String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
            Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);
            holder.tvProductName.setText(productVoListBean.getProductTitle());
            holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));
            // Strike-through is added to the paint's flags, keeping anti-aliasing.
            holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The original price is shown only when it exists and is strictly above the sell
            // price. For example, original 99 with sell 99 is hidden, and original 120 with sell
            // 99 is shown struck through.
            if (productVoListBean.getOriginalPrice() == null) {
                holder.tvProductOriginPrice.setVisibility(View.GONE);
            } else {
                if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0){
                    holder.tvProductOriginPrice.setVisibility(View.GONE);
                }else {
                    holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
                    holder.tvProductOriginPrice.setVisibility(View.VISIBLE);

                }
            }
            // Records which product this holder currently shows. The network callbacks below
            // compare against it, so a holder that was recycled for another product is not
            // repainted.
            holder.product = productVoListBean;
            if (productVoListBean.isFavorite()) {
                holder.ivLike.setImageResource(R.drawable.new_like_red);
            } else {
                holder.ivLike.setImageResource(R.drawable.new_like_gray);
            }
            // 设置点击监听事件
            if (onItemClickListener != null) {
                // The listener is attached only if one was set before binding. Setting it later
                // affects only rows bound afterwards.
                holder.ivProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(productVoListBean.getProductId());
                    }
                });
            }
            // These resets clear state a recycled holder may still carry: a leftover animation
            // frame and the "new" tag of a previous product.
            holder.ivLikeFrame.setVisibility(View.GONE);

            holder.tvTagNew.setVisibility(View.GONE);

            List<SignInfo> signs = productVoListBean.getSigns();
            if (holder.tags == null) {
                holder.tags = new ArrayList<>();
            }
            // The tag list, the tag views and the old adapter are all cleared before rebuilding,
            // so tags from the previous product never remain.
            holder.tags.clear();
            holder.tflTags.removeAllViews();

            holder.tflTags.setAdapter(null);

            if (signs != null) {
                for (int i = 0; i < signs.size(); i++) {
                    final SignInfo sign = signs.get(i);
                    // Sign id 2 is put at the front, id 4 is appended, and id 3 only turns on the
                    // separate "new" label. For example, signs [4, 2, 4] give tags [2, 4, 4]. Any
                    // other id is ignored.
                    switch (sign.id) {
                        case 2:
                            holder.tags.add(0,sign);
                            break;
                        case 3:
                            holder.tvTagNew.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            holder.tags.add(sign);
                            break;
                    }
                }

                // Builds the tag views on demand: id 2 gives a discount tag with "折" appended to
                // its text, and id 4 gives a winter-promotion tag using its text.
                holder.tagAdapter = new LinearLayoutAdapter<SignInfo>(context, holder.tags) {
                    @Override
                    public View getView(int position, ViewGroup parent) {
                        TextView view=null;
                        switch (holder.tags.get(position).id){
                            case 2:
                                view = new DiscountTagView(context,holder.tags.get(position).desc+"折");

                                break;
                            case 3:
                                break;
                            case 4:
                                view = new WinterPromotionTagView(context,holder.tags.get(position).desc);
                                break;
                        }
                        return view;
                    }

                    @Override
                    public int getCount() {
                        // At most two tags are displayed. With three tags, as in [2, 4, 4], only
                        // the discount tag and the first promotion tag appear; with fewer than
                        // two, the base count is used.
                        return data.size() < 2 ? super.getCount() : 2;
                    }
                };
                holder.tflTags.setAdapter(holder.tagAdapter);
                holder.tflTags.setVisibility(View.VISIBLE);

            }else {
                // A product with a null sign list hides the tag row entirely, while an empty list
                // still shows it with nothing in it.
                holder.tflTags.setVisibility(View.GONE);
            }


            /** 加入收藏 */
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request body is the product id as JSON. The context must be a
                    // SearchActivity, because its session token, Retrofit interface, handler and
                    // error callback are read here.
                    Map<String, Integer> map = new HashMap<>();
                    map.put("productId", productVoListBean.getProductId());
                    final String paramJson = new Gson().toJson(map);
                    // Without a session token, no request is made; the login screen is opened
                    // instead with the post-login request code.
                    if (TextUtils.isEmpty(((SearchActivity) context).sessionToken)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                        context.startActivity(intent);
                    } else {
                        // When the product is not yet a favorite, the heart turns red at once and
                        // a copy of it fades out while doubling in size over 400 ms. The favorite
                        // request is sent only when that animation ends.
                        if (!productVoListBean.isFavorite()) {
                            holder.ivLike.setImageResource(R.drawable.new_like_red);
                            holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                            holder.ivLikeFrame.setVisibility(View.VISIBLE);
                            AnimatorSet set = new AnimatorSet();
                            ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1f, 0f);
                            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1f, 2f);
                            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1f, 2f);
                            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    holder.ivLikeFrame.setVisibility(View.GONE);

                                    // The registration id from the push SDK is sent together with
                                    // the session token, the Android channel constant and the JSON
                                    // body.
                                    Call<ResponseBody> call = ((SearchActivity) context).retrofitInterface.favoriteProduct(((SearchActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson,
                                            PushAgent.getInstance(context)
                                                    .getRegistrationId());
                                    HttpThreadLauncher.execute(((SearchActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((SearchActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                            // The bean's flag, and the heart icon while this holder
                                            // still shows the product, follow isFavorite from the
                                            // response. The same product id and state are
                                            // then posted on FavoriteBus.
                                            if (isFavoriteBean.isFavorite()) {
                                                productVoListBean.setFavorite(true);
                                                if (holder.product == productVoListBean) holder.ivLike.setImageResource(R.drawable.new_like_red);
                                            } else {
                                                productVoListBean.setFavorite(false);
                                                if (holder.product == productVoListBean) holder.ivLike.setImageResource(R.drawable.new_like_gray);
                                            }
                                            FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                                        }
                                    });

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            set.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                            set.setDuration(400);
                            set.start();

                        } else {
                            // When the product is already a favorite, the same favoriteProduct
                            // request is sent straight away without any animation. The returned
                            // isFavorite value then sets the bean flag and the icon, and is posted
                            // on FavoriteBus.
                            Call<ResponseBody> call = ((SearchActivity) context).retrofitInterface.favoriteProduct(((SearchActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson,
                                    PushAgent.getInstance(context)
                                            .getRegistrationId());
                            HttpThreadLauncher.execute(((SearchActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((SearchActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                    if (isFavoriteBean.isFavorite()) {
                                        productVoListBean.setFavorite(true);
                                        if (holder.product == productVoListBean) holder.ivLike.setImageResource(R.drawable.new_like_red);
                                    } else {
                                        productVoListBean.setFavorite(false);
                                        if (holder.product == productVoListBean) holder.ivLike.setImageResource(R.drawable.new_like_gray);
                                    }
                                    FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                                }
                            });
                        }
                    }
                }
            });

        }
    }


    @Override
    public int getItemViewType(int position) {
        // The header, when set, always occupies position 0. The footer is checked against
        // getItemCount, so it always occupies the final position.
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
        if (arrayList == null) {
            return 0;
        } else if (headerView != null) {
            // Each extra view adds one row. For example, 10 products with both a header and a
            // footer give 12 rows.
            return arrayList.size() + 1 + (footerView != null ? 1 : 0);
        } else if (footerView != null) {
            return arrayList.size() + 1;
        } else {
            return arrayList.size();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // In a grid, header and footer rows span every column while product rows take one
            // column each. The manager is cast to the wrapper type, so a plain GridLayoutManager
            // cannot be used here.
            final GridLayoutManagerWrapper gridLayoutManager = (GridLayoutManagerWrapper) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER_VIEW ? gridLayoutManager.getSpanCount() : (getItemViewType(position) == TYPE_FOOTER_VIEW ? gridLayoutManager.getSpanCount() : 1);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(SearchResultViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Holds the product row's views plus its current tag list, tag adapter and bound product. All
     * three are reset or replaced on each bind.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOriginPrice;
        LinearLayout linearLayout;
        TextView tvTagNew;
        AdaptiveLinearLayout tflTags;
        ImageView ivLike;
        ImageView ivLikeFrame;
        ArrayList<SignInfo> tags;
        LinearLayoutAdapter<SignInfo> tagAdapter;
        ProductsBean product;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_brand_designer_product);
            tvTagNew = (TextView) itemView.findViewById(R.id.tv_tag_new);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
            tags = new ArrayList<>();
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        // The previous header is kept so the change can be reported as a single-row update instead
        // of a full refresh.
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

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        // Because the footer field is assigned before getItemCount is called, the count already
        // includes or excludes the new footer when the notify position is computed.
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the product id when a product's image is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int id);
    }
}
