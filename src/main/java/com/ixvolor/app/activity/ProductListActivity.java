/*
 * Shows the products of one product group as a two-column grid, headed by a full-width group
 * image. The group id comes either from a VIEW intent's URI or from the "groupId" extra. Loading
 * is a fixed chain: getInfo fetches the group image and inserts it as the header, then calls
 * getListData, which appends one page of products. Pull-to-refresh clears the list and restarts
 * that chain at page 1, while load-more bumps currentPage and calls getListData alone. Cart and
 * message badges are read from shared preferences, and favorite events from FavoriteBus update
 * matching products in place.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ProductsAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductListGroupInfoBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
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
import com.ixvolor.app.widgets.CircleImageView;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.WheelView.RecyclerViewDivider01;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * @title 商品分组
 */

public class ProductListActivity extends BaseActivity {

    private CircleImageView ivBack;
    private CircleImageView ivShoppingcart;
    private TextView tvMessage;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView rvProducts;

    /**
     * Set once in initData and sent with both requests; it stays 0 if a VIEW URI yields no
     * parsable id.
     */
    private int groupId;
    private ProductsAdapter adapter;
    /**
     * Sent unchanged with every page request.
     */
    private int pageSize = 10;
    /**
     * Page sent by getListData; it starts at 1, is reset to 1 on refresh and is incremented before
     * each load-more request.
     */
    private int currentPage = 1;
    private ImageView ivMessage;
    private TextView tvShoppingCartCount;


    @Override
    public void initView() {
        setContentView(R.layout.activity_product_list);
        ivBack = (CircleImageView) findViewById(R.id.iv_back);
        ivShoppingcart = (CircleImageView) findViewById(R.id.iv_shoppingcart);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvProducts = (RecyclerView) findViewById(R.id.rv_products);//分割线
        rvProducts.addItemDecoration(new RecyclerViewDivider01(this, R.drawable.divider_0point5dp, 0.5f,
                1));
        // The unread dot shows when either stored count is positive, e.g. user 0 and system 3
        // makes it visible; INVISIBLE rather than GONE keeps its layout space.
        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getInt(this, "systemMessageUnReadCount", 0);
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {

        Bundle bundle = getIntent().getExtras();

//        Action_URL跳转方式
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // Any parse failure, such as a non-numeric id or a "productgroup" segment with
                // nothing after it, is caught and printed, leaving groupId unchanged.
                try {
                    LogUtil.e("uri", uri.toString());
                    // A URI with a query such as ...?id=42 takes the id parameter; otherwise the
                    // segment after the first one containing "productgroup" is parsed, so
                    // .../productgroup/42 gives 42.
                    if (uri.toString().contains("id=") && uri.toString().contains("?")) {
                        groupId = Integer.parseInt(uri.getQueryParameter("id"));

                    } else {
                        List<String> list = uri.getPathSegments();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).contains("productgroup")) {
                                groupId = Integer.parseInt(list.get(i + 1));
                                LogUtil.e("groupId", "" + groupId);
                                break;
                            }
                        }
                    }
                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Other launches read the extra, falling back to group 1 when it is absent.
            groupId = bundle.getInt("groupId", 1);
        }
        adapter = new ProductsAdapter(this);
        rvProducts.setAdapter(adapter);

        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(this, 2);
        // Items of type 2, the group header built in getInfo, fill both spans; every other item
        // takes one of the two columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getData().get(position).getItemType() == 2 ? 2 : 1;
            }
        });
        rvProducts.setLayoutManager(gridLayoutManager);
        // With no item animator, the header insert and favorite updates are redrawn without
        // animation.
        rvProducts.setItemAnimator(null);
        getInfo();
    }

    //    获取商品组信息
    private void getInfo() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("groupId", groupId);
        String paramJson = GsonTools.createGsonString(arrayMap);
        Call<ResponseBody> call;
        // The request carries the session token only when one exists; getListData makes the same
        // choice.
        if (TextUtils.isEmpty(sessionToken)) {
            call = retrofitInterface.getProductGroupInfo(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getProductGroupInfo(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_LIST_GROUP_INFO, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                ProductListGroupInfoBean productListGroupInfoBean = (ProductListGroupInfoBean) object;
                String imageurl = productListGroupInfoBean.getImage();
                ProductsBean productsBean = new ProductsBean();
                productsBean.setProductImg(imageurl);
                productsBean.setItemType(2);
                // The header goes in at index 0 before any products are requested, so it stays
                // first; notifyItemInserted(0) adds just that row.
                adapter.getData().add(0, productsBean);
                adapter.notifyItemInserted(0);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // Products are requested only after the header succeeds, which keeps the header
                // ahead of the page data.
                getListData();
            }
        });
    }

    //获取商品信息
    private void getListData() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("groupId", groupId);
        arrayMap.put("currentPage", currentPage);
        arrayMap.put("pageSize", pageSize);
        String paramJson = GsonTools.createGsonString(arrayMap);
        Call<ResponseBody> call;
        if (TextUtils.isEmpty(sessionToken)) {
            call = retrofitInterface.getProductGroupData(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getProductGroupData(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCTS, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                ProductBean productBean = (ProductBean) object;
                List<ProductsBean> dataList = productBean.getProducts();
                // A null product list changes nothing, and an empty one turns off load-more on the
                // adapter. Otherwise the page is appended after the existing items, e.g. the
                // header plus 10 products becomes 21 items after page 2.
                if (dataList != null) {
                    if (dataList.isEmpty()) {
                        adapter.setCanLoadMore(false);
                    } else {
                        List<ProductsBean> data = adapter.getData();
                        data.addAll(dataList);
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        adapter.loadComplete();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }

            }
        });
    }


    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivShoppingcart.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The size is taken before clearing so the removal notice covers every old row,
                // header included; getInfo then rebuilds the header.
                int size = adapter.getData().size();
                adapter.getData().clear();
                adapter.notifyItemRangeRemoved(0, size);
                currentPage = 1;
                getInfo();
            }
        });
        adapter.setOnLoadMoreListener(new ProductsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the first load-more asks for page 2.
                currentPage++;
                getListData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.iv_shoppingcart://购物车
                Intent shoppingIntent = new Intent();
                MobclickAgent.onEvent(ProductListActivity.this, "Shoppingcart");
                // Without a session the user is sent to login, passing 10000 as the "requestCode"
                // extra and Constants.REQUEST_CODE_LOGIN as the request code, instead of opening the cart.
                if (TextUtils.isEmpty(sessionToken)) {
                    shoppingIntent.setClass(ProductListActivity.this, LoginActivity.class);
                    shoppingIntent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(shoppingIntent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    shoppingIntent.setClass(ProductListActivity.this, ShoppingCartActivity.class);
                    startActivity(shoppingIntent);
                }
                break;
            case R.id.iv_message:
//                消息页
                KotlinMessageCenterActivity.Companion.start(ProductListActivity.this);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "Product_Group_Detail_Page");

        // The cart count is stored as a string. A value of 100 or more shows "99+", "0" or an
        // empty value hides the badge, and anything else is shown as stored, e.g. "7".
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else {
            if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
                tvShoppingCartCount.setVisibility(View.GONE);
            } else {
                tvShoppingCartCount.setVisibility(View.VISIBLE);
                tvShoppingCartCount.setText(productQtyInCart);
            }
        }
        //更新消息未读数量标记
        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount", 0);
        // Recomputed on every resume, so unread counts stored since the last visit are reflected.
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(this, "systemMessageUnReadCount", 0);
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so favorite events reach this screen for its
        // whole lifetime.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        ivBack = null;
        ivShoppingcart = null;
        tvMessage = null;
        swipeRefresh = null;
        rvProducts = null;
        ivMessage = null;
        tvShoppingCartCount = null;
        super.onDestroy();
        FavoriteBus.getDefault().unregister(this);
    }

    /**
     * 用于取消或收藏商品
     *
     * @param favoriteEvent 抛出的事件
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Only the first item with the event's product id is updated and redrawn; the loop stops
        // there.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getProductId() == favoriteEvent.id) {
                adapter.getData().get(i).setFavorite(favoriteEvent.favorite);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }


}
