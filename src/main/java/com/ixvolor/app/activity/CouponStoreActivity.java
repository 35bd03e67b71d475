/*
 * Shows the products attached to one coupon in a two-column grid, fetched page by page from the
 * server and sorted by one of three tabs: newest, best selling, or price. The tab handlers,
 * pull-to-refresh and the adapter's load-more callback each reset or advance the shared paging and
 * sort fields, then call getCouponStoreList. That method serializes those fields to JSON and
 * appends each returned page to the adapter's list. initData must run before initEvent, because
 * the adapter is created in init() and initEvent registers listeners on it.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.ixvolor.app.adapter.CouponStoreAdapter;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.ProductsListBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * @加载优惠券下的商品信息
 */
public class CouponStoreActivity extends BaseActivity implements CouponStoreAdapter.LoadMoreListener {
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShoppingCart;
    private TextView tvTitle;
    private View divicer;
    private TextView tvNew;
    private TextView tvSell;
    private TextView tvPrice;
    private LinearLayout llPrice;
    private ImageView ivPriceTag;
    private RecyclerView rvCouponStore;

    /**
     * Each tab tap sets exactly one of these three flags; setTabUI tests them in the order new,
     * sell, price, so the first true flag wins.
     */
    private boolean newCheck = true;
    private boolean sellCheck = false;
    private boolean priceCheck = false;
    /**
     * Coupon id sent as the request's "id" field; read from the launching intent in initData and
     * left at 0 when the extra is absent.
     */
    private int couponId = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View newIndicator;
    private View sellIndicator;
    private View priceIndicator;
    private CouponStoreAdapter couponStoreAdapter;

    private int pageSize = 10;//每页展示商品的数量
    private int currentPage = 1;//当前页
    private int sortColumn = 1;//排序方式：1按照时间排序、2按照售卖数量排序、3按照价格排序 （默认按照上架时间排序）
    /**
     * For the new and sell tabs this field is reset to false but not sent; only the price tab
     * sends it, toggled on each tap.
     */
    private boolean sortType = false;//排序规则：true是正序（如果根据sortColumn来规则相同的话，则id倒序）、false是倒序（如果根据sortColumn来规则相同的话，则id正序）
    private boolean defaultSort = true;//如果是true的话，按照sortcolumn来进行排序，如果是false的话按照sortcolumn来进行排序。true代表按照sortcolumn的默认的排序了（时间由大到小，销量由大到小，价格由小到大）false代表按照sortcolumn的非默认的排序了

    private GridLayoutManager gridLayoutManager;

    /**
     * Request code for the product detail screen; onActivityResult only handles results carrying
     * this code.
     */
    private static final int COUPON_STORE_REQUEST_CODE = 4;

    @Override
    public void initView() {
        setContentView(R.layout.activity_coupon_store_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivShoppingCart.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        divicer = findViewById(R.id.division);
        divicer.setVisibility(View.GONE);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tvSell = (TextView) findViewById(R.id.tv_sell);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        ivPriceTag = (ImageView) findViewById(R.id.iv_price_tag);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        newIndicator = findViewById(R.id.new_indicator);
        sellIndicator = findViewById(R.id.sell_indicator);
        priceIndicator = findViewById(R.id.price_indicator);

        rvCouponStore = (RecyclerView) findViewById(R.id.rv_coupon_store);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event each time the screen comes to the foreground, including when
        // returning from product details.
        MobclickAgent.onEvent(this, "Coupons_Detail_Page");
    }

    @Override
    public void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        couponId = getIntent().getIntExtra("couponId", 0);
        // init() creates the adapter on first use, so it must run before the span lookup and
        // setAdapter below reference couponStoreAdapter.
        init();
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows whose list entry is not a ProductsBean span both columns; product rows take
                // one column, and positions at or past the list size also take one.
                if (couponStoreAdapter.getProductsList().size() > position && !(couponStoreAdapter.getProductsList().get(position) instanceof ProductsBean)) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvCouponStore.setLayoutManager(gridLayoutManager);
        rvCouponStore.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_0point5dp));
        rvCouponStore.setAdapter(couponStoreAdapter);
        setTabUI();
        // The first load uses the newest tab: sortColumn 1 with the sort flag true via
        // defaultSort.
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
                // A refresh restarts from page 1 with the list cleared and keeps the current tab;
                // the price tab resends its current direction without toggling it.
                init();
                couponStoreAdapter.setLoadMore(true);
                getCouponStoreList(priceCheck ? sortType : defaultSort);
            }
        });

        couponStoreAdapter.setOnRelateItemClickListener(new CouponStoreAdapter.OnRelateItemClickListener() {
            @Override
            public void OnRelateItemClick(int productId) {
                Intent intent = new Intent();
                intent.putExtra("productId", productId);
                intent.setClass(CouponStoreActivity.this, ProductDetailsActivity.class);
                // Opened for a result so a like toggled on the detail screen can be reflected in
                // this list.
                startActivityForResult(intent, COUPON_STORE_REQUEST_CODE);
            }
        });
    }

    /**
     * 点击某个product的喜欢回调
     *
     * @param requestCode 请求码
     * @param resultCode  回调码
     * @param data        意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COUPON_STORE_REQUEST_CODE && resultCode == ProductDetailsActivity.LIKESTATE) {
            boolean likeState = data.getBooleanExtra("likeState", false);
            // The position comes from the adapter's record of the last tapped product, so the list
            // must not have been reloaded while the detail screen was open.
            int position = couponStoreAdapter.getProductsClickPosition();
            ((ProductsBean) couponStoreAdapter.getProductsList().get(position)).setFavorite(likeState);
            ((SimpleItemAnimator) rvCouponStore.getItemAnimator()).setSupportsChangeAnimations(false);
            // Change animations were switched off on the line above so this row redraws in place
            // rather than cross-fading.
            couponStoreAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_new:
                // Tab taps are ignored unless the list is idle, so a tap during a scroll or fling
                // does not reload the list.
                if (rvCouponStore.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.i("click", "tv_new click");
                    newCheck = true;
                    sellCheck = false;
                    priceCheck = false;
                    setTabUI();
                    // Newest tab: column 1, with sortType reset to false so the next price tap
                    // starts ascending; the request itself sends defaultSort.
                    sortColumn = 1;
                    sortType = false;
                    ivPriceTag.setImageResource(R.drawable.price_default);
                    init();
                    getCouponStoreList(defaultSort);
                }
                break;
            case R.id.tv_sell:
                LogUtil.i("click", "tv_sell click");
                if (rvCouponStore.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    newCheck = false;
                    sellCheck = true;
                    priceCheck = false;
                    setTabUI();
                    sortColumn = 2;
                    sortType = false;
                    ivPriceTag.setImageResource(R.drawable.price_default);
                    init();
                    getCouponStoreList(defaultSort);
                }
                break;
            case R.id.ll_price:
                LogUtil.i("click", "tv_price click");
                if (rvCouponStore.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    newCheck = false;
                    sellCheck = false;
                    priceCheck = true;
                    setTabUI();
                    sortColumn = 3;
                    // Each price tap flips the direction: after another tab the first tap gives
                    // true (ascending, up icon), and a second tap gives false (down icon).
                    sortType = !sortType;
                    setPriceTag();
                    init();
                    // The toggled field is passed as the sort flag instead of defaultSort.
                    getCouponStoreList(sortType);
                }
                break;
        }

    }

    /**
     * @Tab标签的切换
     */
    private void setTabUI() {
        // The selected tab gets black text and a visible black indicator; the others get the base
        // text color and an invisible indicator that still keeps its space. If no flag is set,
        // nothing changes.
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

    /**
     * @加载优惠券下的商品列表信息
     */
    private void getCouponStoreList(boolean sortType) {
        // The sortType parameter shadows the field of the same name, so callers decide whether to
        // pass defaultSort or the price direction. Only page 1 shows the swipe spinner, offset
        // 30px from the top; later pages rely on the adapter's load-more state.
        if (currentPage == 1) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
            swipeRefreshLayout.setRefreshing(true);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        map.put("sortColumn", sortColumn);
        map.put("sortType", sortType);
        map.put("id", couponId);
        // The paging and sort fields are read at call time, so callers must set currentPage and
        // sortColumn first; Gson turns the map into the JSON string sent as one request parameter.
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        LogUtil.i("XXX", "paramJson" + paramJson);
        Call<ResponseBody> call = retrofitInterface.getCouponStoreList(sessionToken,
                Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COUPON_STORE_PRODUCT_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The spinner is stopped for any successful response if it is showing, whether the
                // request was for page 1 or a later page.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductsListBean productsListBean = (ProductsListBean) object;
                // A null or empty page appends nothing and ends loading more.
                if (productsListBean.getProductVoList() != null && productsListBean.getProductVoList().size() != 0) {
                    // A page of 10 or more items allows another load; a shorter page, for example
                    // 7 items, is taken as the last one.
                    if (productsListBean.getProductVoList().size() >= 10) {
                        couponStoreAdapter.setCanLoadMore(true);
                    } else {
                        couponStoreAdapter.setCanLoadMore(false);
                    }
                    couponStoreAdapter.setLoadMore(false);
                    // Results are appended rather than replaced, so page-1 reloads depend on
                    // init() having cleared the list first.
                    couponStoreAdapter.getProductsList().addAll(productsListBean.getProductVoList());
                    couponStoreAdapter.notifyDataSetChanged();
                } else {
                    couponStoreAdapter.setCanLoadMore(false);
                    couponStoreAdapter.setLoadMore(false);
                    couponStoreAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * HttpThread 回调的错误信息
     *
     * @param resCode
     * @param resMsg
     */
    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Stops the page-1 spinner on failure; the paging fields are left as they are.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        // The page number advances before the request, and the request uses the current tab's
        // sort order.
        currentPage++;
        // Marks the adapter as loading; onSuccess clears this flag again.
        couponStoreAdapter.setLoadMore(true);
        getCouponStoreList(priceCheck ? sortType : defaultSort);
    }

    /**
     * 初始化数据
     */
    private void init() {
        currentPage = 1;
        // The adapter is built once and reused; later calls only reset the page and empty its
        // list.
        if (couponStoreAdapter == null) {
            couponStoreAdapter = new CouponStoreAdapter(this);
        }
        couponStoreAdapter.getProductsList().clear();
        couponStoreAdapter.notifyDataSetChanged();
    }


    /**
     * 设置价格的tag
     */
    private void setPriceTag() {
        // true (ascending) shows the up arrow and false shows the down arrow; the new and sell
        // tabs restore the neutral icon instead.
        if (sortType) {
            ivPriceTag.setImageResource(R.drawable.price_up);
        } else {
            ivPriceTag.setImageResource(R.drawable.price_down);
        }
    }
}
