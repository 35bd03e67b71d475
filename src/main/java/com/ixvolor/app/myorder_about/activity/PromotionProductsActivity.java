/*
 * Shows one promotion's products in a two-column grid, loaded one page at a time from the
 * presenter and sorted by one of three header tabs: new (column 1), sell (column 2) and price
 * (column 3, whose direction flips on each click). Every reply reaches promotionProducts, which
 * appends the page to the adapter's list and sends a DiffUtil diff. Pull-to-refresh and tab clicks
 * reset to page 1 and empty the list before asking again. loadMore moves to the next page, and
 * onError rolls the page back when that load fails. Like clicks record the row so the presenter's
 * reply can patch it, and FavoriteBus events, received between onCreate and onDestroy, patch every
 * matching row.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ixvolor.app.myorder_about.adapter.PromotionProductsAdapter;
import com.ixvolor.app.myorder_about.impl.PromotionProductsView;
import com.ixvolor.app.myorder_about.presenter.PromotionProductsPresenter;
import com.ixvolor.app.personal_center.bean.PromotionProductsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.widgets.DiffCallBack;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PromotionProductsActivity extends MVPActivity<PromotionProductsView.Presenter> implements PromotionProductsView.View, PromotionProductsAdapter.LoadMoreListener {

    private PromotionProductsAdapter promotionProductsAdapter;
    private RecyclerView rvPromotionProducts;
    private ImageView ivBack, ivPriceTag;
    private TextView tvTitles, tvNew, tvSell, tvPrice;
    private LinearLayout llPrice;
    private View newIndicator, sellIndicator, priceIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * After any tab click exactly one of the three check flags is true, and setTabUI reads them.
     * loadingMore is true only while a load-more request is running, which tells onError whether
     * to undo the page step.
     */
    private boolean newCheck = true, sellCheck = false, priceCheck = false, loadingMore = false;
    /**
     * sortColumn is 1, 2 or 3 for the new, sell and price tabs. sortType is 0 or 1 and only the
     * price tab sets it to 1. currentPage counts from 1, and pageSize is both the request size and
     * the full-page threshold.
     */
    private int sortColumn = 1, sortType = 0, defaultSort = 0, currentPage = 1, pageSize = 10;
    /**
     * itemLikePosition and itemLikeProductId hold the last like click until its reply arrives.
     * promotionType keeps 2 when the intent carries no value for it.
     */
    private int itemLikePosition = 0, itemLikeProductId = 0, promotionId = 0, promotionType = 2;

    /**
     * The extra keys here must match the keys initData reads. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity start this screen.
     */
    public static void start(Context context, int promotionId, int promotionType, String title) {
        Intent intent = new Intent();
        intent.putExtra("promotionId", promotionId);
        intent.putExtra("title", title);
        intent.putExtra("promotionType", promotionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PromotionProductsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected PromotionProductsView.Presenter initPresenter() {
        return new PromotionProductsPresenter(handler);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.new_sell_price_list_layout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.new_sell_price_list_layout);
        // The session token comes from shared preferences with an empty default and is sent with
        // every product and like request.
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        rvPromotionProducts = (RecyclerView) findViewById(R.id.rv_products);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tvSell = (TextView) findViewById(R.id.tv_sell);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        ivPriceTag = (ImageView) findViewById(R.id.iv_price_tag);
        newIndicator = findViewById(R.id.new_indicator);
        sellIndicator = findViewById(R.id.sell_indicator);
        priceIndicator = findViewById(R.id.price_indicator);
    }

    @Override
    protected void initData() {
        tvTitles.setText(getIntent().getStringExtra("title"));
        // A missing promotionId extra gives 0.
        promotionId = getIntent().getIntExtra("promotionId", 0);
        promotionType = getIntent().getIntExtra("promotionType", promotionType);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvPromotionProducts.setLayoutManager(gridLayoutManager);
        promotionProductsAdapter = new PromotionProductsAdapter();
        rvPromotionProducts.setAdapter(promotionProductsAdapter);
        rvPromotionProducts.addItemDecoration(new RecycleViewDivider(PromotionProductsActivity.this, R.drawable.divider_0point5dp));
        ((SimpleItemAnimator) rvPromotionProducts.getItemAnimator()).setSupportsChangeAnimations(false);
        // The first request passes defaultSort as the sort type. It is 0, the same as sortType's
        // starting value.
        mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize, sortColumn, defaultSort, sessionToken, deviceToken);
    }

    @Override
    protected void initEvent() {
        promotionProductsAdapter.setLoadMoreListener(this);
        ivBack.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvSell.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current tab and sort direction but starts again at page 1. The
                // list is emptied first, so the reply's append builds a new list and does not add
                // to the old one.
                currentPage = 1;
                promotionProductsAdapter.getList().clear();
                promotionProductsAdapter.notifyDataSetChanged();
                promotionProductsAdapter.setLoadMore(true);
                loadingMore = false;
                mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize, sortColumn, sortType, sessionToken, deviceToken);
            }
        });

        promotionProductsAdapter.setOnRelateItemClickListener(new PromotionProductsAdapter.OnRelateItemClickListener() {
            @Override
            public void OnRelateItemClick(int productId) {
                ProductDetailsActivity.start(PromotionProductsActivity.this, productId);
            }
        });

        promotionProductsAdapter.setOnProductLikeClickListener(new PromotionProductsAdapter.OnProductLikeClickListener() {
            @Override
            public void onProductLikeClick(int productId, int position) {
                // The position and id are both kept so productLike can confirm that the row still
                // holds this product when the reply comes back.
                itemLikePosition = position;
                itemLikeProductId = productId;
                // The request body is a JSON object with one key, productId, holding the clicked
                // id.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("productId", productId);
                String paramJson = new Gson().toJson(map);
                mPresenter.productLike(sessionToken, deviceToken, paramJson);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_new:
                // Tab clicks are ignored while the grid is still scrolling or flinging. A clear
                // and reload during that motion would be skipped entirely.
                if (rvPromotionProducts.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.i("click", "tv_new click");
                    newCheck = true;
                    sellCheck = false;
                    priceCheck = false;
                    setTabUI();
                    sortColumn = 1;
                    // Switching to this tab resets the direction to 0, and the price icon goes
                    // back to its default image.
                    sortType = 0;
                    ivPriceTag.setImageResource(R.drawable.price_default);
                    init();
                    mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize, sortColumn, sortType, sessionToken, deviceToken);
                }
                break;
            case R.id.tv_sell:
                LogUtil.i("click", "tv_sell click");
                if (rvPromotionProducts.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    newCheck = false;
                    sellCheck = true;
                    priceCheck = false;
                    setTabUI();
                    sortColumn = 2;
                    sortType = 0;
                    ivPriceTag.setImageResource(R.drawable.price_default);
                    init();
                    mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize, sortColumn, sortType, sessionToken, deviceToken);
                }
                break;
            case R.id.ll_price:
                LogUtil.i("click", "tv_price click");
                if (rvPromotionProducts.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    newCheck = false;
                    sellCheck = false;
                    priceCheck = true;
                    setTabUI();
                    sortColumn = 3;
                    // Each price click flips the direction. Arriving from another tab (sortType 0)
                    // gives 1 and the up icon, and the next price click gives 0 and the down icon.
                    if (sortType == 0) {
                        sortType = 1;
                    } else {
                        sortType = 0;
                    }
                    setPriceTag();
                    // init empties the list and resets the page before the request, so the new
                    // sort order never mixes with rows from the old one.
                    init();
                    mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize, sortColumn, sortType, sessionToken, deviceToken);
                }
                break;
        }
    }

    @Override
    public void promotionProducts(PromotionProductsBean promotionProductsBean) {
        // A refresh spinner is stopped on every reply, including an empty page.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (promotionProductsBean != null) {
            // A full page means more may follow. For example, 10 items with pageSize 10 keeps
            // load-more on, while 7 items marks the last page.
            if (promotionProductsBean.getPromotionProductVos().size() >= pageSize) {
                promotionProductsAdapter.setCanLoadMore(true);
            } else {
                promotionProductsAdapter.setCanLoadMore(false);
            }
            loadingMore = false;
            promotionProductsAdapter.setLoadMore(false);
            // The adapter's list is changed in place, so one copy is taken before the append and
            // another after it. DiffCallBack compares the two copies, and dispatchUpdatesTo sends
            // only the resulting inserts or changes. The true argument asks DiffUtil to detect
            // moves.
            List<ProductsBean> oldList = new ArrayList<>();
            oldList.addAll(promotionProductsAdapter.getList());
            List<ProductsBean> newList = new ArrayList<>();
            promotionProductsAdapter.getList().addAll(promotionProductsBean.getPromotionProductVos());
            newList.addAll(promotionProductsAdapter.getList());
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(oldList, newList), true);
            diffResult.dispatchUpdatesTo(promotionProductsAdapter);
        }
    }

    @Override
    public void promotionProductsNothing() {

    }

    @Override
    public void productLike(IsFavoriteBean isFavoriteBean) {
        // The reply is applied only while the stored position still holds the liked product; a
        // list cleared or reordered meanwhile drops it.
        List<ProductsBean> list = promotionProductsAdapter.getList();
        if (itemLikePosition < list.size() && list.get(itemLikePosition).getProductId() == itemLikeProductId) {
            list.get(itemLikePosition).setFavorite(isFavoriteBean.isFavorite());
            promotionProductsAdapter.notifyItemChanged(itemLikePosition);
        }
    }

    @Override
    public void loadMore() {
        // The page number advances before the request, and setLoadMore(true) marks a load as
        // running until promotionProducts or onError resets it.
        currentPage++;
        // The flag set here stops the adapter from starting a second load at the same time.
        promotionProductsAdapter.setLoadMore(true);
        loadingMore = true;
        mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize, sortColumn, sortType, sessionToken, deviceToken);
    }

    @Override
    public void onError(int code, String msg) {
        // If a load-more fails, the page number is stepped back so the next loadMore asks for the
        // same page again. For example, a failure on page 3 returns currentPage to 2, and the next
        // scroll asks for page 3 again. The base class then handles the error code and message.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingMore) {
            loadingMore = false;
            currentPage--;
            promotionProductsAdapter.setLoadMore(false);
        }
        super.onError(code, msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregistration in onDestroy, so favorite events reach
        // this screen only while it exists.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Every row with the event's product id is updated, not only the first one, and each
        // changed row is redrawn on its own.
        for (int i = 0; i < promotionProductsAdapter.getList().size(); i++) {
            if (promotionProductsAdapter.getList().get(i).getProductId() == favoriteEvent.id) {
                promotionProductsAdapter.getList().get(i).setFavorite(favoriteEvent.favorite);
                promotionProductsAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 设置头部tab状态
     */
    private void setTabUI() {
        // Only the first true flag's branch runs. If all three flags were false, the header would
        // stay as it is.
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
     * 切换tab之后,做一些初始化工作
     */
    private void init() {
        // Only the page, the load-more flag and the list are reset. sortColumn and sortType stay
        // as the caller set them.
        currentPage = 1;
        loadingMore = false;
        if (promotionProductsAdapter == null) {
            promotionProductsAdapter = new PromotionProductsAdapter();
        }
        promotionProductsAdapter.getList().clear();
        promotionProductsAdapter.notifyDataSetChanged();
    }

    /**
     * 设置价格icon
     */
    private void setPriceTag() {
        // sortType 1 shows the up icon, and any other value shows the down icon.
        if (sortType == 1) {
            ivPriceTag.setImageResource(R.drawable.price_up);
        } else {
            ivPriceTag.setImageResource(R.drawable.price_down);
        }
    }
}
