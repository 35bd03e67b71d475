/*
 * Shows one content topic as a sectioned, pull-to-refresh list and lets the user like it, share
 * it, comment on it and open its products or the cart. initData resolves topicId from a
 * view-action link or an intent extra, builds the request JSON and starts a chain of requests. The
 * chain is getTopicData, then getComment, then getProductInTopic. Each step appends one or more
 * sections to contentlist through a pack method, then copies the whole list into the adapter. The
 * release flag and firstComment decide whether a new comment redraws only the comment row or
 * reloads the page. Two event buses keep the like count and the product favourite flags in step
 * with other screens, so the registrations made in onCreate are undone in onDestroy.
 */
package com.ixvolor.app.topic_module.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.eventbus.TopicThumbBus;
import com.ixvolor.app.eventbus.TopicThumbEvent;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.topic_module.adapter.ContentTopicAdapter;
import com.ixvolor.app.topic_module.adapter.ContentTopicProductsAdapter;
import com.ixvolor.app.topic_module.bean.CommentsListBean;
import com.ixvolor.app.topic_module.bean.ContentTopicBean;
import com.ixvolor.app.topic_module.bean.ContentTopicCommentsBean;
import com.ixvolor.app.topic_module.bean.ContentTopicDescBean;
import com.ixvolor.app.topic_module.bean.ProductInTopicBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.RecyclerViewWidgets.MyRecycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * initView must run before initData, and initData before initEvent, because each one uses views or
 * adapters that the step before it creates.
 */
public class ContentTopicsActivity extends BaseActivity {


    private ImageView ivBack;
    private ImageView ivThumb;
    private ImageView ivThumbframe;
    private ImageView ivShare;
    private ImageView ivShoppingCart;
    private MyRecycleView rvContentTopic;
    private EditText etComment;
    private TextView tvRelease;
    private RelativeLayout rlContentTopic;
    private InputMethodManager imm;
    private View viewBG;
    private LinearLayout llCommentNumTips;
    private TextView tvCommentNum;
    private RelativeLayout rlComment;

    private TextView tvShoppingCartCount;
    private TextView tvThumbCount;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ContentTopicProductsAdapter contentTopicProductsAdapter;
    private ContentTopicAdapter contentTopicAdapter;
    /**
     * Stays null until the first topic response arrives; sharing does nothing while it is null.
     */
    private ContentTopicBean topicBean;
    private ProductInTopicBean productInTopicBean;
    private CommentsListBean commentsListBean;



    /**
     * Stays 0 when neither a link nor an intent extra yields an id.
     */
    private int topicId;
    /**
     * JSON of the form {"topicId":n}, built once in initData and reused by the topic and product
     * requests. The other requests build local JSON strings, so this field keeps its value.
     */
    private String paramJson;
    /**
     * Set true after a comment is posted and set back to false only by pull-to-refresh or by the
     * first-comment reload; while it is true, getComment only redraws the comment row instead of
     * rebuilding sections.
     */
    private boolean release;

    //软键盘是否呼出的开关
    boolean isAction = true;
    //内容列表
    List<List<ModulesBean>> contentlist = new ArrayList<>();
    /**
     * Shared and overwritten. initData fills it with topicId, isTopicFavorite clears it and puts
     * "id", and getComment replaces it with a new map, so its contents depend on which of these
     * ran last.
     */
    private Map<String, Integer> map;
    //记录刚进页面是否是第一次评论
    private boolean firstComment = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //事件总线连接
        TopicThumbBus.getDefault().register(this);
        //友盟统计
        TCAgent.onEvent(this, "Content_topic");
        MobclickAgent.onEvent(this, "Content_topic");

        // Both buses are unregistered in onDestroy; a registration left in place would keep
        // delivering events to a destroyed activity.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {

        //取消事件总线连接
        TopicThumbBus.getDefault().unregister(this);
        FavoriteBus.getDefault().unregister(this);
        // Unregisters before super.onDestroy so that no event reaches the activity while it is
        // being torn down.
        super.onDestroy();
    }

    @Override
    public void initView() {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_content_topics_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivThumb = (ImageView) findViewById(R.id.iv_thumb);
        ivThumbframe = (ImageView) findViewById(R.id.iv_thumb_frame);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvThumbCount = (TextView) findViewById(R.id.tv_thumb_count);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        rvContentTopic = (MyRecycleView) findViewById(R.id.rv_content_topic);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvRelease = (TextView) findViewById(R.id.tv_release);
        rlContentTopic = (RelativeLayout) findViewById(R.id.rl_content_topic);
        viewBG = findViewById(R.id.view_background);
        llCommentNumTips = (LinearLayout) findViewById(R.id.ll_comment_num_tips);
        tvCommentNum = (TextView) findViewById(R.id.tv_num_tip);
        rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
    }

    @Override
    public void initData() {
        // Kept for hiding the keyboard after a comment is posted or when the dimmed background is
        // tapped.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //action跳入
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    // Query form: a link ending in ?id=42 gives topicId 42.
                    if (uri.toString().contains("id=") && uri.toString().contains("?")) {
                        topicId = Integer.parseInt(uri.getQueryParameter("id"));
                    } else {
                        //路径形如 .../topic/content/{id}，取topic之后第二段
                        List<String> segments = uri.getPathSegments();
                        // Path form: for segments [topic, content, 42], the first segment
                        // containing "topic" is at index 0, so index 2 gives 42.
                        for (int i = 0; i < segments.size(); i++) {
                            if (segments.get(i).contains("topic")) {
                                topicId = Integer.parseInt(segments.get(i + 2));
                                break;
                            }
                        }
                    }
                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    // A missing segment, a missing query parameter or non-numeric text lands here;
                    // the error is only printed and topicId keeps its earlier value.
                    e.printStackTrace();
                }
            }

        } else { //intent跳入
            if (getIntent().hasExtra("topicId")) {
                // getIntExtra returns the default -1 when the extra was stored as a String, so
                // that case falls through to parsing the string form.
                if (getIntent().getIntExtra("topicId", -1) != -1) {//从本地调用
                    topicId = getIntent().getIntExtra("topicId", 0);
                } else {
                    topicId = Integer.parseInt(getIntent().getStringExtra("topicId"));
                }
            }
        }

        // Offsets the spinner so it appears below the top edge.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
        // The spinner stays on until the product response arrives or onError runs.
        swipeRefreshLayout.setRefreshing(true);

        LogUtil.i("ZYL", topicId + "");

        rvContentTopic.setLayoutManager(new LinearLayoutManager(this));
        contentTopicProductsAdapter = new ContentTopicProductsAdapter(this);
        // The same product adapter instance is handed to the topic adapter, and initEvent and
        // onFavoriteEvent later work on this instance.
        contentTopicAdapter = new ContentTopicAdapter(this, contentTopicProductsAdapter);
        rvContentTopic.setAdapter(contentTopicAdapter);
        map = new HashMap<>();
        map.put("topicId", topicId);
        // Serialised once here; a refresh reuses this JSON even if the field map has been changed
        // since.
        paramJson = new Gson().toJson(map);
        LogUtil.i("ZYL", "topicId = " + topicId);
        // Starts the chain that fills contentlist in the order: description, contents, tags,
        // comments, products.
        getTopicData();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        ivThumb.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        viewBG.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the sections first, because each pack method appends to contentlist and a
                // refresh would otherwise duplicate every section.
                contentlist.clear();
                // Clears the post-comment mode so that getComment rebuilds the comment section and
                // fetches products again.
                release = false;
                getTopicData();
            }
        });


        contentTopicProductsAdapter.setOnItemClickListener(new ContentTopicProductsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int productId) {
                Intent intent = new Intent(ContentTopicsActivity.this, ProductDetailsActivity.class);
                intent.putExtra("productId", productId);
                startActivityForResult(intent, 8000);
            }
        });


        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count in the tip bar that appears while the keyboard is
                // open.
                tvCommentNum.setText("" + etComment.getText().length());
                // An empty field greys out the post button; any text turns it yellow with black
                // text.
                if (etComment.getText().length() == 0) {
                    tvRelease.setBackgroundColor(getResources().getColor(R.color.new_divider));
                    tvRelease.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvRelease.setBackgroundColor(getResources().getColor(R.color.yellow));
                    tvRelease.setTextColor(Color.BLACK);
                }
                // 140 characters keeps the counter white, and 141 turns it red; the same limit is
                // enforced when posting.
                if (etComment.getText().length() <= 140) {
                    tvCommentNum.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvCommentNum.setTextColor(getResources().getColor(R.color.cmbkb_red));
                }

            }
        });

        rlContentTopic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height lost to the keyboard is estimated as root height minus layout height.
                // For example, 1920 − 1100 = 820, which is over 300, so the keyboard counts as
                // shown.
                int heightDiff = rlContentTopic.getRootView().getHeight() - rlContentTopic.getHeight();
                if (heightDiff > 300) {
                    // isAction makes each state change act once, since this listener fires on
                    // every layout pass.
                    if (isAction) {
                        LogUtil.i("ZYL", "展示键盘");
                        isAction = false;
                        viewBG.setVisibility(View.VISIBLE);
                        viewBG.setBackgroundColor(Color.BLACK);
                        viewBG.setAlpha(0.5f);
                        llCommentNumTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Runs only on the first layout pass after the keyboard closes, when the
                    // dimmed overlay and the counter are hidden again.
                    if (!isAction) {
                        LogUtil.i("ZYL", "隐藏键盘");
                        viewBG.setVisibility(View.GONE);
                        isAction = true;
                        llCommentNumTips.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // Does nothing until the topic has loaded, because the share title, text and image
                // come from topicBean.
                if (topicBean != null) {
                    Utils.share(this, topicBean.getTopicName(), topicBean.getTopicDesc(), new UMImage(this, topicBean.getTopicImg()), "https://m.shop.example/topic/" + topicId);
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_release:
                // Checks run in this order. Empty text shows one tip, "ab" (2 characters) shows
                // another, and 141 or more characters shows the length tip; only 3 to 140
                // characters reaches goRelease.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    showTips("评论内容不能为空");
                } else if (etComment.getText().toString().length() < 3) {
                    showTips("请您输入更多内容");
                } else if (etComment.getText().length() > 140) {
                    showTips("评论内容不能超过140个字");
                } else {
                    goRelease();
                }
                break;
            case R.id.view_background:
                // Tapping the dimmed overlay closes the keyboard, and the layout listener then
                // hides the overlay.
                imm.hideSoftInputFromWindow(tvRelease.getWindowToken(), 0);
                break;
            case R.id.iv_shoppingcart:
                Intent intent = new Intent();
                MobclickAgent.onEvent(this, "Shoppingcart");
                // Without a session token the login screen opens instead of the cart.
                if (TextUtils.isEmpty(sessionToken)) {

                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_thumb:
                isTopicFavorite();
                break;
            default:
                // Every view registered in initEvent has a case above, so only a newly registered
                // view without a case reaches this line.
                throw new RuntimeException("the view not found");
        }
    }

    /**
     * 获取单个专题的数据
     */
    private void getTopicData() {
        // Uses the topicId JSON built in initData together with the session and device tokens
        // inherited from BaseActivity.
        Call<ResponseBody> call = retrofitInterface.getTopic(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_CONTENT_TOPIC, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {

                topicBean = (ContentTopicBean) object;
                // The adapter needs the allow-comment flag before packTopicData triggers a redraw.
                contentTopicAdapter.setAllowComment(topicBean.isAllowComment());
                packTopicData(topicBean);
                // Comments are requested only after the topic sections are in contentlist, so they
                // are appended after them.
                getComment();


            }


        });
    }

    /**
     * 获取专题内商品
     */
    private void getProductInTopic() {
        LogUtil.i("TAGTAGTAG", "hasSessionToken = " + !TextUtils.isEmpty(sessionToken));
        Call<ResponseBody> call = retrofitInterface.getProductInTopic(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_PRODUCTS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Stops the spinner even when the product bean is null, since this response ends
                // the load chain.
                hindRefresh();
                productInTopicBean = (ProductInTopicBean) object;
                if (productInTopicBean != null) {
                    packProductsData(productInTopicBean);
                }
            }
        });
    }

    /**
     * Toggles the like on the server and updates the icon, the count, the animation and the bus
     * from the state that the response reports.
     */
    private void isTopicFavorite() {
        // Without a session, the login screen opens and no request is sent.
        if (TextUtils.isEmpty(sessionToken)) {
            Intent intent = new Intent(ContentTopicsActivity.this, LoginActivity.class);
            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            startActivity(intent);
        } else {

            map.clear();
            map.put("id", topicId);
            String paramJson = new Gson().toJson(map);
            Call<ResponseBody> call = retrofitInterface.isTopicFavorite(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
            HttpThreadLauncher.execute(handler, call, 24, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;

                    // The current count is read back from the label; packTopicData always writes a
                    // number there, "0" when there are no likes.
                    int thumbCount = Integer.parseInt(tvThumbCount.getText().toString());
                    // The response carries the new state: true means the topic is now liked, so
                    // the count goes up by one.
                    if (isFavoriteBean.isFavorite()) {
                        ivThumb.setImageResource(R.drawable.thumb_pressed);
                        tvThumbCount.setText("" + (thumbCount + 1));
                        tvThumbCount.setVisibility(View.VISIBLE);
                        ivThumbframe.setVisibility(View.VISIBLE);
                        // The frame image fades from 1 to 0 while its scale grows from 1 to 2 over
                        // 400 ms, and it is hidden when the animation ends.
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(ivThumbframe, "alpha", 1f, 0f);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(ivThumbframe, "scaleY", 1, 2);
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(ivThumbframe, "scaleX", 1, 2);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ivThumbframe.setVisibility(View.GONE);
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
                        //点赞
                        thumbCount++;

                    } else {
                        ivThumb.setImageResource(R.drawable.thumb);
                        tvThumbCount.setText("" + (thumbCount - 1));

                        // Going from 1 like to 0 hides the label but keeps its layout space.
                        if (thumbCount - 1 == 0) {
                            tvThumbCount.setVisibility(View.INVISIBLE);
                        }
                        thumbCount--;
                    }
                    // This activity is itself registered on this bus, so onTopicThumbEvent can
                    // also run here with the same count and state.
                    TopicThumbBus.getDefault().post(new TopicThumbEvent(topicId, thumbCount, isFavoriteBean.isFavorite()));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is read on every resume so that it reflects changes made on other
        // screens.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        // "150" shows "99+", "7" shows "7", and "0" or an empty value hides the badge.
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else {
            if (!TextUtils.isEmpty(productQtyInCart) && !productQtyInCart.equals("0")) {
                tvShoppingCartCount.setVisibility(View.VISIBLE);
                tvShoppingCartCount.setText(productQtyInCart);
            } else {
                tvShoppingCartCount.setVisibility(View.GONE);
            }
        }
    }

    //事件总线收到事件时会走这个方法
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        // Updates the favourite flag of the first product row with the event's id and redraws only
        // that row. Each entry is a ModulesBean holding a ProductsBean.
        for (int i = 0; i < contentTopicProductsAdapter.getProductListBeen().size(); i++) {
            // Casts every entry to ProductsBean, so the product adapter's list must hold only
            // product modules.
            if (((ProductsBean) contentTopicProductsAdapter.getProductListBeen().get(i).getModuleContent()).getProductId() == event.id) {
                ((ProductsBean) contentTopicProductsAdapter.getProductListBeen().get(i).getModuleContent()).setFavorite(event.favorite);
                contentTopicProductsAdapter.notifyItemChanged(i);
                return;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the comment screen with RESULT_OK are handled here.
        if (requestCode == Constants.COMMENT_STATE && resultCode == RESULT_OK) {
            // When the topic had no comments, the comment section holds only a placeholder, so the
            // whole page is reloaded to build a real list.
            if (firstComment) {
                contentlist.clear();
                release = false;
                getTopicData();
            } else {
                // Otherwise the returned comments replace the adapter's comment bean, and only the
                // row the adapter reports as needing a refresh is redrawn.
                commentsListBean = (CommentsListBean) data.getSerializableExtra("commentsBean");
                contentTopicAdapter.setCommentsListBean(commentsListBean);
                contentTopicAdapter.notifyItemChanged(contentTopicAdapter.getNeedRefreshposition());
                rvContentTopic.scrollToPosition(contentTopicAdapter.getNeedRefreshposition());
            }
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Stops the spinner on any failed request so that the page does not stay in loading state.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (resCode) {
            default:

        }
    }

    /**
     * 发布评论
     */
    private void goRelease() {
        // A local map and JSON are used, so the field map and paramJson are left unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        map.put("content", etComment.getText().toString());
        String paramJson = new Gson().toJson(map);
        LogUtil.i("ZYL", "paramJson = " + paramJson);
        //评论
        Call<ResponseBody> call = retrofitInterface.pullComments(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                showTips("评论成功");
                // Clearing the field also resets the counter and the post button through the text
                // watcher.
                etComment.setText("");
                etComment.clearFocus();
                imm.hideSoftInputFromWindow(tvRelease.getWindowToken(), 0);
                //评论成功刷新
                release = true;
                getComment();
            }
        });
    }

    /**
     * 获取评论，跟商品混在一起
     */
    private void getComment() {
        map = new HashMap<>();
        map.put("topicId", topicId);
        // Always requests page 1 with 3 items, so only the first three comments are shown on this
        // page.
        map.put("currentPage", 1);
        map.put("pageSize", 3);
        String paramJson = new Gson().toJson(map);
        LogUtil.i("ZYL", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getComments(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COMMENTS_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                commentsListBean = (CommentsListBean) object;
                // On the first load or a refresh this branch starts the product request and
                // appends the comment section. After a post it only swaps the comment bean and
                // redraws one row.
                if (!release) {
                    getProductInTopic();
                    if (commentsListBean != null) {
                        //判断是否是第一次评论
                        if (commentsListBean.getComments() == null || commentsListBean.getComments().size() == 0) {
                            // Records whether the topic had no comments; onActivityResult uses
                            // this to choose between a full reload and a one-row redraw.
                            firstComment = true;
                        } else {
                            firstComment = false;
                        }
                        contentTopicAdapter.setCommentsListBean(commentsListBean);
                        packCommentsData(commentsListBean);
                    }
                } else {
                    // contentlist is not touched here, so the section count stays the same after a
                    // post.
                    contentTopicAdapter.setCommentsListBean(commentsListBean);
                    contentTopicAdapter.notifyItemChanged(contentTopicAdapter.getNeedRefreshposition());
                    rvContentTopic.scrollToPosition(contentTopicAdapter.getNeedRefreshposition());
                }
            }
        });
    }

    /**
     * Adds the description section, then content and tag sections when present, and sets the
     * comment bar and the like icon and count from the topic.
     */
    private void packTopicData(ContentTopicBean topicBean) {


        if (topicBean != null) {
            //是否允许评论
            if (topicBean.isAllowComment()) {
                rlComment.setVisibility(View.VISIBLE);
            } else {
                rlComment.setVisibility(View.GONE);
            }


            if (topicBean.isFavorite()) {
                ivThumb.setImageResource(R.drawable.thumb_pressed);
            } else {
                ivThumb.setImageResource(R.drawable.thumb);
            }


            // A count of 0 writes "0" and hides the label, so the like handler can still parse the
            // text.
            if (topicBean.getFavoriteQty() == 0) {
                tvThumbCount.setText("0");
                tvThumbCount.setVisibility(View.INVISIBLE);
            } else {
                tvThumbCount.setVisibility(View.VISIBLE);
                tvThumbCount.setText(""+topicBean.getFavoriteQty());
            }
            // The description section always has exactly one module, built from the topic's fields
            // and typed TYPE_DESC.
            ModulesBean topicDescBean = new ModulesBean();
            List<ModulesBean> topicDesclist = new ArrayList<>();

            ContentTopicDescBean contentTopicDescBean = new ContentTopicDescBean();
            contentTopicDescBean.setTopicId(topicId);
            contentTopicDescBean.setTopicImg(topicBean.getTopicImg());
            contentTopicDescBean.setTopicName(topicBean.getTopicName());
            contentTopicDescBean.setTopicDesc(topicBean.getTopicDesc());
            contentTopicDescBean.setColumnId(topicBean.getColumnId());
            contentTopicDescBean.setColumnName(topicBean.getColumnName());
            contentTopicDescBean.setPublishTime(topicBean.getPublishTime());
            contentTopicDescBean.setCreateTime(topicBean.getCreateTime());
            topicDescBean.setModuleContent(contentTopicDescBean);
            topicDescBean.setModuleType(ContentTopicAdapter.TYPE_DESC);
            topicDesclist.add(topicDescBean);
            contentlist.add(topicDesclist);//专题描述

            if (topicBean.getContents() != null && topicBean.getContents().size() > 0) {
                List<ModulesBean> topicTVlist = new ArrayList<>();
                for (int i = 0; i < topicBean.getContents().size(); i++) {
                    ModulesBean topicTVBean = new ModulesBean();
                    topicTVBean.setModuleContent(topicBean.getContents().get(i));
                    // Each content module keeps the type its item reports, so the adapter can
                    // choose a row layout per item.
                    topicTVBean.setModuleType(topicBean.getContents().get(i).getType());
                    topicTVlist.add(topicTVBean);
                }
                contentlist.add(topicTVlist);//专题文图视频列表
            }

            if (topicBean.getTags() != null && topicBean.getTags().size() > 0) {
                List<ModulesBean> topicTagslist = new ArrayList<>();
                for (int i = 0; i < topicBean.getTags().size(); i++) {
                    ModulesBean topicTVBean = new ModulesBean();
                    topicTVBean.setModuleContent(topicBean.getTags().get(i));
                    topicTVBean.setModuleType(ContentTopicAdapter.TYPE_TAGS);
                    topicTagslist.add(topicTVBean);
                }
                contentlist.add(topicTagslist);//品类列表
            }

            // The adapter list is replaced by a full copy of contentlist, so it mirrors the
            // sections built so far.
            contentTopicAdapter.getContentlist().clear();
            contentTopicAdapter.getContentlist().addAll(contentlist);
            contentTopicAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Appends one comment section, then passes the server total to the adapter and resyncs the
     * adapter list.
     */
    private void packCommentsData(CommentsListBean commentsListBean) {

        if (commentsListBean != null) {


            if (commentsListBean.getComments() != null && commentsListBean.getComments().size() > 0) {

                List<ModulesBean> topicCommentslist = new ArrayList<>();
                for (int i = 0; i < commentsListBean.getComments().size(); i++) {
                    ModulesBean topicTVBean = new ModulesBean();
                    topicTVBean.setModuleContent(commentsListBean.getComments().get(i));
                    topicTVBean.setModuleType(ContentTopicAdapter.TYPE_COMMENTS);
                    topicCommentslist.add(topicTVBean);
                }
                contentlist.add(topicCommentslist);//评论列表
            } else {

                // With no comments, one module holding an empty comment bean keeps the comment
                // section in the list.
                List<ModulesBean> topicCommentslist = new ArrayList<>();
                    ModulesBean topicTVBean = new ModulesBean();
                    topicTVBean.setModuleContent(new ContentTopicCommentsBean());
                    topicTVBean.setModuleType(ContentTopicAdapter.TYPE_COMMENTS);
                    topicCommentslist.add(topicTVBean);
                contentlist.add(topicCommentslist);//评论列表
            }
            // The total comes from the server response, not from the count shown, which is at most
            // 3.
            contentTopicAdapter.setTotal(commentsListBean.getTotal());
            contentTopicAdapter.getContentlist().clear();
            contentTopicAdapter.getContentlist().addAll(contentlist);
            contentTopicAdapter.notifyDataSetChanged();


        }
    }

    /**
     * Appends the product section only when the list is non-empty, but always resyncs the adapter.
     */
    private void packProductsData(ProductInTopicBean productInTopicBean) {
        if (productInTopicBean != null) {
            if (productInTopicBean.getProductList() != null && productInTopicBean.getProductList().size() > 0) {
                List<ModulesBean> topicProductslist = new ArrayList<>();
                for (int i = 0; i < productInTopicBean.getProductList().size(); i++) {
                    ModulesBean topicProductBean = new ModulesBean();
                    topicProductBean.setModuleContent(productInTopicBean.getProductList().get(i));
                    topicProductBean.setModuleType(ContentTopicAdapter.TYPE_PRODUCTS);
                    topicProductslist.add(topicProductBean);
                }
                // This section is appended last because the product request starts only from the
                // comment response.
                contentlist.add(topicProductslist);//商品列表
            }
            contentTopicAdapter.getContentlist().clear();
            contentTopicAdapter.getContentlist().addAll(contentlist);
            contentTopicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Checks the spinner state first, so calling this when no refresh is running has no effect.
     */
    private void hindRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * 事件总线收到事件时会走这个方法
     */
    @Subscribe
    public void onTopicThumbEvent(TopicThumbEvent event) {
        //判断专题id是否是当前专题
        if (topicId == event.id) {
            // Takes the count from the event as given; it is not read from the label.
            tvThumbCount.setText(""+event.count);
            if (event.count == 0) {
                // A count of 0 removes the label from the layout.
                tvThumbCount.setVisibility(View.GONE);
            } else {
                tvThumbCount.setVisibility(View.VISIBLE);
            }

            if (event.thumbed) {
                ivThumb.setImageResource(R.drawable.thumb_checked);
            } else {
                ivThumb.setImageResource(R.drawable.thumb);
            }
        }
    }

}
