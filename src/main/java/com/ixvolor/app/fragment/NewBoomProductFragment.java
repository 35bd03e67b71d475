/*
 * Builds a screen that shows a block of configured modules followed by a paged list of topics, all
 * in one RecyclerView fed by a ModulesAdapter. initData creates the adapter and calls
 * getModulesData. Its success callback rebuilds the list, appends a header entry and a new
 * divider, and then requests the first topic page through getTopicListData. Later pages are
 * requested by the adapter's load-more callback, while pull-to-refresh and the retry button reset
 * currentPage and canLoadMore before reloading modules. Event-bus handlers registered in onCreate
 * update topic favorites and the unread-message badge in place.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.HomeListBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.TopicListBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.eventbus.TopicThumbBus;
import com.ixvolor.app.eventbus.TopicThumbEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.TopicListItemDecoration;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * description：新爆品
 * 包含：宫格模块+话题列表
 */

public class NewBoomProductFragment extends BaseFragment {

    private ImageView ivSearch;
    private TextView tvTitles;
    private ImageView ivShoppingcart;
    private TextView tvShoppingcartCount;
    private RecyclerView rvNewBoomProduct;
    private LinearLayout llNetError;
    private TextView tvRefresh;
    private ImageView ivBackToTop;
    private SwipeRefreshLayout swipeRefresh;
    private TopicListItemDecoration divider;
    private LinearLayoutManagerWrapper linearLayoutManager;
    private List<ModulesBean> modules;
    private RelativeLayout rlMessage;
    private TextView tvMessage;

    /**
     * Next topic page to request; starts at 1, rises by one after each successful topic response,
     * and goes back to 1 on every refresh.
     */
    private int currentPage = 1;
    private static int pageSize = 10;
    /**
     * Fragment-side stop flag for paging; set to false once the server returns a null or empty
     * topic list, and kept in step with the adapter's own flag.
     */
    private boolean canLoadMore = true;
    private ModulesAdapter modulesAdapter;

    public static NewBoomProductFragment newInstance() {
        return new NewBoomProductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before the view exists, so handlers must tolerate views that are not
        // yet bound; each registration is paired with an unregister in onDestroy.
        FavoriteBus.getDefault().register(this);
        TopicThumbBus.getDefault().register(this);
        MessageBus.getDefault().register(this);
    }

    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        TopicThumbBus.getDefault().unregister(this);
        MessageBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_boom_product, container, false);
    }

    @Override
    public void initView() {
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        rvNewBoomProduct = (RecyclerView) findViewById(R.id.rv_new_boom_product);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        ivBackToTop = (ImageView) findViewById(R.id.iv_back_to_top);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The last argument starts at 0 because no modules are loaded yet; getModulesData replaces
        // this decoration once the real item count is known.
        divider = new TopicListItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.divider_15dp_white, 0);//第一个item位置
        rvNewBoomProduct.addItemDecoration(divider);
        linearLayoutManager = new LinearLayoutManagerWrapper(context);
        rvNewBoomProduct.setLayoutManager(linearLayoutManager);
        tvTitles.setText("灵感");
        // With no item animator, the full-list notifyDataSetChanged calls after each page do not
        // animate or flicker.
        rvNewBoomProduct.setItemAnimator(null);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        // The message entry is hidden by default in the shared layout, so this screen turns it on
        // explicitly.
        rlMessage .setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);

    }

    @Override
    public void initData() {
        modulesAdapter = new ModulesAdapter(getActivity() , modules,"灵感");
        modulesAdapter.setOnLoadMoreListener(new ModulesAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both flags must allow paging: this fragment's flag and the adapter's, which are
                // reset together on refresh and cleared together at the last page.
                if (canLoadMore && modulesAdapter.isCanLoadMore()) {
                    getTopicListData();
                }
            }
        });
        rvNewBoomProduct.setAdapter(modulesAdapter);
        // Topics are never requested here directly; they load only after the modules response
        // succeeds.
        getModulesData();
    }

    public void getModulesData (){
        Map<String, Object> paramMap = new ArrayMap<>();
        // The request asks for the module page with fixed pageId 4 and region 1, serialized to a
        // JSON string for the call.
        paramMap.put("pageId", 4);
        paramMap.put("region", 1);
        String paramJson = GsonTools.createGsonString(paramMap);
        Call<ResponseBody> call;
        // Signed-out users call the overload without a session token; otherwise the token is sent
        // so the response can reflect that user.
        if (StringUtil.isNullOrEmpty(sessionToken)) {
            call = retrofitInterface.getModulesPageData(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getModulesPageData(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_MODULES, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Stops the refresh spinner started by either a pull gesture or the retry button.
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                llNetError.setVisibility(View.GONE);
                rvNewBoomProduct.setVisibility(View.VISIBLE);
                HomeListBean homeListBean = (HomeListBean) object;
                // The list from the response replaces the previous modules reference, so the
                // header and topics are appended to this new list.
                modules = homeListBean.getModules();
                ModulesBean modulesBean = new ModulesBean();
                modulesBean.setModuleType(-5);
                modules.add(modulesBean);//增加一个header
                modulesAdapter.setModules(modules);
                //更新ItemDecoration
                rvNewBoomProduct.removeItemDecoration(divider);
                // The divider is rebuilt with a position of the module count plus one, taken after
                // the header is added. For example, 3 modules plus the header make 4 entries, so
                // the value passed is 5.
                divider = new TopicListItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.divider_15dp_white, modules.size() + 1);
                rvNewBoomProduct.addItemDecoration(divider);
                modulesAdapter.notifyDataSetChanged();
                // Chains the first topic page after modules so topics are always appended below
                // the module block and header.
                getTopicListData();
            }
        });
    }

    private void getTopicListData (){
        Map<String, Object> paramMap = new ArrayMap<>();
        // Sends the current page number and the fixed page size of 10.
        paramMap.put("currentPage", currentPage);
        paramMap.put("pageSize", pageSize);
        String paramJson = GsonTools.createGsonString(paramMap);
        Call<ResponseBody> call;
        if (StringUtil.isNullOrEmpty(sessionToken)) {
            call = retrofitInterface.getTopicListData(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getTopicListData(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TOPIC_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                TopicListBean topicListBean = (TopicListBean) object;
                List<TopicListBean.TopicsBean> topics = topicListBean.getTopics();
                if (topics != null) {
                    // New topics are appended to the adapter's list rather than replacing it, so
                    // pages accumulate until a refresh clears them.
                    modulesAdapter.getModules().addAll(topics);
                }

                // A null list and an empty list are handled the same way: paging stops in both
                // places and a type -6 entry is added as the list's final item.
                if (topics == null) {
                    canLoadMore = false;
                    modulesAdapter.setCanLoadMore(false);
                    ModulesBean modulesBean = new ModulesBean();
                    modulesBean.setModuleType(-6);
                    modulesAdapter.getModules().add(modulesBean);
                } else if (topics.size() == 0) {
                    canLoadMore = false;
                    modulesAdapter.setCanLoadMore(false);
                    ModulesBean modulesBean = new ModulesBean();
                    modulesBean.setModuleType(-6);
                    modulesAdapter.getModules().add(modulesBean);
                }
                // Clears the adapter's in-progress state so the next scroll to the bottom can
                // request another page.
                modulesAdapter.setLoadMore(false);
                // The counter advances even after the last, empty page, but canLoadMore being
                // false keeps any further request from going out.
                currentPage = currentPage + 1;
                modulesAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void initEvent() {
        ivShoppingcart.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivBackToTop.setOnClickListener(this);
        rlMessage .setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The modules list may still be null if the first modules request never succeeded.
                if (modules != null) {
                    modules.clear();
                }
                currentPage = 1;
                canLoadMore = true;
                modulesAdapter.setCanLoadMore(true);
                getModulesData();
            }
        });
        swipeRefresh.setEnabled(true);
        rvNewBoomProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when the scroll state changes; the back-to-top button shows once
                // item position 10 or later is the last visible one.
                if (linearLayoutManager.findLastVisibleItemPosition() >= 10) {
                    ivBackToTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackToTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_shoppingcart:
                // Opening the cart requires a session; without one, login is started with
                // REQUEST_POST_LOGIN so the result can be handled when the user returns.
                if (StringUtil.isNullOrEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, Constants.REQUEST_POST_LOGIN);
                } else {
                    intent.setClass(getActivity(), ShoppingCartActivity.class);
                    // The cart opens with request code 1000.
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.rl_message:
                KotlinMessageCenterActivity.Companion.start(context);
                break;
            case R.id.iv_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back_to_top:
                // Jumps straight to the first item without smooth scrolling and hides the button
                // right away, without waiting for a scroll event.
                rvNewBoomProduct.scrollToPosition(0);
                ivBackToTop.setVisibility(View.GONE);
                break;
            case R.id.tv_refresh:
                // Calling setRefreshing does not fire the swipe listener, so the spinner is shown
                // here and the same reset steps as a pull-to-refresh follow.
                swipeRefresh.setRefreshing(true);
                if (modules != null) {
                    modules.clear();
                }
                currentPage = 1;
                canLoadMore = true;
                modulesAdapter.setCanLoadMore(true);
                getModulesData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Any failed request, whether for modules or topics, ends here and stops the spinner.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Only this exact no-connection message swaps the list for the network-error panel; other
        // errors keep the list visible and leave handling to the base class.
        if (resMsg.equals("网络异常,真·无法连接到网络")) {
            llNetError.setVisibility(View.VISIBLE);
            rvNewBoomProduct.setVisibility(View.GONE);
        }
        super.onError(resCode, resMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "Selection_Page");

        // The badge shows if either unread count is positive; the system count is read with the
        // without-user variant of the preference getter.
        int userMessageUnReadCount = SharePreferenceTools.getInt(getActivity(), "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(getActivity(), "systemMessageUnReadCount", 0);
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }

        String cartProductQty = SharePreferenceTools.getString(getActivity(), "productQtyInCart", "0");
        // The cart count is stored as a string and capped for display. For example, "150" shows
        // "99+", "7" shows "7", and "0" or an empty value hides the badge.
        if (!TextUtils.isEmpty(cartProductQty) && Integer.parseInt(cartProductQty) >= 100) {
            tvShoppingcartCount.setVisibility(View.VISIBLE);
            tvShoppingcartCount.setText("99+");
        } else if (!TextUtils.isEmpty(cartProductQty) && !cartProductQty.equals("0")) {
            tvShoppingcartCount.setVisibility(View.VISIBLE);
            tvShoppingcartCount.setText(cartProductQty);
        } else {
            tvShoppingcartCount.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onTopicThumbEvent(TopicThumbEvent topicThumbEvent) {
        if (modulesAdapter != null && modulesAdapter.getModules() != null) {
            for (int i = 0; i < modulesAdapter.getModules().size(); i++) {
                // Only entries of type -4 are cast to topic items and compared by id, so modules,
                // the header and the end marker are skipped.
                if (modulesAdapter.getModules().get(i).getModuleType() == -4 && ((TopicListBean.TopicsBean) modulesAdapter.getModules().get(i)).getId() == topicThumbEvent.id) {
                    ((TopicListBean.TopicsBean) modulesAdapter.getModules().get(i)).setFavoriteQty(topicThumbEvent.count);
                    ((TopicListBean.TopicsBean) modulesAdapter.getModules().get(i)).setFavorite(topicThumbEvent.thumbed);
                    // Each matching row is refreshed on its own instead of rebuilding the whole
                    // list.
                    modulesAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent){
        // The bus is registered in onCreate, so an event can arrive before initView has bound the
        // badge.
        if (tvMessage == null) {
            return;
        }
        // A positive count from the event shows the badge, and zero or less hides it. This can
        // differ from the stored counts read in onResume until the next resume.
        if(messageEvent.messageCound>0){
            tvMessage.setVisibility(View.VISIBLE);
        }else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

}
