/*
 * Binds a list of product beans to grid cards that show a square image, title, sell price,
 * struck-through original price, a heart for favorites and up to two promotion tags. Binding the
 * fourth item from the end calls the load-more listener while canLoadMore is set. Tapping the
 * heart opens login when the hosting SecondCategoryActivity has no session token. Otherwise it
 * sends a favorite request through that activity's Retrofit interface and handler, after a short
 * burst animation when the product is not yet a favorite. A successful reply updates the bean and
 * posts a FavoriteEvent, and it updates the heart only if the card still shows that product.
 */
package com.ixvolor.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.activity.SecondCategoryActivity;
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
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Each card is a SecondCategoryNewsViewHolder built from second_category_news_item and fully reset
 * on every bind, so recycled cards never keep another product's badges, tags or heart state.
 */
public class SecondCategoryNewsAdapter extends RecyclerView.Adapter<SecondCategoryNewsAdapter.SecondCategoryNewsViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int productId);
    }

    public interface OnLoadMoreListener {
        /**
         * Receives the adapter position that triggered the request, which is always
         * products.size() - 4 at that moment.
         */
        void onLoadMore(int position);
    }

    private OnItemClickListener onItemClickListener;
    private Context context;

    private List<ProductsBean> products = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts true; the caller clears it when there are no more pages, which stops onBindViewHolder
     * from calling the load-more listener.
     */
    private boolean canLoadMore = true;
    /**
     * The adapter only ever sets this to true, when it fires a load-more request; resetting it is
     * left to the caller through setLoadMore.
     */
    private boolean isLoadMore;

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

    /**
     * Returns the adapter's own list reference, so a caller that appends a page to it changes what
     * the adapter binds.
     */
    public List<ProductsBean> getProducts() {
        return products;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; the caller must call a
     * notify method for the change to be drawn.
     */
    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public SecondCategoryNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference and may be null; getItemCount then reports zero.
     */
    public SecondCategoryNewsAdapter(Context context, List<ProductsBean> productVoList) {
        this.context = context;
        products = productVoList;
    }

    @Override
    public SecondCategoryNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecondCategoryNewsViewHolder(LayoutInflater.from(context).inflate(R.layout.second_category_news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SecondCategoryNewsViewHolder holder, final int position) {

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Half the screen width after a 2 px gap, rounded; for a 1080 px screen, (1080 - 2) / 2 =
        // 539, and 539 + 0.5 truncates back to 539.
        layoutParams.width = (int) ((Utils.getScreenWidth(context) - 2) / 2 + 0.5);

        // Equal height makes the image square.
        layoutParams.height = layoutParams.width;

        holder.ivSecondCateGoryNews.setLayoutParams(layoutParams);

        // The placeholder replaces a recycled card's old picture until Glide finishes loading the
        // clipped image for this product.
        holder.ivSecondCateGoryNews.setImageResource(R.drawable.default_image);

        final ProductsBean productVoListBean = products.get(position);
        String clipImage = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);

        Glide.with(context).load(clipImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivSecondCateGoryNews);
        holder.tvSecondCategoryNewsName.setText(productVoListBean.getProductTitle());
        holder.tvSecondCategoryNewsPrice.setText("￥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));

        // The heart comes from the bean's cached flag, which the success callbacks below keep
        // current.
        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }

        // Resets the burst overlay that a like tap shows on a recycled holder.
        holder.ivLikeFrame.setVisibility(View.GONE);

        // Request the next page when binding the fourth item from the end
        if (products != null && canLoadMore) {
            // This is an exact match, so a list of 20 triggers only at position 16, and a list
            // shorter than 4 never triggers. Scrolling back to that position calls the listener
            // again while canLoadMore is true.
            if (position == products.size() - 4) {
                isLoadMore = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(position);
                }
            }
        }

        // ORs in the strike-through flag, so applying it again on a recycled view has no further
        // effect.
        holder.tvSecondCategoryOriginPrice.getPaint().setFlags(
                holder.tvSecondCategoryOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if (products.get(position).getOriginalPrice() == null) {
            holder.tvSecondCategoryOriginPrice.setVisibility(View.GONE);
        } else {
            // The original price is shown only when it is strictly above the sell price; 99
            // against 79 is shown, 79 against 79 is hidden.
            if (products.get(position).getOriginalPrice().compareTo(products.get(position).getSellPrice()) <= 0) {
                holder.tvSecondCategoryOriginPrice.setVisibility(View.GONE);
            } else {
                holder.tvSecondCategoryOriginPrice.setText("￥ " + Utils.numBigDecimalStatic(products.get(position).getOriginalPrice()));
                holder.tvSecondCategoryOriginPrice.setVisibility(View.VISIBLE);
            }
        }

        // The New badge stays hidden unless a sign with id 3 is found below.
        holder.tvTagNew.setVisibility(View.GONE);

        List<SignInfo> signs = products.get(position).getSigns();

        if (holder.tags == null) {
            holder.tags = new ArrayList<>();
        }

        // Each holder owns one tag list, and it is emptied on every bind so tags from the previous
        // product are dropped.
        holder.tags.clear();

        holder.tflTags.removeAllViews();
        // Detaching the old adapter before attaching a new one keeps the layout from drawing stale
        // tag views.
        holder.tflTags.setAdapter(null);

        if (signs != null) {
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign = signs.get(i);
                // Id 2 is inserted at the front and id 4 appended, so the discount tag always
                // comes first; other ids are ignored. Signs with ids [4, 2, 3] give tags [2, 4]
                // and a visible New badge.
                switch (sign.id) {
                    case 2:
                        holder.tags.add(0, sign);
                        break;
                    case 3:
                        holder.tvTagNew.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.tags.add(sign);
                        break;
                }
            }

            holder.tflTags.setAdapter(new LinearLayoutAdapter(context, holder.tags) {

                @Override
                public int getCount() {
                    // Caps the row at two tags; with three or more tags only the first two are
                    // drawn.
                    return holder.tags.size() <= 2 ? super.getCount() : 2;
                }

                @Override
                public View getView(int position, ViewGroup parent) {
                    View view = null;
                    // Only ids 2 and 4 are ever added to tags, so these two cases cover every
                    // entry; the discount label is the sign's desc followed by 折.
                    switch (holder.tags.get(position).id) {
                        case 2:
                            view = new DiscountTagView(context, holder.tags.get(position).desc + "折");
                            break;
                        case 4:
                            view = new WinterPromotionTagView(context, holder.tags.get(position).desc);
                    }

                    return view;
                }
            });
        }

        // Hides the row when there are no tags, which also covers a null sign list.
        if (holder.tags.isEmpty()) {
            holder.tflTags.setVisibility(View.GONE);
        } else {
            holder.tflTags.setVisibility(View.VISIBLE);
        }

        // The click listener is attached only when a listener was set before this bind; cards
        // bound earlier get it only when they are bound again.
        if (onItemClickListener != null) {

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(products.get(position).getProductId());
                }
            });
        }

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request body is {"productId": id}; both branches send the same call, and the
                // isFavorite value in the response decides the new state.
                final HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productVoListBean.getProductId());
                final String paramJson = new Gson().toJson(map);

                // The context is cast to SecondCategoryActivity, so like taps work only when the
                // adapter was created with that activity. A null or empty session token starts
                // LoginActivity with the post-login request code.
                if (TextUtils.isEmpty(((SecondCategoryActivity) context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                } else {
                    if (!productVoListBean.isFavorite()) {

                        // A burst still playing means a request for this tap is already pending.
                        if (holder.ivLikeFrame.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        // The heart turns red at once, before the server answers.
                        holder.ivLike.setImageResource(R.drawable.new_like_red);

                        holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setVisibility(View.VISIBLE);
                        // The overlay fades from alpha 1 to 0 while growing to twice its size, and
                        // all three animators run together for 400 ms.
                        final AnimatorSet animatorSet = new AnimatorSet();

                        ObjectAnimator aniamtoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame,
                                "alpha", 1, 0);

                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame,
                                "scaleY", 1, 2);

                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame,
                                "scaleX", 1, 2);

                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hiding the overlay ends the window in which the guard above
                                // ignores repeated taps.
                                holder.ivLikeFrame.setVisibility(View.GONE);

                                // The favorite request is sent only after the burst finishes, so
                                // it leaves about 400 ms after the tap.
                                Call<ResponseBody> call = ((SecondCategoryActivity) context).retrofitInterface.favoriteProduct(
                                        ((SecondCategoryActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson,
                                        PushAgent.getInstance(context).getRegistrationId());

                                // Errors go to the activity's shared error callback; on success
                                // the parser hands back an IsFavoriteBean for this response type.
                                HttpThreadLauncher.execute(((SecondCategoryActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((SecondCategoryActivity) context).httpResponseErrorCallback,
                                        new HttpResponseSuccessCallback() {
                                            @Override
                                            public void onSuccess(Object object) {

                                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;

                                                // The reply can arrive after this holder was
                                                // recycled for another product, so the icon is
                                                // changed only while it still shows this bean.
                                                if (isBoundTo(holder, productVoListBean)) {
                                                    holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                                }

                                                // The bean is updated even when the card has moved
                                                // on, so the next bind shows the right heart; the
                                                // event carries the result to other listeners on
                                                // FavoriteBus.
                                                productVoListBean.setFavorite(isFavoriteBean.isFavorite());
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

                        animatorSet.play(aniamtoralpha).with(animatorScaleY).with(animatorScaleX);
                        animatorSet.setDuration(400);
                        animatorSet.start();

                    } else {

                        // For a product that is already a favorite there is no animation and no
                        // early icon change; the heart changes only when the reply arrives.
                        Call<ResponseBody> call = ((SecondCategoryActivity) context).retrofitInterface.favoriteProduct(
                                ((SecondCategoryActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson,
                                PushAgent.getInstance(context).getRegistrationId());

                        HttpThreadLauncher.execute(((SecondCategoryActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((SecondCategoryActivity) context).httpResponseErrorCallback,
                                new HttpResponseSuccessCallback() {
                                    @Override
                                    public void onSuccess(Object object) {

                                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;

                                        if (isBoundTo(holder, productVoListBean)) {
                                            holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                        }

                                        productVoListBean.setFavorite(isFavoriteBean.isFavorite());
                                        FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                                    }
                                });
                    }
                }

            }
        });
    }

    /**
     * Checks that the holder is still laid out for this exact bean object. NO_POSITION covers a
     * detached holder, the size check covers a list that has shrunk, and the comparison is by
     * reference.
     */
    private boolean isBoundTo(SecondCategoryNewsViewHolder holder, ProductsBean bean) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && products != null && pos < products.size() && products.get(pos) == bean;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Finds every child view once per holder so that binding does no lookups.
     */
    class SecondCategoryNewsViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;

        ImageView ivSecondCateGoryNews;

        ImageView ivLike, ivLikeFrame;

        AdaptiveLinearLayout tflTags;
        TextView tvTagNew, tvSaleOut;

        TextView tvSecondCategoryNewsName;

        TextView tvSecondCategoryNewsPrice;

        TextView tvSecondCategoryOriginPrice;

        ArrayList<SignInfo> tags;

        public SecondCategoryNewsViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_second_category_news);
            ivSecondCateGoryNews = (ImageView) itemView.findViewById(R.id.iv_second_category_news);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            tvTagNew = (TextView) itemView.findViewById(R.id.tv_tag_new);
            tvSaleOut = (TextView) itemView.findViewById(R.id.tv_saleout);
            tvSecondCategoryNewsName = (TextView) itemView.findViewById(R.id.tv_second_category_news_name);
            tvSecondCategoryNewsPrice = (TextView) itemView.findViewById(R.id.tv_second_category_news_price);
            tvSecondCategoryOriginPrice = (TextView) itemView.findViewById(R.id.tv_second_category_origin_price);
            tags = new ArrayList<>();
        }
    }

    /**
     * Must be set before items are bound for their cards to respond to clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
