/*
 * Supplies the rows of a RecyclerView hosted by ShoppingCartActivity: a header at position 0 whose
 * size and divider depend on whether products exist, a fixed banner at position 1, and one card
 * per product from position 2 on. getItemCount caches the row count in size, and onBindViewHolder
 * reads it to pick the header layout, so counting must come before binding. Product cards show the
 * image, prices, up to two sign tags and a heart. Tapping the image forwards to the
 * OnItemClickListener; tapping the heart either opens login or sends favoriteProduct through the
 * activity's retrofit interface and HttpThreadLauncher, and the reply updates the bean, refreshes
 * the heart only if the holder still shows that bean, and posts a FavoriteEvent.
 */
package com.ixvolor.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ProductsBean;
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

/**
 * Three row kinds are keyed by adapter position alone: 0 is the header, 1 the banner, and 2 onward
 * the products at list index position minus 2.
 */
public class ShoppingCartRelateProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to be distinct.
     */
    private final static int SHOPPINGCARTIMG = 1;
    private final static int SHOPPINGCARTTIP = 2;
    private final static int SHOPPINGCARTPRODUCTS = 3;
    /**
     * Cast to ShoppingCartActivity for the session token, retrofit interface, handler, error
     * callback and window, so it must be that activity.
     */
    private Context context;
    /**
     * Last row count computed by getItemCount; onBindViewHolder reads it to choose the header's
     * look, so it is only current after RecyclerView has asked for the count. Starts at 1, the
     * header alone.
     */
    private int size = 1;
    //当前页面的布局
    private RelativeLayout.LayoutParams relativeParams;
    /**
     * Reassigned on every product bind and handed to that row's llgroup, so each row ends up with
     * its own params object.
     */
    private LinearLayout.LayoutParams linearParams;
    private ShoppingCartRelateProductsAdapter.OnItemClickListener onItemClickListener;

    /**
     * Products shown from position 2 on; getItemCount, binding and isBoundTo all read this same
     * list reference.
     */
    List<ProductsBean> productVoList;


    public List<ProductsBean> getProductVoList() {
        return productVoList;
    }

    /**
     * Replaces the list reference only; callers must notify the adapter afterwards for
     * RecyclerView to pick up the new rows. A null list is allowed and yields the header row
     * alone.
     */
    public void setProductVoList(List<ProductsBean> productVoList) {
        this.productVoList = productVoList;
    }


    /**
     * Starts with an empty list so getItemCount reports just the header row before any data
     * arrives.
     */
    public ShoppingCartRelateProductsAdapter(Context context) {
        this.context = context;
        productVoList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 1 so the header always shows; otherwise two leading rows
        // are added, e.g. 5 products give 7 rows with products at positions 2 to 6 mapping to
        // indexes 0 to 4.
        if (productVoList == null) {
            size = 1;
        } else if (productVoList.size() == 0) {
            size = 1;
        } else if (productVoList.size() > 0) {
            size = productVoList.size() + 2;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty or null list the count is 1, so only position 0 is ever requested and the
        // banner row does not appear.
        if (position == 0) {
            return SHOPPINGCARTIMG;
        } else if (position == 1) {
            return SHOPPINGCARTTIP;
        } else {
            return SHOPPINGCARTPRODUCTS;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case SHOPPINGCARTIMG:
                // Header inflated from its layout; the holder constructor looks up its views and
                // attaches the click handler.
                viewHolder = new ShoppingCartRelateImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shoppingcart_relate_product_layout, parent, false));
                break;
            case SHOPPINGCARTTIP:
                // The banner row is built in code: a white, vertically oriented, centered
                // LinearLayout 50dp tall holding the hot_relate image. This local linearParams
                // shadows the field of the same name, which is left untouched here.
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.hot_relate);

                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                linearParams.height = Utils.dip2px(context, 50);
                linearLayout.setBackgroundColor(Color.WHITE);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(linearParams);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.addView(imageView);

                viewHolder = new ShoppingCartRelateTipViewHolder(linearLayout);
                break;
            case SHOPPINGCARTPRODUCTS:
                // Each product card is inflated from the search result card layout.
                viewHolder = new ShoppingCartRelateProductsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_product_layout, parent, false));
                break;
            default:
                // Unreachable with the current getItemViewType, which returns only the three known
                // ids.
                throw new NullPointerException("the RecyclerView.ViewHolder was not found");
        }
        return viewHolder;
    }

    /**
     * Reused buffer for getWindowVisibleDisplayFrame in showNormalView, so no new Rect is made
     * each time the header binds.
     */
    Rect frame = new Rect();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case SHOPPINGCARTIMG:
                ((ShoppingCartRelateImgViewHolder) holder).relativeLayout.setBackgroundColor(Color.WHITE);
                // New params for the header on each bind, applied only by showNormalView. size
                // above 1 means at least one product, since getItemCount yields either 1 or the
                // list size plus 2.
                relativeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

                if (size > 1) {
                    showNormalView(holder, relativeParams);
                } else {
                    showNodataView(holder, relativeParams);
                }


                ((ShoppingCartRelateImgViewHolder) holder).relativeLayout.setVisibility(View.VISIBLE);
                break;
            // The banner has no data and is fully set up in onCreateViewHolder.
            case SHOPPINGCARTTIP:
                break;
            case SHOPPINGCARTPRODUCTS:
                linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Half the screen width less one pixel per card, rounded by the cast: a 1080 pixel
                // screen gives (1080 - 2) / 2 + 0.5 = 539.5, cast to 539.
                linearParams.width = (int) ((Utils.getScreenWidth(context) - 2) / 2 + 0.5);
                ((ShoppingCartRelateProductsViewHolder) holder).llgroup.setLayoutParams(linearParams);
                ((ShoppingCartRelateProductsViewHolder) holder).llgroup
                        .setBackgroundColor(Color.parseColor("#00000000"));

                // Captured as final so the click handlers below use the product bound now; they
                // may run after the holder has been rebound, which isBoundTo checks for.
                final ProductsBean productVoListBean = productVoList.get(position - 2);

                // The image URL is clipped for half-screen-width display before loading into the
                // card's image view.
                String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
                Utils.loadHttpImage(context, imgclipUrl, ((ShoppingCartRelateProductsViewHolder) holder).ivProduct);

                ((ShoppingCartRelateProductsViewHolder) holder).tvProductName.setText(productVoListBean.getProductTitle());
                ((ShoppingCartRelateProductsViewHolder) holder).tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));

                ((ShoppingCartRelateProductsViewHolder) holder).tvProductOriginPrice.getPaint().setFlags(((ShoppingCartRelateProductsViewHolder) holder).tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The strike-through flag is OR-ed into the paint flags on every bind, which keeps
                // it set without toggling. The original price shows only when strictly above the
                // sell price: original 199 against sell 99 shows it struck through, while equal or
                // lower prices hide it, as does a missing original price.
                if (productVoListBean.getOriginalPrice() == null) {
                    ((ShoppingCartRelateProductsViewHolder) holder).tvProductOriginPrice.setVisibility(View.GONE);
                } else {
                    if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) > 0) {
                        ((ShoppingCartRelateProductsViewHolder) holder).tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
                        ((ShoppingCartRelateProductsViewHolder) holder).tvProductOriginPrice.setVisibility(View.VISIBLE);
                    } else {
                        ((ShoppingCartRelateProductsViewHolder) holder).tvProductOriginPrice.setVisibility(View.GONE);
                    }
                }

                // The heart reflects the bean's current favorite flag, which the click handler
                // later sets from the server reply.
                if (productVoListBean.isFavorite()) {
                    ((ShoppingCartRelateProductsViewHolder) holder).ivLike
                            .setImageResource(R.drawable.new_like_red);
                } else {
                    ((ShoppingCartRelateProductsViewHolder) holder).ivLike
                            .setImageResource(R.drawable.new_like_gray);
                }

                // The listener is read at bind time, so one set later reaches only rows bound
                // afterwards. The position passed on is the adapter position including the two
                // leading rows.
                if (null != onItemClickListener) {
                    ((ShoppingCartRelateProductsViewHolder) holder).ivProduct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(productVoListBean.getProductId(), position);
                        }
                    });
                }

                ((ShoppingCartRelateProductsViewHolder) holder).ivLikeFrame.setVisibility(View.GONE);
                ((ShoppingCartRelateProductsViewHolder) holder).tvTagNew.setVisibility(View.GONE);

                // Each bind first hides the animation frame and the new-product label and empties
                // the tag list and tag layout, since a recycled holder may still show the previous
                // product's state.
                List<SignInfo> signs = productVoList.get(position - 2).getSigns();
                if (((ShoppingCartRelateProductsViewHolder) holder).tags == null) {
                    ((ShoppingCartRelateProductsViewHolder) holder).tags = new ArrayList<>();
                }
                ((ShoppingCartRelateProductsViewHolder) holder).tags.clear();
                ((ShoppingCartRelateProductsViewHolder) holder).tflTags.removeAllViews();
                ((ShoppingCartRelateProductsViewHolder) holder).tflTags.setAdapter(null);

                if (signs != null) {
                    // Signs are sorted by id: id 2 goes to the front, id 3 only shows the new
                    // label, id 4 is appended, and other ids are dropped. For signs with ids 4, 2,
                    // 4 the list becomes 2, 4, 4; several id 2 signs end up in reverse order, the
                    // last one first.
                    for (int i = 0; i < signs.size(); i++) {
                        SignInfo sign = signs.get(i);
                        switch (sign.id) {
                            case 2:
                                ((ShoppingCartRelateProductsViewHolder) holder).tags.add(0, sign);
                                break;
                            case 3:
                                ((ShoppingCartRelateProductsViewHolder) holder).tvTagNew.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                ((ShoppingCartRelateProductsViewHolder) holder).tags.add(sign);
                                break;
                        }
                    }

                    ((ShoppingCartRelateProductsViewHolder) holder).tagAdapter = new LinearLayoutAdapter<SignInfo>(context, ((ShoppingCartRelateProductsViewHolder) holder).tags) {
                        @Override
                        public int getCount() {
                            // From two tags on the count is fixed at 2; below that it defers to
                            // the base class count.
                            return data.size() < 2 ? super.getCount() : 2;
                        }

                        @Override
                        public View getView(int position, ViewGroup parent) {
                            View view = null;

                            // Builds a view per tag type: id 2 becomes a discount tag with "折"
                            // appended to the desc, id 4 a promotion tag with the desc. Since the
                            // list holds only ids 2 and 4, the null result is not reached from
                            // this bind.
                            switch (((ShoppingCartRelateProductsViewHolder) holder).tags.get(position).id) {
                                case 2:
                                    view = new DiscountTagView(context, ((ShoppingCartRelateProductsViewHolder) holder).tags.get(position).desc + "折");
                                    break;
                                case 3:
                                    view = null;
                                    break;
                                case 4:
                                    view = new WinterPromotionTagView(context, ((ShoppingCartRelateProductsViewHolder) holder).tags.get(position).desc);
                                    break;
                            }
                            return view;
                        }
                    };
                    ((ShoppingCartRelateProductsViewHolder) holder).tflTags.setAdapter(((ShoppingCartRelateProductsViewHolder) holder).tagAdapter);
                    ((ShoppingCartRelateProductsViewHolder) holder).tflTags.setVisibility(View.VISIBLE);
                } else {
                    ((ShoppingCartRelateProductsViewHolder) holder).tflTags.setVisibility(View.GONE);
                }

                ((ShoppingCartRelateProductsViewHolder) holder).ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The body is the productId JSON shared by both request paths. Without a
                        // session token the login screen opens instead and nothing is sent. With
                        // one, an unfavorited product plays a 400 ms animation before sending,
                        // while a favorited one sends at once; the same favoriteProduct call is
                        // made either way and the heart follows the favorite flag in the reply.
                        HashMap<String, Integer> paramsMap = new HashMap<>();
                        paramsMap.put("productId", productVoListBean.getProductId());
                        String paramJson = new Gson().toJson(paramsMap);
                        LogUtil.i("TAGTAGTAG", "" + paramJson);

                        // The token is read from the hosting activity at click time, so a login
                        // completed after binding is picked up.
                        if (TextUtils.isEmpty(((ShoppingCartActivity) context).sessionToken)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                            context.startActivity(intent);
                        } else {
                            // The heart turns red right away as feedback, before the server
                            // answers; the reply later sets the final icon.
                            if (!productVoListBean.isFavorite()) {
                                ((ShoppingCartRelateProductsViewHolder) holder).ivLike
                                        .setImageResource(R.drawable.new_like_red);
                                ((ShoppingCartRelateProductsViewHolder) holder).ivLikeFrame
                                        .setImageResource(R.drawable.new_like_red);
                                ((ShoppingCartRelateProductsViewHolder) holder).ivLikeFrame.setVisibility(View.VISIBLE);
                                // Alpha 1 to 0 and scale 1 to 2 on both axes run together on the
                                // frame copy of the heart, so it appears to grow and fade over the
                                // still heart.
                                AnimatorSet animatorSet = new AnimatorSet();
                                ObjectAnimator animatoralpha = ObjectAnimator
                                        .ofFloat(
                                                ((ShoppingCartRelateProductsViewHolder) holder).ivLikeFrame, "alpha",
                                                new float[]{1.0F, 0.0F});
                                ObjectAnimator animatorScaleY = ObjectAnimator
                                        .ofFloat(
                                                ((ShoppingCartRelateProductsViewHolder) holder).ivLikeFrame, "scaleY",
                                                new float[]{1.0F, 2.0F});
                                ObjectAnimator animatorScaleX = ObjectAnimator
                                        .ofFloat(
                                                ((ShoppingCartRelateProductsViewHolder) holder).ivLikeFrame, "scaleX",
                                                new float[]{1.0F, 2.0F});
                                animatorSet
                                        .addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(
                                                    Animator animation) {

                                            }

                                            // The request starts only once the animation finishes,
                                            // and the frame is hidden before it.
                                            @Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                ((ShoppingCartRelateProductsViewHolder) holder).ivLikeFrame
                                                        .setVisibility(View.GONE);
                                                // Arguments are the session token, the Android
                                                // channel constant, the JSON body and the push
                                                // registration id from PushAgent.
                                                Call<ResponseBody> call = ((ShoppingCartActivity) context).retrofitInterface
                                                        .favoriteProduct(
                                                                ((ShoppingCartActivity) context).sessionToken,
                                                                Constants.CHANNEL_ANDROID,
                                                                paramJson,
                                                                PushAgent
                                                                        .getInstance(
                                                                                context)
                                                                        .getRegistrationId());

                                                // The activity's handler, this parser type and the
                                                // shared error callback are passed so the reply
                                                // reaches the success callback below as an
                                                // IsFavoriteBean.
                                                HttpThreadLauncher.execute(((ShoppingCartActivity) context).handler,
                                                        call,
                                                        HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT,
                                                        ((ShoppingCartActivity) context).httpResponseErrorCallback,
                                                        new HttpResponseSuccessCallback() {
                                                            @Override
                                                            public void onSuccess(
                                                                    Object object) {
                                                                // The bean always takes the state from the reply,
                                                                // but the icon changes only if isBoundTo confirms
                                                                // the holder still shows this same bean object; a
                                                                // recycled holder is left alone and gets the right
                                                                // icon on its next bind.
                                                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                                                LogUtil.i(
                                                                        "TAGTAGTAG",
                                                                        isFavoriteBean.isFavorite() + "");

                                                                if (isFavoriteBean.isFavorite()) {
                                                                    productVoListBean.setFavorite(true);
                                                                    if (isBoundTo(holder, productVoListBean)) {
                                                                        ((ShoppingCartRelateProductsViewHolder) holder).ivLike
                                                                                .setImageResource(R.drawable.new_like_red);
                                                                    }
                                                                } else {
                                                                    productVoListBean.setFavorite(false);
                                                                    if (isBoundTo(holder, productVoListBean)) {
                                                                        ((ShoppingCartRelateProductsViewHolder) holder).ivLike
                                                                                .setImageResource(R.drawable.new_like_gray);
                                                                    }
                                                                }

                                                                // Tells FavoriteBus listeners the product's new
                                                                // state, whether or not the row is still on screen.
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
                                // All three animators start together and share the 400 ms duration
                                // set below.
                                animatorSet.play(animatoralpha)
                                        .with(animatorScaleY)
                                        .with(animatorScaleX);
                                animatorSet.setDuration(400).start();
                            } else {
                                // An already favorited product skips the animation and sends the
                                // same request straight away.
                                Call<ResponseBody> call = ((ShoppingCartActivity) context).retrofitInterface
                                        .favoriteProduct(
                                                ((ShoppingCartActivity) context).sessionToken,
                                                Constants.CHANNEL_ANDROID,
                                                paramJson,
                                                PushAgent
                                                        .getInstance(
                                                                context)
                                                        .getRegistrationId());
                                HttpThreadLauncher.execute(((ShoppingCartActivity) context).handler,
                                        call,
                                        HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT,
                                        ((ShoppingCartActivity) context).httpResponseErrorCallback,
                                        new HttpResponseSuccessCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                // Same handling as the animated path: update the
                                                // bean, change the icon only while the holder is
                                                // still bound to it, then post the FavoriteEvent.
                                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                                LogUtil.i("TAGTAGTAG", isFavoriteBean.isFavorite() + "");

                                                if (isFavoriteBean.isFavorite()) {
                                                    productVoListBean.setFavorite(true);
                                                    if (isBoundTo(holder, productVoListBean)) {
                                                        ((ShoppingCartRelateProductsViewHolder) holder).ivLike
                                                                .setImageResource(R.drawable.new_like_red);
                                                    }
                                                } else {
                                                    productVoListBean.setFavorite(false);
                                                    if (isBoundTo(holder, productVoListBean)) {
                                                        ((ShoppingCartRelateProductsViewHolder) holder).ivLike
                                                                .setImageResource(R.drawable.new_like_gray);
                                                    }
                                                }

                                                FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                                            }
                                        });
                            }
                        }
                    }
                });

                break;
            default:
                // Unreachable for the same reason as in onCreateViewHolder.
                throw new NullPointerException("Count find the data");
        }

    }


    /**
     * Header row; its linearLayout opens MainActivity when tapped, and showNormalView or
     * showNodataView set the divider and size on each bind.
     */
    class ShoppingCartRelateImgViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearLayout;
        public RelativeLayout relativeLayout;
        public View viewDivider;

        public ShoppingCartRelateImgViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_nothing_of_shoppingcart);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_nothing_of_shoppingcart);
            viewDivider = itemView.findViewById(R.id.view_divider);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Banner row holder; its view is built fully in onCreateViewHolder, so nothing is looked up
     * here.
     */
    class ShoppingCartRelateTipViewHolder extends RecyclerView.ViewHolder {

        public ShoppingCartRelateTipViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of one product card plus its tag list and tag adapter, both rebuilt on each bind.
     */
    class ShoppingCartRelateProductsViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOriginPrice;
        LinearLayout linearLayout;
        TextView tvTagNew;
        AdaptiveLinearLayout tflTags;
        ImageView ivLike;
        ImageView ivLikeFrame;
        LinearLayout llgroup;

        /**
         * Tags shown for the bound product, refilled on each bind with id 2 tags first.
         */
        ArrayList<SignInfo> tags;
        LinearLayoutAdapter<SignInfo> tagAdapter;

        public ShoppingCartRelateProductsViewHolder(View itemView) {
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
     * Receives the product id and the adapter position, which is two more than the product's list
     * index.
     */
    public interface OnItemClickListener {
        void onItemClick(int productId, int position);
    }

    /**
     * Must be set before rows bind for them to get the image click handler.
     */
    public void setOnItemClickListener(ShoppingCartRelateProductsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * True only while the holder sits at a product position and the list entry there is the very
     * same bean object, compared by reference. It is false once the holder is recycled to another
     * product or a header row, or has no adapter position, which RecyclerView reports as -1 and so
     * fails the pos >= 2 test.
     */
    private boolean isBoundTo(RecyclerView.ViewHolder holder, ProductsBean bean) {
        int pos = holder.getAdapterPosition();
        return productVoList != null && pos >= 2 && pos - 2 < productVoList.size()
                && productVoList.get(pos - 2) == bean;
    }


    /**
     * Used when the list is empty: only the divider is hidden and the params are not applied, so
     * the header keeps its current size.
     */
    private void showNodataView(RecyclerView.ViewHolder holder, RelativeLayout.LayoutParams relativeParams) {
        ((ShoppingCartRelateImgViewHolder) holder).viewDivider.setVisibility(View.GONE);
    }

    /**
     * Used when products exist: the header takes the full screen width and half of the height left
     * after a 65dp strip and the status bar.
     */
    private void showNormalView(RecyclerView.ViewHolder holder, RelativeLayout.LayoutParams relativeParams) {
        ((ShoppingCartRelateImgViewHolder) holder).viewDivider.setVisibility(View.VISIBLE);

        ((ShoppingCartActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;         //获取状态栏高度
        LogUtil.i("ZYL", "statusBarHeight = " + statusBarHeight);
        // With a 1920 pixel screen, 65dp as 195 pixels and a 75 pixel status bar, the height is
        // (1920 - 195 - 75) / 2 = 825.
        relativeParams.height = (Utils.getScreenHeight(context) - Utils.dip2px(context, 65) - statusBarHeight) / 2;
        relativeParams.width = Utils.getScreenWidth(context);
        ((ShoppingCartRelateImgViewHolder) holder).relativeLayout.setLayoutParams(relativeParams);
    }
}
