/*
 * Binds a product list into rows showing the image, title, sell price, a struck-through original
 * price, a favorite heart and up to two sign tags. Tapping the heart sends a favoriteProduct
 * request through the hosting TagsOrSceneDetailsActivity, or opens the login screen when there is
 * no session token. For an unfavorited product a 400 ms overlay animation plays first and the
 * request is sent when it ends. Each success callback stores the returned flag on the bean and
 * repaints the heart only if the holder still shows that bean. It then posts a FavoriteEvent on
 * FavoriteBus.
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
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.activity.TagsOrSceneDetailsActivity;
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

public class TagsOrSceneAdapter extends RecyclerView.Adapter<TagsOrSceneAdapter.TagsOrSceneViewHolder> {

    /**
     * Used for inflating, image loading and starting activities. The heart click casts it to
     * TagsOrSceneDetailsActivity, so any other Context throws ClassCastException on that tap.
     */
    private Context context;
    //基本数据
    private List<ProductsBean> productList;
    //设置接口
    private OnItemClickListener onItemClickListener;


    public List<ProductsBean> getProductList() {
        return productList;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must trigger a
     * refresh after setting.
     */
    public void setProductList(List<ProductsBean> productList) {
        this.productList = productList;
    }

    /**
     * Starts with an empty list so binding and counting work before any data is set.
     */
    public TagsOrSceneAdapter(Context context) {
        this.context = context;
        productList = new ArrayList<>();
    }

    @Override
    public TagsOrSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagsOrSceneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_product_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(final TagsOrSceneViewHolder holder, final int position) {
        final ProductsBean productVoListBean = productList.get(position);
        String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);
        //商品名字
        holder.tvProductName.setText(productVoListBean.getProductTitle());
        //商品价格
        holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));
        //商品原价
        //添加TextView的中划线
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The original price shows only when it is non-null and strictly above the sell price. For
        // example, 299 against 199 is shown, while 199 against 199 gives compareTo 0 and is
        // hidden.
        if (productVoListBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else {
            if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0) {
                holder.tvProductOriginPrice.setVisibility(View.GONE);
            } else {
                holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
                holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
            }
        }
        LogUtil.i("AAAA", productVoListBean.isFavorite() + "");
        // The heart is set from the bean on every bind because a recycled holder keeps the
        // previous row's drawable.
        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }
        //设置点击
        if (onItemClickListener != null) {
            holder.ivProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(productVoListBean.getProductId());
                }
            });
        }

        // Resets the animation overlay and the "new" label before the sign loop, which turns the
        // label back on only for sign id 3.
        holder.ivLikeFrame.setVisibility(View.GONE);

        holder.tvTagNew.setVisibility(View.GONE);


        List<SignInfo> signs = productList.get(position).getSigns();
        // The tag list, tag views and tag adapter are all cleared before rebuilding, so tags from
        // the row this holder showed before do not remain.
        if (holder.tags == null) {
            holder.tags = new ArrayList<SignInfo>();
        }
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {


            //目前只需要这二种类型的标签
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign = signs.get(i);
                // Id 2 is inserted at the front and id 4 is appended, id 3 only reveals tvTagNew,
                // and other ids are ignored. For example, signs [4, 2, 3, 4] give tags [2, 4, 4]
                // and a visible "new" label, and only the discount and the first promotion tag are
                // drawn.
                switch (sign.id) {
                    //2是打折
                    case 2:
                        holder.tags.add(0, sign);
                        break;
                    //new
                    case 3:
                        holder.tvTagNew.setVisibility(View.VISIBLE);
                        break;
                    //4是满减
                    case 4:
                        holder.tags.add(sign);
                }
            }
            //准备标签数据源，最多显示两个
            holder.tagAdapter = new LinearLayoutAdapter<SignInfo>(context, holder.tags) {
                @Override
                public int getCount() {
                    // Caps the tag count at two, using super.getCount() when there are fewer than
                    // two.
                    return data.size() < 2 ? super.getCount() : 2;
                }

                @Override
                public View getView(int position, ViewGroup parent) {
                    TextView tv = null;
                    switch (holder.tags.get(position).id) {

                        // The discount tag shows the sign's desc followed by "折", and the
                        // promotion tag shows desc as is.
                        case 2://打折:
                            //样式
                            tv = new DiscountTagView(context, holder.tags.get(position).desc + "折");
                            break;
                        case 3://new:
                            tv = null;
                            break;
                        case 4://满减:
                            //样式
                            tv =  new WinterPromotionTagView(context, holder.tags.get(position).desc);
                            break;
                    }
                    return tv;
                }
            };
            holder.tflTags.setAdapter(holder.tagAdapter);
            // The tag layout is made visible whenever signs is non-null, even when no sign has id
            // 2 or 4 and it holds no views.
            holder.tflTags.setVisibility(View.VISIBLE);
        } else {
            holder.tflTags.setVisibility(View.GONE);
        }
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is the JSON object {"productId": id} built by Gson.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productVoListBean.getProductId());
                final String paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAGTAG", paramJson + "");
                // A null or empty session token opens LoginActivity with
                // Constants.REQUEST_POST_LOGIN as the "requestCode" extra, and no request is sent.
                if (TextUtils.isEmpty(((TagsOrSceneDetailsActivity) context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                } else {
                    // An already favorited product sends the request at once, without animation or
                    // changing the heart first.
                    if (productVoListBean.isFavorite()) {
                        Call<ResponseBody> call = ((TagsOrSceneDetailsActivity) context).retrofitInterface.favoriteProduct(((TagsOrSceneDetailsActivity) context).sessionToken, Constants.CHANNEL_ANDROID,
                                paramJson, PushAgent.getInstance(context).getRegistrationId());
                        HttpThreadLauncher.execute(((TagsOrSceneDetailsActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((TagsOrSceneDetailsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                LogUtil.i("TAGTAGTAG", isFavoriteBean.isFavorite() + "");
                                productVoListBean.setFavorite(isFavoriteBean.isFavorite());
                                // The response may arrive after the holder has been recycled for
                                // another product, so the heart is repainted only when it still
                                // shows this bean. The bean and the bus event are updated either
                                // way.
                                if (isBoundTo(holder, productVoListBean)) {
                                    holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                }
                                FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                            }
                        });
                    } else {
                        // For an unfavorited product the heart turns red at once, before any
                        // response. The request waits for the animation to end, which is at least
                        // 400 ms later.
                        holder.ivLike.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setVisibility(View.VISIBLE);
                        // The overlay heart fades from alpha 1 to 0 while scaling from 1x to 2x on
                        // both axes, all three running together.
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1.0f, 0.0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1f, 2f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1f, 2f);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hides the overlay first so it does not stay on screen, then
                                // sends the same favoriteProduct request as the favorited branch.
                                holder.ivLikeFrame.setVisibility(View.GONE);
                                Call<ResponseBody> call = ((TagsOrSceneDetailsActivity) context).retrofitInterface.favoriteProduct(((TagsOrSceneDetailsActivity) context).sessionToken, Constants.CHANNEL_ANDROID,
                                        paramJson, PushAgent.getInstance(context).getRegistrationId());
                                HttpThreadLauncher.execute(((TagsOrSceneDetailsActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((TagsOrSceneDetailsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                        LogUtil.i("TAGTAGTAG", isFavoriteBean.isFavorite() + "");
                                        productVoListBean.setFavorite(isFavoriteBean.isFavorite());
                                        if (isBoundTo(holder, productVoListBean)) {
                                            holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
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
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the holder has an adapter position within the list range and the
     * element at that position is the same instance as the bean. The check uses ==, not equals.
     */
    private boolean isBoundTo(TagsOrSceneViewHolder holder, ProductsBean bean) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && productList != null && pos < productList.size() && productList.get(pos) == bean;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, since setProductList can store null.
        return productList == null ? 0 : productList.size();
    }

    /**
     * Caches one row's views. The tags list and tagAdapter are rebuilt on every bind.
     */
    class TagsOrSceneViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOriginPrice;
        LinearLayout linearLayout;
        TextView tvTagNew;
        AdaptiveLinearLayout tflTags;
        LinearLayoutAdapter<SignInfo> tagAdapter;
        ImageView ivLike;
        ImageView ivLikeFrame;
        ArrayList<SignInfo> tags;

        public TagsOrSceneViewHolder(View itemView) {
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

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped product's id from the product image click.
     */
    public interface OnItemClickListener {
        void onItemClick(int productId);

    }
}
