/*
 * Shows a topic page's product modules as cards in a RecyclerView. Each card has an image, title,
 * prices, an origin flag, a slogan and icon, discount and promotion tags, and a favorite button.
 * The list is set through setProductListBeen, and each module's content must be a ProductsBean.
 * Tapping the favorite button either opens login or calls the favorite endpoint through the
 * hosting ContentTopicsActivity's Retrofit interface, handler and error callback, so the Context
 * passed in must be that activity. A reply updates the product bean, updates the heart icon if
 * isBoundTo confirms the holder still shows that product, and posts a FavoriteEvent on
 * FavoriteBus.
 */
package com.ixvolor.app.topic_module.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.StringUtil;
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

public class ContentTopicProductsAdapter extends RecyclerView.Adapter<ContentTopicProductsAdapter.ContentTopicProductsViewHolder>{

    private Context context;
    /**
     * Optional. When it is null, no click listener is attached to product images during binding.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Backing list of modules. A null list counts as zero items.
     */
    private List<ModulesBean> productListBeen;

    public List<ModulesBean> getProductListBeen() {
        return productListBeen;
    }

    /**
     * Only the reference is stored and no notify method is called, so the caller must notify the
     * adapter itself.
     */
    public void setProductListBeen(List<ModulesBean> productListBeen) {
        this.productListBeen = productListBeen;
    }

    public ContentTopicProductsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ContentTopicProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ContentTopicProductsViewHolder(inflater.inflate(R.layout.item_relate_product_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContentTopicProductsViewHolder holder, int position) {
        final ModulesBean modulesBean = productListBeen.get(position);
        // The cast assumes every module's content is a ProductsBean.
        final ProductsBean productBean = (ProductsBean)modulesBean.getModuleContent();
        // The last card keeps the space of view_divider_right (INVISIBLE), while every other card
        // drops it (GONE). In neither case is the view drawn.
        if(position == getItemCount() - 1){
            holder.view.setVisibility(View.INVISIBLE);
        }else{
            holder.view.setVisibility(View.GONE);
        }

        //设置标语和活动图标
        holder.tvProductAward.setText(StringUtil.stringCheckout(productBean.getPrizeOrSlogan()));
        // The action icon is loaded and shown only when its URL is non-empty. Otherwise it is
        // hidden, so a recycled card loses its previous product's icon.
        if (!TextUtils.isEmpty(productBean.getIcon())) {
            Glide.with(context).load(productBean.getIcon()).into(holder.ivActionIcon);
            holder.ivActionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivActionIcon.setVisibility(View.GONE);
        }

        //保税区产品
        if(productBean.isOversea()){
            holder.ivOverseaFlag.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load("file:///android_asset/countryflags_" + productBean.getOriginCountryId() + ".Png")
                    .error(null)
                    .into(holder.ivOverseaFlag);
            holder.tvProductName.setPadding(0, 0, 0, 0);
        }else{
            holder.ivOverseaFlag.setVisibility(View.GONE);
            holder.tvProductName.setPadding(Utils.dip2px(context, 10), 0, 0, 0);
        }
        // The image URL is clipped using the OneHalfScreenWidth mode before loading.
        String clipImage = Utils.clipImage(productBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);

        Utils.loadHttpImage(context, clipImage, holder.imageView);
        holder.tvProductName.setText(productBean.getProductTitle());

        holder.tvProductPrice.setText("\u00a5 " + Utils.numBigDecimalStatic(productBean.getSellPrice()));

        // The strike-through flag is added on every bind, before visibility is decided, so it is
        // already in place whenever the original price is shown.
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price is hidden when it is missing or not strictly above the sell price.
        // For example, 120 against 99 shows a struck-out ¥ 120, and 99 against 99 hides it.
        if (productBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else if (productBean.getOriginalPrice().compareTo(productBean.getSellPrice()) <= 0) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else {
            holder.tvProductOriginPrice.setText("\u00a5 " + Utils.numBigDecimalStatic(productBean.getOriginalPrice()));
            holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
        }

        // The heart comes from the cached isFavorite flag and is reset on every bind, so recycled
        // cards do not keep a stale state.
        if(productBean.isFavorite()){
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else{
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }

        if (onItemClickListener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(productBean.getProductId());
                }
            });
        }

        // Tags are rebuilt from scratch on each bind. The holder's list and the layout's children
        // and adapter are cleared first, so a recycled card shows no tags from its previous
        // product.
        List<SignInfo> signs = productBean.getSigns();
        if (holder.tags == null)
            holder.tags = new ArrayList<>();
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            for (SignInfo sign : signs) {
                // Only ids 4 and 2 are kept, and other ids are dropped. Promotions are appended in
                // order and discounts are inserted at the front, so signs [4a, 2, 4b] become [2,
                // 4a, 4b].
                switch (sign.id) {
                    case 4://活动，最多展示前2个
                        holder.tags.add(sign);
                        break;
                    case 2://优惠插入到0的位置
                        holder.tags.add(0, sign);
                        break;
                }
            }

            holder.tflTags.setAdapter(new LinearLayoutAdapter(context, holder.tags) {

                @Override
                public int getCount() {
                    // Caps the displayed tags at the first two, so in the example above 4b is not
                    // shown.
                    if (holder.tags.size() <= 2)
                        return super.getCount();
                    else
                        return 2;
                }

                @Override
                public View getView(int position, ViewGroup parent) {
                    AppCompatTextView view = null;
                    switch (holder.tags.get(position).id) {
                        case 1:
                            break;
                        case 2:
                            view = new DiscountTagView(context, holder.tags.get(position).desc + "折");
                            break;
                        case 3:
                            break;
                        case 4:
                            view = new WinterPromotionTagView(context, holder.tags.get(position).desc);
                            break;
                    }
                    return view;
                }
            });
        }
        // An empty tag row uses INVISIBLE rather than GONE, so it keeps its height. This also
        // applies when signs is null.
        if (holder.tags.isEmpty()) {
            holder.tflTags.setVisibility(View.INVISIBLE);
        } else {
            holder.tflTags.setVisibility(View.VISIBLE);
        }

        // The animation overlay starts hidden on each bind, so a recycled card never shows a
        // leftover frame.
        holder.ivLikeFrame.setVisibility(View.GONE);
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is the product id as JSON, for example {"productId":123}.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productBean.getProductId());
                String paramJson = new Gson().toJson(map);
                // An empty session token opens the login screen with REQUEST_POST_LOGIN, and no
                // request is sent. The casts here require the adapter's Context to be a
                // ContentTopicsActivity.
                if(TextUtils.isEmpty(((ContentTopicsActivity) context).sessionToken)){
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                }else{
                    // When the product is already a favorite, favoriteProduct is sent at once with
                    // no animation, and the reply's isFavorite decides the icon and the bean
                    // state.
                    if(productBean.isFavorite()){
                        Call<ResponseBody> call =
                                ((ContentTopicsActivity) context).retrofitInterface.favoriteProduct(
                                        ((ContentTopicsActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                        HttpThreadLauncher.execute(((ContentTopicsActivity) context).handler,
                                call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((ContentTopicsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                        // After recycling, the holder may show another product, so
                                        // the icon changes only if isBoundTo confirms the holder
                                        // still holds this bean. The bean and the event bus are
                                        // updated either way.
                                        if(isBoundTo(holder, productBean)){
                                            holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                        }
                                        productBean.setFavorite(isFavoriteBean.isFavorite());
                                        FavoriteBus.getDefault().post(
                                                new FavoriteEvent(productBean.getProductId(), isFavoriteBean.isFavorite()));
                                    }
                                });
                    } else{
                        // When the product is not yet a favorite, the heart turns red at once and
                        // an overlay copy fades out while doubling in size over 400 ms. The
                        // request is sent only after the animation ends.
                        holder.ivLike.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setVisibility(View.VISIBLE);
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1f, 0f);
                        ObjectAnimator animatorScaleY  = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1f, 2f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1f, 2f);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The overlay is hidden first, whatever the outcome of the request
                                // that follows.
                                holder.ivLikeFrame.setVisibility(View.GONE);
                                Call<ResponseBody> call =
                                        ((ContentTopicsActivity) context).retrofitInterface.favoriteProduct(
                                                ((ContentTopicsActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                                HttpThreadLauncher.execute(((ContentTopicsActivity) context).handler,
                                        call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((ContentTopicsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                                // Uses the same binding check as the immediate path,
                                                // since the card may have been rebound during the
                                                // animation or the request.
                                                if(isBoundTo(holder, productBean)){
                                                    holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                                }
                                                productBean.setFavorite(isFavoriteBean.isFavorite());
                                                FavoriteBus.getDefault().post(
                                                        new FavoriteEvent(productBean.getProductId(), isFavoriteBean.isFavorite()));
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
                        // The fade and both scale animators run together under the one 400 ms
                        // duration.
                        set.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                        set.setDuration(400L);
                        set.start();
                    }
                }
            }
        });
    }

    /**
     * Confirms the holder is still bound to the same bean object. Its adapter position must be
     * valid and inside the list, and the module there must hold this exact instance by reference.
     * For example, if the card is scrolled off and rebound to position 7, the module at 7 holds a
     * different bean and the check fails.
     */
    private boolean isBoundTo(ContentTopicProductsViewHolder holder, ProductsBean productBean) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && productListBeen != null && pos < productListBeen.size()
                && productListBeen.get(pos).getModuleContent() == productBean;
    }

    @Override
    public int getItemCount() {
        return productListBeen == null? 0 : productListBeen.size();
    }

    /**
     * Caches a product card's child views, plus a tag list owned by this holder, once for each
     * inflated row.
     */
    class ContentTopicProductsViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public ImageView ivLike;
        public ImageView ivLikeFrame;
        private AdaptiveLinearLayout tflTags;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductOriginPrice;
        public ImageView ivOverseaFlag;
        private View view;
        /**
         * Reused for each bind and cleared each time. The anonymous tag adapter reads this list
         * directly for both its count and its views.
         */
        private ArrayList<SignInfo> tags;
        private TextView tvProductAward;
        private ImageView ivActionIcon;

        public ContentTopicProductsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_product);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            ivOverseaFlag = (ImageView) itemView.findViewById(R.id.iv_oversea_flag);
            view = itemView.findViewById(R.id.view_divider_right);
            tags = new ArrayList<>();
            tvProductAward = (TextView)itemView.findViewById(R.id.tv_product_award);
            ivActionIcon = (ImageView)itemView.findViewById(R.id.iv_action_icon);
        }
    }

    /**
     * Only holders bound after this call get the listener attached to their product image.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the product id of a tapped product image.
     */
    public interface OnItemClickListener{
        public void onItemClick(int productId);
    }
}
