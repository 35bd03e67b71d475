/*
 * Shows one tab of a module-based shop home page in a two-column grid. initView reads the tab
 * arguments and builds the grid, initData attaches the adapter and calls getHomeListBean, which
 * fetches the tab's modules, appends a blank trailing module and swaps the list in through
 * DiffUtil. On the first tab (position 0) a successful module load also starts paging product
 * lists through getProductListData, and the adapter's load-more callback fetches later pages.
 * Pull-to-refresh and the retry text both reset currentPage to 1 and reload the modules.
 * FavoriteBus events update matching items in place between onCreate and onDestroy.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.HomeListBean;
import com.ixvolor.app.bean.HomeProductsBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.eventbus.ModuleEventBus;
import com.ixvolor.app.eventbus.ModuleTabsRefreshEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.DiffCallBack;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.MySwipeRefreshLayout;
import com.ixvolor.app.widgets.WheelView.RecyclerViewDivider01;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Description: 商城首页fragment
 */

public class HomeFragment extends BaseFragment {

    private RecyclerView rvModules;
    /**
     * Latest module list from the server; null when initData builds the adapter, then replaced by
     * each successful getHomeListBean.
     */
    private List<ModulesBean> modules;
    private ModulesAdapter modulesAdapter ;
    private LinearLayout llNetError;
    /**
     * Swapped for a new instance on every module load, so the old one is removed first to keep
     * decorations from stacking.
     */
    private RecyclerViewDivider01 divider;
    public static final String TABID ="tabId";
    public static final String  TABNAME = "tabName";
    public static final String TABPOSITION="tabPosition";
    /**
     * Packs tab id, name and position into the arguments so they survive fragment recreation;
     * initView reads them back under the same keys.
     */
    public static HomeFragment newInstance(int tabId ,String tabName, int position)
    {

        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TABID,tabId);
        bundle.putString(TABNAME, tabName);
        bundle.putInt(TABPOSITION,position);
        fragment.setArguments(bundle);
        return  fragment;
    }

    /**
     * Default used when the fragment is created without arguments.
     */
    private int tabId=1;
    private String tabName;

    private int tabPosition;
    /**
     * Paging parameters for getProductListData; currentPage is advanced when each request is
     * built, so the first call sends page 1 and leaves the counter at 2.
     */
    private int pageSize =10;
    private int currentPage=1;
    private ImageView ivHomeBack;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManagerWrapper gridLayoutManager;
    private TextView tvRefresh;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_layout_2,container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so favorite changes reach the fragment for
        // its whole lifetime until onDestroy unregisters it.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Walks every adapter item: type 402 modules are updated by the adapter itself, and product
     * items whose id matches the event get their favorite flag set and only that row redrawn.
     * Returns early before any data has loaded.
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent){
        if(modulesAdapter==null||modulesAdapter.getModules()==null){
            return;
        }
        for(int i =0;i<modulesAdapter.getModules().size();i++){
            ModulesBean moduleBean = modulesAdapter.getModules().get(i);

            // Only type 402 is special-cased; every item still goes on to the product check below.
            switch (moduleBean.getModuleType()){
                case 402:
                    modulesAdapter.refreshModule402LikedState(i,favoriteEvent);
                    break;
            }
            if(modulesAdapter.getModules().get(i) instanceof ProductsBean){
                if(favoriteEvent.id==((ProductsBean)modulesAdapter.getModules().get(i)).getProductId()){
                    ((ProductsBean)modulesAdapter.getModules().get(i)).setFavorite(favoriteEvent.favorite);
                    modulesAdapter.notifyItemChanged(i);
                }
            }
        }


    }
    @Override
    public void initView() {
        Bundle bundle = getArguments();
        // Without arguments, tabPosition stays 0, so this fallback tab also gets the first-tab
        // product paging.
        if(bundle ==null)
        {
            tabId = 1;
            tabName = "推荐";
        }else
        {
            tabId= bundle.getInt("tabId");
            tabName = bundle.getString("tabName");
            tabPosition=bundle.getInt(TABPOSITION);
        }

        ivHomeBack = (ImageView) findViewById(R.id.tv_home_back);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvModules=(RecyclerView) findViewById(R.id.rl_home);
        llNetError=(LinearLayout) findViewById(R.id.ll_net_error);
        tvRefresh=(TextView) findViewById(R.id.tv_refresh);
        gridLayoutManager=new GridLayoutManagerWrapper(getContext(), 2,GridLayoutManager.VERTICAL,false);
        // Items of view type -3 take one of the two columns and so sit two per row; all other
        // items span the full width. Relies on modulesAdapter having been set in initData before
        // the first layout.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return  modulesAdapter.getItemViewType(position)==-3?1:2;
            }
        });
        divider=new RecyclerViewDivider01(context, R.drawable.divider_second_category_child, 1);
        rvModules.addItemDecoration(divider);
        rvModules.setLayoutManager(gridLayoutManager);
        rvModules.setItemAnimator(null);//去除动画效果
       tvRefresh.setOnClickListener(this);
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setProgressViewOffset(false,0,30);
        swipeRefreshLayout.setRefreshing(true);
        // modules is still null on first creation; the real list arrives through setModules in
        // getHomeListBean.
        modulesAdapter=new ModulesAdapter(getActivity(),modules,tabName);
        rvModules.setAdapter(modulesAdapter);
        getHomeListBean();
    }

    /**
     * Requests the next product page and, on success, appends the products after the existing
     * modules, redraws the whole list, clears the loading flag and allows the next load-more.
     */
    private void getProductListData() {
        Map map = new HashMap();
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);

        String paramJson = GsonTools.createGsonString(map);
        // The counter moves forward when the request is built, not when it succeeds.
        currentPage++;
        Call<ResponseBody> call = retrofitInterface.getHomeWaterPullList(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);

        // Passing this as the error handler routes failures of this request to onError below.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_HOME_WATERPULL_LIST, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object results) {
                HomeProductsBean homeProductsBean = (HomeProductsBean) results;

                List<HomeProductsBean.HomeBottomProduct> productList = homeProductsBean.getProductVoList();
                modulesAdapter.getModules().addAll(productList);
                modulesAdapter.notifyDataSetChanged();
                modulesAdapter.setLoadMore(false);
                modulesAdapter.setCanLoadMore(true);
            }

        });
    }

    @Override
    public void initEvent() {
        ivHomeBack.setOnClickListener(this);
        rvModules.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The back-to-top button appears once the last visible position reaches 5, the
                // sixth item. It is checked only when the scroll state changes.
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                if(lastVisibleItemPosition>=5){
                    ivHomeBack.setVisibility(View.VISIBLE);
                }else{
                    ivHomeBack.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        //首页特有瀑布流加载
        if(tabPosition==0){

            // Load-more is turned off before fetching, so repeated triggers while a page is
            // loading don't send duplicate requests; success or onError turns it back on.
            modulesAdapter.setOnLoadMoreListener(new ModulesAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    modulesAdapter.setCanLoadMore(false);
                    getProductListData();
                }
            });
            modulesAdapter.setLoadMore(false);

        }

        // Restarting at page 1 matters because, on the first tab, getHomeListBean's success path
        // reloads the product pages from the start.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                currentPage=1;
                getHomeListBean();
            }
        });
        rvModules.setItemAnimator(null);//去除动画效果
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches; only the navigation branches fill it in.
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.iv_search:
            {
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_shoppingcart:
            {
                // Without a session token, the login screen is opened for a result instead of the
                // cart.
                if (!TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                }
                break;
            }
            case R.id.tv_home_back:
            {
                rvModules.scrollToPosition(0);
                ivHomeBack.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_refresh:{
                swipeRefreshLayout.setRefreshing(true);
                currentPage=1;
                getHomeListBean();
                break;
            }
            case R.id.rl_message:{
                KotlinMessageCenterActivity.Companion.start(context);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Stops the spinner whether the failure came from a module load or a product page.
        if (swipeRefreshLayout!=null&&swipeRefreshLayout.isRefreshing()) {
             swipeRefreshLayout.setRefreshing(false);
        }
        // Only this exact message replaces the list with the network error panel; other errors
        // keep the current list visible.
        if(resMsg.equals("网络异常,真·无法连接到网络")){
            llNetError.setVisibility(View.VISIBLE);
            rvModules.setVisibility(View.GONE);
        }
        // Re-enables load-more on the first tab so a failed product page can be retried by
        // scrolling again.
        if(tabPosition==0){
            modulesAdapter.setCanLoadMore(true);
        }
        super.onError(resCode, resMsg);
    }

    /**
     * 得到具体模块
     */
    private void getHomeListBean()
    {
        // Tells ModuleEventBus subscribers that the tabs are refreshing before the request is
        // sent.
        ModuleEventBus.getDefault().post(new ModuleTabsRefreshEvent());
        HashMap map = new HashMap();
        map.put("pageId", 1);
        map.put("tabId",tabId);
        Gson gson = new Gson();
        String paramJson=gson.toJson(map);
        LogUtil.e("AAAAAA","paramJson = " +paramJson);
        Call<ResponseBody> call ;
        // Logged-in users are sent through the overload that also carries the session token.
        if(StringUtil.isNullOrEmpty(sessionToken))
        {
            call= retrofitInterface.getModulesPageData(paramJson, Constants.CHANNEL_ANDROID,deviceToken);
        }else
        {
            call = retrofitInterface.getModulesPageData(paramJson, sessionToken ,Constants.CHANNEL_ANDROID,deviceToken);

        }
        // Unlike the product request, failures here go to httpResponseErrorCallback rather than
        // directly to this fragment.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_MODULES,httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object results) {
                if (swipeRefreshLayout!=null&&swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A successful load after a network error swaps the error panel back for the list.
                if (llNetError.getVisibility() == View.VISIBLE) {
                    llNetError.setVisibility(View.GONE);
                    rvModules.setVisibility(View.VISIBLE);
                }
                HomeListBean homeListBean = (HomeListBean) results;
                modules = homeListBean.getModules();
                // A blank module is appended as the last entry: type 1 on the first tab, -2 on
                // other tabs. Adding it before the diff makes it part of the comparison.
                ModulesBean blankBean=new ModulesBean();

                if(tabPosition==0){
                    blankBean.setModuleType(1);
                }else{
                    blankBean.setModuleType(-2);
                }

                modules.add(blankBean);
                rvModules.removeItemDecoration(divider);
                // The new divider is built with the list size, which includes the blank entry.
                divider=new RecyclerViewDivider01(context, R.drawable.divider_second_category_child, 0.0F, modules.size());
                rvModules.addItemDecoration(divider);

                // The diff must be computed against the adapter's old list before setModules
                // replaces it; dispatching then updates only the rows that changed.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(modulesAdapter.getModules(), modules));
                modulesAdapter.setModules(modules);
                diffResult.dispatchUpdatesTo(modulesAdapter);

                //首页特有瀑布流加载
                if(tabPosition==0){
                    // Resets the load-more flags and loads the first product page on top of the
                    // fresh modules; both refresh paths have already set currentPage back to 1.
                    modulesAdapter.setCanLoadMore(true);
                    modulesAdapter.setLoadMore(false);
                    getProductListData();
                }


            }
        });
    }

    @Override
    public void onResume() {
        // Records a page-view event labelled with the tab name each time the tab resumes.
        MobclickAgent.onEvent(context,"Secondary_Homepage_Pv",tabName);
        super.onResume();
    }

}
