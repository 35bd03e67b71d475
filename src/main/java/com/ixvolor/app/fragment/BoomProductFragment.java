/*
 * Shows a page of server-defined modules in one vertical list, with search and shopping cart
 * shortcuts in the title bar. getModulesData fetches the modules, appends a footer entry and hands
 * the list to ModulesAdapter, rebuilding the divider decoration for the new size. It runs from
 * initData, from every onResume and from pull-to-refresh. onResume also updates the cart badge
 * from a stored count. Favorite events from FavoriteBus update liked state in place for matching
 * modules, or trigger a fetch when nothing has loaded yet.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.HomeListBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.MySwipeRefreshLayout;
import com.ixvolor.app.widgets.itemdecoration.HomeItemDecoration;
import com.ixvolor.app.widgets.itemdecoration.TopicListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 灵感页
 */
public class BoomProductFragment extends BaseFragment {

    private TopicListItemDecoration divider;
    private ImageView ivShoppingCart;
    private ImageView ivSearch;
    private ModulesAdapter modulesAdapter;
    private RecyclerView rvBoomProduct;
    private List<ModulesBean> modules;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private TextView tvShoppingCartCount;
    private TextView tvTitle;

    public BoomProductFragment() {
        // Required empty public constructor
    }

    public static BoomProductFragment newInstance() {
        return new BoomProductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration for favorite events, undone in onDestroy.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boom_product, container, false);
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvBoomProduct = (RecyclerView) findViewById(R.id.rv_boom_product);
        rvBoomProduct.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false));
        rvBoomProduct.addItemDecoration(new HomeItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.divider_15dp));
        // Until data arrives, the adapter is built with modules still null and this divider gets
        // an item count of 0. Both are replaced in getModulesData.
        divider = new TopicListItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.divider_15dp_white, 0);
        modulesAdapter = new ModulesAdapter(getActivity(), modules, "灵感");
        rvBoomProduct.setAdapter(modulesAdapter);
        rvBoomProduct.addItemDecoration(divider);
        // Removing the item animator means notifyDataSetChanged redraws rows without change
        // animations.
        rvBoomProduct.setItemAnimator(null);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        tvTitle.setText("灵感");
    }

    @Override
    public void initData() {
        getModulesData();
    }

    private void getModulesData() {
        Map<String, Object> map = new HashMap<>();
        // The page and region values are fixed in the request body. When a session token exists,
        // the overload that also sends the token is used.
        map.put("pageId", 3);
        map.put("region", 1);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call;
        if (!StringUtil.isNullOrEmpty(sessionToken)) {
            call = retrofitInterface.getModulesPageData(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getModulesPageData(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        }

        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_MODULES, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Stops the spinner whether the load came from pull-to-refresh, initData or
                // onResume.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                HomeListBean homeListBean = (HomeListBean) object;
                // Kept in a field so that onFavoriteEvent can walk the same list later.
                modules = homeListBean.getModules();
                ModulesBean footerBean = new ModulesBean();
                // The footer entry with moduleType -2 is appended to the server list itself, so
                // modules.size() includes it. Example: 5 server modules give 6 rows.
                footerBean.setModuleType(-2);
                modules.add(footerBean);
                modulesAdapter.setModules(modules);
                // TopicListItemDecoration takes the item count when it is built. The old one is
                // removed and a new one is added with the current size; adding without removing
                // would stack decorations.
                rvBoomProduct.removeItemDecoration(divider);
                divider = new TopicListItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.divider_15dp_white, modules.size());
                rvBoomProduct.addItemDecoration(divider);

                modulesAdapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        ivSearch.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getModulesData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_shoppingcart:
                // Without a session token, login is opened for a result with a post-login request
                // code. With a token, the cart opens directly.
                if (TextUtils.isEmpty(sessionToken)) { //去登录
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {   //去购物车
                    intent.setClass(getActivity(), ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the modules on every resume, so changes made on other screens show up here.
        getModulesData();
        // The stored cart count is a string defaulting to "0". For example, "150" shows "99+", "7"
        // shows "7", and "0" or an empty value hides the badge.
        String cartProductQty = SharePreferenceTools.getString(getActivity(), "productQtyInCart", "0");
        if (!TextUtils.isEmpty(cartProductQty) && Integer.parseInt(cartProductQty) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else if (!TextUtils.isEmpty(cartProductQty) && !cartProductQty.equals("0")) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(cartProductQty);
        } else {
            tvShoppingCartCount.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Before the first successful load there is nothing to patch, so the whole page is fetched
        // instead.
        if (modules == null) {
            getModulesData();
        } else {
            if (modulesAdapter != null) {
                // Only modules of type 402 handle favorite changes. Index i in modules is passed
                // to the adapter as the position, and other types, including the footer, are
                // skipped.
                for (int i = 0; i < modules.size(); i++) {
                    ModulesBean item = modules.get(i);
                    switch (item.getModuleType()) {
                        case 402:
                            modulesAdapter.refreshModule402LikedState(i, favoriteEvent);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Only a connection timeout stops the refresh spinner here. Other error codes leave it to
        // BaseFragment's handling.
        switch (resCode) {
            case Constants.CONNECTION_TIMEOUT:
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
        }
    }
}
