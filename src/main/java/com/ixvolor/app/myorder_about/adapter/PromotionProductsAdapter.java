/*
 * Shows promotional products as a list of rows with a square image, title, prices, an optional
 * action icon, an overseas flag, up to two tags and a like button. Binding fills each row and asks
 * the LoadMoreListener for more data once the row five from the end is bound, gated by canLoadMore
 * and isLoadMore, which the caller sets. Row clicks and like clicks are handed to the listeners,
 * and the adapter never changes a product's favorite state itself. The hosting Context must be
 * PromotionProductsActivity, because the like handler casts it to read the session token.
 */
package com.ixvolor.app.myorder_about.adapter;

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

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.myorder_about.activity.PromotionProductsActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.DiscountTagView;
import com.ixvolor.app.viewholders.WinterPromotionTagView;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销商品Adapter
 */

public class PromotionProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data. setList swaps the reference without notifying, so the caller must trigger a
     * refresh after replacing it.
     */
    private List<ProductsBean> list;
    /**
     * When false, binding never requests more data, for example after the last page has loaded.
     */
    private boolean canLoadMore = true;
    /**
     * While true, binding near the end does not call loadMore again, so one request is not fired
     * repeatedly while it is still running.
     */
    private boolean isLoadMore = false;
    /**
     * Captured from the parent in onCreateViewHolder and used during binding and in click
     * handlers, so it is null until the first view holder has been created.
     */
    private Context context;
    /**
     * Rebuilt on every bind. It is shared only as a field and holds no state between rows.
     */
    private RelativeLayout.LayoutParams relativeParams;
    OnRelateItemClickListener onRelateItemClickListener;
    OnProductLikeClickListener onProductLikeClickListener;
    private LoadMoreListener loadMoreListener;

    /**
     * 当前点击的商品位置
     */
    public int productsClickPosition = 0;

    public PromotionProductsAdapter() {
        this.list = new ArrayList<>();
    }

    public List<ProductsBean> getList() {
        return list;
    }

    /**
     * Stores the given list itself, and a later getList returns that same reference.
     */
    public void setList(List<ProductsBean> list) {
        this.list = list;
    }

    /**
     * 设置是否正在加载更多
     */
    public void setLoadMore(boolean loadMore) {
        // The caller sets this to true when a load starts and back to false when it ends.
        this.isLoadMore = loadMore;
    }

    /**
     * 设置是否可以加载更多
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshed on every holder creation. Binding can only happen after a holder exists, so
        // later code always sees a non-null value here.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_list_product_item_layout, parent, false);
        return new PromotionProductsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast always holds, because onCreateViewHolder only ever creates
        // PromotionProductsViewHolder.
        fillRelateProductsData((PromotionProductsViewHolder) holder, list.get(position), position);

        // Fires only when the bound row is exactly five from the end. With 20 items, binding
        // position 15 gives 20 - 15 = 5 and triggers loadMore. Rebinding that row triggers it
        // again unless isLoadMore or canLoadMore blocks it.
        if (canLoadMore && !isLoadMore && getItemCount() - position == 5) {
            if (loadMoreListener != null) {
                loadMoreListener.loadMore();
            }
        }

        ((PromotionProductsViewHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so both the stored position and the
                // product looked up reflect the list as it was when the row was bound.
                productsClickPosition = position;
                if (onRelateItemClickListener != null) {
                    onRelateItemClickListener.OnRelateItemClick(list.get(position).getProductId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, possible through setList, counts as zero rows.
        return list == null ? 0 : list.size();
    }

    class PromotionProductsViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOriginPrice;
        LinearLayout linearLayout;
        AdaptiveLinearLayout tflTags;
        LinearLayoutAdapter<SignInfo> tagAdapter;
        ImageView ivLike;
        ImageView ivLikeFrame;
        ImageView ivOverseaFlag;
        ArrayList<SignInfo> tags;
        private TextView tvProductAward;
        private ImageView ivActionIcon;

        public PromotionProductsViewHolder(View itemView) {
            super(itemView);

            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_base_product_item);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
            ivOverseaFlag = (ImageView) itemView.findViewById(R.id.iv_oversea_flag);
            // One tag list per holder, cleared and refilled on each bind rather than reallocated.
            tags = new ArrayList<>();
            tvProductAward = (TextView) itemView.findViewById(R.id.tv_product_award);
            ivActionIcon = (ImageView) itemView.findViewById(R.id.iv_action_icon);
        }
    }

    /**
     * 填充产品
     */
    private void fillRelateProductsData(final PromotionProductsViewHolder holder, final ProductsBean productVoListBean, final int itemPosition) {
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Makes the image square at half the screen width minus a 2px gap. With a width of 1080,
        // (1080 - 2) / 2 = 539, and adding 0.5 before the int cast rounds it to 539.
        relativeParams.width = (int) (((Utils.getScreenWidth(context) - 2) / 2) + 0.5);
        relativeParams.height = relativeParams.width;
        holder.ivProduct.setLayoutParams(relativeParams);
        holder.ivProduct.setBackgroundColor(Color.parseColor("#00000000"));
        // Asks Utils for an image URL sized for half the screen width before loading it into the
        // square view.
        String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);

        holder.tvProductName.setText("" + StringUtil.stringCheckout(productVoListBean.getProductTitle()));
        // The price is shown as the ¥ sign, a space and the sell price formatted by
        // Utils.numBigDecimalStatic.
        holder.tvProductPrice.setText("\u00A5 " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));
        holder.tvProductAward.setText(StringUtil.stringCheckout(productVoListBean.getPrizeOrSlogan()));
        // Without an icon URL the view is set to GONE, so a recycled row does not keep the
        // previous product's icon.
        if (!TextUtils.isEmpty(productVoListBean.getIcon())) {
            Glide.with(context).load(productVoListBean.getIcon()).into(holder.ivActionIcon);
            holder.ivActionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivActionIcon.setVisibility(View.GONE);
        }
        // Overseas products show a flag loaded from an asset named after the origin country id and
        // drop the title's left padding. error(null) means a missing asset leaves the flag empty.
        // Other products hide the flag and indent the title by 10dp.
        if (productVoListBean.isOversea()) {
            holder.ivOverseaFlag.setVisibility(View.VISIBLE);
            holder.tvProductName.setPadding(0, 0, 0, 0);
            Glide.with(context).
                    load("file:///android_asset/countryflags_" +
                            productVoListBean.getOriginCountryId() + ".Png")
                    .error(null).into(holder.ivOverseaFlag);
        } else {
            holder.ivOverseaFlag.setVisibility(View.GONE);
            holder.tvProductName.setPadding(Utils.dip2px(context, 10), 0, 0, 0);
        }

        // The strike-through bit is ORed into the existing paint flags, so repeating this on every
        // bind has no further effect.
        holder.tvProductOriginPrice.getPaint().setFlags(holder.tvProductOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price appears only when it exists and is strictly greater than the sell
        // price. Original 99 with sell 79 is shown struck through, while equal or lower values are
        // hidden.
        if (productVoListBean.getOriginalPrice() == null) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0) {
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else {
            holder.tvProductOriginPrice.setText("\u00A5 " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
            holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
        }

        // The heart reflects the bound data only. Clicks do not flip isFavorite, so the icon
        // matches the server state only after the list is updated and rebound.
        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }

        // Hidden on every bind so an animation frame left over from a recycled row is not visible.
        holder.ivLikeFrame.setVisibility(View.GONE);
        List<SignInfo> signs = productVoListBean.getSigns();
        if (holder.tags == null) {
            holder.tags = new ArrayList<>();
        }
        // Clears the old tags and detaches the previous adapter before rebuilding, so tags from a
        // recycled row do not linger.
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            // Keeps only signs with id 2 or 4. Id 2 goes to the front and id 4 goes to the end.
            // Ids [4, 2, 7, 2] give [2, 2, 4]: 4 is appended, 2 is put first, 7 is skipped and the
            // second 2 is put first again.
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign = signs.get(i);
                switch (sign.id) {
                    case 2:
                        holder.tags.add(0, sign);
                        break;
                    case 4:
                        holder.tags.add(sign);
                        break;
                    default:
                        continue;
                }
            }

            holder.tagAdapter = new LinearLayoutAdapter<SignInfo>(context, holder.tags) {
                @Override
                public int getCount() {
                    // Caps the rendered tags at two. In the example above only the two id-2 tags
                    // are drawn.
                    return data.size() < 2 ? super.getCount() : 2;
                }

                @Override
                public View getView(int position, ViewGroup parent) {
                    View view = null;
                    // Only ids 2 and 4 reach this point because of the filtering above.
                    switch (holder.tags.get(position).id) {
                        case 2:
                            // Id 2 renders as a DiscountTagView with "折" appended to desc, and id
                            // 4 renders its desc as a WinterPromotionTagView.
                            view = new DiscountTagView(context, holder.tags.get(position).desc + "折");
                            break;
                        case 4:
                            view = new WinterPromotionTagView(context, holder.tags.get(position).desc);
                            break;
                        default:
                    }

                    return view;
                }
            };

            holder.tflTags.setAdapter(holder.tagAdapter);
            holder.tflTags.setVisibility(View.VISIBLE);
        } else {
            holder.tflTags.setVisibility(View.INVISIBLE);
        }

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty session token counts as logged out and opens the login screen instead
                // of liking. This is a plain startActivity with the request code passed only as an
                // extra.
                if (TextUtils.isEmpty(((PromotionProductsActivity) context).sessionToken)) {//未登录
                    Intent i = new Intent(context, LoginActivity.class);
                    i.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(i);
                } else {
                    // For a product not yet liked, the heart turns red at once and an overlay copy
                    // fades out while growing to double size over 400 ms. The listener is told
                    // only when the animation ends.
                    if (!productVoListBean.isFavorite()) {//收藏
                        holder.ivLike.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);

                        holder.ivLikeFrame.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", 1f, 0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", 1f, 2f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", 1f, 2f);

                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The like callback runs after the animation, so the caller hears
                                // of the click about 400 ms after the tap. itemPosition is the
                                // position at bind time.
                                holder.ivLikeFrame.setVisibility(View.GONE);
                                if (onProductLikeClickListener != null) {
                                    onProductLikeClickListener.onProductLikeClick(productVoListBean.getProductId(), itemPosition);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        animatorSet.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                        animatorSet.setDuration(400);
                        animatorSet.start();
                    } else {//取消收藏
                        // Unliking skips the animation and leaves the heart red until the row is
                        // rebound from updated data.
                        if (onProductLikeClickListener != null) {
                            onProductLikeClickListener.onProductLikeClick(productVoListBean.getProductId(), itemPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载更多逻辑
     */
    public interface LoadMoreListener {
        /**
         * Called from onBindViewHolder under the five-from-end rule while canLoadMore is true and
         * isLoadMore is false.
         */
        void loadMore();
    }

    /**
     * 为加载更多绑定监听
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnRelateItemClickListener {
        /**
         * 关联商品点击
         */
        void OnRelateItemClick(int productId);
    }

    /**
     * 绑定关联商品点击
     */
    public void setOnRelateItemClickListener(OnRelateItemClickListener onRelateItemClickListener) {
        this.onRelateItemClickListener = onRelateItemClickListener;
    }

    public interface OnProductLikeClickListener {
        /**
         * 产品喜欢按钮点击
         */
        void onProductLikeClick(int productId, int position);
    }

    /**
     * 绑定产品喜欢点击
     */
    public void setOnProductLikeClickListener(OnProductLikeClickListener onProductLikeClickListener) {
        this.onProductLikeClickListener = onProductLikeClickListener;
    }
}
