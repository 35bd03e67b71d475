/*
 * Binds a list of topic comments into rows that show the avatar, name, text, time and like count,
 * and handles taps on each row's like button. A tap first needs a stored session token, and
 * without one it opens the login screen. Inside TopicCommentActivity, a tap on one of the first
 * three rows also sets an activity result holding at most three comments plus the full total. An
 * unliked row is updated at once and plays a 400 ms burst before postLike sends the request, while
 * a liked row sends it directly. postLike then applies the server's flag to the bean and rebinds
 * the row when needed. A setCommentsListBean overload must run before any tap, because only init
 * creates resultList and resultCommentsListBean.
 */
package com.ixvolor.app.topic_module.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.topic_module.activity.TopicCommentActivity;
import com.ixvolor.app.topic_module.bean.CommentsListBean;
import com.ixvolor.app.topic_module.bean.ContentTopicCommentsBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.TimeUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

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

public class TopicCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Last bean passed in; its total is copied into the summary result and it is returned whole
     * when there are three comments or fewer.
     */
    private CommentsListBean commentsListBean;
    /**
     * Rows currently bound. setCommentList stores the given reference rather than a copy.
     */
    private List<ContentTopicCommentsBean> commentList = new ArrayList<>();

    /**
     * Read again on every tap and then reused by postLike for the request header.
     */
    private String sessionToken;
    private RetrofitInterface retrofitInterface;

    /**
     * Scratch holders that init creates; each qualifying tap reuses and refills them.
     */
    private CommentsListBean resultCommentsListBean;

    private List<ContentTopicCommentsBean> resultList;

    public TopicCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * The flag is not read. Only the bean and the result holders change, and commentList keeps its
     * previous rows.
     */
    public void setCommentsListBean(CommentsListBean commentsListBean, boolean hasLike) {
        this.commentsListBean = commentsListBean;
        init();
    }

    /**
     * Rows become the bean's own comment list object, so later changes to either list show in
     * both.
     */
    public void setCommentsListBean(CommentsListBean commentsListBean) {
        this.commentsListBean = commentsListBean;
        this.setCommentList(commentsListBean.getComments());
        init();
    }

    public void setCommentList(List<ContentTopicCommentsBean> list) {
        commentList = list;
    }

    public List<ContentTopicCommentsBean> getCommentList() {
        return commentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same comment layout whatever viewType is.
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ContentTopicCommentsBean commentsBean = commentList.get(position);
        LogUtil.i("ZYL", "大小  = " + this.getItemCount());
        // The avatar URL is clipped for 30 dp converted to pixels, then loaded through a
        // controller built for this holder's view and bean.
        WDDraweeController wdDraweeController = new WDDraweeController(Utils.clipImage(commentsBean.getUserAvatar(), Utils.dip2px(context, 30)), ((CommentViewHolder) holder).sdvUserHead, commentsBean);
        ((CommentViewHolder) holder).sdvUserHead.setController(wdDraweeController.get());
        ((CommentViewHolder) holder).tvUserName.setText(commentsBean.getUserName());
        ((CommentViewHolder) holder).tvCommentContent.setText(commentsBean.getContent());
        ((CommentViewHolder) holder).tvCommentTime.setText(TimeUtils.getFormatTime(commentsBean.getCreateTime()));
        // A zero count hides the number but keeps its space, because INVISIBLE does not collapse
        // the view.
        if (commentsBean.getFavoriteQty() == 0){
            ((CommentViewHolder) holder).tvCommentLikeNum.setVisibility(View.INVISIBLE);
        }else{
            ((CommentViewHolder) holder).tvCommentLikeNum.setVisibility(View.VISIBLE);
            ((CommentViewHolder) holder).tvCommentLikeNum.setText(""+commentsBean.getFavoriteQty());
        }

        // The icon follows the bean's flag, so each notifyItemChanged in postLike redraws the row
        // from the bean and undoes any optimistic display.
        if (commentsBean.isFavorite()){
            ((CommentViewHolder) holder).ivThumb.setImageResource(R.drawable.thumb_comment_pressed);
        }else{
            ((CommentViewHolder) holder).ivThumb.setImageResource(R.drawable.thumb_comment);
        }

        ((CommentViewHolder) holder).llCommentLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at tap time, so a login that happens after binding takes
                // effect without a rebind.
                sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
                //判断是否登陆
                if (StringUtil.isNullOrEmpty(sessionToken)){
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    context.startActivity(intent);
                    return;
                }
                //更改首页的评论区内容
                if (context instanceof TopicCommentActivity && position <= 2){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    // The reused list is cleared first so that repeated taps do not stack
                    // duplicates.
                    resultList.clear();
                    if (commentList.size() > 3) {
                        for (int i = 0; i < commentList.size() && i <= 2; i++) {
                            resultList.add(commentList.get(i));
                        }

                        resultCommentsListBean.setComments(resultList);
                        // The full total is kept so the receiver shows 10 rather than 3 in the
                        // example above.
                        resultCommentsListBean.setTotal(commentsListBean.getTotal());

                        bundle.putSerializable("commentsBean", resultCommentsListBean);
                    } else {
                        bundle.putSerializable("commentsBean", commentsListBean);
                    }

                    intent.putExtras(bundle);
                    ((TopicCommentActivity)context).setResult(Activity.RESULT_OK, intent);
                }

                if(!commentsBean.isFavorite()){
                    // A visible frame means a burst is already running, so a second tap returns
                    // here and postLike fires once per burst.
                    if (((CommentViewHolder) holder).ivThumbframe.getVisibility() == View.VISIBLE){
                        return;
                    }
                    //点赞
                    ((CommentViewHolder) holder).ivThumb.setImageResource(R.drawable.thumb_comment_pressed);
                    ((CommentViewHolder) holder).tvCommentLikeNum.setVisibility(View.VISIBLE);
                    ((CommentViewHolder) holder).tvCommentLikeNum.setText(""+(commentsBean.getFavoriteQty() + 1));

                    ((CommentViewHolder) holder).ivThumbframe.setVisibility(View.VISIBLE);
                    // The icon and count were already set optimistically, so a count of 4 now
                    // shows 5. The frame then fades from opaque to clear while growing to twice
                    // its size, with all three animations running together.
                    AnimatorSet set = new AnimatorSet();

                    ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(((CommentViewHolder) holder).ivThumbframe, "alpha", 1.0f, 0.0f);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(((CommentViewHolder) holder).ivThumbframe, "scaleY", 1.0f, 2.0f);
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(((CommentViewHolder) holder).ivThumbframe, "scaleX", 1.0f, 2.0f);

                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        // The frame is hidden and only then is the request sent, so the visibility
                        // guard blocks repeat taps for the whole animation.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ((CommentViewHolder) holder).ivThumbframe.setVisibility(View.GONE);

                            //请求服务器
                            postLike(commentsBean, ((CommentViewHolder) holder), position);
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

                }else{
                    // A liked row gets no optimistic change, and the display updates only when the
                    // response leads to a rebind.
                    postLike(commentsBean, ((CommentViewHolder) holder), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return commentList == null ? 0 : commentList.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView sdvUserHead;
        public ImageView ivThumb;
        public TextView tvUserName;
        public TextView tvCommentTime;
        public TextView tvCommentLikeNum;
        public TextView tvCommentContent;
        public ImageView ivThumbframe;
        public LinearLayout llCommentLike;

        public CommentViewHolder(View itemView) {
            super(itemView);

            this.sdvUserHead = (SimpleDraweeView)itemView.findViewById(R.id.iv_user_head);
            this.ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            this.tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            this.tvCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            this.tvCommentLikeNum = (TextView) itemView.findViewById(R.id.tv_comment_like_num);
            this.tvCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            this.ivThumbframe = (ImageView) itemView.findViewById(R.id.iv_thumb_frame);
            this.llCommentLike = (LinearLayout)itemView.findViewById(R.id.ll_comment_like);
        }
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int index);
    }

    /**
     * Sends {"id": commentId} as JSON with the session token, the Android channel constant and the
     * push registration id. The service is created anew on each call.
     */
    private void postLike(final ContentTopicCommentsBean commentsBean, final CommentViewHolder holder, final int position){
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);

        final Map<String, Object> map = new HashMap<>();
        map.put("id", commentsBean.getId());
        String paramJson = new Gson().toJson(map);

        Call<ResponseBody> call = retrofitInterface.pullCommentsLike(sessionToken, Constants.CHANNEL_ANDROID, paramJson, PushAgent.getInstance(context).getRegistrationId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-200 code or an empty body leaves the optimistic row as it is.
                if (response.code() == 200 && response.body() != null){
                    try {
                        String json = new String(response.body().bytes());
                        JSONObject object = new JSONObject(json);
                        // The "data" field is read as a JSON string and mapped to the favorite
                        // result.
                        String data = object.getString("data");
                        IsFavoriteBean isFavoriteBean =  new Gson().fromJson(data, IsFavoriteBean.class);
                        // Without a result, the row is rebound from the unchanged bean, which
                        // reverts the optimistic icon and count.
                        if (isFavoriteBean == null){
                            notifyItemChanged(position);
                            return;
                        }

                        //更改数据
                        commentsBean.setFavorite(isFavoriteBean.isFavorite());
                        // The count moves one step in the direction the server reports. An unliked
                        // bean at 4 becomes 5 when true, and a liked bean at 5 becomes 4 when
                        // false.
                        if (isFavoriteBean.isFavorite()){
                            commentsBean.setFavoriteQty(commentsBean.getFavoriteQty() + 1);
                        }else{
                            commentsBean.setFavoriteQty(commentsBean.getFavoriteQty() - 1);
                        }

                        // The row is redrawn only if the shown text differs and the server says
                        // unliked. An optimistic "5" matching a server count of 5 needs no redraw,
                        // while a liked row showing "5" but now at 4 is rebound.
                        String likeNum = holder.tvCommentLikeNum.getText().toString();
                        if (!TextUtils.equals(likeNum, ""+commentsBean.getFavoriteQty())){
                            if (!isFavoriteBean.isFavorite()) {
                                notifyItemChanged(position);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed body read rebinds the row from the bean, whose fields have not
                        // changed yet.
                        notifyItemChanged(position);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A parse error happens before the bean is changed. For an unliked bean
                        // the optimistic display is undone by hand, so the icon reverts and a text
                        // of "5" becomes "4".
                        if (!commentsBean.isFavorite()){
                            holder.ivThumb.setImageResource(R.drawable.thumb_comment);
                            holder.tvCommentLikeNum.setText(""+(Integer.parseInt(holder.tvCommentLikeNum.getText().toString()) - 1));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure rebinds the row from the unchanged bean, undoing any optimistic
                // display.
                notifyItemChanged(position);
            }
        });
    }

    /**
     * 组装评论列表数据结构
     *
     * @param commentsListBean
     */
    private void packCommentsData(CommentsListBean commentsListBean) {
        // Refills the current list in place and redraws all rows; a null list skips the copy but
        // still notifies.
        if (commentList != null) {
            commentList.clear();
            commentList.addAll(commentsListBean.getComments());
        }

        notifyDataSetChanged();
    }

    private void init(){
        // Fresh summary holders, replaced on each setCommentsListBean call.
        resultCommentsListBean = new CommentsListBean();
        resultList = new ArrayList<>();
    }
}
