/*
 * Feeds a home-screen RecyclerView with a fixed layout of seven rows: a header divider at position
 * 0, product rows at positions 1 to 5 and a footer loader at position 6. A row at position p reads
 * subjectList index p-1. Each product bind fills the title, prices, stock label, up to two
 * promotion tags and a clipped image, and also asks the server whether the signed-in user has
 * favorited that product. Tapping the heart either starts login or sends a favorite toggle,
 * updates the shared ProductsBean, repaints the icon only while the holder still shows that
 * product, and posts a FavoriteEvent.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.DiscountTagView;
import com.ixvolor.app.viewholders.WinterPromotionTagView;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeSubjectAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than header or footer inflates a product row.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_FOOTER = 1;
    private final static int TYPE_NORMAL = 2;
    private Context context;
    /**
     * Products for rows 1 to 5; shared with callers through the getter and setter, and changed in
     * place by favorite replies.
     */
    List<ProductsBean> subjectList;
    /**
     * Receives the product id when a product image is tapped; it is read at bind time, so holders
     * bound before it is set get no image click handler.
     */
    public OnSubjectClickListener subjectClickListener;

    public void setSubjectClickListener(OnSubjectClickListener subjectClickListener) {
        this.subjectClickListener = subjectClickListener;
    }

    public interface OnSubjectClickListener {
        void onItemClick(int productId);
    }

    public List<ProductsBean> getSubjectList() {
        return subjectList;
    }

    /**
     * Only swaps the reference; no notify call is made here, so rows change only after the caller
     * notifies the adapter.
     */
    public void setSubjectList(List<ProductsBean> subjectList) {
        this.subjectList = subjectList;
    }

    public HomeSubjectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types get their own layouts; every other type, TYPE_NORMAL included,
        // builds a SubjectItemHolder.
        return viewType == TYPE_HEADER ? new HeadDividerHolder(LayoutInflater.from(context).inflate(R.layout.item_home_head_divider, parent, false)) :
                viewType == TYPE_FOOTER ? new FootDividerHolder(LayoutInflater.from(context).inflate(R.layout.item_home_foot_loader, parent, false)) :
                        new SubjectItemHolder(LayoutInflater.from(context).inflate(R.layout.item_home_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SubjectItemHolder) {
            if (subjectClickListener != null) {
                ((SubjectItemHolder) holder).ivHomeList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the bind-time value captured by this closure, so a tap on
                        // row 3 reports the product at index 2.
                        subjectClickListener.onItemClick(subjectList.get(position - 1).getProductId());
                    }
                });
            }
            // Only a stock of exactly zero shows the state label; any other value hides it, which
            // also clears a label left on a recycled holder.
            if (subjectList.get(position-1).getProductStock()==0){
                ((SubjectItemHolder) holder).tvProductState.setText("已售罄");
                ((SubjectItemHolder) holder).tvProductState.setVisibility(View.VISIBLE);
            }else {
                ((SubjectItemHolder) holder).tvProductState.setVisibility(View.GONE);
            }
            ((SubjectItemHolder) holder).ivHomeListLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is read at tap time, so a login made after binding takes effect
                    // without a rebind.
                    final String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
                    if (TextUtils.isEmpty(sessionToken)) {
                        //跳转到登录界面
                        Intent intent = new Intent();
                        // Login starts with the REQUEST_POST_LOGIN extra and nothing is favorited;
                        // the user has to tap again after signing in.
                        intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        final ProductsBean productsBean = subjectList.get(position - 1);
                        // Marks the product as a favorite before the server answers. The reply's
                        // "data" later overwrites this; on a non-200 reply the true value stays,
                        // and on failure it is set back to false.
                        if (!productsBean.isFavorite()) {
                            //是否可以收藏
                            //做一个动画
                            productsBean.setFavorite(true);
                            ((SubjectItemHolder) holder).ivHomeListLikeFrame.setImageResource(R.drawable.new_like_red);
                            ((SubjectItemHolder) holder).ivHomeListLike.setImageResource(R.drawable.new_like_red);
                            ((SubjectItemHolder) holder).ivHomeListLikeFrame.setVisibility(View.VISIBLE);
                            // The frame icon fades from opaque to clear while growing to twice its
                            // size on both axes; the network request waits until the animation
                            // ends.
                            AnimatorSet set = new AnimatorSet();
                            ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(((SubjectItemHolder) holder).ivHomeListLikeFrame, "alpha", 1f, 0f);
                            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(((SubjectItemHolder) holder).ivHomeListLikeFrame, "scaleY", 1.0f, 2f);
                            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(((SubjectItemHolder) holder).ivHomeListLikeFrame, "scaleX", 1.0f, 2f);
                            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    //添加到我喜欢
                                    ((SubjectItemHolder) holder).ivHomeListLikeFrame.setVisibility(View.GONE);
                                    // The request body is a one-field JSON object built by Gson
                                    // from this map, for example {"productId":42}.
                                    Map<String, Integer> map = new HashMap<String, Integer>();
                                    map.put("productId", subjectList.get(position - 1).getProductId());
                                    String paramJson = new Gson().toJson(map);
                                    RetrofitInterface retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
                                    // The unlike branch below sends this same favoriteProduct
                                    // call, so the server's reply, not the branch taken, decides
                                    // the final favorite state.
                                    Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken, Constants.CHANNEL_ANDROID,paramJson, PushAgent.getInstance(context).getRegistrationId());
                                    call.enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            // Only a 200 reply with a body changes anything. Other
                                            // codes and empty bodies leave the model and the icon
                                            // as they were.
                                            if (response.code() == 200 && response.body() != null) {
                                                try {
                                                    // The body is decoded with the platform default
                                                    // charset, and its "data" field is parsed again by
                                                    // Gson into IsFavoriteBean.
                                                    String json = new String(response.body().bytes());
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String favorite = jsonObject.getString("data");
                                                    IsFavoriteBean isFavoriteBean = new Gson().fromJson(favorite, IsFavoriteBean.class);
                                                    subjectList.get(position - 1).setFavorite(isFavoriteBean.isFavorite());
                                                    // The repaint is skipped when the holder has been
                                                    // recycled for another row, so that row keeps its
                                                    // own icon.
                                                    if (isBoundTo(holder, position, productsBean)) {
                                                        ((SubjectItemHolder) holder).ivHomeListLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                                    }
                                                    // Listeners on FavoriteBus receive the product id
                                                    // and the favorite state the server returned.
                                                    FavoriteBus.getDefault().post(new FavoriteEvent(subjectList.get(position - 1).getProductId(), isFavoriteBean.isFavorite()));
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    // An unreadable or malformed reply undoes the
                                                    // optimistic like, the same way a failed request
                                                    // does.
                                                    restoreUnliked(holder, position, productsBean);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    restoreUnliked(holder, position, productsBean);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            restoreUnliked(holder, position, productsBean);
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
                            // All three animators start together and share the set's 400 ms
                            // duration.
                            set.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                            set.setDuration(400);
                            set.start();
                        } else {
                            //取消收藏
                            Map<String, Integer> map = new HashMap<String, Integer>();
                            // The unlike path has no animation and no optimistic change; the model
                            // and icon change only when a 200 reply with a body arrives.
                            map.put("productId", productsBean.getProductId());
                            String paramJson = new Gson().toJson(map);
                            RetrofitInterface retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
                            Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken, Constants.CHANNEL_ANDROID,paramJson, PushAgent.getInstance(context).getRegistrationId());
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.code() == 200 && response.body() != null) {
                                        try {
                                            String json = new String(response.body().bytes());
                                            JSONObject jsonObject = new JSONObject(json);
                                            String favorite = jsonObject.getString("data");
                                            IsFavoriteBean isFavoriteBean = new Gson().fromJson(favorite, IsFavoriteBean.class);
                                            subjectList.get(position - 1).setFavorite(isFavoriteBean.isFavorite());
                                            if (isBoundTo(holder, position, productsBean)) {
                                                ((SubjectItemHolder) holder).ivHomeListLike.setImageResource(isFavoriteBean.isFavorite() ? R.drawable.new_like_red : R.drawable.new_like_gray);
                                            }
                                            FavoriteBus.getDefault().post(new FavoriteEvent(subjectList.get(position - 1).getProductId(), isFavoriteBean.isFavorite()));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Nothing changed before the request, so a failure here leaves the
                                // heart red and the model still favorited.
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                }
                            });
                        }
                    }
                }
            });
            // Every product bind sends an isUserFavoriteProduct request, so scrolling back to a
            // row asks the server again; until the reply lands, the icon keeps whatever the holder
            // last showed.
            String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
            // Captured so the reply updates this exact object, even if the list entry at
            // position-1 is replaced meanwhile.
            final ProductsBean boundProduct = subjectList.get(position - 1);
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("productId", boundProduct.getProductId());
            String paramJson = new Gson().toJson(map);
            RetrofitInterface retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
            Call<ResponseBody> call = retrofitInterface.isUserFavoriteProduct(sessionToken, Constants.CHANNEL_ANDROID,paramJson, PushAgent.getInstance(context).getRegistrationId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.code() == 200 && response.body() != null) {
                        try {
                            String json = new String(response.body().bytes());
                            JSONObject jsonObject = new JSONObject(json);
                            String favorite = jsonObject.getString("data");
                            IsFavoriteBean isFavoriteBean = new Gson().fromJson(favorite, IsFavoriteBean.class);
                            // The model is updated even if the holder has moved on; only the
                            // repaint depends on isBoundTo.
                            boundProduct.setFavorite(isFavoriteBean.isFavorite());
                            if (!isBoundTo(holder, position, boundProduct)) {
                                return;
                            }
                            if (isFavoriteBean.isFavorite()) {
                                ((SubjectItemHolder) holder).ivHomeListLike.setImageResource(R.drawable.new_like_red);
                            } else {
                                ((SubjectItemHolder) holder).ivHomeListLike.setImageResource(R.drawable.new_like_gray);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
            ((SubjectItemHolder) holder).tvHomeListName.setText(subjectList.get(position - 1).getProductTitle());
            ((SubjectItemHolder) holder).tvHomeListPrice.setText("¥ " + Utils.numBigDecimalStatic(subjectList.get(position - 1).getSellPrice()));
            ((SubjectItemHolder) holder).tvHomeListOriginPrice.setVisibility(View.GONE);
            ((SubjectItemHolder) holder).tvHomeListOriginPrice.getPaint().setFlags(((SubjectItemHolder) holder).tvHomeListOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The original price shows only when both prices exist and the original is strictly
            // greater, for example 199.00 over 159.00; equal prices keep it hidden.
            if (subjectList.get(position - 1).getOriginalPrice() != null && subjectList.get(position - 1).getSellPrice() != null) {
                if (subjectList.get(position - 1).getOriginalPrice().compareTo(subjectList.get(position - 1).getSellPrice()) > 0) {
                    ((SubjectItemHolder) holder).tvHomeListOriginPrice.setText("¥" + Utils.numBigDecimalStatic(subjectList.get(position - 1).getOriginalPrice()));
                    ((SubjectItemHolder) holder).tvHomeListOriginPrice.setVisibility(View.VISIBLE);
                }
            }
            // Tags are rebuilt from scratch on every bind: the holder's list, the layout's views
            // and its adapter are cleared first, so tags from a recycled row never carry over.
            List<SignInfo> signs = subjectList.get(position-1).getSigns();
            if (((SubjectItemHolder) holder).tags == null){
                ((SubjectItemHolder) holder).tags = new ArrayList<>();
            }
            ((SubjectItemHolder) holder).tags.clear();
            ((SubjectItemHolder) holder).tagFlowLayout.removeAllViews();
            ((SubjectItemHolder) holder).tagFlowLayout.setAdapter(null);
            if (signs!=null){
                for (SignInfo sign:signs){
                    // A sign with id 2 is inserted at the front, id 4 is appended in order, and id
                    // 3 or any other id is dropped; signs with ids 4, 2, 4 become 2, 4, 4.
                    switch (sign.id){
                        case 2:
                            ((SubjectItemHolder) holder).tags.add(0,sign);
                            break;
                        case 3:
                            break;
                        case 4:
                            ((SubjectItemHolder) holder).tags.add(sign);
                            break;
                    }

                }
                ((SubjectItemHolder) holder).tagFlowLayout.setAdapter(new LinearLayoutAdapter(context, ((SubjectItemHolder) holder).tags) {
                    @Override
                    public int getCount() {
                        // Caps the display at two tags, so for ids 2, 4, 4 only the discount tag
                        // and the first id-4 tag appear.
                        return ((SubjectItemHolder) holder).tags.size()>2?2:super.getCount();
                    }

                    @Override
                    public View getView(int position, ViewGroup parent) {
                        View view = null;
                        // tags only holds ids 2 and 4, so one of those two cases always builds the
                        // view; a discount tag gets a suffix character appended to desc, and an
                        // id-4 tag shows desc unchanged.
                        switch (((SubjectItemHolder) holder).tags.get(position).id) {
                            case 2:
                                view = new DiscountTagView(context,((SubjectItemHolder) holder).tags.get(position).desc+"折");
                                break;
                            case 3:
                                break;
                            case 4:
                                view = new WinterPromotionTagView(context,((SubjectItemHolder) holder).tags.get(position).desc);
                                break;
                        }
                        return view;
                    }
                });
            }
            // With no signs, or only dropped ids, the tag layout is hidden; its adapter was
            // already set to null above.
            if (((SubjectItemHolder) holder).tags.isEmpty()){
                ((SubjectItemHolder) holder).tagFlowLayout.setVisibility(View.GONE);
            }else {
                ((SubjectItemHolder) holder).tagFlowLayout.setVisibility(View.VISIBLE);
            }
            // The image URL is clipped to a width of 160dp converted to this device's pixels
            // before being loaded into the product image.
            String imgclipUrl = Utils.clipImage(subjectList.get(position - 1).getProductImg(), Utils.dip2px(context, 160));
            Utils.loadHttpImage(context,imgclipUrl, ((SubjectItemHolder) holder).ivHomeList);
        } else if (holder instanceof HeadDividerHolder) {
        } else if (holder instanceof FootDividerHolder) {
            // The footer forwards taps to onLoadMoreListener, checked at tap time so it may be set
            // after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLoadMoreListener!=null){
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Rolls back the optimistic like: the model always goes back to false, but the icon changes
     * only if the holder still shows that product.
     */
    private void restoreUnliked(RecyclerView.ViewHolder holder, int position, ProductsBean product) {
        product.setFavorite(false);
        if (isBoundTo(holder, position, product)) {
            ((SubjectItemHolder) holder).ivHomeListLike.setImageResource(R.drawable.new_like_gray);
        }
    }

    /**
     * True only when the holder still sits at the bind-time position and the list entry there is
     * the same object, compared by reference; a recycled holder or a replaced list entry both fail
     * the check.
     */
    private boolean isBoundTo(RecyclerView.ViewHolder holder, int position, ProductsBean product) {
        return holder.getAdapterPosition() == position && subjectList.get(position - 1) == product;
    }

    @Override
    public int getItemCount() {
        // Seven rows (header, five products, footer) whenever the list is non-empty, zero
        // otherwise; entries past index 4 are never shown.
        return subjectList.size() > 0 ? 7 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, 6 the footer, and 1 to 5 are products.
        return position == 0 ? TYPE_HEADER : position == 6 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    public class HeadDividerHolder extends RecyclerView.ViewHolder {
        private TextView tvHeadDivider;

        public HeadDividerHolder(View itemView) {
            super(itemView);
            tvHeadDivider = ((TextView) itemView.findViewById(R.id.tv_home_head_divider));
        }
    }

    public class FootDividerHolder extends RecyclerView.ViewHolder {
        private TextView tvFootLoader;

        public FootDividerHolder(View itemView) {
            super(itemView);
            tvFootLoader = ((TextView) itemView.findViewById(R.id.tv_home_foot_loader));
        }
    }

    /**
     * Caches the product row's views; tags is created on first bind and then reused as the backing
     * list of the tag layout.
     */
    public class SubjectItemHolder extends RecyclerView.ViewHolder {
        private ImageView ivHomeList, ivHomeListLike, ivHomeListLikeFrame;
        private TextView tvHomeListName, tvHomeListPrice,tvHomeListOriginPrice,tvProductState;
        private AdaptiveLinearLayout tagFlowLayout;
        private List<SignInfo> tags;
        public SubjectItemHolder(View itemView) {
            super(itemView);
            ivHomeList = ((ImageView) itemView.findViewById(R.id.iv_home_list));
            ivHomeListLike = ((ImageView) itemView.findViewById(R.id.iv_home_list_like));
            ivHomeListLikeFrame = ((ImageView) itemView.findViewById(R.id.iv_home_list_like_frame));
            tvHomeListName = ((TextView) itemView.findViewById(R.id.tv_home_list_name));
            tvHomeListPrice = ((TextView) itemView.findViewById(R.id.tv_home_list_price));
            tvHomeListOriginPrice = ((TextView) itemView.findViewById(R.id.tv_home_list_origin_price));
            tvProductState = ((TextView) itemView.findViewById(R.id.tv_product_state));
            tagFlowLayout =((AdaptiveLinearLayout) itemView.findViewById(R.id.tfl_tags));
        }
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    /**
     * Set by the host and called when the footer row is tapped.
     */
    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener=onLoadMoreListener;
    }

}
