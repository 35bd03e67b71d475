/*
 * Shows a product's comments as a paged list, fetched ten at a time and appended to the adapter's
 * list, with pull-to-refresh and automatic loading near the bottom. initView binds the widgets;
 * initData reads the product id, sets up the list and starts the first fetch with the spinner
 * showing; initEvent wires clicks, refresh and scrolling. currentPage and beCanlodaMore are the
 * shared paging state: a full page advances the page and reopens loading, while a refresh resets
 * both and clears the list. onResume redraws the cart badge from preferences, and a cart click
 * opens login when there is no session token.
 */
package com.ixvolor.app.product_details;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ProductCommentAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.bean.ProductCommentBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ProductCommentActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShoppingCart;
    private TextView tvTitle;
    private TextView tvShoppingCartCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvProductComment;
    private ProductCommentAdapter productCommentAdapter;
    private LinearLayoutManager linearLayoutManager;

    private int currentPage = 1;
    /**
     * Set true only after a full page arrives; cleared before each scroll-triggered request so a
     * second request cannot start while one is pending.
     */
    private boolean beCanlodaMore = false;
    private int productId;
    private String paramJson;
    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int PAGESIZE = 10;

    @Override
    public void initView() {
        setContentView(R.layout.activity_product_comment_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvProductComment = (RecyclerView) findViewById(R.id.rv_product_comment);
    }

    @Override
    public void initData() {
        // The spinner shows at once while the first page loads; hideRefresh stops it on success or
        // error.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        swipeRefreshLayout.setRefreshing(true);

        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        tvShoppingCartCount.setVisibility(View.VISIBLE);
        tvTitle.setText("评论");

        // 获取商品ID
        productId = getIntent().getIntExtra("productId", 0);
        productCommentAdapter = new ProductCommentAdapter(this);

        // The layout manager is kept in a field so the scroll listener can read item positions.
        rvProductComment.setLayoutManager(linearLayoutManager = new LinearLayoutManager(this));
        rvProductComment.setAdapter(productCommentAdapter);
        getProductComment();

    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and empties the shown list before fetching page 1 again;
                // beCanlodaMore stays false until that response arrives.
                currentPage = 1;
                beCanlodaMore = false;
                productCommentAdapter.getProductCommentList().clear();
                productCommentAdapter.notifyDataSetChanged();
                getProductComment();
            }
        });

        // 滑动到底部自动加载更多
        rvProductComment.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Loads only once scrolling has stopped within the last five items; for example,
                // with 20 items, stopping at position 15 triggers a load because 15 >= 20 - 5.
                if (lastVisibleItem >= totalItemCount - 5 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.i("MORE", "滑动 = " + beCanlodaMore);
                    if (beCanlodaMore) {
                        // 加载中，暂停加载更多
                        beCanlodaMore = false;
                        getProductComment();
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shoppingcart:
                Intent intent;
                // An empty sessionToken from BaseActivity means no login, so login is started for
                // a result instead of opening the cart.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent = new Intent(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The count is stored as a string: 100 or more shows "99+", empty or exactly "0" hides the
        // badge, and anything else is shown as stored, so "150" shows 99+ and "7" shows 7.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
            tvShoppingCartCount.setVisibility(View.GONE);
        } else {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(productQtyInCart);
        }
    }


    /**
     * 获取商品评论
     */
    private void getProductComment() {
        // The request body is a JSON object of productId, pageSize and currentPage, for example
        // productId 5 on page 1 gives {"productId":5,"pageSize":10,"currentPage":1}, in HashMap
        // key order.
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("pageSize", PAGESIZE);
        map.put("currentPage", currentPage);
        paramJson = new Gson().toJson(map);

        Call<ResponseBody> call = retrofitInterface.getProductComments(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        // Failures go to httpResponseErrorCallback from BaseActivity, which leads to onError below
        // and stops the spinner.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_COMMENT_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                hideRefresh();
                ProductCommentBean productCommentBean = (ProductCommentBean) object;
                // An empty or missing list returns here with beCanlodaMore left as it was, false
                // for any fetch after the first, so scrolling starts no more loads until a
                // refresh.
                if (productCommentBean.getProductCommentList() == null || productCommentBean.getProductCommentList().size() == 0) {
                    return;
                }

                // 判断是否还有下一页
                if (productCommentBean.getProductCommentList().size() >= PAGESIZE) {
                    currentPage++;
                    // 允许继续加载更多
                    beCanlodaMore = true;
                } else {
                    // 禁止加载更多
                    beCanlodaMore = false;
                }

                productCommentAdapter.getProductCommentList().addAll(productCommentBean.getProductCommentList());
                productCommentAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onError(int resCode, String resMsg) {
        // Runs the base error handling, then stops the spinner, which may still be showing from a
        // refresh.
        super.onError(resCode, resMsg);
        hideRefresh();
    }

    @Override
    protected void onDestroy() {
        // hideRefresh checks swipeRefreshLayout for null, so a response arriving after this does
        // not touch the released view.
        ivBack = null;
        ivSearch = null;
        ivShoppingCart = null;
        tvTitle = null;
        tvShoppingCartCount = null;
        swipeRefreshLayout = null;
        rvProductComment = null;
        super.onDestroy();
    }

    // 取消刷新
    private void hideRefresh() {
        // Stops the spinner only if it is running.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }
}
