/*
 * Shows the products of a content topic as cards with an image, prices, promotion tags and a like
 * button. Each module's content is cast to ProductsBean. Tags come from the product's signs: one
 * sign turns on a "new" label, and the others fill a tag strip capped at two. Tapping like needs a
 * login held by the hosting ContentTopicsActivity, which also supplies the Retrofit interface,
 * handler and error callback. The server's reply then sets the icon, updates the bean and posts a
 * FavoriteEvent on FavoriteBus.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ContentTopicsActivity;
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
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
 * The context must be a ContentTopicsActivity, because the like handler casts it to that type to
 * reach the session token and network objects.
 */
public class ContentTopicProductsAdapter extends RecyclerView.Adapter<ContentTopicProductsAdapter.ContentTopicProductsViewHolder> {


    /**
     * Read when a row is bound, so a listener set later reaches only rows bound after that point.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int productId);
    }

    /**
     * May be null, which shows no rows. Every entry's module content must be a ProductsBean.
     */
    private List<ModulesBean> productListBeen;
    private Context context;

    public List<ModulesBean> getProductListBeen() {
        return productListBeen;
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the RecyclerView.
     */
    public void setProductListBeen(List<ModulesBean> productListBeen) {
        this.productListBeen = productListBeen;
    }

    public ContentTopicProductsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ContentTopicProductsAdapter.ContentTopicProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentTopicProductsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_relate_product_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentTopicProductsViewHolder holder, int position) {
        final ProductsBean productBean = (ProductsBean) productListBeen.get(position).getModuleContent();
        // The last card gets INVISIBLE rather than GONE, so its divider still takes up layout
        // space.
        if (position == getItemCount() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        // The image URL is clipped with Utils.clipImage in OneHalfScreenWidth mode, then loaded
        // through Utils.loadHttpImage.
        String url = Utils.clipImage(productBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, url, holder.imageView);
        holder.tvProductName.setText(productBean.getProductTitle());
        holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productBean.getSellPrice()));
        // The strike-through flag is OR-ed on each bind; it does no harm when the price view ends
        // up hidden.
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price shows only when it is present and strictly above the selling price.
        // For example, 199 over 149 shows "¥ 199", while 149 over 149 hides it.
        if (productBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else if (productBean.getOriginalPrice().compareTo(productBean.getSellPrice()) <= 0) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else {
            holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productBean.getOriginalPrice()));
            holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
        }

        // The initial like icon comes from the bean's cached favourite flag, which the like
        // handler updates after each server reply.
        if (productBean.isFavorite()){
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        }else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }
        if (null != onItemClickListener) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(productBean.getProductId());
                }
            });
        }
        List<SignInfo> signs=productBean.getSigns();
        // Tag state is reset before every bind because holders are recycled; otherwise a card
        // could keep the "new" label or tags of an earlier product.
        holder.tvTagNew.setVisibility(View.GONE);
        if (holder.tags == null) {
            holder.tags = new ArrayList<>();
        }
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        // Sign id 3 shows the "new" label only. Id 2 is put at the front of the tag list, id 4 is
        // added at the end, and other ids are dropped. Signs [4, 2, 4] give tags [2, 4, 4], and
        // only the first two, a discount and a promotion, get displayed.
        if (signs!=null) {
            for (SignInfo sign : signs) {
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
            holder.tflTags.setAdapter(new LinearLayoutAdapter(context, holder.tags) {
                // 最多显示2个标签
                @Override
                public int getCount() {
                    return (holder.tags.size()<=2)?super.getCount():2;
                }
                @Override
                public View getView(int position, ViewGroup parent) {
                    View view=null;
                    // Entries built above carry only id 2 or 4. Any other id would yield a null
                    // view.
                    switch (holder.tags.get(position).id){
                        case 3:
                            view=null;
                            break;
                        case 2:
                            // The discount label is the sign's desc with "折" appended.
                            view=new DiscountTagView(context,holder.tags.get(position).desc+"折");
                            break;
                        case 4:

                            view=new WinterPromotionTagView(context,holder.tags.get(position).desc );
                            break;
                    }
                    return  view;
                }
            });
        }

        // When signs is null, or no sign has id 2 or 4, the tag strip stays empty and is hidden.
        if (holder.tags.isEmpty()){
            holder.tflTags.setVisibility(View.GONE);
        }else {
            holder.tflTags.setVisibility(View.VISIBLE);
        }

        // Hides the animation overlay, which a recycled holder could still show from an earlier
        // like animation.
        holder.ivLikeFrame.setVisibility(View.GONE);


        holder.ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        map.put("productId", productBean.getProductId());
                        final String paramJson = new Gson().toJson(map);
                        // With an empty session token the tap only opens LoginActivity with
                        // REQUEST_POST_LOGIN, and the favourite state is left unchanged.
                        if (TextUtils.isEmpty(((ContentTopicsActivity) context).sessionToken)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                            context.startActivity(intent);
                        } else {
                            // A product not yet liked turns red at once and plays a 400 ms burst
                            // on the overlay, fading from 1 to 0 and scaling from 1 to 2. The
                            // request is sent only when the animation ends.
                            if (!productBean.isFavorite()) {
                                holder.ivLike.setImageResource(R.drawable.new_like_red);
                                holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                                holder.ivLikeFrame.setVisibility(View.VISIBLE);
                                AnimatorSet set=new AnimatorSet();
                                ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1f,0.0f);
                                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1f, 2f);
                                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1f, 2f);
                                set.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        holder.ivLikeFrame.setVisibility(View.GONE);
                                        // Both branches send the same favoriteProduct call with
                                        // the session token, Android channel, {"productId": id}
                                        // JSON and the push registration id. The server's
                                        // isFavorite in the reply decides the final state.
                                        Call<ResponseBody> responseBodyCall = ((ContentTopicsActivity) context)
                                                .retrofitInterface.favoriteProduct(((ContentTopicsActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                                        HttpThreadLauncher.execute(((ContentTopicsActivity) context).handler, responseBodyCall, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((ContentTopicsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                                // The holder may have been recycled to another
                                                // product before the reply arrives, so the icon is
                                                // changed only if it still shows this exact bean.
                                                // The bean and the event bus are updated either way.
                                                if (isBoundTo(holder, productBean)) {
                                                    if (isFavoriteBean.isFavorite()) {
                                                        holder.ivLike.setImageResource(R.drawable.new_like_red);
                                                    } else {
                                                        holder.ivLike.setImageResource(R.drawable.new_like_gray);
                                                    }
                                                }
                                                productBean.setFavorite(isFavoriteBean.isFavorite());
                                                FavoriteBus.getDefault().post(new FavoriteEvent(productBean.getProductId(), isFavoriteBean.isFavorite()));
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
                                // An already liked product sends the request at once with no
                                // animation. The icon stays red until the reply says otherwise.
                                Call<ResponseBody> responseBodyCall = ((ContentTopicsActivity) context)
                                        .retrofitInterface.favoriteProduct(((ContentTopicsActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                                HttpThreadLauncher.execute(((ContentTopicsActivity) context).handler, responseBodyCall, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((ContentTopicsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                        if (isBoundTo(holder, productBean)) {
                                            if (isFavoriteBean.isFavorite()) {
                                                holder.ivLike.setImageResource(R.drawable.new_like_red);
                                            } else {
                                                holder.ivLike.setImageResource(R.drawable.new_like_gray);
                                            }
                                        }
                                        productBean.setFavorite(isFavoriteBean.isFavorite());
                                        FavoriteBus.getDefault().post(new FavoriteEvent(productBean.getProductId(), isFavoriteBean.isFavorite()));
                                    }
                                });
                            }
                        }
                    }
                });


    }

    /**
     * True only when the holder has a valid adapter position inside the current list, and the
     * module at that position holds this same ProductsBean instance. Reference equality is used,
     * so an equal but different bean object does not count.
     */
    private boolean isBoundTo(ContentTopicProductsViewHolder holder, ProductsBean productBean) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && productListBeen != null && pos < productListBeen.size()
                && productListBeen.get(pos).getModuleContent() == productBean;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return productListBeen == null ? 0 : productListBeen.size();
    }

    class ContentTopicProductsViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        public ImageView imageView;
        public ImageView ivLike;
        public ImageView ivLikeFrame;
        private TextView tvProductName;
        private TextView tvTagNew;
        private TextView tvProductPrice;
        private TextView tvProductOriginPrice;
        /**
         * Tag strip whose adapter is rebuilt on each bind from tags.
         */
        private AdaptiveLinearLayout tflTags;
        private View view;
        /**
         * Per-holder buffer of display tags, refilled on each bind. The tag adapter reads it
         * directly.
         */
        private ArrayList<SignInfo> tags;

        public ContentTopicProductsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_product);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_brand_designer_product);
            ivLike=(ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame=(ImageView) itemView.findViewById(R.id.iv_like_frame);
            tvTagNew=(TextView) itemView.findViewById(R.id.tv_tag_new);
            tflTags=(AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            view = itemView.findViewById(R.id.view_divider_right);
            tags=new ArrayList<>();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
