/*
 * Lists the products of one coupon in a two-column grid, sorted by newest, sales or price, with
 * pull-to-refresh and paged load-more. The coupon id and the title come from the launching Intent.
 * Each tab click or refresh resets the list through init and then calls getCouponStoreList. That
 * method sends the paging and sort state as JSON through the retrofit interface and appends each
 * returned page to the adapter's list. The tab flags drive setTabUI, and favorite events from
 * FavoriteBus update the matching product in place.
 */
package com.ixvolor.app.personal_center.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.ProductsListBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.adapter.CouponStoreAdapter;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Keeps the paging and sort state in fields. init creates the adapter on first use, and initData
 * calls it before the grid is set up.
 */
public class CouponStoreActivity extends BaseActivity implements CouponStoreAdapter.LoadMoreListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvNew;
    private TextView tvSell;
    private TextView tvPrice;
    private LinearLayout llPrice;
    private ImageView ivPriceTag;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View newIndicator, sellIndicator, priceIndicator;
    private RecyclerView rvCouponStore;
    private GridLayoutManager gridLayoutManager;
    private CouponStoreAdapter couponStoreAdapter;
    /**
     * Each click sets exactly one of the three tab flags, and the new tab starts selected;
     * setTabUI styles the tab whose flag is true.
     */
    private boolean newCheck = true;
    private boolean sellCheck = false;
    private boolean priceCheck = false;

    /**
     * Coupon whose products are listed, sent as id; it is 0 when the Intent carries no couponId.
     */
    private int couponId = 0;
    private int pageSize = 10;
    private int currentPage = 1;
    /**
     * Sort column sent to the server: 1 for the new tab, 2 for sell, 3 for price.
     */
    private int sortColumn = 1;
    /**
     * Price direction, flipped by each price-tab click and reset to false by the other tabs; it is
     * sent only while the price tab is selected.
     */
    private boolean sortType = false;
    /**
     * Sort flag sent for the new and sell tabs, and for refresh and load-more outside the price
     * tab; nothing in this class assigns it after its initial true.
     */
    private boolean defaultSort = true;

    private static final int COUPON_STORE_REQUEST_CODE = 4;

    @Override
    public void initView() {
        setContentView(R.layout.new_sell_price_list_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tvSell = (TextView) findViewById(R.id.tv_sell);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        ivPriceTag = (ImageView) findViewById(R.id.iv_price_tag);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        newIndicator = findViewById(R.id.new_indicator);
        sellIndicator = findViewById(R.id.sell_indicator);
        priceIndicator = findViewById(R.id.price_indicator);
        rvCouponStore = (RecyclerView) findViewById(R.id.rv_products);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "Coupons_Detail_Page");
    }

    @Override
    public void initData() {
        //设置版头
        tvTitle.setText(getIntent().getStringExtra("title"));
        couponId = getIntent().getIntExtra("couponId", 0);

        // init must run before the adapter is attached below, because it is where the adapter is
        // created.
        init();
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Entries that are not ProductsBean span both columns; products, and positions
                // past the end of the list, take one column.
                if (couponStoreAdapter.getProductsList().size() > position) {
                    if (!(couponStoreAdapter.getProductsList().get(position) instanceof ProductsBean))
                        return 2;
                }
                return 1;
            }
        });
        rvCouponStore.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) rvCouponStore.getItemAnimator()).setSupportsChangeAnimations(false);
        rvCouponStore.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_0point5dp));
        rvCouponStore.setAdapter(couponStoreAdapter);
        // Styles the initially selected new tab before the first request for page 1.
        setTabUI();
        getCouponStoreList(defaultSort);
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvSell.setOnClickListener(this);
        llPrice.setOnClickListener(this);

        couponStoreAdapter.setLoadMoreListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                init();
                couponStoreAdapter.setLoadMore(true);
                // Refresh keeps the current tab: the price tab resends its direction and the
                // others send defaultSort.
                getCouponStoreList(priceCheck ? sortType : defaultSort);
            }
        });
    }

    /**
     * 用于点赞的时候修改 adapter 中的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribed before super.onCreate and removed in onDestroy, so favorite events reach this
        // screen only while it exists.
        FavoriteBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        for (int i = 0; i < couponStoreAdapter.getProductsList().size(); i++) {
            // Only ProductsBean entries are matched; the first product with the event's id is
            // updated, and the loop then stops.
            if (couponStoreAdapter.getProductsList().get(i) instanceof ProductsBean
                    && ((ProductsBean) couponStoreAdapter.getProductsList().get(i)).getProductId() == favoriteEvent.id) {
                ((ProductsBean) couponStoreAdapter.getProductsList().get(i)).setFavorite(favoriteEvent.favorite);
                ((SimpleItemAnimator) rvCouponStore.getItemAnimator()).setSupportsChangeAnimations(false);
                couponStoreAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_new:
                // Tab clicks are ignored unless the grid is idle (not scrolling).
                if (rvCouponStore.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    break;
                LogUtil.i("click", "tv_new click");
                newCheck = true;
                sellCheck = false;
                priceCheck = false;

                setTabUI();
                // The new tab resets the price direction to false, so the next price click flips
                // it to true and shows price_up.
                sortColumn = 1;
                sortType = false;
                ivPriceTag.setImageResource(R.drawable.price_default);
                init();
                getCouponStoreList(defaultSort);
                break;
            case R.id.tv_sell:
                LogUtil.i("click", "tv_sell click");
                if (rvCouponStore.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    break;
                newCheck = false;
                sellCheck = true;
                priceCheck = false;

                setTabUI();
                sortColumn = 2;
                sortType = false;
                ivPriceTag.setImageResource(R.drawable.price_default);
                init();
                getCouponStoreList(defaultSort);
                break;
            case R.id.ll_price:
                LogUtil.i("click", "tv_price click");
                if (rvCouponStore.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    break;
                newCheck = false;
                sellCheck = false;
                priceCheck = true;

                setTabUI();
                sortColumn = 3;
                // Each price click flips the direction: false to true shows price_up and sends
                // true, and the next click shows price_down and sends false.
                sortType = !sortType;
                setPriceTag();
                init();
                // The price tab passes its own direction instead of defaultSort.
                getCouponStoreList(sortType);
                break;
        }
    }

    private void setTabUI() {
        if (newCheck) {
            tvNew.setTextColor(Color.BLACK);
            newIndicator.setVisibility(View.VISIBLE);
            newIndicator.setBackgroundColor(Color.BLACK);
            tvSell.setTextColor(getResources().getColor(R.color.base_text_color));
            sellIndicator.setVisibility(View.INVISIBLE);
            tvPrice.setTextColor(getResources().getColor(R.color.base_text_color));
            priceIndicator.setVisibility(View.INVISIBLE);
        } else if (sellCheck) {
            tvNew.setTextColor(getResources().getColor(R.color.base_text_color));
            newIndicator.setVisibility(View.INVISIBLE);
            tvSell.setTextColor(Color.BLACK);
            sellIndicator.setVisibility(View.VISIBLE);
            sellIndicator.setBackgroundColor(Color.BLACK);
            tvPrice.setTextColor(getResources().getColor(R.color.base_text_color));
            priceIndicator.setVisibility(View.INVISIBLE);
        } else if (priceCheck) {
            tvNew.setTextColor(getResources().getColor(R.color.base_text_color));
            newIndicator.setVisibility(View.INVISIBLE);
            tvSell.setTextColor(getResources().getColor(R.color.base_text_color));
            sellIndicator.setVisibility(View.INVISIBLE);
            tvPrice.setTextColor(Color.BLACK);
            priceIndicator.setVisibility(View.VISIBLE);
            priceIndicator.setBackgroundColor(Color.BLACK);
        }
    }

    private void getCouponStoreList(boolean sortType) {
        // The spinner is shown only for page-1 requests (first load, refresh or tab change);
        // load-more relies on the adapter's loading state instead.
        if (currentPage == 1) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
            swipeRefreshLayout.setRefreshing(true);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        map.put("sortColumn", sortColumn);
        // The sortType parameter, not the field, is sent; each caller chooses between the field
        // and defaultSort.
        map.put("sortType", sortType);
        map.put("id", couponId);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        LogUtil.i("XXX", "paramJson" + paramJson);
        // The session token, the Android channel constant, the JSON body and the device token go
        // to the coupon store endpoint. The response is parsed as a coupon store product list and
        // handed to the callbacks through the handler.
        Call<ResponseBody> call = retrofitInterface.getCouponStoreList(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COUPON_STORE_PRODUCT_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductsListBean productsListBean = (ProductsListBean) object;
                // A null or empty page appends nothing and ends loading more.
                if (productsListBean.getProductVoList() == null || productsListBean.getProductVoList().size() == 0) {
                    couponStoreAdapter.setCanLoadMore(false);
                    couponStoreAdapter.setLoadMore(false);
                    return;
                }
                // A full page, for example 10 of 10, keeps load-more enabled; fewer, such as 6,
                // marks the last page.
                if (productsListBean.getProductVoList().size() >= pageSize) {
                    couponStoreAdapter.setCanLoadMore(true);
                } else {
                    couponStoreAdapter.setCanLoadMore(false);
                }
                couponStoreAdapter.setLoadMore(false);
                // Each page is appended to the existing list, so a page-1 request depends on init
                // having cleared it first.
                couponStoreAdapter.getProductsList().addAll(productsListBean.getProductVoList());
                couponStoreAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onError(int resCode, String resMsg) {
        // After the base error handling, also stops the pull-to-refresh spinner that page-1
        // requests start.
        super.onError(resCode, resMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMore() {
        // Advances one page and keeps the tab's sort order, so load-more continues in the order
        // of page 1.
        currentPage++;
        couponStoreAdapter.setLoadMore(true);
        getCouponStoreList(priceCheck ? sortType : defaultSort);
    }


    private void init() {
        // Returns paging to page 1 and empties the adapter's list, creating the adapter on first
        // use.
        currentPage = 1;
        if (couponStoreAdapter == null) {
            couponStoreAdapter = new CouponStoreAdapter(this);
        }
        couponStoreAdapter.getProductsList().clear();
        couponStoreAdapter.notifyDataSetChanged();
    }

    private void setPriceTag() {
        // true shows the up arrow and false the down arrow; the other tabs set the neutral
        // price_default icon themselves.
        if (sortType) {
            ivPriceTag.setImageResource(R.drawable.price_up);
        } else {
            ivPriceTag.setImageResource(R.drawable.price_down);
        }
    }
}
