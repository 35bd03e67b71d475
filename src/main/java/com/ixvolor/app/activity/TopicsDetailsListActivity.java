/*
 * Shows one topic's image, title and description above a two-column grid of its products, with
 * cart and message badges. initData first resolves the topic id, from a deep link's URI or from an
 * Intent extra. It then fires two independent requests, one for the header and one for the product
 * list. Either response ends the initial refresh spinner. Pull-to-refresh repeats both requests
 * without paging. Favorite events on FavoriteBus, registered from onCreate to onDestroy, update
 * matching product cells in place.
 */
package com.ixvolor.app.activity;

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
import com.ixvolor.app.adapter.TopicsDetailsListAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ProductInTopicBean;
import com.ixvolor.app.bean.TopicBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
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

public class TopicsDetailsListActivity extends BaseActivity {
    /**
     * Stays 0 when no id can be resolved; that 0 is then sent in both requests.
     */
    private int topicId;
    private CircleImageView ivBack;
    private CircleImageView ivShoppingCart;
    private TextView tvQuality;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewHeader rvTopicsHeader;
    private RecyclerView rvTopicsList;
    private TextView tvTopicsTitle;
    private TextView tvTopicsDesc;
    private ImageView ivTopics;
    private TopicsDetailsListAdapter topicsDetailsListAdapter;
    private TextView tvMessage;
    private CircleImageView civMessage;

    @Override
    public void initView() {
        // Window features must be requested before setContentView, so this line has to stay first.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_topics_details_list_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvTopicsHeader = (RecyclerViewHeader) findViewById(R.id.rv_topics_details_list_header);
        rvTopicsList = (RecyclerView) findViewById(R.id.rv_topics_details_list);
        // Two products per row; the divider decoration supplies the spacing between cells.
        rvTopicsList.setLayoutManager(new GridLayoutManager(this, 2));
        //如果需要竖直方向的间隔 参数加一个0.5dp左右
        rvTopicsList.addItemDecoration(new RecycleViewDivider(mContext, R.drawable.divider_second_category_child));
        tvTopicsTitle = (TextView) findViewById(R.id.tv_topics_details_list_title);
        tvTopicsDesc = (TextView) findViewById(R.id.tv_topics_details_list_desc);
        tvQuality = (TextView) findViewById(R.id.tv_quality);
        ivTopics = (ImageView) findViewById(R.id.iv_topics_details);
        ivBack = (CircleImageView) findViewById(R.id.iv_back);
        ivShoppingCart = (CircleImageView) findViewById(R.id.iv_shoppingcart);
        tvMessage = (TextView) findViewById(R.id.tv_message); //消息提示（有消息，显示红点）
        civMessage = (CircleImageView) findViewById(R.id.civ_message);
        // The same event id is reported to both TalkingData and Umeng each time this screen builds
        // its views.
        TCAgent.onEvent(this, "Productlist_topic");  //匹配TalkingData  事件id：- Productlist_topic
        MobclickAgent.onEvent(this, "Productlist_topic");
    }

    @Override
    public void initData() {
        //设置刷新进度圈圈的出现位置
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        // Shows the spinner for the initial load; the first successful response of the two
        // requests hides it.
        swipeRefreshLayout.setRefreshing(true);
        topicsDetailsListAdapter = new TopicsDetailsListAdapter(this);
        rvTopicsList.setAdapter(topicsDetailsListAdapter);
        //专题id来源提供两种，
        // 一种是从deeplinking传递过来，可能直接请求网络；
        // 一种是Intent传递过来，直接取intent数据，可能传递过来的是字符串也可能是整形数
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    // 获取 URI 中的参数：带 ?id= 时取查询参数，否则从路径中 topic 之后的第二段取
                    if (uri.toString().contains("id=") && uri.toString().contains("?")) {
                        topicId = Integer.parseInt(uri.getQueryParameter("id"));
                    } else {
                        List<String> mPathSegs = uri.getPathSegments();
                        for (int i = 0; i < mPathSegs.size(); i++) {
                            if (mPathSegs.get(i).contains("topic")) {
                                topicId = Integer.parseInt(mPathSegs.get(i + 2));
                                break;
                            }
                        }
                    }
                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A string extra takes precedence when present and non-empty; otherwise the int extra
            // is read, defaulting to 0.
            if (TextUtils.isEmpty(getIntent().getStringExtra("topicId"))) {
                topicId = getIntent().getIntExtra("topicId", 0);
            } else {
                topicId = Integer.parseInt(getIntent().getStringExtra("topicId"));
            }
        }
        // Both requests run in parallel; neither depends on the other's result.
        getTopicData();
        getProductInTopic();
        // Attached after the list already has its grid layout manager and adapter.
        rvTopicsHeader.attachTo(rvTopicsList);
    }

    @Override
    public void initEvent() {
        topicsDetailsListAdapter.setOnItemClickListener(new TopicsDetailsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                Intent intent = new Intent();
                // Opens the tapped product with request code 9000.
                intent.putExtra("productId", id);
                intent.setClass(TopicsDetailsListActivity.this, ProductDetailsActivity.class);
                startActivityForResult(intent, 9000, null);
            }

        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the header and the full product list; it does not page.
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
                // Signed-out users go to login, passing REQUEST_POST_LOGIN as an extra but
                // REQUEST_CODE_LOGIN as the request code; signed-in users open the cart without
                // expecting a result.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(TopicsDetailsListActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.civ_message: //消息中心
                Intent messageIntent = new Intent(TopicsDetailsListActivity.this, MessageCenterActivity.class);
                startActivity(messageIntent);
                break;
            default:
                break;
        }
    }

    private void getTopicData() {
        Map<String, Integer> map = new HashMap<>();
        map.put("topicId", topicId);
        // Serialized as {"topicId":42}; getProductInTopic sends the same body to a different
        // endpoint.
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getTopic(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Both success callbacks clear the spinner, because either response may arrive
                // first.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                TopicBean topicBean = (TopicBean) object;
                Utils.loadHttpImage(mContext, topicBean.getTopicImg(), ivTopics);
                tvTopicsTitle.setText(topicBean.getTopicName());
                tvTopicsDesc.setText(topicBean.getTopicDesc());
            }
        });
    }

    private void getProductInTopic() {
        Map<String, Integer> map = new HashMap<>();
        map.put("topicId", topicId);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getProductInTopic(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_PRODUCTS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductInTopicBean productInTopicBean = (ProductInTopicBean) object;
                // Replaces the whole product list instead of appending to it, so a refresh never
                // duplicates products.
                topicsDetailsListAdapter.setProductListBeen(productInTopicBean.getProductList());
                topicsDetailsListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        // A stored "150" shows "99+"; "0" or an empty value hides the badge, but as INVISIBLE, so
        // it keeps its layout space; "7" shows "7".
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvQuality.setVisibility(View.VISIBLE);
            tvQuality.setText("99+");
        } else {
            if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
                tvQuality.setVisibility(View.INVISIBLE);
            } else {
                tvQuality.setVisibility(View.VISIBLE);
                tvQuality.setText(productQtyInCart);
            }
        }
        int userMessageUnReadCount = SharePreferenceTools.getInt(TopicsDetailsListActivity.this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(TopicsDetailsListActivity.this, "systemMessageUnReadCount", 0);
        // The red dot is visible if either the per-user count or the user-independent system count
        // is above zero.
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so favorite events only reach a live activity.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        // Every product whose id matches is updated and redrawn individually, leaving the rest of
        // the grid untouched.
        for (int i = 0; i < topicsDetailsListAdapter.getProductListBeen().size(); i++) {
            if (topicsDetailsListAdapter.getProductListBeen().get(i).getProductId() == event.id) {
                topicsDetailsListAdapter.getProductListBeen().get(i).setFavorite(event.favorite);
                topicsDetailsListAdapter.notifyItemChanged(i);
            }
        }
    }
}
