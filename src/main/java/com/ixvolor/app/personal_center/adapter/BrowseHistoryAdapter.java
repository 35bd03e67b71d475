/*
 * Fills a product grid of browsing history from a list of ProductsBean. Each cell shows a square
 * image, title, price, a struck-through original price, optional icon and origin flag, up to two
 * tags and a like button. The host activity supplies the list and the load flags and registers
 * listeners. onBindViewHolder asks for the next page when the cell fifth from the end is bound,
 * and it passes image taps and like taps to the listeners. The Context captured in
 * onCreateViewHolder is used for all image loading and sizing and must be a BrowseHistoryActivity
 * for the like button's login check to work.
 */
package com.ixvolor.app.personal_center.adapter;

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
import com.ixvolor.app.personal_center.activity.BrowseHistoryActivity;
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
 * 浏览足迹适配器
 *
 */
public class BrowseHistoryAdapter extends RecyclerView.Adapter<BrowseHistoryAdapter.BrowseHistoryViewHolder> {
    /**
     * The adapter holds the caller's list itself instead of copying it. getItemCount also accepts
     * a null list set through setList.
     */
    private List<ProductsBean> list = new ArrayList<>();

    private LoadMoreListener loadMoreListener;
    OnRelateItemClickListener onRelateItemClickListener;//相关产品点击接口
    OnProductLikeClickListener    onProductLikeClickListener;//点赞监听
    private Context context;

    /**
     * canLoadMore means more pages exist, and isLoadMore means a page request is in flight. The
     * host sets both, and a load-more request is made only when the first is true and the second
     * false.
     */
    private boolean canLoadMore = true;
    private boolean isLoadMore = false;

    private RelativeLayout.LayoutParams imageParams;

    //存储点击的商品下标
    public int productsClickPosition = 0;

    public List<ProductsBean> getList() {
        return list;
    }

    public void setList(List<ProductsBean> list) {
        this.list = list;
    }

    /**
     * 是否在加载更多
     *
     * @param loadMore
     */
    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    /**
     * 是否可加载更多
     *
     * @param canLoadMore
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public BrowseHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's Context is kept for fillRelateProductsData and the like click handler.
        // Binding before any holder has been created would leave it null.
        context = parent.getContext();
        return new BrowseHistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.base_list_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BrowseHistoryViewHolder holder, final int position) {
        fillRelateProductsData(holder, list.get(position),position);
        if (canLoadMore) {
            // Fires when the bound cell is fifth from the end, so with 20 items binding position
            // 15 requests the next page. The host should set isLoadMore while loading, or
            // scrolling back over that cell asks again.
            if (!isLoadMore&& getItemCount() - position==5) {
                if (loadMoreListener != null) {
                    loadMoreListener.loadMore();
                }
            }
        }
        holder.ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the cell is bound and is reported as bound.
                productsClickPosition = position;
                if (onRelateItemClickListener != null) {
                    onRelateItemClickListener.OnRelateItemClick(list.get(position).getProductId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * 填充数据
     *
     * @param holder
     * @param productVoListBean
     */
    private void fillRelateProductsData(BrowseHistoryViewHolder holder, final ProductsBean productVoListBean, final int itemPosition) {
        // Builds a square size from the screen width for two columns with a 2-pixel gap. On a
        // 1080-pixel screen (1080 - 2) / 2 gives 539, and adding 0.5 then truncating keeps 539.
        imageParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //通过屏幕宽度设置每个ITEM的宽高
        imageParams.width = (int) ((Utils.getScreenWidth(context) - 2) / 2 + 0.5);
        imageParams.height = imageParams.width;
        holder.ivProduct.setLayoutParams(imageParams);
        holder.ivProduct.setBackgroundColor(Color.parseColor("#00000000"));//设置透明
        String imgclipUrl = Utils.clipImage(productVoListBean.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, holder.ivProduct);
        holder.tvProductName.setText(productVoListBean.getProductTitle());
        holder.tvProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getSellPrice()));

        //标题或者大促文案
        holder.tvProductAward.setText(StringUtil.stringCheckout(productVoListBean.getPrizeOrSlogan()));

        if (!TextUtils.isEmpty(productVoListBean.getIcon())) {
            Glide.with(context).load(productVoListBean.getIcon()).into(holder.ivActionIcon);
            holder.ivActionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivActionIcon.setVisibility(View.GONE);
        }

        // Overseas items load a flag from assets named by origin country id. error(null) means a
        // missing asset leaves the view empty. The title's left padding is removed so the text
        // sits next to the flag, and is 10dp otherwise.
        if(productVoListBean.isOversea()) {
            holder.ivOverseaFlag.setVisibility(View.VISIBLE);
            holder.tvProductName.setPadding(0,0,0,0);
            Glide.with(context).load("file:///android_asset/countryflags_" + productVoListBean.getOriginCountryId() + ".Png").error(null).into(holder.ivOverseaFlag);
        }else{
            holder.ivOverseaFlag.setVisibility(View.GONE);
            holder.tvProductName.setPadding(Utils.dip2px(context, 10),0,0,0);
        }
        Paint paint = holder.tvProductOriginPrice.getPaint();
        // The strike-through flag is OR-ed onto the view's own paint, so repeating it on each bind
        // has no further effect.
        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price is shown only when it exists and is strictly greater than the sell
        // price. For example, 99 against 79 is shown, while 79 against 79 is hidden.
        if(productVoListBean.getOriginalPrice() == null){
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        } else if (productVoListBean.getOriginalPrice().compareTo(productVoListBean.getSellPrice()) <= 0){
            holder.tvProductOriginPrice.setVisibility(View.GONE);
        }else {
            holder.tvProductOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productVoListBean.getOriginalPrice()));
            holder.tvProductOriginPrice.setVisibility(View.VISIBLE);
        }


        //先预置点赞数据
        if (productVoListBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        } else {
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }
        // The pop overlay is hidden on every bind because a recycled holder may still show it from
        // an earlier animation.
        holder.ivLikeFrame.setVisibility(View.GONE);

        //设置标签//添加标签
        List<SignInfo> signs = productVoListBean.getSigns();
        // Recycled holders carry the previous product's tags and layout children, so both are
        // reset before the new tags are added.
        if (holder.tags == null) holder.tags = new ArrayList<>();
        holder.tags.clear();
        holder.tflTags.removeAllViews();//再次刷新的时候恢复之前的状态
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            for (int i = 0;i < signs.size();i++) {
                SignInfo sign = signs.get(i);
                // Only ids 2 and 4 are kept, with 2 moved to the front and 4 kept in order. For
                // signs with ids 4, 2, 4, 7 this gives 2, 4, 4.
                switch (sign.id) {
                    case 2:
                        holder.tags.add(0,sign);
                        break;
                    case 4:
                        holder.tags.add(sign);
                        break;
                }
            }

            holder.tagAdapter = new LinearLayoutAdapter<SignInfo>(context,holder.tags) {
                @Override
                public View getView(int position, ViewGroup parent) {
                    View view = null;
                    switch (holder.tags.get(position).id){
                        case 2:
                            // Id 2 shows its desc with a discount suffix, and id 4 shows its desc
                            // unchanged. getView can rely on only these two ids being in
                            // holder.tags.
                            view = new DiscountTagView(context, holder.tags.get(position).desc + "折");
                            break;
                        case 4:
                            view = new WinterPromotionTagView(context,holder.tags.get(position).desc);
                            break;
                    }
                    return view;
                }

                @Override
                public int getCount() {
                    // At most two tags are shown, so the list 2, 4, 4 shows the discount tag and
                    // one promotion tag.
                    return data.size() < 2 ? super.getCount() : 2;
                }
            };
            holder.tflTags.setAdapter(holder.tagAdapter);
            // Any non-null sign list makes the row visible, even when no sign has id 2 or 4. A
            // null list hides the row but keeps its space.
            holder.tflTags.setVisibility(View.VISIBLE);
        } else {
            holder.tflTags.setVisibility(View.INVISIBLE);
        }
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty session token counts as logged out and opens the login screen. The cast
                // requires this adapter's Context to be a BrowseHistoryActivity.
                if (TextUtils.isEmpty(((BrowseHistoryActivity) context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                } else {
                    // Liking a product first turns the heart red and pops a copy of it, fading
                    // from full to clear while doubling in size over 400 ms. The listener is told
                    // only when the animation ends. Unliking calls the listener at once and does
                    // not change the icon here. The bean's favorite flag is never changed in this
                    // adapter.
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
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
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
                        animatorSet.play(animatorAlpha).with(animatorScaleY).with(animatorScaleX);
                        animatorSet.setDuration(400);
                        animatorSet.start();
                    } else {
                        if (onProductLikeClickListener != null) {
                            onProductLikeClickListener.onProductLikeClick(productVoListBean.getProductId(), itemPosition);
                        }
                    }
                }
            }
        });
    }



    /**
     * 加载更多接口
     */
    public interface LoadMoreListener {
        /**
         * Called at most once per bind of the cell fifth from the end, and only while canLoadMore
         * is true and isLoadMore is false.
         */
        void loadMore();
    }

    /**
     * 设置加载更多接口
     *
     * @param loadMoreListener
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    class BrowseHistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName;//商品标题
        TextView tvProductPrice;//商品实际价格
        TextView tvProductOriginPrice;//商品原价格
        LinearLayout linearLayout;
        AdaptiveLinearLayout tflTags;
        ImageView ivLike;
        ImageView ivLikeFrame;
        ImageView ivOverseaFlag;
        private TextView tvProductAward;
        private ImageView ivActionIcon;
        LinearLayoutAdapter<SignInfo> tagAdapter;

        /**
         * Working list of kept signs for this holder, rebuilt on each bind and used as the tag
         * adapter's data.
         */
        ArrayList<SignInfo> tags;


        public BrowseHistoryViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductOriginPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_base_product_item);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            ivLikeFrame = (ImageView) itemView.findViewById(R.id.iv_like_frame);
            ivOverseaFlag = (ImageView)itemView.findViewById(R.id.iv_oversea_flag);
            tags = new ArrayList<>();
            tvProductAward = (TextView) itemView.findViewById(R.id.tv_product_award);
            ivActionIcon = (ImageView) itemView.findViewById(R.id.iv_action_icon);
        }
    }

    public void setOnRelateItemClickListener(OnRelateItemClickListener onRelateItemClickListener) {
        this.onRelateItemClickListener = onRelateItemClickListener;
    }

    public interface OnRelateItemClickListener {
        /**
         * Receives the product id of the tapped image. The adapter records the cell position in
         * productsClickPosition before this call.
         */
        void OnRelateItemClick(int productId);
    }

    public void setOnProductLikeClickListener(OnProductLikeClickListener onProductLikeClickListener) {
        this.onProductLikeClickListener = onProductLikeClickListener;
    }

    public interface OnProductLikeClickListener {
        /**
         * Receives the product id and the position the cell was bound with, after the like
         * animation or immediately when unliking.
         */
        void onProductLikeClick(int productId, int position);
    }

}
