/*
 * Shows a vertical list of content modules that are fetched in one request and drawn by a
 * ModulesAdapter, with pull-to-refresh and a back-to-top button. The base class drives setup
 * through setContentView, initView, initData and initEvent, and initData makes the first fetch.
 * Each successful fetch replaces the modules list and hands it to the adapter. The same list is
 * read by onResume and by the two event-bus handlers, which walk it by index and ask the adapter
 * to redraw matching rows, so list index and adapter position must stay aligned. A failed request
 * hides the list and stops the refresh spinner.
 */
package com.ixvolor.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.HomeListBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.eventbus.ModuleEventBus;
import com.ixvolor.app.eventbus.ModuleItemFoldEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.TopicListItemDecoration;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 新的分类页，使用Module加载数据
 */
public class CategoryNewFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvDiscovery;
    private ImageView ivBackToTop;

    /**
     * Null until the first successful fetch. The handlers below treat null as nothing loaded yet
     * and start a fetch instead of touching the adapter.
     */
    private List<ModulesBean> modules;

    private TopicListItemDecoration divider;
    private LinearLayoutManagerWrapper linearLayoutManager;

    private ModulesAdapter modulesAdapter;

    public static CategoryNewFragment newInstance() {
        return new CategoryNewFragment();
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_new, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the time in which favorite and
        // fold events reach the @Subscribe methods below to the fragment's lifetime.
        FavoriteBus.getDefault().register(this);
        ModuleEventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        ModuleEventBus.getDefault().unregister(this);
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.msrl_discovery);
        ivBackToTop = (ImageView) findViewById(R.id.iv_back_to_top);

        rvDiscovery = (RecyclerView) findViewById(R.id.rv_discovery);
        linearLayoutManager = new LinearLayoutManagerWrapper(context);
        rvDiscovery.setLayoutManager(linearLayoutManager);

        divider = new TopicListItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.divider_10dp_white, 0);

        // The adapter is built while modules is still null. Real data arrives through setModules
        // in the fetch callback, and the adapter is only attached to the RecyclerView there, so
        // the list has no adapter until the first success.
        modulesAdapter = new ModulesAdapter(getActivity(), modules, "品类");
        rvDiscovery.addItemDecoration(divider);
        rvDiscovery.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {
        getModulesData();
    }

    /**
     * Sends the page request as a JSON body and, on success, swaps in the new module list. It is
     * called for the first load, for pull-to-refresh, and from the event handlers when nothing has
     * loaded yet.
     */
    private void getModulesData() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageId", 5);
        params.put("region", 1);

        String postParams = new Gson().toJson(params);

        Call<ResponseBody> call;
        // A logged-in user has a session token and uses the overload that sends it. Otherwise the
        // request goes out with only the channel and device token.
        if (!StringUtil.isNullOrEmpty(sessionToken)) {
            call = retrofitInterface.getModulesPageData(postParams, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getModulesPageData(postParams, Constants.CHANNEL_ANDROID, deviceToken);
        }
        // TYPE_MODULES selects how the response is parsed, which is why the success callback can
        // cast the result to HomeListBean. Failures go to the shared error callback.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_MODULES, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Undoes the GONE set by onError, so a successful retry shows the list again.
                rvDiscovery.setVisibility(View.VISIBLE);
                if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                HomeListBean homeListBean = (HomeListBean) object;

                modules = homeListBean.getModules();

                modulesAdapter.setModules(modules);
                // The adapter is set again on every success, which re-attaches it and rebinds all
                // rows from the replaced list.
                rvDiscovery.setAdapter(modulesAdapter);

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
                // Load-more is re-enabled in the adapter before the re-fetch, so a refreshed page
                // may request more content again.
                modulesAdapter.setCanLoadMore(true);
                getModulesData();
            }
        });

        rvDiscovery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on every scroll-state change. Position 8 is the ninth row: a last visible
                // position of 8 or more shows the button, and 7 hides it.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem >= 8) {
                    ivBackToTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackToTop.setVisibility(View.GONE);
                }
            }
        });

        ivBackToTop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_to_top:
                // Jumps to the first row without animation and hides the button at once, instead
                // of waiting for the next scroll-state change.
                rvDiscovery.scrollToPosition(0);
                ivBackToTop.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "Me_Page");
        // 切换页面回来后需要刷新对象的点赞状态
        if (modules != null) {
            for (int i = 0; i < modules.size(); i++) {
                if (modules.get(i).getModuleType() == 501) {
                    if (modulesAdapter != null) {
                        modulesAdapter.refreshModule501LikedState(i);
                    }
                }
            }
        }
    }


    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // A favorite change that arrives before any data has loaded only triggers the first fetch.
        // After that, only modules of type 402 receive the event, by position.
        if (modules == null) {
            getModulesData();
        } else {
            if (modulesAdapter != null) {
                for (int i = 0; i < modules.size(); i++) {
                    ModulesBean modulesBean = modules.get(i);
                    switch (modulesBean.getModuleType()) {
                        case 402:
                            modulesAdapter.refreshModule402LikedState(i, favoriteEvent);
                            break;
                    }
                }
            }
        }
    }

    @Subscribe
    public void onModuleItemCollapseEvent(ModuleItemFoldEvent event) {
        // Keeps at most one type-105 carousel open. Every carousel except the one at
        // event.position is folded, and the one at event.position takes event.fold. Example:
        // carousels at 2 and 5 and an event at 5 with fold false; 2 is folded if it was open, 5
        // opens, and only rows whose state actually changed are redrawn.
        if (modules == null) {
            getModulesData();
        } else {
            if (modulesAdapter != null) {
                LogUtil.e("Receive evnet", event.toString());
                for (int i = 0; i < modules.size(); i++) {
                    ModulesBean modulesBean = modules.get(i);
                    switch (modulesBean.getModuleType()) {
                        case 105:
                            if (event.position != i) {
                                // The cast relies on every type-105 module carrying a CarouselBean
                                // as its content.
                                CarouselBean carouselBean = (CarouselBean) modules.get(i).getModuleContent();
                                if (!carouselBean.isFold()) {
                                    carouselBean.setFold(true);
                                    modulesAdapter.notifyItemChanged(i);
                                }
                            } else {
                                CarouselBean carouselBean = (CarouselBean) modules.get(i).getModuleContent();
                                if (carouselBean.isFold() != event.fold) {
                                    carouselBean.setFold(event.fold);
                                    modulesAdapter.notifyItemChanged(i);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // 每次点开item后滚到最上面
                linearLayoutManager.scrollToPositionWithOffset(event.position, 0);
            }
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);

        // Stops the spinner and hides the list. The page stays empty until a later successful
        // fetch makes it visible again.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        rvDiscovery.setVisibility(View.GONE);
    }
}
