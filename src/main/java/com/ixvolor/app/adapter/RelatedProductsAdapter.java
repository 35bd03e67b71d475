/*
 * Binds a list of ProductsBean into related-product cards showing an image, title, price, a
 * struck-through original price, a sold-out label, a row of at most two promotion tags and a like
 * button. The list comes only from setArrayList, so the caller sets it and then asks the adapter
 * to refresh. Tapping the like button depends on the hosting ProductDetailsActivity: without its
 * session token it opens LoginActivity. Otherwise it sends a favorite request through that
 * activity's retrofit interface, handler and error callback, then applies the server's answer to
 * the bean and the icon and posts it on FavoriteBus.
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
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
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
 * Needs a context that is a ProductDetailsActivity for the like button to work, because the click
 * handler casts it to reach the session token and request plumbing.
 */
public class RelatedProductsAdapter extends RecyclerView.Adapter<RelatedProductsAdapter.RelatedProductsViewHolder> {

    private Context context;
    /**
     * Null until setArrayList is called; getItemCount reports zero items while it is null.
     */
    private List<ProductsBean> arrayList;
    /**
     * Read during each bind, so a listener set later reaches only rows bound after that.
     */
    private OnItemClickListener onItemClickListener;

    public List<ProductsBean> getArrayList() {
        return arrayList;
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller must trigger a
     * refresh itself.
     */
    public void setArrayList(List<ProductsBean> arrayList) {
        this.arrayList = arrayList;
    }

    public RelatedProductsAdapter(Context context) {
        this.context = context;
    }

    public RelatedProductsAdapter.RelatedProductsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RelatedProductsAdapter.RelatedProductsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_relate_product_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RelatedProductsAdapter.RelatedProductsViewHolder holder, final int position) {
        final ProductsBean productVoListBean = arrayList.get(position);

        // Only the first card shows the divider view; every other position hides it, because
        // recycled holders keep their old visibility.
        if(position == 0 ){
            holder.view.setVisibility(View.VISIBLE);
        }else{
            holder.view.setVisibility(View.GONE);
        }
        String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), Utils.dip2px(context, 144));

        Utils.loadHttpImage(context, imgclipUrl, holder.imageView);

        holder.tvProductName.setText(productVoListBean.getProductTitle());

        holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));
        // The strike-through flag is OR-ed into the paint's existing flags, so setting it again on
        // a recycled holder changes nothing.
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }
        // The enlarged heart overlay stays hidden except while the like animation runs.
        holder.ivLikeFrame.setVisibility(View.GONE);


        // The original price shows only when it exists and is strictly higher than the sell price.
        // For example, an original of 199 against a sell price of 99 shows a struck-through "¥
        // 199", while 99 against 99 hides it.
        if (productVoListBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);

        } else {
            holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
            holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
        }

        // The click reports the product id, not the adapter position.
        if (onItemClickListener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(productVoListBean.getProductId());
                }
            });
        }
        // The "new" label starts hidden and is shown again only by a sign with id 3 in the loop
        // below.
        holder.tvTagNew.setVisibility(View.GONE);
        // Zero stock shows the sold-out label.
        if (arrayList.get(position).getProductStock() == 0) {
            holder.tvSaleOut.setVisibility(View.VISIBLE);
            holder.tvSaleOut.setText("已售罄");
        } else {
            holder.tvSaleOut.setVisibility(View.GONE);
        }
        List<SignInfo> signs = arrayList.get(position).getSigns();
        // Holders are recycled, so the tag list, the tag views and the old tag adapter are all
        // cleared before this product's signs are applied.
        if (holder.tags == null) holder.tags = new ArrayList<>();
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            for (SignInfo sign : signs) {
                // Sign id 2 goes to the front and id 4 to the back, so a discount tag always comes
                // first. For signs [4, 2, 4] the tags become [2, 4, 4]. Id 3 only shows the "new"
                // label, and other ids are ignored.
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
                    // Caps the row at two tags, so the [2, 4, 4] example shows the discount tag
                    // and the first promotion tag only.
                    if (holder.tags.size() <= 2) {
                        return super.getCount();
                    }
                    return 2;
                }

                @Override
                public View getView(int position, ViewGroup parent) {
                    View view = null;
                    // Only ids 2 and 4 ever reach the tag list, so in practice each view built
                    // here is either a discount tag, with "折" appended to its desc, or a promotion
                    // tag.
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
            });

        }
        // Also covers products whose signs are null, since the tag list was emptied above.
        if (holder.tags.isEmpty()) {
            holder.tflTags.setVisibility(View.GONE);
        } else {

            holder.tflTags.setVisibility(View.VISIBLE);
        }
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is JSON holding only the product id, built once per tap and
                // shared by both branches below.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productVoListBean.getProductId());
                final String paramJson = new Gson().toJson(map);

                // An empty or null session token means the user is not logged in, so the tap opens
                // the login screen instead of sending a request.
                if (TextUtils.isEmpty(((ProductDetailsActivity) context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                } else {
                    // Liking a product first turns the icon red and plays a 400 ms
                    // fade-and-double-size animation on the overlay. The request is sent only when
                    // that animation ends. Unliking sends the request at once, without animation.
                    if (!productVoListBean.isFavorite()) {
                        holder.ivLike.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();

                        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1f, 0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1f, 2f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1f, 2f);
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                holder.ivLikeFrame.setVisibility(View.GONE);

                                // Sends the same favorite request as the unlike branch. The final
                                // icon state comes from the server's isFavorite, not from the tap.
                                Call<ResponseBody> call = ((ProductDetailsActivity) context).retrofitInterface.favoriteProduct(((ProductDetailsActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                                HttpThreadLauncher.execute(((ProductDetailsActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((ProductDetailsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                        LogUtil.i("TAGTAGTAG", isFavoriteBean.isFavorite() + "");
                                        // The holder may have been recycled for another product
                                        // while the request was in flight. The icon is therefore
                                        // updated only if it still sits at the bound position,
                                        // while the bean and the bus event are updated in every
                                        // case.
                                        if (holder.getAdapterPosition() == position) {
                                            holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                        }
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
                        // Alpha and both scale animators run together on the overlay, sharing the
                        // set's duration.
                        animatorSet.play(animatorAlpha).with(animatorScaleY).with(animatorScaleX);
                        animatorSet.setDuration(400);
                        animatorSet.start();


                    } else {
                        Call<ResponseBody> call = ((ProductDetailsActivity) context).retrofitInterface.favoriteProduct(((ProductDetailsActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                        HttpThreadLauncher.execute(((ProductDetailsActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((ProductDetailsActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                // Same position check as in the like branch, so a recycled holder
                                // does not show this product's favorite state.
                                if (holder.getAdapterPosition() == position) {
                                    holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                }
                                productVoListBean.setFavorite(isFavoriteBean.isFavorite());
                                // Broadcasts the product id and its new favorite state so that
                                // other listeners on FavoriteBus can follow the change.
                                FavoriteBus.getDefault().post(new FavoriteEvent(productVoListBean.getProductId(), isFavoriteBean.isFavorite()));
                            }
                        });

                    }


                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the product id of a tapped image.
     */
    public interface OnItemClickListener {
        public void onItemClick(int productId);
    }

    /**
     * Caches the card's child views. tags holds the sorted signs for the current bind and is
     * rebuilt on every bind.
     */
    class RelatedProductsViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLikeFrame;
        private List<SignInfo> tags;
        public ImageView imageView;
        private LinearLayout linearLayout;
        private View view;
        public ImageView ivLike;
        private TextView tvProductName;
        private TextView tvProductOriginPrice;
        private TextView tvProductPrice;
        private AdaptiveLinearLayout tflTags;
        private TextView tvTagNew;
        private TextView tvSaleOut;

        public RelatedProductsViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_product);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_brand_designer_product);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
            tvTagNew = (TextView) itemView.findViewById(R.id.tv_tag_new);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);


            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            tvSaleOut = (TextView) itemView.findViewById(R.id.tv_saleout);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            view=itemView.findViewById(R.id.view_divider);

        }
    }

}
