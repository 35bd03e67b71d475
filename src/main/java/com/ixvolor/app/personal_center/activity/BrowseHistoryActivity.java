/*
 * Shows the user's browsing history as a paged two-column grid of products, fetched through the
 * presenter with the stored session token. The initial load, pull-to-refresh and the adapter's
 * load-more all call getBrowseHistory with currentPage. The getBrowseHistory callback appends each
 * page and lets DiffUtil notify the adapter. A like tap queues the product id and sends a request,
 * and the productLike callback pairs each reply with the oldest queued id. Favorite events from
 * FavoriteBus update the matching entries in place, and onError gives back the page of a failed
 * load-more.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.adapter.BrowseHistoryAdapter;
import com.ixvolor.app.personal_center.bean.BrowseHistoryBean;
import com.ixvolor.app.personal_center.presenter.BrowseHistoryPresenter;
import com.ixvolor.app.personal_center.view.BroeseHistoryView;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.widgets.DiffCallBack;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的足迹（浏览记录）
 */
public class BrowseHistoryActivity extends MVPActivity<BroeseHistoryView.Presenter> implements BroeseHistoryView.View,BrowseHistoryAdapter.LoadMoreListener {

    private ImageView ivBack;
    private TextView tvTitles;
    private LinearLayout llNoBrowse;
    private SwipeRefreshLayout srlBrowseContainer;
    private RecyclerView rvBrowse;

    /**
     * 1-based page number sent with every request: refresh resets it to 1, loadMore raises it and
     * onError lowers it again after a failed load-more.
     */
    private int currentPage = 1;
    /**
     * Page size sent with each request, and also the threshold: a reply with at least this many
     * products means more pages may follow.
     */
    private int pageSize = 10;
    // A load-more request is running; onError then gives its page number back.
    private boolean loadingMore = false;
    //按请求顺序记录点赞商品的id
    private final LinkedList<Integer> likeProductIds = new LinkedList<>();

    /**
     * Holds the list shown in the grid; the callbacks change getList() in place and then notify
     * the adapter.
     */
    private BrowseHistoryAdapter browseHistoryAdapter;

    @Override
    protected BroeseHistoryView.Presenter initPresenter() {
        return new BrowseHistoryPresenter(handler);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_browse_history_layout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_browse_history_layout);
        // 获取存储的sessionToken
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        // 获取View
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        llNoBrowse = (LinearLayout) findViewById(R.id.ll_no_browse);
        srlBrowseContainer = (SwipeRefreshLayout) findViewById(R.id.srl_browse_container);
        rvBrowse = (RecyclerView) findViewById(R.id.rv_browse);
    }

    @Override
    protected void initData() {
        // 页面版头
        tvTitles.setText("我的足迹");
        // 设置为网格布局
        rvBrowse.setLayoutManager(new GridLayoutManager(this,2));
        browseHistoryAdapter = new BrowseHistoryAdapter();
        rvBrowse.setAdapter(browseHistoryAdapter);
        //添加divider
        rvBrowse.addItemDecoration(new RecycleViewDivider(this,R.drawable.divider_0point5dp));
        //取消 recyclerView默认动画
        ((SimpleItemAnimator) rvBrowse.getItemAnimator()).setSupportsChangeAnimations( false );

        // 获取浏览记录
        mPresenter.getBrowseHistory(currentPage, pageSize, sessionToken, deviceToken);
    }

    @Override
    protected void initEvent() {
        // 返回键
        ivBack.setOnClickListener(this);

        // 监听加载更多事件
        browseHistoryAdapter.setLoadMoreListener(this);

        // 下拉刷新事件监听
        srlBrowseContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is reset and the grid emptied before the request, so the first reply
                // starts a new list instead of being appended to the old one.
                currentPage = 1;
                browseHistoryAdapter.getList().clear();
                browseHistoryAdapter.notifyDataSetChanged();
                // 设置可以瀑布下拉加载更多
                browseHistoryAdapter.setLoadMore(true);
                // Cleared so that an error from this page-1 request does not lower currentPage to
                // 0 in onError.
                loadingMore = false;
                mPresenter.getBrowseHistory(currentPage,pageSize,sessionToken,deviceToken);
            }
        });

        // 设置条目点击监听
        browseHistoryAdapter.setOnRelateItemClickListener(new BrowseHistoryAdapter.OnRelateItemClickListener() {
            @Override
            public void OnRelateItemClick(int productId) {
                // 跳转到商详页
                Intent intent = new Intent();
                // The detail screen receives the tapped product's id under the extra key
                // productId.
                intent.putExtra("productId",productId);
                intent.setClass(BrowseHistoryActivity.this,ProductDetailsActivity.class);
                startActivity(intent);

            }
        });

        // 设置点赞监听
        browseHistoryAdapter.setOnProductLikeClickListener(new BrowseHistoryAdapter.OnProductLikeClickListener() {
            @Override
            public void onProductLikeClick(int productId, int position) {
                // Product ids are queued in request order. productLike applies each reply
                // to the items with the matching id.
                likeProductIds.add(productId);
                // The like request body is a JSON object with a single productId field.
                HashMap<String,Integer> map = new HashMap<>();
                map.put("productId",productId);
                String paramJson = new Gson().toJson(map);
                mPresenter.productLike(sessionToken,deviceToken,paramJson);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    // 加载更多
    @Override
    public void loadMore() {
        // The page number is advanced before the request. The first load-more asks for page 2;
        // a failed one is undone in onError.
        currentPage++;
        // 设置可以瀑布下拉加载更多
        browseHistoryAdapter.setLoadMore(true);
        loadingMore = true;
        mPresenter.getBrowseHistory(currentPage,pageSize,sessionToken,deviceToken);
    }

    // 获取浏览历史回调
    @Override
    public void getBrowseHistory(BrowseHistoryBean browseHistoryBean) {
        // Stops the pull-to-refresh spinner for every reply, whether it answers a refresh, the
        // first load or a load-more.
        if (srlBrowseContainer.isRefreshing()){
            srlBrowseContainer.setRefreshing(false);
        }
        // A null reply leaves the list unchanged.
        if (browseHistoryBean == null){
            return;
        }
        // A full page, for example 10 of 10, keeps load-more enabled; a short one, such as 7,
        // marks the last page.
        if (browseHistoryBean.getProducts().size() >= pageSize){
            browseHistoryAdapter.setCanLoadMore(true);
        }else{
            browseHistoryAdapter.setCanLoadMore(false);
        }
        loadingMore = false;
        browseHistoryAdapter.setLoadMore(false);

        // The old list is copied before appending, because the adapter's list is changed in place
        // and DiffUtil needs both versions.
        List<ProductsBean> oldList = new ArrayList<>();
        oldList.addAll(browseHistoryAdapter.getList());

        List<ProductsBean> newList = new ArrayList<>();
        browseHistoryAdapter.getList().addAll(browseHistoryBean.getProducts());
        newList.addAll(browseHistoryAdapter.getList());
        // Compares the two snapshots with DiffCallBack and detects moves. For example, with 10 old
        // items and 20 new ones whose first 10 match, the adapter is told of insertions at
        // positions 10 to 19.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(oldList,newList),true);
        diffResult.dispatchUpdatesTo(browseHistoryAdapter);
    }

    // 点赞成功回调
    @Override
    public void productLike(IsFavoriteBean isFavoriteBean) {
        // Takes the oldest pending id, so replies are matched with taps in the order the requests
        // were sent; a reply with nothing queued is ignored.
        Integer likeProductId = likeProductIds.poll();
        if (isFavoriteBean == null || likeProductId == null){
            return;
        }
        // Every entry with that id is updated and redrawn, not only the first.
        for (int i = 0; i < browseHistoryAdapter.getList().size(); i++) {
            if (browseHistoryAdapter.getList().get(i).getProductId() == likeProductId) {
                browseHistoryAdapter.getList().get(i).setFavorite(isFavoriteBean.isFavorite());
                browseHistoryAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (srlBrowseContainer.isRefreshing()){
            srlBrowseContainer.setRefreshing(false);
        }
        // A failed load-more gives its page back and lets scrolling ask for it again.
        if (loadingMore) {
            loadingMore = false;
            currentPage--;
            browseHistoryAdapter.setLoadMore(false);
        }
        // Any error empties the like queue, so later replies are not matched with ids from earlier
        // requests.
        likeProductIds.clear();
        super.onError(code,msg);
    }

    /**
     * 包含有关于点赞的 Eventbus
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onFavoriteEvent is delivered only
        // while the activity exists.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent){
        // Applies a favorite change from the bus to every grid entry with the event's id and
        // redraws each one.
        for (int i = 0; i < browseHistoryAdapter.getList().size(); i++) {

            if (browseHistoryAdapter.getList().get(i).getProductId() == favoriteEvent.id) {

                browseHistoryAdapter.getList().get(i).setFavorite(favoriteEvent.favorite);
                browseHistoryAdapter.notifyItemChanged(i);
            }
        }
    }

}
