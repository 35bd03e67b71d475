/*
 * Binds a single-product recommendation card: image, title, description, sell price, an optional
 * struck-through original price, and a like button. Tapping the image opens product details.
 * Tapping like sends the user to login when no session token is stored, and otherwise calls the
 * favorite endpoint with the product id. When the product is not yet a favorite, the heart
 * switches to liked at once and a 400 ms grow-and-fade animation plays before the request goes
 * out; when it already is, the request goes out at once and the icon waits for the reply. Each
 * reply writes the server's favorite flag into the module's content bean, updates the icon only if
 * the holder still shows that module, and posts a FavoriteEvent.
 */
package com.ixvolor.app.viewholders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductRecommendModuleBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 单品推荐模块
 */
public class Module501ViewHolder extends MultiTypeViewHolder<Module501ViewHolder,ModulesBean> {

    RelativeLayout rlDiscoverSingleRecommend;

    TextView tvDiscoverSingleRecommend;
    ImageView ivDiscoverSingleRecommend;
    TextView tvDiscoverSingleRecommendName;
    TextView tvDiscoverSingleRecommendDesc;
    TextView tvDiscoverSingleRecommendNewprice;
    ImageView ivDiscoverSingleRecommendShare;
    ImageView ivDiscoverSingleRecommendLike;
    TextView tvDiscoverSingleRecommendOriginalPrice;
    ImageView ivDiscoverSingleRecommendLikeFrame;
    /**
     * The service is created once per holder in the constructor and reused by every like request
     * made from it.
     */
    RetrofitInterface retrofitInterface;
    boolean isOnBindViewHolderFinish;
    /**
     * The module most recently bound to this holder. Network callbacks compare it with the module
     * they were started for, because the holder may have been recycled to another module before
     * the reply arrives.
     */
    ModulesBean boundData;


    public Module501ViewHolder(View itemView) {
        super(itemView);

        rlDiscoverSingleRecommend = (RelativeLayout)itemView.findViewById(R.id.rl_discover_single_recommend);
        tvDiscoverSingleRecommend = (TextView)itemView.findViewById(R.id.tv_discover_single_recommend);
        ivDiscoverSingleRecommend = (ImageView)itemView.findViewById(R.id.iv_discover_single_recommend);
        tvDiscoverSingleRecommendName = (TextView)itemView.findViewById(R.id.tv_discover_single_recommend_name);
        tvDiscoverSingleRecommendDesc = (TextView)itemView.findViewById(R.id.tv_discover_single_recommend_desc);
        tvDiscoverSingleRecommendNewprice = (TextView)itemView.findViewById(R.id.tv_discover_single_recommend_newprice);
        ivDiscoverSingleRecommendShare = (ImageView)itemView.findViewById(R.id.iv_discover_single_recommend_share);
        ivDiscoverSingleRecommendLike = (ImageView)itemView.findViewById(R.id.iv_discover_single_recommend_like);
        tvDiscoverSingleRecommendOriginalPrice = (TextView)itemView.findViewById(R.id.tv_discover_single_recommend_original_price);
        ivDiscoverSingleRecommendLikeFrame = (ImageView)itemView.findViewById(R.id.iv_discover_single_recommend_like_frame);
        isOnBindViewHolderFinish = false;
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    @Override
    public void onBindViewHolder(final Module501ViewHolder holder, int position, final ModulesBean data) {

        // The content is cast to ProductRecommendModuleBean, so only modules with that content
        // type can be bound here.
        final ProductRecommendModuleBean productRecommendModuleBean = (ProductRecommendModuleBean) data.getModuleContent();

        // Margins follow the same rule as the other module holders: style margins with a zero top,
        // or only a 10 dp bottom gap when no style is set.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if(layoutParams==null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView
                    .LayoutParams.WRAP_CONTENT);
        }
        if(data.getModuleStyle()!=null) {
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginLeft()),
                    0, Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginRight()),
                    Utils.dip2px
                            (holder.itemView.getContext(),data.getModuleStyle().getMarginBottom()));
        }else {
            layoutParams.setMargins(0,0,0,Utils.dip2px(holder.itemView.getContext(),10));
        }

        holder.itemView.setLayoutParams(layoutParams);
        // Recorded on every bind so that pending callbacks can tell whether this holder still
        // shows data.
        holder.boundData = data;

        // The heart follows the favorite flag in the content bean, which like replies overwrite,
        // so rebinding after a reply shows the server's state.
        if(productRecommendModuleBean.isFavorite()) {
            holder.ivDiscoverSingleRecommendLike.setImageResource(R.drawable.liked);
        }else {
            holder.ivDiscoverSingleRecommendLike.setImageResource(R.drawable.brand_like);
        }

        Utils.loadHttpImage(itemView.getContext(),productRecommendModuleBean.getProductImg(),holder.ivDiscoverSingleRecommend);

        // Appending an empty string turns the values into Strings before they are set.
        holder.tvDiscoverSingleRecommendName.setText(productRecommendModuleBean.getProductTitle()+"");
        holder.tvDiscoverSingleRecommendDesc.setText(productRecommendModuleBean.getDetailDescription()+"");

        //如果原价低于售价,隐藏
        if(productRecommendModuleBean.getOriginalPrice()!=null && productRecommendModuleBean.getOriginalPrice()
                .compareTo(productRecommendModuleBean.getSellPrice())>0) {
            // The original price appears only when it is non-null and strictly greater than the
            // sell price: 199 against 99 shows it, while equal prices or a null original hide it.
            // The strike-through flag is OR-ed into the current paint flags so other text flags
            // are kept.
            holder.tvDiscoverSingleRecommendOriginalPrice.setText("¥ "+Utils.numBigDecimalStatic(productRecommendModuleBean.getOriginalPrice()));
            holder.tvDiscoverSingleRecommendOriginalPrice.getPaint().setFlags(holder.tvDiscoverSingleRecommendOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //横杠
            holder.tvDiscoverSingleRecommendOriginalPrice.setVisibility(View.VISIBLE);
        }else {
            holder.tvDiscoverSingleRecommendOriginalPrice.setVisibility(View.GONE);
        }
        // The sell price is always shown, formatted by Utils.numBigDecimalStatic behind the same
        // currency sign.
        holder.tvDiscoverSingleRecommendNewprice.setText("¥ "+Utils.numBigDecimalStatic(productRecommendModuleBean.getSellPrice()));

        // The listener keeps the bean from this bind; the product id goes to
        // ProductDetailsActivity as the productId extra.
        holder.ivDiscoverSingleRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), ProductDetailsActivity.class);
                // When the content is null the tap does nothing and no activity is started.
                if(productRecommendModuleBean!=null) {
                    intent.putExtra("productId",productRecommendModuleBean.getProductId());
                    v.getContext().startActivity(intent);
                }
            }
        });

        holder.ivDiscoverSingleRecommendLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A missing or empty token means no signed-in session, so the tap opens
                // LoginActivity with Constants.REQUEST_POST_LOGIN as the requestCode extra and no
                // request is sent.
                final String sessionToken = SharePreferenceTools.getString(view.getContext(),"sessionToken","");
                if(StringUtil.isNullOrEmpty(sessionToken)) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), LoginActivity.class);
                    intent.putExtra("requestCode",Constants.REQUEST_POST_LOGIN);
                    view.getContext().startActivity(intent);
                }else {
                    // The content is read again from data at tap time, not taken from the bind,
                    // because earlier replies may have replaced the favorite state since then.
                    final ProductRecommendModuleBean productRecommendModuleBean = (ProductRecommendModuleBean) data.getModuleContent();
                    if (!productRecommendModuleBean.isFavorite()) {
                        // Adding a favorite is optimistic: the button is disabled and shows liked
                        // at once, while a copy of the heart in the frame view grows to twice its
                        // size and fades from opaque to clear.
                        holder.ivDiscoverSingleRecommendLike.setEnabled(false);
                        holder.ivDiscoverSingleRecommendLike.setImageResource(R.drawable.liked);
                        holder.ivDiscoverSingleRecommendLikeFrame.setImageResource(R.drawable.liked);
                        holder.ivDiscoverSingleRecommendLikeFrame.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivDiscoverSingleRecommendLikeFrame,
                                "alpha", 1f, 0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivDiscoverSingleRecommendLikeFrame,
                                "scaleY", 1f, 2f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivDiscoverSingleRecommendLikeFrame,
                                "scaleX", 1f, 2f);
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The frame is hidden and the button enabled again only here. So
                                // the request below is sent after the animation ends, and a second
                                // tap cannot start another animation in the meantime.
                                holder.ivDiscoverSingleRecommendLikeFrame.setVisibility(View.GONE);
                                holder.ivDiscoverSingleRecommendLike.setEnabled(true);
                                //动画执行结束再发起网络请求
                                Map<String, Integer> map = new HashMap<>();
                                map.put("productId", productRecommendModuleBean.getProductId());
                                String paramJson = new Gson().toJson(map);

                                Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken, Constants.CHANNEL_ANDROID,
                                        paramJson, PushAgent.getInstance(itemView.getContext()).getRegistrationId());
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                        // Only an HTTP 200 with a body is handled. Other statuses
                                        // and network failures are only logged, and the icon keeps
                                        // whatever it last showed.
                                        if (response.code() == 200 && response.body() != null) {

                                            try {
                                                // The body is read once into a String. getString on
                                                // the data field also returns a nested object as its
                                                // JSON text, which Gson then maps to IsFavoriteBean.
                                                String result = new String(response.body().bytes());
                                                JSONObject jsonObject = new JSONObject(result);
                                                String favorite = jsonObject.getString("data");
                                                IsFavoriteBean isFavoriteBean = new Gson().fromJson(favorite, IsFavoriteBean.class);
                                                ProductRecommendModuleBean productRecommendModuleBean1 = (ProductRecommendModuleBean) data.getModuleContent();
                                                // The bean is updated whether or not the holder
                                                // still shows this module, so a later bind draws the
                                                // right heart.
                                                productRecommendModuleBean1.setFavorite(isFavoriteBean.isFavorite());

                                                // This is a reference comparison: the icon changes
                                                // only while the holder is still bound to the module
                                                // that started the request.
                                                if (holder.boundData == data) {
                                                    if (isFavoriteBean.isFavorite()) {
                                                        holder.ivDiscoverSingleRecommendLike.setImageResource(R.drawable.liked);
                                                    } else {
                                                        holder.ivDiscoverSingleRecommendLike.setImageResource(R.drawable.like_gray);
                                                    }
                                                }

                                                // The event carries the product id and the server's
                                                // flag, so listeners on FavoriteBus can follow the
                                                // change.
                                                FavoriteBus.getDefault().post(new FavoriteEvent(productRecommendModuleBean.getProductId(), isFavoriteBean.isFavorite()));
                                                // Stores the same, now updated, bean back on the
                                                // module.
                                                data.setModuleContent(productRecommendModuleBean1);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        t.printStackTrace();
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

                        // All three animators run together on the frame view and share the 400 ms
                        // duration set on the set.
                        animatorSet.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                        animatorSet.setDuration(400);
                        animatorSet.start();

                    } else {
                        //取消的时候没有动画效果，等待服务器返回结果之后再修改栏位
                        Map<String, Integer> map = new HashMap<>();
                        map.put("productId", productRecommendModuleBean.getProductId());
                        String paramJson = new Gson().toJson(map);
                        Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken, Constants.CHANNEL_ANDROID,
                                paramJson, PushAgent.getInstance(itemView.getContext()).getRegistrationId());
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.code() == 200 && response.body() != null) {
                                    try {
                                        String result = new String(response.body().bytes());
                                        JSONObject jsonObject = new JSONObject(result);
                                        String favorite = jsonObject.getString("data");
                                        IsFavoriteBean isFavoriteBean = new Gson().fromJson(favorite, IsFavoriteBean.class);
                                        ProductRecommendModuleBean productRecommendModuleBean1 = (ProductRecommendModuleBean) data.getModuleContent();
                                        productRecommendModuleBean1.setFavorite(isFavoriteBean.isFavorite());

                                        if (holder.boundData == data) {
                                            if (isFavoriteBean.isFavorite()) {
                                                holder.ivDiscoverSingleRecommendLike.setImageResource(R.drawable.liked);
                                            } else {
                                                holder.ivDiscoverSingleRecommendLike.setImageResource(R.drawable.like_gray);
                                            }
                                        }

                                        FavoriteBus.getDefault().post(new FavoriteEvent(productRecommendModuleBean.getProductId(), isFavoriteBean.isFavorite()));
                                        data.setModuleContent(productRecommendModuleBean1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
                    }

                }


            }
        });
    }

    /**
     * Layout item_module_501 and type 501 pair this holder with its module type.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_module_501;
    }

    @Override
    public int getLayoutType() {
        return 501;
    }
}
