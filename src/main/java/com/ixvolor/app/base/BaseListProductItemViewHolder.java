/*
 * Binds one product to a cell of a two-column grid: it sizes a square image, fills in the title,
 * prices, slogan, icons and at most two promotion tags, and sets click handlers on the cell and
 * the heart icon. onBindViewHolder casts the holder and the data and hands both to
 * fillRelateProductsData. That method sets each view again on every bind, because holders are
 * reused for other products. A heart click either opens login, or plays a short burst animation
 * and then sends the favorite request, or sends the request at once. The reply updates the bean,
 * updates the icon if the holder still shows that bean, and posts a FavoriteEvent.
 */
package com.ixvolor.app.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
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

public class BaseListProductItemViewHolder extends MultiTypeViewHolder {

    /**
     * Taken from the item view. It is used for image loading and for screen metrics. The heart
     * handler also casts it to BaseActivity.
     */
    private Context context;
    ImageView ivProduct;
    TextView tvProductName;
    TextView tvProductPrice;
    TextView tvProductOriginPrice;
    LinearLayout linearLayout;
    AdaptiveLinearLayout tflTags;
    ImageView ivLike;
    ImageView ivLikeFrame;
    ImageView ivOverseaFlag;
    LinearLayoutAdapter<SignInfo> tagAdapter;
    /**
     * A new instance is built on every bind to give the product image its square size.
     */
    private RelativeLayout.LayoutParams linearParams;
    /**
     * A filtered and reordered copy of the product's signs. The tag adapter reads this same list,
     * so it has to be filled before the adapter is set.
     */
    ArrayList<SignInfo> tags;
    private TextView tvProductAward;
    private ImageView ivActionIcon;

    /**
     * Looks up each child view once per holder. The tag list starts empty.
     */
    public BaseListProductItemViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
        tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
        tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
        linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_base_product_item);
        tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
        ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
        ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
        ivOverseaFlag = (ImageView) itemView.findViewById(R.id.iv_oversea_flag);
        tags = new ArrayList<>();
        tvProductAward = (TextView) itemView.findViewById(R.id.tv_product_award);
        ivActionIcon = (ImageView) itemView.findViewById(R.id.iv_action_icon);
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, int position, Object data) {
        // The holder must be this class and the data must be a ProductsBean; otherwise the casts
        // throw ClassCastException.
        fillRelateProductsData((BaseListProductItemViewHolder) holder, (ProductsBean) data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_list_product_item_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

    private void fillRelateProductsData(final BaseListProductItemViewHolder holder, final ProductsBean productVoListBean) {

        linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image is half of the screen width less 2 pixels, rounded down. For example, a
        // 1080-pixel screen gives (1078)/2 + 0.5 = 539.5, which casts to 539. The height is set to
        // the same value, so the image is square.
        linearParams.width = (int) ((Utils.getScreenWidth(context) - 2) / 2 + 0.5);
        linearParams.height = linearParams.width;
        holder.ivProduct.setLayoutParams(linearParams);
        holder.ivProduct.setBackgroundColor(Color.parseColor("#00000000"));
        // The image URL is clipped to the half-screen-width size before it is loaded into the
        // square view.
        String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);

        holder.tvProductName.setText(productVoListBean.getProductTitle());
        holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));
        holder.tvProductAward.setText(StringUtil.stringCheckout(productVoListBean.getPrizeOrSlogan()));

        // The action icon shows only when the product has an icon URL. Otherwise it is set to
        // GONE, so a reused holder does not keep the icon of its earlier product.
        if (!TextUtils.isEmpty(productVoListBean.getIcon())){
            Glide.with(context).load(productVoListBean.getIcon()).into(holder.ivActionIcon);
            holder.ivActionIcon.setVisibility(View.VISIBLE);
        }else
            holder.ivActionIcon.setVisibility(View.GONE);

        // Overseas products show a country flag, and the name loses its left padding. Other
        // products hide the flag and pad the name by 10dp.
        if (productVoListBean.isOversea()) {
            holder.ivOverseaFlag.setVisibility(View.VISIBLE);
            holder.tvProductName.setPadding(0, 0, 0, 0);

            // The flag is read from a bundled asset whose file name holds the origin country id.
            // error(null) means that a missing asset sets no fallback image.
            Glide.with(context).load("file:///android_asset/countryflags_" + productVoListBean.getOriginCountryId() + ".Png")
                    .error(null)
                    .into(holder.ivOverseaFlag);
        }
        else{
            holder.ivOverseaFlag.setVisibility(View.GONE);
            holder.tvProductName.setPadding(Utils.dip2px(context, 10), 0, 0, 0);
        }

        // The listener is replaced on every bind, so it always opens the details of the product
        // this holder shows now.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProductDetailsActivity.start(context, productVoListBean.getProductId());
            }
        });

        // The strike-through bit is ORed into the paint flags, so binding again leaves it set only
        // once.
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price shows only when it is present and strictly higher than the sell
        // price. For example, 99 against 79 shows a struck-through "¥ 99"; 79 against 79, or no
        // original price, hides it.
        if (productVoListBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else {
            if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0)
                holder.tvProductOriginPrice.setVisibility(View.GONE);
            else {
                holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));

                holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
            }
        }
        // The heart icon follows the bean's favorite flag. The burst frame is hidden in case an
        // animation left it visible on this reused holder.
        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        holder.ivLikeFrame.setVisibility(View.GONE);
        // The bean is stored as the tag so that the async replies can check, by reference, that
        // the holder still shows this product before they change its icon.
        holder.ivLike.setTag(productVoListBean);
        List<SignInfo> signs = productVoListBean.getSigns();
        if (holder.tags == null) {
            holder.tags = new ArrayList<>();
        }
        // The tag list, the tag views and the adapter are cleared first, so tags from the holder's
        // earlier product do not remain.
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign = signs.get(i);
                // Signs with id 2 go to the front and signs with id 4 go to the end. Id 3 and any
                // other id are dropped. For example, ids [4, 2, 4] become [2, 4, 4], and because
                // of the cap of two, the cell shows a discount tag and one promotion tag.
                switch (sign.id) {
                    case 2:
                        holder.tags.add(0, sign);
                        break;
                    case 3:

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
                    // The list holds only ids 2 and 4. Id 2 becomes a discount tag whose text is
                    // desc followed by a suffix character; id 4 becomes a promotion tag with desc
                    // as its text.
                    switch (holder.tags.get(position).id) {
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

                @Override
                public int getCount() {
                    // At most two tags are counted. With fewer than two items the base count is
                    // used; otherwise the count is fixed at 2.
                    return data.size() < 2 ? super.getCount() : 2;
                }
            };
            holder.tflTags.setAdapter(holder.tagAdapter);
            holder.tflTags.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tag row's layout space when the product has no signs.
            holder.tflTags.setVisibility(View.INVISIBLE);
        }

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is the JSON form of a single-entry map, for example
                // {"productId":123}.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productVoListBean.getProductId());
                final String paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAGTAG", "" + paramJson);
                // An empty session token on the hosting BaseActivity sends the user to login, and
                // no request is made.
                if (TextUtils.isEmpty(((BaseActivity) context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                } else if (!productVoListBean.isFavorite()) {
                    // The icon turns red right away, before the server answers. The burst frame
                    // copies the red heart for the animation.
                    holder.ivLike.setImageResource(R.drawable.new_like_red);
                    holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                    holder.ivLikeFrame.setVisibility(View.VISIBLE);
                    AnimatorSet set = new AnimatorSet();
                    // The frame fades from 1 to 0 and grows from 1x to 2x on both axes. All three
                    // animations run together for 400 ms.
                    ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1, 0);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1, 2);
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1, 2);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The request is sent only after the animation ends. The frame is
                            // hidden again first.
                            holder.ivLikeFrame.setVisibility(View.GONE);
                            Call<ResponseBody> call = ((BaseActivity) context).retrofitInterface.favoriteProduct(((BaseActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                            HttpThreadLauncher.execute(((BaseActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((BaseActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;

                                    LogUtil.i("TAGTAGTAG", "" + isFavoriteBean.isFavorite());
                                    // The flag returned by the server, not the local one, sets the
                                    // bean's state. The icon changes only if the holder still
                                    // carries this bean as its tag.
                                    if (isFavoriteBean.isFavorite()) {
                                        productVoListBean.setFavorite(true);
                                        if (holder.ivLike.getTag() == productVoListBean)
                                            holder.ivLike.setImageResource(R.drawable.new_like_red);
                                    } else {
                                        productVoListBean.setFavorite(false);
                                        if (holder.ivLike.getTag() == productVoListBean)
                                            holder.ivLike.setImageResource(R.drawable.new_like_gray);
                                    }
                                    // The server's result is posted on FavoriteBus with the
                                    // product id, for whatever subscribes to it.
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
                    // The product is already a favorite, so there is no animation. The same
                    // request goes out at once, and only the reply changes the bean and the icon.
                    Call<ResponseBody> call = ((BaseActivity) context).retrofitInterface.favoriteProduct(((BaseActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                    HttpThreadLauncher.execute(((BaseActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((BaseActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;

                            LogUtil.i("TAGTAGTAG", "" + isFavoriteBean.isFavorite());
                            if (isFavoriteBean.isFavorite()) {
                                productVoListBean.setFavorite(true);
                                if (holder.ivLike.getTag() == productVoListBean)
                                    holder.ivLike.setImageResource(R.drawable.new_like_red);
                            } else {
                                productVoListBean.setFavorite(false);
                                if (holder.ivLike.getTag() == productVoListBean)
                                    holder.ivLike.setImageResource(R.drawable.new_like_gray);
                            }
                            FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));

                        }
                    });
                }

            }
        });

    }
}
