/*
 * Shows a paged, pull-to-refresh list of topics, filtered either by a column or by a tag, with
 * badges for the cart count and unread messages. The extras read in initData decide which filter
 * and channel each request sends. getTopicListData then appends each returned page to the adapter
 * and advances currentPage. Refresh resets the paging, and the adapter's load-more callback
 * requests the next page while canLoadMore holds. Thumb events posted on TopicThumbBus update
 * matching topic rows in place. The subscription lives from onCreate to onDestroy.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.TopicListBean;
import com.ixvolor.app.eventbus.TopicThumbBus;
import com.ixvolor.app.eventbus.TopicThumbEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.TopicListItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 描述: 最新专题列表
 */

public class TopicsActivity extends BaseActivity implements UMShareListener {
    private ImageView ivSearch;
    private TextView tvShoppingcartCount;
    private ImageView ivBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTitles; //专题分类标题
    private RecyclerView rvTopics;
    private ModulesAdapter modulesAdapter;
    private List<ModulesBean> modules;
    /**
     * 1-based page number for the next request; it is incremented after each successful page and
     * reset to 1 on refresh.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    private ImageView ivShoppingcart;
    /**
     * Turns false once a page comes back null or empty; after that, load-more callbacks stop
     * issuing requests until a refresh resets it.
     */
    private boolean canLoadMore = true;
    public static final int ID_TYPE_COLUMN = 1;
    public static final int ID_TYPE_TAG = 2;
    /**
     * Selects which id key getTopicListData sends: ID_TYPE_COLUMN sends columnId, ID_TYPE_TAG
     * sends tagId, and any other value (including the default 0) sends neither.
     */
    private int idType; //1=列表，2=标签
    private int id; //整数
    public static final String CHANNEL_TOPIC = "topic";
    public static final String CHANNEL_PAGE = "page";
    private String channel; //page=标签，topic=列表
    private String name; //专题列表-标签-列表名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onTopicThumbEvent only receives events
        // while the activity exists.
        TopicThumbBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_topics);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        rvTopics = (RecyclerView) findViewById(R.id.rv_topics);
        ivSearch.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击关闭按钮，关闭activity
                onBackPressed();
            }
        });
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        // The message entry is forced visible here; whether its red dot shows is decided later in
        // onResume.
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void initData() {
        // Every key is optional: an absent idtype leaves idType at 0, so the request carries no
        // column or tag filter.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("idtype")) {
            idType = bundle.getInt("idtype");
            id = bundle.getInt("id");
        }
        if (bundle.containsKey("channel")) {
            channel = bundle.getString("channel");
        }
        if (bundle.containsKey("name")) {
            name = bundle.getString("name");
            tvTitles.setText(name);
        }

        modules = new ArrayList<>();
        // The adapter must exist before initEvent runs, because initEvent attaches the load-more
        // listener to it.
        modulesAdapter = new ModulesAdapter(this, modules, "");
        rvTopics.setAdapter(modulesAdapter);
        rvTopics.addItemDecoration(new TopicListItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_15dp_white, 0));
        rvTopics.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // Disabling the item animator avoids change animations when whole pages are appended and
        // rows are refreshed via notifyItemChanged.
        rvTopics.setItemAnimator(null);
        // Loads page 1 immediately; later pages come only through the load-more listener.
        getTopicListData();
    }

    private void getTopicListData() {
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("currentPage", currentPage);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("channel", channel);
        if (idType == ID_TYPE_COLUMN) {
            paramsMap.put("columnId", id);
        } else if (idType == ID_TYPE_TAG) {
            paramsMap.put("tagId", id);
        }
        // The filter map is sent as a single JSON string, for example
        // {"currentPage":1,"pageSize":10,"channel":"topic","columnId":5}.
        String paramJson = GsonTools.createGsonString(paramsMap);
        LogUtil.e("paramJson", paramJson);
        Call<ResponseBody> call;
        // Without a session token the overload that omits it is used, so signed-out users can
        // still load the list.
        if (StringUtils.isNullOrEmpty(sessionToken)) {
            call = retrofitInterface.getTopicListData(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getTopicListData(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                TopicListBean topicListBean = (TopicListBean) object;
                List<TopicListBean.TopicsBean> topics = topicListBean.getTopics();
                // A null list appends nothing, but both null and empty end paging below.
                if (topics != null) {
                    modulesAdapter.getModules().addAll(topics);
                }
                if (topics == null) {
                    canLoadMore = false;
                    modulesAdapter.setCanLoadMore(false);
                } else if (topics.isEmpty()) {
                    canLoadMore = false;
                    modulesAdapter.setCanLoadMore(false);
                }
                // Clears the adapter's loading state on every success, even when the page is the
                // last one.
                modulesAdapter.setLoadMore(false);
                // Advances even on an empty page; this does no harm because canLoadMore is already
                // false and blocks further requests.
                currentPage++;
                modulesAdapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the local list before page 1 is requested again, so refreshed results do
                // not duplicate old ones.
                modules.clear();
                canLoadMore = true;
                modulesAdapter.setCanLoadMore(true);
                currentPage = 1;
                getTopicListData();
            }
        });
        modulesAdapter.setOnLoadMoreListener(new ModulesAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Guards against requesting past the last page; setLoadMore(true) marks the
                // adapter as busy until the response arrives.
                if (canLoadMore) {
                    modulesAdapter.setLoadMore(true);
                    getTopicListData();
                }
            }
        });
        ivShoppingcart.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Network failures must also stop the refresh spinner and clear the load-more state, or
        // the list would stay stuck in loading.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The adapter is null-checked because an error could arrive before initData has created
        // it.
        if (modulesAdapter != null) {
            modulesAdapter.setLoadMore(false);
        }
        super.onError(resCode, resMsg);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_shoppingcart:
                // Signed-out users are sent to login with REQUEST_POST_LOGIN both as an extra and
                // as the request code; signed-in users go straight to the cart.
                if (StringUtils.isNullOrEmpty(sessionToken)) { //未登录
                    intent.setClass(TopicsActivity.this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, Constants.REQUEST_POST_LOGIN);
                } else {
                    intent.setClass(TopicsActivity.this, ShoppingCartActivity.class);
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.rl_message:
                Intent messageIntent = new Intent(TopicsActivity.this, MessageCenterActivity.class);
                startActivity(messageIntent);
                break;
            default:
                break;
        }
    }

    //分享监听函数
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(TopicsActivity.this, "分享成功~", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(TopicsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API so it can finish share flows it started
        // from this screen.
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        TopicThumbBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String productQtyInCart = SharePreferenceTools.getString(TopicsActivity.this, "productQtyInCart", "0");
        // For a stored count of "150" the badge shows "99+"; "0" or an empty value hides it
        // (GONE); "7" shows "7".
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingcartCount.setVisibility(View.VISIBLE);
            tvShoppingcartCount.setText("99+");
        } else {
            if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
                tvShoppingcartCount.setVisibility(View.GONE);
            } else {
                tvShoppingcartCount.setVisibility(View.VISIBLE);
                tvShoppingcartCount.setText(productQtyInCart);
            }
        }

        int userMessageUnReadCount = SharePreferenceTools.getInt(TopicsActivity.this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(TopicsActivity.this, "systemMessageUnReadCount", 0);
        // The red dot shows when either the per-user count or the user-independent system count is
        // positive.
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void onTopicThumbEvent(TopicThumbEvent event) {
        // Events can arrive before initData has built the adapter, so they are dropped in that
        // case.
        if (null == modulesAdapter || modulesAdapter.getModules() == null) {
            return;
        }
        for (int i = 0; i < modulesAdapter.getModules().size(); i++) {
            // 模块类型 -4 对应专题条目
            if (modulesAdapter.getModules().get(i).getModuleType() == ModulesAdapter.TYPE_TOPIC &&
                    ((TopicListBean.TopicsBean) modulesAdapter.getModules().get(i)).getId() == event.id) {
                ((TopicListBean.TopicsBean) modulesAdapter.getModules().get(i)).setFavoriteQty(event.count);
                ((TopicListBean.TopicsBean) modulesAdapter.getModules().get(i)).setFavorite(event.thumbed);
                // Every matching row is updated, not just the first, so duplicate entries of the
                // same topic stay in sync.
                modulesAdapter.notifyItemChanged(i);
            }
        }
    }
}
