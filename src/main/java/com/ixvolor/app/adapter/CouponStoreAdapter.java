/*
 * Binds a list of product entries into cards showing an image, title, sell price, struck-through
 * original price, up to two sign tags, a "new" label and a favorite heart. Binding reads
 * productsList; when a card five places from the end is bound, it asks loadMoreListener for the
 * next page, gated by the canLoadMore and isLoadMore flags that the caller sets. Image taps record
 * the position and forward the product id to onRelateItemClickListener. Heart taps go through the
 * hosting CouponStoreActivity's session, Retrofit interface and handler, then write the server's
 * answer back into the bean and post it on FavoriteBus.
 */
package com.ixvolor.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.CouponStoreActivity;
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.ShoppingCartListBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.DiscountTagView;
import com.ixvolor.app.viewholders.WinterPromotionTagView;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CouponStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type returned for ProductsBean entries, which are the only entries this adapter can
     * create or bind.
     */
    private static final int RELATEPRODUCTS = 3;
    private Context context;

    private ArrayList<ModulesBean> productsList;

    /**
     * Only stored and exposed through its getter and setter; no binding code reads it.
     */
    private List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart;

    /**
     * Paging gates read in onBindViewHolder: canLoadMore says more pages exist, and isLoadMore
     * says a load is in flight. Both are changed only by the caller, so the caller must clear
     * isLoadMore when a page arrives or no further load is requested.
     */
    private boolean canLoadMore = true;
    private boolean isLoadMore = false;

    /**
     * Set from the bind-time position of the last card whose image was tapped, so it can go stale
     * if items are inserted or removed before that card.
     */
    public int productsClickPosition = 0;

    public int getProductsClickPosition() {
        return productsClickPosition;
    }

    public List<ShoppingCartListBean.ShoppingCartResultBean> getProductListInCart() {
        return productListInCart;
    }

    public void setProductListInCart(List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart) {
        this.productListInCart = productListInCart;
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

    /**
     * Replaces the list reference without notifying, so the caller must call a notify method
     * afterwards; getItemCount treats a null list as empty.
     */
    public void setProductsList(ArrayList<ModulesBean> productsList) {
        this.productsList = productsList;
    }

    /**
     * Reused and overwritten by every bind, so it holds only the params of the most recently bound
     * card.
     */
    private RelativeLayout.LayoutParams relativeParams;


    public CouponStoreAdapter(Context context) {
        // Both lists start empty rather than null, so getItemCount is 0 until data is set.
        this.context = context;
        productsList = new ArrayList<>();
        productListInCart = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a ProductsBean gets -1, which onCreateViewHolder and
        // onBindViewHolder do not handle and answer by throwing.
        if (productsList.get(position) instanceof ProductsBean)
            return RELATEPRODUCTS;
        else
            return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case RELATEPRODUCTS:
                return new CouponStoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_product_layout, parent, false));

            default:
                throw new NullPointerException("The RecyclerView.ViewHolder was not found");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case RELATEPRODUCTS:
                final ProductsBean productVoListBean = (ProductsBean) productsList.get(position);
                fillRelateProductsData((CouponStoreViewHolder) holder, productVoListBean);
                // The load fires only when the bound position is exactly five from the end, for
                // example position 15 of 20 items (20 - 15 = 5). Scrolling past that card while a
                // load is pending, or after canLoadMore is cleared, does not fire it again.
                if (canLoadMore && !isLoadMore) {
                    int itemCount = getItemCount();
                    int deltaValue = itemCount - position;
                    int threshold = 5;
                    if (deltaValue == threshold && loadMoreListener != null) {
                        loadMoreListener.loadMore();
                    }
                }
                ((CouponStoreViewHolder) holder).ivProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productsClickPosition = position;
                        if (onRelateItemClickListener != null) {
                            onRelateItemClickListener.OnRelateItemClick(productVoListBean.getProductId());
                        }
                    }
                });
                break;
            default:
                throw new NullPointerException("The RecyclerView.ViewHolder cound not bind");
        }
    }


    @Override
    public int getItemCount() {
        // The null check covers a null passed to setProductsList.
        return null == productsList ? 0 : productsList.size();
    }


    public interface OnRelateItemClickListener {
        void OnRelateItemClick(int productId);
    }

    /**
     * Package-private and possibly null; taps are ignored until setOnRelateItemClickListener
     * supplies one.
     */
    OnRelateItemClickListener onRelateItemClickListener;




    class CouponStoreViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOriginPrice;
        LinearLayout linearLayout;
        TextView tvTagNew;
        /**
         * Per-holder backing list for tagAdapter, cleared and refilled on every bind so tags from
         * a recycled card do not carry over.
         */
        ArrayList<SignInfo> tags;
        AdaptiveLinearLayout tflTags;
        LinearLayoutAdapter<SignInfo> tagAdapter;
        ImageView ivLike;
        ImageView ivLikeFrame;
        LinearLayout llgroup;

        public CouponStoreViewHolder(View itemView) {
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
            llgroup = (LinearLayout) itemView.findViewById(R.id.ll_group);
            tags = new ArrayList<>();
        }

    }

    /**
     * Resets every view that a previous bind may have changed (visibility, tags, icons,
     * listeners), since holders are recycled between products.
     */
    private void fillRelateProductsData(final CouponStoreViewHolder holder, final ProductsBean productVoListBean) {
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // Each card image is a square of half the screen width minus a 2-pixel gap. For example, a
        // 1080 px screen gives (1080 - 2) / 2 = 539, and 539 + 0.5 truncates back to 539.
        relativeParams.width = (int) ((Utils.getScreenWidth(context) - 2) / 2 + 0.5);
        relativeParams.height = relativeParams.width;
        holder.ivProduct.setLayoutParams(relativeParams);
        holder.ivProduct.setBackgroundColor(Color.parseColor("#00000000"));
        String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);

        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);

        holder.tvProductName.setText(productVoListBean.getProductTitle());
        holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));
        // Flags are OR-ed in, so repeated binds of a recycled holder leave the strike-through set
        // only once.
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The original price is shown only when it exists and is strictly higher than the sell
        // price. For example, an original price of 99 with a sell price of 99 hides it; an
        // original price of 129 with a sell price of 99 shows "¥ 129" struck through.
        if (productVoListBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else {
            holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
            holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
        }

        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }

        // The animation frame stays hidden until a favorite tap starts its burst animation.
        holder.ivLikeFrame.setVisibility(View.GONE);


        holder.tvTagNew.setVisibility(View.GONE);

        List<SignInfo> signs = productVoListBean.getSigns();
        if (holder.tags == null) {
            holder.tags = new ArrayList<>();
        }
        holder.tags.clear();

        // The old tag views and adapter are dropped before any new adapter is built; when signs is
        // null the container is simply hidden.
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            // sign ids: 2 discount (shown first), 3 new, 4 promotion
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign = signs.get(i);
                // Ids other than 2, 3 and 4 are skipped. For example, ids [4, 2, 4, 3] give tags
                // [2, 4, 4] and make the "new" label visible.
                switch (sign.id) {
                    case 3:
                        holder.tvTagNew.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.tags.add(0, sign);
                        break;
                    case 4:
                        holder.tags.add(sign);
                        break;
                }
            }
            holder.tagAdapter = new LinearLayoutAdapter<SignInfo>(context, holder.tags) {
                @Override
                public View getView(int position, ViewGroup parent) {

                    View view = null;
                    // Only ids 2 and 4 reach the tags list, so every position maps to a view; a
                    // discount tag appends "折" to its desc.
                    switch (holder.tags.get(position).id) {
                        case 2:
                            view = new DiscountTagView(context, holder.tags.get(position).desc + "折");
                            break;
                        case 4:
                            view = new WinterPromotionTagView(context, holder.tags.get(position).desc);
                            break;
                    }
                    return view;
                }

                @Override
                public int getCount() {
                    // At most two tags are displayed. With the tags [2, 4, 4] from above, only the
                    // discount tag and the first promotion tag appear.
                    return data.size() < 2 ? super.getCount() : 2;
                }
            };
            holder.tflTags.setAdapter(holder.tagAdapter);
            // A non-null but empty signs list still makes the container visible, just with no
            // children.
            holder.tflTags.setVisibility(View.VISIBLE);
        } else {
            holder.tflTags.setVisibility(View.GONE);
        }

        //收藏
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is the JSON object {"productId": id}, built here for both the
                // add and the remove branch.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productVoListBean.getProductId());
                final String paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAGTAG", "" + paramJson);
                // The context must be a CouponStoreActivity, because its sessionToken,
                // retrofitInterface, handler and error callback are read directly. An empty or
                // null token sends the user to LoginActivity with a request-code extra, and no
                // request is made.
                if (TextUtils.isEmpty(((CouponStoreActivity)context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                } else {
                    // Adding a favorite turns the heart red immediately and plays a 400 ms burst:
                    // the frame copy fades from alpha 1 to 0 while scaling from 1x to 2x. The
                    // network call starts only when the animation ends.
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
                                // Hides the frame so the next bind or tap starts with it
                                // invisible, then sends the same favoriteProduct request used by
                                // the remove branch.
                                holder.ivLikeFrame.setVisibility(View.GONE);
                                Call<ResponseBody> call = ((CouponStoreActivity)context).retrofitInterface.favoriteProduct(((CouponStoreActivity)context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                                HttpThreadLauncher.execute(((CouponStoreActivity)context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((CouponStoreActivity)context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                        LogUtil.i("TAGTAGTAG", "" + isFavoriteBean.isFavorite());
                                        // The server's answer, not the tap, decides the stored
                                        // state, so the bean always ends up matching the response,
                                        // including when the request did not add a favorite.
                                        productVoListBean.setFavorite(isFavoriteBean.isFavorite());
                                        // By the time the response arrives, the holder may have
                                        // been recycled for another product. The icon is touched
                                        // only if the holder still shows this exact bean, while
                                        // the bean and the event are always updated.
                                        if (isBoundTo(holder, productVoListBean)) {
                                            holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                        }
                                        // Broadcasts the final state so other screens that listen
                                        // on FavoriteBus can sync the same product id.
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
                        // Tapping a product that is already a favorite skips the animation and
                        // sends the request at once, leaving the heart red until the response
                        // arrives.
                        Call<ResponseBody> call = ((CouponStoreActivity)context).retrofitInterface.favoriteProduct(((CouponStoreActivity)context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                        HttpThreadLauncher.execute(((CouponStoreActivity)context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((CouponStoreActivity)context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                LogUtil.i("TAGTAGTAG", "" + isFavoriteBean.isFavorite());
                                productVoListBean.setFavorite(isFavoriteBean.isFavorite());
                                if (isBoundTo(holder, productVoListBean)) {
                                    holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                }
                                FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A holder counts as bound only if it has a live adapter position inside the current list and
     * the entry there is the same object (compared with ==, not equals). Replacing the list with
     * equal but new beans therefore counts as unbound.
     */
    private boolean isBoundTo(RecyclerView.ViewHolder holder, ModulesBean bean) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < getItemCount() && productsList.get(pos) == bean;
    }

    public interface LoadMoreListener {
        void loadMore();
    }

    /**
     * Optional; with no listener set, the threshold check in onBindViewHolder requests nothing.
     */
    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnRelateItemClickListener(OnRelateItemClickListener onRelateItemClickListener) {
        this.onRelateItemClickListener = onRelateItemClickListener;
    }
}
