/*
 * Binds a list of ProductsBean items into product cards for a RecyclerView, each with a square
 * image, title, sell price, struck-through original price, tag badges built from the product's
 * signs, a sold-out label and a favorite heart. onCreateViewHolder inflates one layout, the view
 * holder looks up its child views once, and onBindViewHolder fills them from the product at that
 * position and wires the image and heart clicks. A heart click reads the session token, Retrofit
 * interface, handler and error callback from the hosting TopicsDetailsListActivity and sends a
 * favorite request. On success it writes the returned state back to the product and posts a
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.activity.TopicsDetailsListActivity;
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

public class TopicsDetailsListAdapter extends RecyclerView.Adapter<TopicsDetailsListAdapter.TopicsDetailsListViewHolder> {

    /**
     * Backing list shared by binding, click handlers and getItemCount; it may be null until set,
     * in which case the adapter reports no items.
     */
    private List<ProductsBean> productListBeen;
    /**
     * Must be a TopicsDetailsListActivity, because heart clicks cast it to reach sessionToken,
     * retrofitInterface, handler and httpResponseErrorCallback; any other Context fails with a
     * ClassCastException on click.
     */
    private Context context;

    public List<ProductsBean> getProductListBeen() {
        return productListBeen;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so a notify call is needed
     * before the new list shows.
     */
    public void setProductListBeen(List<ProductsBean> productListBeen) {
        this.productListBeen = productListBeen;
    }

    public TopicsDetailsListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Receives the clicked image view and the product id of the bound item.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int productId);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Read at bind time, so only holders bound after this is set get an image click handler.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener=listener;
    }


    @Override
    public TopicsDetailsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicsDetailsListViewHolder(LayoutInflater.from(context).inflate(R.layout.second_category_news_item,parent,false));

    }

    @Override
    public void onBindViewHolder(final TopicsDetailsListViewHolder holder,final int position) {
        final ProductsBean productsBean = productListBeen.get(position);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Half the screen width minus a two-pixel gap, giving two square columns; for a 1080-pixel
        // screen this is (1078/2)+0.5 = 539.5, truncated to 539, and the height is set to the same
        // value.
        layoutParams.width=(int)((Utils.getScreenWidth(context)-2)/2 + 0.5);
        layoutParams.height=layoutParams.width;
        holder.ivSecondCateGoryNews.setLayoutParams(layoutParams);
        String imgclipUrl = Utils.clipImage(productListBeen.get(position).getProductImg(), context, Utils.ClipMode.FullScreenWidth);
        Utils.loadHttpImage(context,imgclipUrl, holder.ivSecondCateGoryNews);
        holder.tvSecondCategoryNewsName.setText(productListBeen.get(position).getProductTitle());
        holder.tvSecondCategoryNewsPrice.setText("¥ " + Utils.numBigDecimalStatic(productListBeen.get(position).getSellPrice()));
        // The flag is OR'd into the existing paint flags, so repeating this on a recycled holder
        // leaves them unchanged.
        holder.tvSecondCategoryOriginPrice.getPaint().setFlags(holder.tvSecondCategoryOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price is hidden when missing or not above the sell price; for example,
        // original 99 against sell 99 hides it, while 129 against 99 shows it struck through.
        if (productsBean.getOriginalPrice() == null) {
            holder.tvSecondCategoryOriginPrice.setVisibility(View.GONE);
        }else{
            if (productsBean.getOriginalPrice().compareTo(productsBean.getSellPrice()) <= 0) {
                holder.tvSecondCategoryOriginPrice.setVisibility(View.GONE);
            } else {
                holder.tvSecondCategoryOriginPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
                holder.tvSecondCategoryOriginPrice.setVisibility(View.VISIBLE);
            }
        }

        // The bound product is stored as the heart's tag so async callbacks can check, by
        // identity, that this holder still shows the same product.
        holder.ivLike.setTag(productsBean);
        if (productsBean.isFavorite()) {
            holder.ivLike.setImageResource(R.drawable.new_like_red);
        }else{
            holder.ivLike.setImageResource(R.drawable.new_like_gray);
        }

        // Reset first because holders are recycled; only a sign with id 3 turns the text back on.
        holder.tvTagNew.setVisibility(View.GONE);
        List<SignInfo> signs = productsBean.getSigns();
        // Holders are reused, so the tag list, old badge views and old adapter are cleared before
        // rebuilding.
        if (holder.tags == null) {
            holder.tags = new ArrayList<>();
        }
        holder.tags.clear();
        holder.tflTags.removeAllViews();
        holder.tflTags.setAdapter(null);
        if (signs != null) {
            // Signs with id 2 are inserted at the front and signs with id 4 are appended; for ids
            // [4, 2, 4] the list becomes [2, 4, 4]. Id 3 only toggles tvTagNew and is never added.
            for (int i = 0; i < signs.size(); i++) {
                SignInfo sign=signs.get(i);
                switch (sign.id) {
                    case 2:
                        holder.tags.add(0, signs.get(i));
                        break;
                    case 3:
                        holder.tvTagNew.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.tags.add(signs.get(i));
                        break;
                }
            }
            holder.tflTags.setAdapter(new LinearLayoutAdapter<SignInfo>(context, holder.tags) {
                @Override
                public int getCount() {
                    // Caps the badges at two, so the [2, 4, 4] example shows a DiscountTagView and
                    // one WinterPromotionTagView.
                    return holder.tags.size() > 2 ? 2 : super.getCount();
                }

                @Override
                public View getView(int position, ViewGroup parent) {
                    View view=null;
                    switch (holder.tags.get(position).id){
                        case 2:
                            // The sign's desc is shown with the suffix character appended.
                            view= new DiscountTagView(context,holder.tags.get(position).desc+"折");
                            break;
                        case 3:
                            break;
                        case 4:
                            view= new WinterPromotionTagView(context,holder.tags.get(position).desc);
                            break;
                    }
                    return view;
                }
            });
        }
        // Covers a null sign list as well, since tags was cleared above and stays empty.
        if (holder.tags.isEmpty()) {
            holder.tflTags.setVisibility(View.GONE);
        }else{
            holder.tflTags.setVisibility(View.VISIBLE);
        }


        if (onItemClickListener !=null) {
            holder.ivSecondCateGoryNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        onItemClickListener.onItemClick(holder.ivSecondCateGoryNews, productListBeen.get(position).getProductId());
                }
            });
        }

        //设置是否显示已售罄;
        if(productListBeen.get(position).getProductStock()== 0){
            holder.tvSaleOut.setVisibility(View.VISIBLE);
            holder.tvSaleOut.setText("已售罄");
        }
        else{
            holder.tvSaleOut.setVisibility(View.GONE);
        }

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productsBean.getProductId());
                String paramJson = new Gson().toJson(map);
                // Without a session token the click opens LoginActivity with the post-login
                // request code and leaves the favorite state untouched.
                if (TextUtils.isEmpty(((TopicsDetailsListActivity) context).sessionToken)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                } else {
                    // Not yet a favorite: the heart turns red at once, an overlay copy fades from
                    // opaque to transparent while doubling in scale over 400 ms, and the request
                    // is sent only after the animation ends.
                    if (!productsBean.isFavorite()) {
                        holder.ivLike.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setImageResource(R.drawable.new_like_red);
                        holder.ivLikeFrame.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivLikeFrame, "alpha", new float[]{1.0f, 0.0f});
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleY", new float[]{1.0f, 2.0f});
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivLikeFrame, "scaleX", new float[]{1.0f, 2.0f});
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hides the overlay before sending, so it is gone whether or not
                                // the request succeeds.
                                holder.ivLikeFrame.setVisibility(View.GONE);
                                Call<ResponseBody> call = ((TopicsDetailsListActivity) context).retrofitInterface.favoriteProduct(((TopicsDetailsListActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
                                HttpThreadLauncher.execute(((TopicsDetailsListActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((TopicsDetailsListActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                                    @Override
                                    public void onSuccess(Object object) {

                                        // The server's reply, not the optimistic red icon, decides
                                        // the final icon, product flag and broadcast state.
                                        IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                        // The icon is touched only if this holder is still bound
                                        // to the same product, so a recycled holder showing
                                        // another product is not overwritten.
                                        if (holder.ivLike.getTag() == productsBean) {
                                            holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                        }
                                        //将状态通过eventbus发送
                                        productsBean.setFavorite(isFavoriteBean.isFavorite());
                                        FavoriteBus.getDefault().post(new FavoriteEvent(productsBean.getProductId(), isFavoriteBean.isFavorite()));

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
                        // All three animators run together, so the fade and both scale axes end at
                        // the same moment.
                        animatorSet.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                        animatorSet.setDuration(400);
                        animatorSet.start();
                    } else {
                        // Already a favorite: the same favoriteProduct call is sent without
                        // animation or an optimistic icon change, and the returned state is
                        // applied the same way as above.
                        Call<ResponseBody> call = ((TopicsDetailsListActivity) context).retrofitInterface.favoriteProduct(((TopicsDetailsListActivity) context).sessionToken, Constants.CHANNEL_ANDROID, paramJson,PushAgent.getInstance(context).getRegistrationId());
                        HttpThreadLauncher.execute(((TopicsDetailsListActivity) context).handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, ((TopicsDetailsListActivity) context).httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                                if (holder.ivLike.getTag() == productsBean) {
                                    holder.ivLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                }
                                //将状态通过eventbus发送
                                productsBean.setFavorite(isFavoriteBean.isFavorite());
                                FavoriteBus.getDefault().post(new FavoriteEvent(productsBean.getProductId(), isFavoriteBean.isFavorite()));
                            }
                        });

                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns 0 while the list is null, so onBindViewHolder is only called once a list is set.
        return productListBeen==null?0:productListBeen.size();
    }

    /**
     * Caches child views of second_category_news_item so binding avoids repeated findViewById
     * calls.
     */
    class TopicsDetailsListViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout relativeLayout;
        ImageView ivSecondCateGoryNews;
        ImageView ivLike;
        ImageView ivLikeFrame;
        TextView tvSaleOut;
        TextView tvSecondCategoryNewsName;
        TextView tvSecondCategoryNewsPrice;
        TextView tvSecondCategoryOriginPrice;
        TextView tvTagNew;
        AdaptiveLinearLayout tflTags;
        /**
         * Per-holder list of the badges to show, rebuilt on each bind and read by the badge
         * adapter's getCount and getView.
         */
        ArrayList<SignInfo> tags;

        public TopicsDetailsListViewHolder(View itemView) {
            super(itemView);
            relativeLayout= (RelativeLayout) itemView.findViewById(R.id.rl_second_category_news);
            ivSecondCateGoryNews=(ImageView)itemView.findViewById(R.id.iv_second_category_news);
            ivLike=(ImageView)itemView.findViewById(R.id.iv_like);
            ivLikeFrame= (ImageView) itemView.findViewById(R.id.iv_like_frame);
            tvSaleOut=(TextView)itemView.findViewById(R.id.tv_saleout);
            tvTagNew = (TextView) itemView.findViewById(R.id.tv_tag_new);
            tflTags = (AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags);

            tvSecondCategoryNewsName = (TextView) itemView.findViewById(R.id.tv_second_category_news_name);
            tvSecondCategoryNewsPrice = (TextView) itemView.findViewById(R.id.tv_second_category_news_price);
            tvSecondCategoryOriginPrice = (TextView) itemView.findViewById(R.id.tv_second_category_origin_price);
            tags = new ArrayList<>();
        }
    }

}
