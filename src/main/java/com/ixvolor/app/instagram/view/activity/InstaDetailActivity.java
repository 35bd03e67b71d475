/*
 * Shows one posted picture with its author, description, like and collect counts, and an optional
 * share card. The screen opens through either start method or a VIEW deep link. initData resolves
 * the post id and an optional preview image, then asks the presenter for details, and the answer
 * lands in updateInstaDetail (or onError). Likes and collects update the fields and views locally
 * first, then report the new state to the presenter. The like/collect flags and counts, plus the
 * shareContent and isMaskViewVisible flags, are shared state: they keep the dimming mask, the
 * sliding share panels and the three popups in step.
 */
package com.ixvolor.app.instagram.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.community.activity.OthersWorksListActivity;
import com.ixvolor.app.instagram.contract.InstaDetail;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.instagram.presenter.InstaDetailPresenter;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CustomBounceInterpolator;
import com.ixvolor.app.widgets.NougatPopupWindow;
import com.ixvolor.app.widgets.WDDraweeController;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InstaDetailActivity extends MVPActivity<InstaDetail.Presenter> implements InstaDetail.View {
    /**
     * Extra keys for the post id (a long) and the preview image uri; both start methods write them
     * and initData reads them back.
     */
    public static final String TAG_ID = InstaDetailActivity.class.getSimpleName() + "_id";
    public static final String TAG_URI = InstaDetailActivity.class.getSimpleName() + "_uri";
    private ImageView     ivShare;
    private ImageView     ivBack;
    private TextView      tvTitles;
    private ImageView     ivSearch;
    private ImageView     ivShoppingcart;
    private TextView      tvShoppingcartCount;
    private ImageView     sdvImage;
    private TextView      tvDesc;
    private TextView      tvPublishDate;
    private SimpleDraweeView     sdvUserHead;
    private TextView      tvCategoryName;
    private TextView      tvUserName;
    private TextView      tvUserInfo;
    private ImageView     ivLike;
    private ImageView ivThumbFrame;
    private TextView      tvLikeCount;
    private ImageView     ivCollect;
    private ImageView ivCollectFrame;
    private TextView      tvCollectCount;
    private LinearLayout  llCollect;
    /**
     * Post id sent with every presenter call; resolved once in initData from the extras or the
     * deep link.
     */
    private long          id;
    /**
     * Preview image address from the caller. When it is empty, updateInstaDetail loads the picture
     * from the server data instead.
     */
    private String        uri;
    /**
     * True while the share panels are out; showShareContent and hideShareContent flip it so
     * repeated calls don't restart their animations.
     */
    private boolean       shareContent     = false;
    private LinearLayout  llUmengShareWindow;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llShareContainer;
    private LinearLayout llWxFriendShare;
    private LinearLayout llWxCircleShare;
    private RelativeLayout    rlContainer;
    private CardView          cvBottombar;

    private NougatPopupWindow editDeleteWindow;
    private NougatPopupWindow reportWindow;
    private NougatPopupWindow reportReasonWindow;

    private AlertDialog deleteAlert;
    /**
     * Set from server data in updateInstaDetail; chooses between the edit/delete popup and the
     * report popups.
     */
    private boolean isMyInstagram = false;

    /**
     * Local copies of the server counts. Taps and double taps change them directly so the views
     * update before the presenter call returns; updateInstaDetail overwrites them on each load.
     */
    private long  likeCount      = 0;
    private long  collectCount   = 0;
    private long totalLikeCount = 0;
    private long instagramCount = 0;
    private int authorId;
    private boolean       like;
    private boolean       collect;
    private String categoryName;
    private ImageView ivAnimDoubleClick;
    private FrameLayout flImage;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this overload be called with a non-Activity context. No
     * shared-element transition is set up here.
     */
    public static void start(Context context, long id, String uri) {
        Intent intent = new Intent(context, InstaDetailActivity.class);
        intent.putExtra(TAG_ID, id);
        intent.putExtra(TAG_URI, "" + uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * On Lollipop and later, sets the caller's window to use a Fresco DraweeTransition
     * (center-crop at both ends) combined with ChangeTransform for shared elements. It then
     * launches with shareView as the shared element named "shareView", so the receiving view in
     * the detail layout must carry the same transition name.
     */
    public static void start(Activity activity, long id, String uri, View shareView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionSet transitionset = new TransitionSet();
            transitionset.addTransition(new DraweeTransition(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
            transitionset.addTransition(new ChangeTransform());
            activity.getWindow().setSharedElementEnterTransition(transitionset);
            activity.getWindow().setSharedElementReturnTransition(transitionset);
            activity.getWindow().setSharedElementEnterTransition(transitionset);
            activity.getWindow().setSharedElementExitTransition(transitionset);
            activity.getWindow().setSharedElementReenterTransition(transitionset);
        }

        Intent intent = new Intent(activity, InstaDetailActivity.class);
        intent.putExtra(TAG_ID, id);
        intent.putExtra(TAG_URI, uri);
        ViewCompat.setTransitionName(shareView, "shareView");
        ActivityOptionsCompat compat = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, shareView,
                        "shareView");
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    @Override
    protected InstaDetail.Presenter initPresenter() {
        return new InstaDetailPresenter();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_insta_detail;
    }

    /**
     * Relies on initViews having bound sdvImage and sdvShareContentImage, because both are used
     * here before the detail request is sent.
     */
    @Override
    protected void initData() {
        // A VIEW intent carries a link instead of extras. The query form reads "id=", and the path
        // form takes the segment after one containing "photo". Any parse failure or missing
        // segment is caught, leaving id at 0 and uri null.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
           Uri intentURI = getIntent().getData();
           if (intentURI!=null){
               try {
                   LogUtil.e("uri",intentURI.toString());
                   if (intentURI.toString().contains("id=")&&intentURI.toString().contains("?")){
                       id = Integer.parseInt(intentURI.getQueryParameter("id"));
                       uri = "";
                   }else {
                       // the id follows the "photo" path segment
                       List<String> params = intentURI.getPathSegments();
                       for (int i = 0; i < params.size(); i++) {
                           if (params.get(i).contains("photo")) {
                               id = Integer.parseInt(params.get(i + 1));
                               // Both forms clear uri, so updateInstaDetail later loads the
                               // picture from the server data instead of a preview.
                               uri = "";
                               LogUtil.e("id",""+id);
                               break;
                           }
                       }
                   }
                   LogUtil.e("Action_URL",intentURI.toString());
               }catch (Exception e){
                   e.printStackTrace();
               }
           }
        }else{
            // Without an id extra the id falls back to 1, and without a uri extra the preview is
            // empty.
            Bundle bundle = getIntent().getExtras();
            id = bundle.getLong(TAG_ID, 1);
            uri = bundle.getString(TAG_URI, "");
        }

        // With a preview on Lollipop and later, the enter transition is postponed until Glide has
        // either loaded the preview into sdvImage or failed. Both callbacks restart it so the
        // transition is never held indefinitely. dontAnimate skips Glide's fade so the bitmap is
        // already in place when the transition runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!TextUtils.isEmpty(uri)){
                getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
                getWindow().setSharedElementExitTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
                ActivityCompat.postponeEnterTransition(this);
                Glide.with(this).load(uri).asBitmap().dontAnimate().listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        ActivityCompat.startPostponedEnterTransition(mActivity);
                        // Returning false lets Glide carry on with its normal handling of the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ActivityCompat.startPostponedEnterTransition(mActivity);
                        return false;
                    }
                }).into(sdvImage);

                // The same preview also feeds the hidden share card image, so a later share shows
                // the picture even before the detail data arrives.
                WDDraweeController controller = new WDDraweeController<>(uri,sdvShareContentImage,true);
                sdvShareContentImage.setController(controller.get());
            }
        }else {
            setImageWithInitData();
        }
        // Reads the platform's status_bar_height dimension. 24 is converted through Utils.dip2px
        // only when the lookup throws; a zero resource id leaves the field unchanged.
        // onWindowFocusChanged later replaces this value with the measured top of the visible
        // frame.
        try {
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusbarheight = this.getResources().getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){
            e.printStackTrace();
            statusbarheight = Utils.dip2px(this,24);
        }
        LogUtil.e("statusbarheight",""+statusbarheight);
        // The result comes back through updateInstaDetail, or through onError on failure.
        mPresenter.getInstaDetail(id, sessionToken, deviceToken);
    }

    /**
     * Pre-Lollipop path: loads the preview without postponing any transition, into both the main
     * image and the share card.
     */
    private void setImageWithInitData() {
        LogUtil.e("uri",""+uri);
        if (!TextUtils.isEmpty(uri)){
            Glide.with(this).load(uri).asBitmap().into(sdvImage);
            WDDraweeController controller = new WDDraweeController<>(uri,sdvShareContentImage,true);
            sdvShareContentImage.setController(controller.get());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"picture_details_page");
    }

    /**
     * Used to place the bottom share window. Written by initData and again each time the window
     * gains focus.
     */
    private int statusbarheight;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        // The visible display frame's top edge is taken as the current status bar height, so later
        // share-window positions follow it.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusbarheight = frame.top;
    }

    /**
     * The thumb, collect and more buttons are not wired here; updateInstaDetail attaches them once
     * server state exists.
     */
    @Override
    protected void initEvent() {
        ivShare.setOnClickListener(this);
        vMask.setOnClickListener(this);
        llWxCircleShare.setOnClickListener(this);
        llWxFriendShare.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        sdvUserHead.setOnClickListener(this);
        // Pull-to-refresh repeats the detail request, and updateInstaDetail or onError clears the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getInstaDetail(id, sessionToken, deviceToken);
            }
        });

        //绑定手势监听
        gestureDetectorCompat = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    // Returning true from onDown makes the detector keep receiving the gesture,
                    // which double-tap detection needs.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    // Plays a heart-style burst on ivAnimDoubleClick and likes the post if it
                    // isn't liked yet. A double tap never removes a like.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        LogUtil.i("onTouch", "on Double Tap");


                        // All six animators start together and are staggered by their delays.
                        // Scale bounces in over 0-500 ms while alpha fades in over 0-125 ms. Scale
                        // and alpha then both fall out over 875-1000 ms, so the whole set lasts
                        // 1000 ms.
                        AnimatorSet animatorSet = new AnimatorSet();

                        ObjectAnimator scaleInXAnimator = ObjectAnimator.ofFloat(ivAnimDoubleClick, "scaleX", 0.0f, 1.0f);
                        ObjectAnimator scaleInYAnimator = ObjectAnimator.ofFloat(ivAnimDoubleClick, "scaleY", 0.0f, 1.0f);
                        ObjectAnimator scaleOutXAnimator = ObjectAnimator.ofFloat(ivAnimDoubleClick, "scaleX", 1.0f, 0.0f);
                        ObjectAnimator scaleOutYAnimator = ObjectAnimator.ofFloat(ivAnimDoubleClick, "scaleY", 1.0f, 0.0f);
                        ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(ivAnimDoubleClick, "alpha", 0.0f, 1.0f);
                        ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(ivAnimDoubleClick, "alpha", 1.0f, 0.0f);

                        scaleInXAnimator.setInterpolator(new CustomBounceInterpolator());
                        scaleInYAnimator.setInterpolator(new CustomBounceInterpolator());
                        scaleOutXAnimator.setInterpolator(new AccelerateInterpolator());
                        scaleOutYAnimator.setInterpolator(new AccelerateInterpolator());
                        alphaInAnimator.setInterpolator(new LinearInterpolator());
                        alphaOutAnimator.setInterpolator(new LinearInterpolator());

                        scaleInXAnimator.setDuration(500);
                        scaleInYAnimator.setDuration(500);
                        scaleOutXAnimator.setDuration(125);
                        scaleOutXAnimator.setStartDelay(875);
                        scaleOutYAnimator.setDuration(125);
                        scaleOutYAnimator.setStartDelay(875);
                        alphaInAnimator.setDuration(125);
                        alphaOutAnimator.setDuration(125);
                        alphaOutAnimator.setStartDelay(875);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ivAnimDoubleClick.setScaleX(0.0f);
                                ivAnimDoubleClick.setScaleY(0.0f);
                                ivAnimDoubleClick.setAlpha(0.0f);
                                ivAnimDoubleClick.setVisibility(View.INVISIBLE);
                                flImage.setOnTouchListener(onTouchListener);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The image's touch listener is removed for the duration of the
                                // animation so double taps during it are ignored. onAnimationEnd
                                // reattaches the stored listener.
                                flImage.setOnTouchListener(null);
                                ivAnimDoubleClick.setScaleX(0.0f);
                                ivAnimDoubleClick.setScaleY(0.0f);
                                ivAnimDoubleClick.setAlpha(0.0f);
                                ivAnimDoubleClick.setVisibility(View.VISIBLE);
                            }
                        });
                        animatorSet.playTogether(scaleInXAnimator,
                                scaleInYAnimator,
                                scaleOutXAnimator,
                                scaleOutYAnimator,
                                alphaInAnimator,
                                alphaOutAnimator);
                        animatorSet.start();



                        LogUtil.i("onTouch", "end");
                        // Same local bookkeeping as a thumb tap that adds a like. For example, a
                        // likeCount of 4 becomes 5, the total grows by one, and the presenter
                        // receives like=true.
                        if (!like) {
                            like = true;
                            mPresenter.thumbInsta(id, like, sessionToken, deviceToken);
                            likeCount++;
                            tvLikeCount.setText("" + likeCount);
                            totalLikeCount++;
                            tvUserInfo.setText(instagramCount + "件作品/" + totalLikeCount + "次被赞");
                            ivLike.setImageResource(R.drawable.insta_thumb_yellow);
                            showThumbFrame();
                        }
                        MobclickAgent.onEvent(mActivity, "double_clicks_masterpiece_page_community_homepage");

                        return true;
                    }
                });
        // Kept in a field so the double-tap animation can detach it and put it back.
        onTouchListener  = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i("onTouch", "framelayout image");
                return gestureDetectorCompat.onTouchEvent(event);
            }
        };
        // Touches on the image frame go to the gesture detector, which turns double taps into
        // likes.
        flImage.setOnTouchListener(onTouchListener);
    }
    View.OnTouchListener onTouchListener;
    GestureDetector gestureDetectorCompat;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share: {
                MobclickAgent.onEvent(this,"sharing_clicks_picture_details_page");
                showShareContent();
                break;
            }
            case R.id.iv_back: {
                onBackPressed();
                break;

            }
            // The toolbar's cart view is shown with a dots icon (set in initViews). It dims the
            // screen and opens the edit/delete popup for the user's own posts, and the report
            // popup otherwise. The popups exist only after updateInstaDetail, hence the null
            // checks.
            case R.id.iv_shoppingcart: {
                showMaskView();
                if (isMyInstagram){
                    if (editDeleteWindow != null) {
                        editDeleteWindow.showAtLocation(rlContainer, Gravity.BOTTOM, 0, 0);

                    }
                }else {
                    if (reportWindow!=null){
                        reportWindow.showAtLocation(rlContainer, Gravity.BOTTOM, 0, 0);
                    }
                }
                MobclickAgent.onEvent(this,"more_button_picture_details_page");
                break;

            }
            case R.id.iv_thumb: {
                MobclickAgent.onEvent(this,"thumbs_up_clicks_picture_details_page");
                // The icon and counts change before the flag is flipped, and the flipped flag is
                // what gets sent. For example, with like false and likeCount 4, the icon turns
                // yellow, the count reads 5, like becomes true and thumbInsta receives true.
                if (like) {
                    ivLike.setImageResource(R.drawable.insta_thumb_black);
                    likeCount--;
                    totalLikeCount--;
                } else {
                    ivLike.setImageResource(R.drawable.insta_thumb_yellow);
                    showThumbFrame();
                    likeCount++;
                    totalLikeCount++;
                }
                // A zero count shows an empty label rather than "0".
                if (likeCount == 0) {
                    tvLikeCount.setText("");
                } else {
                    tvLikeCount.setText("" + likeCount);
                }

                // Summary line in the form "<works> works / <likes> likes", using the author's
                // total likes, which change alongside this post's count.
                tvUserInfo.setText(instagramCount + "件作品/" + totalLikeCount + "次被赞");

                like = !like;
                mPresenter.thumbInsta(id, like, sessionToken, deviceToken);
                break;
            }
            case R.id.sdv_user_head: {
                MobclickAgent.onEvent(this,"avatars_clicks_picture_details_page");
                Intent intent = new Intent(this, OthersWorksListActivity.class);
                // Passes the author id that updateInstaDetail stored; before the first load it is
                // still 0.
                intent.putExtra("endUserId", authorId);
                startActivity(intent);
                break;
            }
            // Mirrors the like toggle: the icon and count are updated, the flag is flipped, then
            // the new state is sent. Only adding a collect plays the frame animation.
            case R.id.iv_collect: {
                MobclickAgent.onEvent(this,"collection_clicks_picture_details_page");
                if (collect) {
                    ivCollect.setImageResource(R.drawable.insta_collect_black);
                    collectCount--;
                } else {
                    ivCollect.setImageResource(R.drawable.insta_collect_yellow);
                    // The frame grows to twice its size while fading out over 400 ms. The end
                    // action restores scale 1, alpha 1 and GONE so the next run starts from the
                    // same state.
                    ViewCompat.animate(ivCollectFrame).scaleXBy(1).scaleX(2).scaleYBy(1).scaleY(2).alphaBy(1).alpha(0).setDuration(400).withLayer().withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            ivCollectFrame.setVisibility(View.VISIBLE);
                        }
                    }).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            ivCollectFrame.setScaleX(1);
                            ivCollectFrame.setScaleY(1);
                            ivCollectFrame.setAlpha(1);
                            ivCollectFrame.setVisibility(View.GONE);
                        }
                    }).start();
                    collectCount++;
                }
                if (collectCount == 0) {
                    tvCollectCount.setText("");
                } else {
                    tvCollectCount.setText("" + collectCount);
                }
                collect = !collect;
                mPresenter.collectInsta(id, collect, sessionToken, deviceToken);
                break;
            }
            // Tapping the mask closes the share panels if they are open, and always starts the
            // mask fade-out.
            case R.id.v_mask: {
                if (shareContent) {
                    hideShareContent();
                }
                hideMaskView();
                break;
            }
            case R.id.ll_wx_friend_share: {
                MobclickAgent.onEvent(this,"wx_friends_clicks_sharing_page");
                shareBitmap(SHARE_MEDIA.WEIXIN);
                break;
            }
            case R.id.ll_wx_cirlce_share: {
                MobclickAgent.onEvent(this,"moments_clicks_sharing_page");
                shareBitmap(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            }
            default:
        }

    }

    /**
     * Same 400 ms grow-and-fade burst as the collect frame, applied to the thumb frame. Used by
     * both thumb taps and double taps.
     */
    private void showThumbFrame() {
        ViewCompat.animate(ivThumbFrame).scaleXBy(1).scaleX(2).scaleYBy(1).scaleY(2).alphaBy(1).alpha(0).setDuration(400).withLayer().withStartAction(new Runnable() {
            @Override
            public void run() {
                ivThumbFrame.setVisibility(View.VISIBLE);
            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                ivThumbFrame.setScaleX(1);
                ivThumbFrame.setScaleY(1);
                ivThumbFrame.setAlpha(1);
                ivThumbFrame.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * The share card is rendered to a bitmap only on the first share and then reused. Later shares
     * send that first snapshot even if the data has since been refreshed.
     */
    private void shareBitmap(SHARE_MEDIA platform) {
        if (mShareBitmap == null) {
            if (rlShareContent.willNotCacheDrawing()) {
                rlShareContent.setWillNotCacheDrawing(false);
            }
            if (!rlShareContent.isDrawingCacheEnabled()) {
                rlShareContent.buildDrawingCache();
            }
            mShareBitmap = rlShareContent.getDrawingCache();
            umImage = new UMImage(this, mShareBitmap);
        }
        // Only success closes the overlays and shows a confirmation tip. An error is just printed,
        // and a cancel leaves the panels open.
        ShareAction shareActionCircle = new ShareAction(this)
                .withMedia(umImage)
                .withTitle("IXVOLOR")
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showTips("分享成功");
                        hideMaskView();
                        hideShareContent();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .setPlatform(platform);
        shareActionCircle.share();
    }

    /**
     * Slides the top container to y=0 and the bottom share window to screenHeight - dip2px(120) -
     * statusbarheight. For example, with a screen height of 1920, a dip2px result of 360 and a
     * status bar of 72, it stops at y=1488. Both slides take 300 ms, with the mask fading in
     * alongside.
     */
    private void showShareContent() {
        MobclickAgent.onEvent(this,"sharepicture_popup");
        if (!shareContent) {
            shareContent = true;
            ViewCompat.animate(llShareContainer).yBy(Utils.getScreenHeight(this)).y(0).setDuration(300).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    view.setVisibility(View.VISIBLE);
                }
            }).start();
            showMaskView();

            ViewCompat.animate(llUmengShareWindow).setDuration(300).yBy(Utils.getScreenHeight(this)).y(Utils.getScreenHeight(this) - Utils.dip2px(this,120)-statusbarheight).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    llUmengShareWindow.setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }

    /**
     * Guards the mask so show and hide run once per state change. The popups, share panels and
     * mask taps all call the pair.
     */
    private boolean isMaskViewVisible = false;
    private void showMaskView() {
        if (!isMaskViewVisible) {
            isMaskViewVisible = true;
            // The view is made visible at the start of the fade to 0.7 alpha, and hideMaskView
            // makes it GONE at the end of the fade back to 0.
            ViewCompat.animate(vMask).setDuration(300).alphaBy(0).alpha(0.7f).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    view.setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }

    /**
     * Reverses showShareContent. The bottom window slides down to the screen height and goes GONE
     * when done; the top container only moves back to the screen height and keeps its visibility.
     */
    private void hideShareContent() {
        if (shareContent) {
            shareContent = false;
            ViewCompat.animate(llShareContainer).yBy(0).y(Utils.getScreenHeight(this)).setDuration(300).start();
            ViewCompat.animate(llUmengShareWindow).setDuration(300).yBy(Utils.getScreenHeight(this) - Utils.dip2px(this,120)-statusbarheight).y(Utils.getScreenHeight(this)).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    llUmengShareWindow.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    private void hideMaskView() {
        if (isMaskViewVisible) {
            isMaskViewVisible = false;
            ViewCompat.animate(vMask).setDuration(300).alphaBy(0.7f).alpha(0).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    vMask.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Built once, for the user's own posts. Every way of closing the popup runs its dismiss
     * listener, which fades the mask out. The delete confirmation dialog is created here too, so
     * it exists only for own posts.
     */
    private void initEditDeleteWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_edit_delete_insta, rlContainer, false);
        view.findViewById(R.id.tv_edit_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDeleteWindow != null) {
                    if (editDeleteWindow.isShowing()) {
                        editDeleteWindow.dismiss();
                    }
                }
                MobclickAgent.onEvent(mActivity,"edit_picture_details_page");
                // Opens the description editor with the current text, the preview uri and the
                // category. onActivityResult reloads the detail when the REQUEST_CODE_UPDATE
                // result comes back.
                UpdateDescriptionActivity.start(mActivity, id, tvDesc.getText().toString(), Uri.parse(uri),categoryName);
            }
        });
        view.findViewById(R.id.tv_delete_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the popup closes. Closing the popup hides the mask
                // through the dismiss listener.
                deleteAlert.show();
                if (editDeleteWindow != null) {
                    if (editDeleteWindow.isShowing()) {
                        editDeleteWindow.dismiss();
                    }
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDeleteWindow != null) {
                    if (editDeleteWindow.isShowing()) {
                        editDeleteWindow.dismiss();
                    }
                }
            }
        });
        editDeleteWindow = new NougatPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        editDeleteWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        editDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMaskView();
            }
        });

        // Dialog with a cancel button, a delete button and a "delete this work?" title. Only the
        // delete button calls the presenter, and a successful delete ends in deleteSuccess.
        deleteAlert = new AlertDialog.Builder(this).setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAlert.dismiss();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAlert.dismiss();
                        mPresenter.deleteInsta(id, sessionToken,
                                deviceToken);
                    }
                })
                .setTitle("是否删除作品").create();
    }

    /**
     * Report popup for other users' posts. Choosing to report hands over to the reason popup.
     */
    private void initReportWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_report_insta, rlContainer, false);

        view.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reportWindow's dismiss listener hides the mask, so the mask is shown again
                // before the reason popup opens.
                reportWindow.dismiss();
                showMaskView();
                reportReasonWindow.showAtLocation(rlContainer, Gravity.BOTTOM, 0, 0);
                MobclickAgent.onEvent(mActivity, "report_picture_details_page");

            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportWindow != null) {
                    if (reportWindow.isShowing()) {
                        reportWindow.dismiss();
                    }
                }
            }
        });
        reportWindow = new NougatPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        reportWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        reportWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMaskView();
            }
        });
    }

    /**
     * Each reason sends its numeric code, 1 or 2, to the presenter. The popup stays open until
     * reportSuccess dismisses it or the user cancels.
     */
    private void initReportReasonWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_report_reason, rlContainer, false);
        view.findViewById(R.id.tv_report_reason_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reportInsta(id, 1, sessionToken,
                        deviceToken);
                MobclickAgent.onEvent(mActivity, "garbage_information_picture_details_page");
            }
        });
        view.findViewById(R.id.tv_report_reason_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reportInsta(id, 2, sessionToken,
                        deviceToken);
                MobclickAgent.onEvent(mActivity, "inappropriate_content_picture_details_page");
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportReasonWindow != null) {
                    if (reportReasonWindow.isShowing()) {
                        reportReasonWindow.dismiss();
                    }
                }
            }
        });
        reportReasonWindow = new NougatPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        reportReasonWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        reportReasonWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMaskView();
            }
        });
    }

    /**
     * Binds every view and parks the overlays. Zero-duration animations move the share container
     * above the screen and the share window below it, and fade the mask to 0. Each one ends by
     * setting the view GONE, so the first show animation starts from a hidden state.
     */
    @Override
    protected void initViews() {
        rlContainer = (RelativeLayout) findViewById(R.id.container);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        ivAnimDoubleClick = (ImageView) findViewById(R.id.iv_anim_double_click);
        flImage = (FrameLayout) findViewById(R.id.fl_image);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        // The title text reads "photo". The search icon and cart badge are hidden because this
        // screen doesn't use them.
        tvTitles.setText("照片");
        ivShoppingcart = ((ImageView) findViewById(R.id.iv_shoppingcart));
        ivShoppingcart.setImageResource(R.drawable.insta_dots_extra);
        ivShoppingcart.setVisibility(View.VISIBLE);
        tvShoppingcartCount = ((TextView) findViewById(R.id.tv_shoppingcart_count));
        tvShoppingcartCount.setVisibility(View.GONE);
        sdvImage = ((ImageView) findViewById(R.id.sdv_image));
        tvDesc = ((TextView) findViewById(R.id.tv_desc));
        tvPublishDate = (TextView) findViewById(R.id.tv_publish_date);
        sdvUserHead = ((SimpleDraweeView) findViewById(R.id.sdv_user_head));
        tvCategoryName = ((TextView) findViewById(R.id.tv_category_name));
        tvUserName = ((TextView) findViewById(R.id.tv_user_name));
        tvUserInfo = ((TextView) findViewById(R.id.tv_user_info));
        ivLike = ((ImageView) findViewById(R.id.iv_thumb));
        ivThumbFrame = (ImageView) findViewById(R.id.iv_thumb_frame);
        tvLikeCount = ((TextView) findViewById(R.id.tv_thumb_count));
        ivCollect = ((ImageView) findViewById(R.id.iv_collect));
        ivCollectFrame = (ImageView) findViewById(R.id.iv_collect_frame);
        tvCollectCount = ((TextView) findViewById(R.id.tv_collect_count));
        llCollect = (LinearLayout) findViewById(R.id.ll_collect);
        ivShare = ((ImageView) findViewById(R.id.iv_share));

        vMask = findViewById(R.id.v_mask);
        llUmengShareWindow = (LinearLayout) findViewById(R.id.umeng_share_window);
        // The bottom share window starts at the screen height, fully below the visible area.
        llUmengShareWindow.setY(Utils.getScreenHeight(this));
        llShareContainer = (LinearLayout) findViewById(R.id.ll_share_container);
        llShareContainer.setY(-llShareContainer.getMeasuredHeight());
        llWxFriendShare = (LinearLayout) findViewById(R.id.ll_wx_friend_share);

        llWxCircleShare = (LinearLayout) findViewById(R.id.ll_wx_cirlce_share);
        rlShareContent = (RelativeLayout) findViewById(R.id.rl_share_content);
        sdvShareContentImage = (SimpleDraweeView) findViewById(R.id.sdv_share_content_image);
        tvShareContentDesc = (TextView) findViewById(R.id.tv_share_content_desc);
        tvByUserName = (TextView) findViewById(R.id.tv_by_user_name);
        tvDate = (TextView) findViewById(R.id.tv_date);
        cvBottombar = (CardView) findViewById(R.id.cv_bottombar);
        ViewCompat.animate(llShareContainer).setDuration(0).yBy(0).y(-llShareContainer.getMeasuredHeight()).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(View.GONE);
            }
        }).start();

        ViewCompat.animate(vMask).setDuration(0).alphaBy(0.7f).alpha(0).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(View.GONE);
            }
        }).start();

        ViewCompat.animate(llUmengShareWindow).setDuration(0).yBy(Utils.getScreenHeight(this) - Utils.dip2px(this,120)-statusbarheight).y(Utils.getScreenHeight(this)).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Share payload state. mShareBitmap and umImage stay null until the first shareBitmap call
     * fills them.
     */
    private UMImage umImage;
    private View          vMask;
    private Bitmap        mShareBitmap;
    /**
     * Hidden share card (image, description, author line, date) that shareBitmap renders to a
     * bitmap.
     */
    private RelativeLayout    rlShareContent;
    private SimpleDraweeView  sdvShareContentImage;
    private TextView          tvShareContentDesc;
    private TextView          tvByUserName;
    private TextView          tvDate;

    /**
     * Applies a server answer, and runs again after each refresh or edit. It reloads the main
     * image only when there was no preview, resets local like/collect state from the data, and
     * wires the action buttons that depend on that state.
     */
    @Override
    public void updateInstaDetail(InstaDetailBean data) {
        LogUtil.e("instadetail", "" + data.toString());
        categoryName = data.getCategoryName();
        cvBottombar.setVisibility(View.VISIBLE);
        authorId = data.getEndUserId();
        if (StringUtil.isNullOrEmpty(uri)) {
            Glide.with(this).load(data.getPic()).asBitmap().into(sdvImage);
            WDDraweeController shareImgController = new WDDraweeController<>(data.getPic(), sdvShareContentImage, true);
            sdvShareContentImage.setController(shareImgController.get());
        }

        // The avatar and the share card's "By <nickname>" line come from the same data.
        WDDraweeController headController = new WDDraweeController<>(data.getAvatar(), sdvUserHead, 1.0f);
        sdvUserHead.setController(headController.get());
        tvByUserName.setText("By " + data.getNickName());
        tvDesc.setText("" + data.getDescription());
        tvShareContentDesc.setText("" + data.getDescription());

        // The share card shows today's date in year.month.day form, not the publish time.
        // Calendar.MONTH is zero-based, so January (0) becomes 1, and there is no zero padding.
        Calendar          calendar          = Calendar.getInstance();
        int year  = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day   = calendar.get(Calendar.DAY_OF_MONTH);
        tvDate.setText(year + "." + month + "." + day);
        tvPublishDate.setText("发布于" + data.getPubTime());
        tvCategoryName.setText("" + data.getCategoryName());
        // A nickname of 12 or more characters is cut to its first 12 followed by "...". A
        // 15-character name shows 12 plus the suffix, and a name of exactly 12 also gets the
        // suffix.
        if (!TextUtils.isEmpty(data.getNickName())) {
            String name;
            if (data.getNickName().length() >= 12) {
                name = data.getNickName().substring(0, 12) + "...";
            } else {
                name = data.getNickName();
            }

            tvUserName.setText(name);
        } else {
            tvUserName.setText("");
        }
        instagramCount = data.getInstagramCounts();
        totalLikeCount = data.getTotalLikeCounts();
        tvUserInfo.setText(instagramCount + "件作品/" + totalLikeCount + "次被赞");
        like = data.isLike();
        likeCount = data.getLikeCounts();
        collect = data.isCollect();
        collectCount = data.getCollectCounts();

        if (data.isLike()) {
            ivLike.setImageResource(R.drawable.insta_thumb_yellow);
        } else {
            ivLike.setImageResource(R.drawable.insta_thumb_black);
        }
        if (data.isCollect()) {
            ivCollect.setImageResource(R.drawable.insta_collect_yellow);
        } else {
            ivCollect.setImageResource(R.drawable.insta_collect_black);
        }

        if (likeCount == 0) {
            tvLikeCount.setText("");
        } else {
            tvLikeCount.setText("" + likeCount);
        }
        if (collectCount == 0) {
            tvCollectCount.setText("");
        } else {
            tvCollectCount.setText("" + collectCount);
        }
        // The thumb becomes clickable only now, after like and likeCount hold server values.
        ivLike.setOnClickListener(this);
        isMyInstagram = data.isMyInstagram();
        // Own posts hide the collect control, and its click listener is attached only for other
        // users' posts.
        if (data.isMyInstagram()) {
            llCollect.setVisibility(View.GONE);
        } else {
            llCollect.setVisibility(View.VISIBLE);
            ivCollect.setOnClickListener(this);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The popups are created at most once. A refresh keeps the existing ones.
        if (isMyInstagram) {
            if (editDeleteWindow == null) {
                initEditDeleteWindow();
            }
        } else {
            if (reportWindow == null) {
                initReportWindow();
            }
            if (reportReasonWindow == null) {
                initReportReasonWindow();
            }
        }
        ivShoppingcart.setOnClickListener(this);
    }

    /**
     * Shows a thanks-for-feedback tip and closes the reason popup, which also hides the mask
     * through its dismiss listener.
     */
    @Override
    public void reportSuccess() {
        showTips("感谢您的反馈");
        if (reportReasonWindow != null) {
            if (reportReasonWindow.isShowing()) {
                reportReasonWindow.dismiss();
            }
        }
    }

    @Override
    public void deleteSuccess() {
        showTips("删除成功");
        // Closing waits 1500 ms so the success tip can be read before the screen finishes with its
        // return transition on the main thread. The presenter drops the wait if the screen is
        // destroyed first.
        mPresenter.addDisposable(RxUtil.create(0).toFlowable(BackpressureStrategy.BUFFER).delay(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer integer) throws Exception {
                ActivityCompat.finishAfterTransition(mActivity);
            }
        }));
    }

    /**
     * Back first closes the share panels. Otherwise the activity finishes after its return
     * transition, so the shared image animates back on Lollipop and later.
     */
    @Override
    public void onBackPressedSupport() {
        if (shareContent) {
            hideMaskView();
            hideShareContent();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Stops the pull-to-refresh spinner before the base class handles the error.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        super.onError(code, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any REQUEST_CODE_UPDATE result reloads the detail, whatever the result code, so edits
        // made elsewhere appear here.
        if (requestCode == Constants.REQUEST_CODE_UPDATE) {
            mPresenter.getInstaDetail(id, sessionToken, deviceToken);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
