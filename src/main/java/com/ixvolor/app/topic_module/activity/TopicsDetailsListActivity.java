/*
 * Shows one topic, with a header for its image, title and description above a two-column grid of
 * the products in that topic. The topic id comes either from a view-intent link, read from the
 * URI's id query parameter or from its path, or from a "topicId" extra given as a string or an
 * int. The header data and the product list are fetched by two separate requests that run side by
 * side, and whichever succeeds first stops the refresh spinner. Favorite events on FavoriteBus
 * update the matching product in place, and onResume refreshes the cart and unread-message badges.
 */
package com.ixvolor.app.topic_module.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.topic_module.adapter.TopicsDetailsListAdapter;
import com.ixvolor.app.topic_module.bean.ProductInTopicBean;
import com.ixvolor.app.topic_module.bean.TopicBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 风格话题详情
 */

public class TopicsDetailsListActivity extends BaseActivity{
    private CircleImageView ivBack,ivShoppingCart,civMessage;
    private TopicsDetailsListAdapter topicsDetailsListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvTopicsList;
    private RecyclerViewHeader rvTopicsHeader;//顶部头部
    private TextView tvTopicsTitle,tvTopicsDesc,tvQuality,tvMessage;//头部标题、描述
    /**
     * Stays 0 if no id can be read from the link or the extras, and both requests then send
     * topicId 0.
     */
    private int topicId;//话题ID
    private ImageView ivTopics;//头部图片
    @Override
    public void initView() {
        // requestFeature has to be called before setContentView. Android rejects window feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_topics_details_list_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvTopicsHeader= (RecyclerViewHeader) findViewById(R.id.rv_topics_details_list_header);
        rvTopicsList= (RecyclerView) findViewById(R.id.rv_topics_details_list);
        rvTopicsList.setLayoutManager(new GridLayoutManager(this, 2));
        rvTopicsList.addItemDecoration(new RecycleViewDivider(mContext, R.drawable.divider_second_category_child));
        tvTopicsTitle= (TextView) findViewById(R.id.tv_topics_details_list_title);
        tvTopicsDesc= (TextView) findViewById(R.id.tv_topics_details_list_desc);
        tvQuality= (TextView) findViewById(R.id.tv_quality);
        ivTopics= (ImageView) findViewById(R.id.iv_topics_details);

        ivBack= (CircleImageView) findViewById(R.id.iv_back);
        ivShoppingCart= (CircleImageView) findViewById(R.id.iv_shoppingcart);
        tvMessage=  findViewById(R.id.tv_message);
        civMessage=  findViewById(R.id.civ_message);
        // Sends the same event name to TalkingData and to Umeng analytics each time the view is
        // built.
        TCAgent.onEvent(this,"Productlist_topic");
        MobclickAgent.onEvent(this,"Productlist_topic");
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setProgressViewOffset(false, 0,30);
        // The spinner is shown straight away and stopped by the first successful response from
        // either request.
        swipeRefreshLayout.setRefreshing(true);
        topicsDetailsListAdapter = new TopicsDetailsListAdapter(this);
        rvTopicsList.setAdapter(topicsDetailsListAdapter);

        //通过链接打开时，从链接中获取话题ID
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
            try{
                Uri uri = getIntent().getData();
                if(uri != null){
                    // For example, ".../detail?id=42" gives topicId 42 from the query parameter. A
                    // path such as "/topic/x/42" has no "?", so the loop finds "topic" at segment
                    // 0 and parses segment 2, giving 42.
                    if (uri.toString().contains("id=") && uri.toString().contains("?")){
                        topicId = Integer.parseInt(uri.getQueryParameter("id"));
                    }else {
                        List<String> params = uri.getPathSegments();
                        for (int i = 0; i < params.size(); i++) {
                            if (params.get(i).contains("topic")){
                                topicId = Integer.parseInt(params.get(i + 2));
                                break;
                            }
                        }
                    }
                    LogUtil.e("Action_URL",uri.toString());
                }
            }catch (Exception e){
                // A missing id, a value that is not a number or a "topic" segment with fewer than
                // two segments after it all end here, and topicId keeps its earlier value.
                e.printStackTrace();
            }
        }else{
            // An empty or missing string extra falls back to the int extra with default 0. A
            // non-empty string is parsed, so both kinds of caller are supported.
            if(TextUtils.isEmpty(getIntent().getStringExtra("topicId"))){
                topicId = getIntent().getIntExtra("topicId",0);
            }else{
                topicId = Integer.parseInt(getIntent().getStringExtra("topicId"));
            }
        }
        getTopicData();
        getProductInTopic();
        // Attaches the header view to the list after the layout manager and adapter are in place.
        rvTopicsHeader.attachTo(rvTopicsList);
    }

    @Override
    public void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads both the header and the product list. The product call replaces the
                // adapter's list, so a refresh does not create duplicates.
                getTopicData();
                getProductInTopic();
            }
        });
        ivBack.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        civMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shoppingcart:
                Intent intent = new Intent();
                // A guest goes to login with REQUEST_CODE_LOGIN as the request code and
                // REQUEST_POST_LOGIN as the extra. A signed-in user opens the cart without waiting
                // for a result.
                if(TextUtils.isEmpty(sessionToken)){

                        intent.setClass(this, LoginActivity.class);
                        intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);

                        startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);

                }else{
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.civ_message:
                KotlinMessageCenterActivity.Companion.start(TopicsDetailsListActivity.this);
                break;
        }
    }

    /**
     * 获取话题
     */
    private void getTopicData() {
        Map<String,Integer> map = new HashMap<String, Integer>();
        map.put("topicId",topicId);
        String paramJson = new Gson().toJson(map);
        // The session token is always passed, even when it is empty, and there is no guest variant
        // as on the topic list screen.
        Call<ResponseBody> call = retrofitInterface.getTopic(paramJson, sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                TopicBean topicBean = (TopicBean)object;
                Utils.loadHttpImage(mContext, topicBean.getTopicImg(), ivTopics);
                tvTopicsTitle.setText(topicBean.getTopicName());
                tvTopicsDesc.setText(topicBean.getTopicDesc());
            }
        });
    }

    /**
     * 获取话题下的商品
     */
    private void getProductInTopic() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("topicId", topicId);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getProductInTopic(paramJson, sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_PRODUCTS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductInTopicBean productInTopicBean = (ProductInTopicBean)object;
                // Replaces the whole product list rather than appending to it, so the screen
                // always shows the latest response.
                topicsDetailsListAdapter.setProductsList(productInTopicBean.getProductList());
                topicsDetailsListAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        // For example "120" shows "99+" and "7" shows "7". "0" or an empty string hides the badge
        // with INVISIBLE, which keeps its layout space.
        if(!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100){
            tvQuality.setVisibility(View.VISIBLE);
            tvQuality.setText("99+");
        }else if(TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")){
            tvQuality.setVisibility(View.INVISIBLE);
        }else{
            tvQuality.setVisibility(View.VISIBLE);
            tvQuality.setText(productQtyInCart);
        }
        //判断是否有未读消息
        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(this, "systemMessageUnReadCount", 0);
        if(userMessageUnReadCount > 0 || systemMessageUnReadCount > 0){
            tvMessage.setVisibility(View.VISIBLE);
        }else{
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy, so favorite events reach this
        // screen only while it exists.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the first product whose id matches the event, sets its favorite flag and redraws only
     * that cell. Any later duplicates are left as they are because of the break.
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent){
        for(int i = 0; i < topicsDetailsListAdapter.getProductsList().size(); i++){
            if(topicsDetailsListAdapter.getProductsList().get(i).getProductId() == favoriteEvent.id){
                topicsDetailsListAdapter.getProductsList().get(i).setFavorite(favoriteEvent.favorite);
                topicsDetailsListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
