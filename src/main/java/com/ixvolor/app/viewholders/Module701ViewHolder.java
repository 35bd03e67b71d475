/*
 * Binds a list item of layout type 701: a card with a brand icon and name, a background image, a
 * title, read and like counts, a like button, a share button and a tap-through to a topic screen.
 * onBindViewHolder sizes the item, fills the views from the module's content and additional-info
 * beans, and sets the click listeners. A like tap checks the stored session token. When liking, it
 * changes the views at once and plays an animation. changeModule701LikedState then sends the
 * request and writes the server's answer back into the shared ModulesBean. restoreLikedState
 * redraws the like views from that bean when the request fails.
 */
package com.ixvolor.app.viewholders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.Module701ContentBean;
import com.ixvolor.app.bean.ModuleAdditionalInfoBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Module701ViewHolder extends MultiTypeViewHolder<Module701ViewHolder,ModulesBean>{
    /**
     * Service proxy created once per holder; changeModule701LikedState uses it for the like
     * request.
     */
    RetrofitInterface retrofitInterface= RetrofitServiceFactory.createService(RetrofitInterface.class);
    SimpleDraweeView ivIcon;
    SimpleDraweeView ivBackgroundImg;
    TextView tvTitle;
    TextView tvDesc;
    ImageView ivThumb;
    ImageView ivShare;
    TextView tvRead;
    TextView tvThumb;
    /**
     * Ring image over the like button; it is shown only during the 400 ms like animation.
     */
    ImageView ivThumbframe;

    public Module701ViewHolder(View itemView) {
        super(itemView);

        ivIcon=(SimpleDraweeView)itemView.findViewById(R.id.iv_icon);
        ivBackgroundImg=(SimpleDraweeView)itemView.findViewById(R.id.iv_backgroundimg);
        tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
        tvDesc=(TextView)itemView.findViewById(R.id.tv_desc);
        ivThumb=(ImageView) itemView.findViewById(R.id.iv_thumb);
        ivShare=(ImageView)itemView.findViewById(R.id.iv_share);
        tvRead=(TextView)itemView.findViewById(R.id.tv_read);
        tvThumb=(TextView)itemView.findViewById(R.id.tv_thumb);
        ivThumbframe = (ImageView)itemView.findViewById(R.id.iv_thumb_frame);
    }

    /**
     * Runs on each bind; the listeners set here capture contentBean, data and position from this
     * bind, and each setOnClickListener call replaces the listener left by an earlier bind of a
     * recycled holder.
     */
    @Override
    public void onBindViewHolder(final Module701ViewHolder holder, int position, final ModulesBean data) {

        // Item height is set to the screen width in pixels, e.g. 1080 px tall on a 1080 px wide
        // screen, so a full-width card without side margins is square.
        holder.itemView.getLayoutParams().height = Utils.getScreenWidth(itemView.getContext());

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if(null == layoutParams) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        // Module-style margins are given in dp and converted to pixels; without a style only a 10
        // dp bottom gap is set, and the top margin is 0 in both cases.
        if(data.getModuleStyle() != null){
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginLeft()),
                    0, Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginBottom()));
        } else  {
            layoutParams.setMargins(0,0,0, Utils.dip2px(holder.itemView.getContext(),10));
        }
        holder.itemView.setLayoutParams(layoutParams);

        // A content object of any other type makes this cast throw ClassCastException.
        final Module701ContentBean contentBean = (Module701ContentBean)data.getModuleContent();
        final ModuleAdditionalInfoBean infoBean = data.getModuleAdditionalInfo();

        // Brand icon and name are shown only when a brand is present; the logo is clipped to 40 dp
        // converted to pixels.
        if(contentBean.getBrand() != null) {
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            WDDraweeController iconcontroller;

            iconcontroller = new WDDraweeController<>(Utils.clipImage(contentBean.getBrand().getBrandLogoImg(), Utils.dip2px(itemView.getContext(), 40)), holder.ivIcon, contentBean.getBrand());


            holder.ivIcon.setController(iconcontroller.get());
            holder.tvTitle.setText(contentBean.getBrand().getBrandCname());
        } else  {
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
        }
        // The background image comes from the additional-info bean and is clipped against the
        // screen width.
        WDDraweeController controller = new WDDraweeController<>(Utils.clipImage(infoBean.getImageUrl(),Utils.getScreenWidth(holder.itemView.getContext()),75),holder.ivBackgroundImg,contentBean);
        holder.ivBackgroundImg.setController(controller.get());

        holder.tvDesc.setText(infoBean.getTitle());

        // A count of 0 hides the label rather than showing "0"; the like count below follows the
        // same rule.
        if(contentBean.getReadQty() == 0){
            holder.tvRead.setVisibility(View.GONE);
        } else  {
            holder.tvRead.setVisibility(View.VISIBLE);
            holder.tvRead.setText(contentBean.getReadQty()+"");
        }

        if(contentBean.getLikeQty() == 0){
            holder.tvThumb.setVisibility(View.GONE);
        } else  {
            holder.tvThumb.setVisibility(View.VISIBLE);
            holder.tvThumb.setText(contentBean.getLikeQty()+"");
        }

        // The filled thumb marks content the stored state says is already favorited.
        if(contentBean.isFavorite()){
            holder.ivThumb.setImageResource(R.drawable.thumb_checked);
        } else  {
            holder.ivThumb.setImageResource(R.drawable.thumb_white);
        }

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing token counts as logged out: the login screen opens with
                // REQUEST_POST_LOGIN and nothing else changes.
                String sessionToken = SharePreferenceTools.getString(v.getContext(),"sessionToken","");
                if(StringUtil.isNullOrEmpty(sessionToken)){

                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    v.getContext().startActivity(intent);

                } else  {
                    // Liking disables the button until the request finishes and shows the expected
                    // result at once, e.g. a stored count of 5 is shown as 6; the request is sent
                    // only when the animation ends.
                    if(!contentBean.isFavorite()) {
                        holder.ivThumb.setEnabled(false);
                        holder.ivThumb.setImageResource(R.drawable.thumb_checked);
                        holder.tvThumb.setText((contentBean.getLikeQty() + 1) + "");
                        holder.tvThumb.setVisibility(View.VISIBLE);
                        holder.ivThumbframe.setVisibility(View.VISIBLE);
                        AnimatorSet set = new AnimatorSet();

                        // The ring fades from opaque to transparent while growing to twice its
                        // size on both axes, all three animators running together.
                        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(holder.ivThumbframe, "alpha", 1.0f, 0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.ivThumbframe, "scaleY", 1.0f, 2.0f);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.ivThumbframe, "scaleX", 1.0f, 2.0f);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The ring is hidden again so it does not sit over the button at
                                // rest, and then the request starts.
                                holder.ivThumbframe.setVisibility(View.GONE);
                                changeModule701LikedState(holder, position, data);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        set.play(animatoralpha).with(animatorScaleY).with(animatorScaleX);
                        set.setDuration(400);
                        set.start();
                    } else  {
                        // Unliking skips the animation and sends the request right away, without
                        // changing the views first.
                        changeModule701LikedState(holder, position, data);
                    }

                }
            }
        });

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared link is built by appending the content id to a fixed topic path.
                String targetUrl = "https://m.shop.example/topic/" + contentBean.getId();
                Utils.share(itemView.getContext(),contentBean.getTopicName(),contentBean.getTopicDesc(),new UMImage(v.getContext(), contentBean.getTopicImg()),targetUrl);
            }
        });

        // Tapping anywhere else on the card opens the topic screen for this content id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ContentTopicsActivity.class);
                intent.putExtra("topicId",contentBean.getId());
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_701;
    }

    @Override
    public int getLayoutType() {
        return 701;
    }

    /**
     * Sends the like toggle for the module's content id and stores the result. The token is read
     * again because this can run after the animation. The request body is a JSON object holding
     * only the id, e.g. {"id":42}, and the channel constant and the push registration id are
     * passed with it.
     */
    private void changeModule701LikedState(final Module701ViewHolder holder, final int position , final ModulesBean data){
        String sessionToken = SharePreferenceTools.getString(holder.itemView.getContext(),"sessionToken","");
        if(StringUtil.isNullOrEmpty(sessionToken)){
            Intent intent = new Intent();
            intent.setClass(holder.itemView.getContext(), LoginActivity.class);
            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            holder.itemView.getContext().startActivity(intent);
            // The button disabled at the start of a like is enabled again when the login screen is
            // shown instead of a request.
            holder.ivThumb.setEnabled(true);

        } else  {

            final Module701ContentBean moduleContent = (Module701ContentBean) data.getModuleContent();
            Map<String, Integer> map = new HashMap<>();
            map.put("id",moduleContent.getId());
            String paramJson = new Gson().toJson(map);
            Call<ResponseBody> call = retrofitInterface.favoriteTopic(sessionToken,Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(holder.itemView.getContext()).getRegistrationId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Enabled again first, so the user can tap again whatever the response holds.
                    holder.ivThumb.setEnabled(true);
                    // Only HTTP 200 with a body is handled. Other codes and onFailure put the UI
                    // back to the stored state.
                    if(response.code() != 200){
                        restoreLikedState(holder, position, data);
                    } else {
                        if(null != response.body()){
                            try {
                                String json = new String(response.body().bytes());
                                // The "data" field of the response is parsed as an IsFavoriteBean
                                // whose flag is the server's new state.
                                String favorite = new JSONObject(json).getString("data");
                                IsFavoriteBean isFavoriteBean = new Gson().fromJson(favorite,IsFavoriteBean.class);
                                Module701ContentBean contentBean = (Module701ContentBean)data.getModuleContent();
                                // The stored count moves by one in the direction the server
                                // reports, e.g. 5 becomes 6 for a like or 4 for an unlike. Only
                                // the bean is updated here; the views keep what was drawn before
                                // the request.
                                contentBean.setFavorite(isFavoriteBean.isFavorite());
                                if(isFavoriteBean.isFavorite()){
                                    contentBean.setLikeQty(contentBean.getLikeQty() + 1);
                                } else  {
                                    contentBean.setLikeQty(contentBean.getLikeQty() - 1);
                                }
                                data.setModuleContent(contentBean);
                            } catch (IOException e) {
                                e.printStackTrace();
                                restoreLikedState(holder, position, data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                //当请求失败的时候，将UI数据重新设置
                                if(!((Module701ContentBean) data.getModuleContent()).isFavorite()) {
                                    holder.ivThumb.setImageResource(R.drawable.thumb_white);
                                    holder.tvThumb.setText((Integer.parseInt(holder.tvThumb.getText().toString()) - 1) + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                restoreLikedState(holder, position, data);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network error also enables the button again and reverts the views.
                    holder.ivThumb.setEnabled(true);
                    restoreLikedState(holder, position, data);
                }
            });

        }

    }

    /**
     * Redraws the like views from the stored state, but only when the holder still shows the same
     * adapter position, so a recycled holder showing another module is left alone, and only when
     * the stored state is not favorite. E.g. a stored count of 5 that was shown as 6 goes back to
     * 5 with the empty thumb; a stored count of 0 hides the label.
     */
    private void restoreLikedState(Module701ViewHolder holder, int position, ModulesBean data) {
        Module701ContentBean contentBean = (Module701ContentBean) data.getModuleContent();
        if (holder.getAdapterPosition() == position && !contentBean.isFavorite()) {
            holder.ivThumb.setImageResource(R.drawable.thumb_white);
            holder.tvThumb.setText(contentBean.getLikeQty() + "");
            holder.tvThumb.setVisibility(contentBean.getLikeQty() == 0 ? View.GONE : View.VISIBLE);
        }
    }

}
