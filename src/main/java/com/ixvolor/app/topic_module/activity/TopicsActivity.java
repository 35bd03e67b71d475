/*
 * Shows a paged list of topics, filtered by a column or a tag id taken from the launching intent,
 * and keeps the header's cart and unread-message badges up to date. initData builds the adapter
 * and asks for page one. Each successful response appends rows, advances currentPage and switches
 * off further paging when a page comes back null or empty. Pull-to-refresh resets the paging state
 * and starts again from page one. Thumb events arriving on TopicThumbBus patch the matching rows
 * in place, so counts changed on another screen show up without a reload.
 */
package com.ixvolor.app.topic_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.TopicListItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 *
 * 话题列表页面
 */

public class TopicsActivity extends BaseActivity implements UMShareListener {


    private ImageView ivSearch, ivShoppingcart,ivBack;
    private TextView tvShoppingcartCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvTopics;
    /**
     * The list handed to the adapter when it is built; pull-to-refresh clears it before page one
     * is fetched again.
     */
    private List<ModulesBean> modules;
    private ModulesAdapter modulesAdapter;
    /**
     * Page to request next. It starts at 1, goes up by one after every successful response and is
     * set back to 1 on refresh.
     */
    private int currentPage=1;
    private int pageSize=10;
    /**
     * Set to false once a page comes back null or empty, which stops load-more from sending
     * requests. Only a refresh sets it back to true.
     */
    private boolean canLoadMore=true;
    private TextView tvTitles;

    /**
     * Values expected in the "idtype" extra. They decide whether the id is sent as columnId or as
     * tagId.
     */
    public static final int ID_TYPE_COLUMN = 1;
    public static final int ID_TYPE_TAG = 2;
    public static final String CHANNEL_PAGE="page";
    public static final String CHANNEL_TOPIC="topic";
    private int idType;
    private int id;
    private String channel;
    private String name;
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    /**
     * Registers with TopicThumbBus so onTopicThumbEvent can be called. This pairs with the
     * unregister in onDestroy, so the bus drops this activity when it is destroyed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TopicThumbBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_topics);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tvTitles= (TextView) findViewById(R.id.tv_titles);
        rvTopics= (RecyclerView) findViewById(R.id.rv_topics);

        ivSearch.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rlMessage = findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = findViewById(R.id.tv_message);
    }

    @Override
    public void initData() {
        // "idtype" guards both idType and id. Without it both stay 0, and getTopicListData then
        // sends neither columnId nor tagId.
        Bundle bundle=getIntent().getExtras();
        if(bundle.containsKey("idtype")){
            idType=bundle.getInt("idtype");
            id=bundle.getInt("id");
        }
        if(bundle.containsKey("channel")){
            channel=bundle.getString("channel");
        }
        if(bundle.containsKey("name")){
            name=bundle.getString("name");
            tvTitles.setText(name);
        }
        modules = new ArrayList<>();
        modulesAdapter = new ModulesAdapter(this, modules,"");
        rvTopics.setAdapter(modulesAdapter);
        // The decoration uses its own numeric arguments and a 15dp white divider drawable.
        rvTopics.addItemDecoration(new TopicListItemDecoration(this,1, R.drawable.divider_15dp_white,0));
        rvTopics.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // With no item animator, notifyItemChanged from thumb events redraws a row without the
        // default change animation.
        rvTopics.setItemAnimator(null);
        getTopicListData();

    }

    /**
     * Sends one page request built from the current paging and filter fields. The same method
     * serves the first load, refresh and load-more, so the state it reads must already be set by
     * the caller.
     */
    private void getTopicListData(){
        ArrayMap<String,Object> map=new ArrayMap<>();
        map.put("currentPage",currentPage);
        map.put("pageSize",pageSize);
        map.put("channel",channel);
        // For example, idType 2 with id 7 gives a request holding currentPage, pageSize, channel
        // and tagId 7. Any other idType adds no filter key.
        if (idType==ID_TYPE_COLUMN){
            map.put("columnId",id);
        }else if (idType==ID_TYPE_TAG){
            map.put("tagId",id);
        }
        String paramJson=GsonTools.createGsonString(map);
        LogUtil.e("paramJson",paramJson);
        Call<ResponseBody> call;
        // Uses the request variant without a session token when the user has none, so a guest can
        // still load the list.
        if (StringUtil.isNullOrEmpty(sessionToken)) {
            call = retrofitInterface.getTopicListData(paramJson, Constants.CHANNEL_ANDROID,deviceToken);
        }else{
            call = retrofitInterface.getTopicListData(paramJson, sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_LIST,httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                TopicListBean data = (TopicListBean)object;
                List<TopicListBean.TopicsBean> topics = data.getTopics();

                if (topics != null) {
                    // Appends rather than replaces. This relies on the refresh listener having
                    // cleared the list before page one is fetched again.
                    modulesAdapter.getModules().addAll(topics);
                }
                // A null page and an empty page are treated the same way: both mark the end of the
                // list, on this screen and in the adapter.
                if (topics == null) {
                    canLoadMore=false;
                    modulesAdapter.setCanLoadMore(false);
                }else if(topics.isEmpty()){
                    canLoadMore=false;
                    modulesAdapter.setCanLoadMore(false);
                }
                // Clears the adapter's loading flag, which onLoadMore sets before each request.
                modulesAdapter.setLoadMore(false);
                // Goes up even when the page was empty. Paging is already switched off by then, so
                // the next request only comes from a refresh, which sets the page back to 1.
                currentPage++;
                modulesAdapter.notifyDataSetChanged();

                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Uses modulesAdapter, which initData creates, so initData has to have run before this method.
     */
    @Override
    public void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                modules.clear();
                canLoadMore=true;
                modulesAdapter.setCanLoadMore(true);
                currentPage=1;
                getTopicListData();
            }
        });
        modulesAdapter.setOnLoadMoreListener(new ModulesAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without this check, scrolling to the end after the last page would keep sending
                // requests for pages that do not exist.
                if(canLoadMore){
                    modulesAdapter.setLoadMore(true);
                    getTopicListData();
                }

            }
        });
        ivShoppingcart.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
    }

    /**
     * Handles a failed HTTP request. It stops the refresh spinner and the load-more flag so
     * neither stays stuck, then hands off to the base class. The null check covers an error that
     * arrives before initData has built the adapter.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        if(modulesAdapter != null){
            modulesAdapter.setLoadMore(false);
        }
        super.onError(resCode, resMsg);
    }



    @Override
    public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_shoppingcart:
                    // A guest is sent to the login screen, with REQUEST_POST_LOGIN both as an
                    // extra and as the request code. SINGLE_TOP keeps a login screen already on
                    // top from being stacked twice.
                    if(StringUtil.isNullOrEmpty(sessionToken)){

                            intent.setClass(TopicsActivity.this, LoginActivity.class);
                            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, Constants.REQUEST_POST_LOGIN);

                    }else{
                        intent.setClass(TopicsActivity.this, ShoppingCartActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                    break;
                case R.id.rl_message:
                    KotlinMessageCenterActivity.Companion.start(TopicsActivity.this);
                    break;
            }
    }


    /**
     * The UMShareListener callbacks show short toasts for share success and share failure. A
     * cancelled share is ignored.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(this, "分享成功~",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(this,"分享失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK, which needs them to finish a share
        // and call back into the listener methods above.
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
        // The count is stored as a string. For example "150" is 100 or more, so the badge shows
        // "99+". "5" shows "5". "0" or an empty string hides the badge with GONE.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingcartCount.setVisibility(View.VISIBLE);
            tvShoppingcartCount.setText("99+");
        }else {
            if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
                tvShoppingcartCount.setVisibility(View.GONE);
            } else {
                tvShoppingcartCount.setVisibility(View.VISIBLE);
                tvShoppingcartCount.setText(productQtyInCart);
            }
        }

        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(this, "systemMessageUnReadCount", 0);
        // The dot appears if either the per-user count or the system-wide count is above zero.
        if(userMessageUnReadCount > 0 || systemMessageUnReadCount > 0){
            tvMessage.setVisibility(View.VISIBLE);
        }else{
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs for each TopicThumbEvent posted to TopicThumbBus. It copies the new like count and
     * liked state into the rows that match.
     */
    @Subscribe
    public void onTopicThumbEvent(TopicThumbEvent topicThumbEvent){
        if(modulesAdapter != null && modulesAdapter.getModules() != null){
            for(int i = 0; i < modulesAdapter.getModules().size();i++){
                // Only entries with module type -4 are cast to TopicsBean, so other module kinds
                // in the same list are never cast. The loop does not stop at the first match, so
                // every row with that topic id is updated.
                if(modulesAdapter.getModules().get(i).getModuleType() == -4 && ((TopicListBean.TopicsBean)modulesAdapter.getModules().get(i)).getId() == topicThumbEvent.id){
                    ((TopicListBean.TopicsBean)modulesAdapter.getModules().get(i)).setFavoriteQty(topicThumbEvent.count);
                    ((TopicListBean.TopicsBean)modulesAdapter.getModules().get(i)).setFavorite(topicThumbEvent.thumbed);
                    modulesAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
