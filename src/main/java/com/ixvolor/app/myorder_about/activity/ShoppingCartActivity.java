/*
 * Shows the shopping cart screen: it loads the cart from the server, arranges the items into rows
 * with one header per promotion group, and then appends recommended products below the cart,
 * loading them page by page. Selecting items, changing quantities and deleting are each sent to
 * the server first, and then the list is reloaded through getShoppingCartGoodsList. Several
 * methods share the adapter's display list (productsList), the cart-only list (productListInCart),
 * editState, and the cart count cached in SharedPreferences under "productQtyInCart". initData
 * must run before initEvent, because init() there creates the adapter that initEvent wires up. The
 * three event buses are registered in onCreate and unregistered in onDestroy.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.NullBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.ProductsListBean;
import com.ixvolor.app.bean.UtilBean;
import com.ixvolor.app.eventbus.AddCartBus;
import com.ixvolor.app.eventbus.AddCartEvent;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.eventbus.ShoppingCartBus;
import com.ixvolor.app.eventbus.ShoppingCartEvent;
import com.ixvolor.app.myorder_about.adapter.NewShoppingCartAdapter;
import com.ixvolor.app.myorder_about.bean.GroupExpandBean;
import com.ixvolor.app.myorder_about.bean.NewShoppingCartListBean;
import com.ixvolor.app.myorder_about.bean.PromotionGroupVos;
import com.ixvolor.app.myorder_about.bean.ShoppingCartItemVos;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.ErrorCode;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingCartActivity extends BaseActivity implements
        NewShoppingCartAdapter.LoadMoreListener,
        NewShoppingCartAdapter.OnShoppingCartClickState,
        NewShoppingCartAdapter.OnValueChangeListener,
        NewShoppingCartAdapter.OnWindowDeleteProductListener {
    /**
     * Request code for the order-editing screen that settle() opens once the selection passes its
     * checks.
     */
    private static final int REQUEST_CODE = 1;// 回调判断
    /**
     * Request code checked in onActivityResult for a details screen opened from a recommended
     * product; the row to update comes from the adapter's getProductsClickPosition.
     */
    private static final int RELATE_PRODUCT_REQUEST_CODE = 2;
    /**
     * Request code used when a cart item is tapped, so that onActivityResult can apply changes to
     * the cart or to favorites made on the details screen.
     */
    private static final int CART_PRODUCT_REQUEST_CODE = 3;
    /**
     * Message code that initEditData posts to the handler after the server accepts a batch delete;
     * handleMessage then leaves edit mode and reloads.
     */
    private static final int DELETEREFRESH = 1000;
    private AlertView confirmAlert;
    /**
     * Decides whether the bottom button (tv_buy_now) settles or deletes, and whether the adapter
     * shows its item checkboxes.
     */
    private boolean editState = false;// 记录编辑的状态,true-编辑中，false-非编辑中
    private RecyclerView rvShoppingCartProducts;
    private GridLayoutManager gridLayoutManager;
    private TextView tvTitle, tvSettle, tvEdit, tvTotalAmount;
    private ImageView ivBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CheckBox cbSelectAll;
    /**
     * Paging state for recommended products. init() resets them to 10 and 1, and loadMore()
     * increments currentPage.
     */
    private int pageSize, currentPage;

    private NewShoppingCartAdapter newShoppingCartAdapter;
    /**
     * Most recent parsed cart response. packPromotionType, packCartData and packedCartData all
     * read it, so it must be assigned before they run.
     */
    private NewShoppingCartListBean newShoppingCartListBean;
    /**
     * Filled only by initEditData, from the adapter's cart list, to collect the selected ids for
     * deletion.
     */
    private List<ModulesBean> shoppingCartResultBeenList;
    /**
     * Cart rows (group headers plus cart items) without the recommended products. After a load it
     * holds packCartData's list, while packedCartData gives the adapter a separate list built in
     * the same way.
     */
    private List<ModulesBean> productListInCart;
    private RelativeLayout rlTopay;
    private LinearLayout llNothing;
    /**
     * Reused by each settle() call; it is cleared at the start, so it only holds the selection
     * from the latest attempt.
     */
    private List<ShoppingCartItemVos> selectList;
    private ImageView ivBackTop;

    @Override
    protected void onResume() {
        //友盟
        MobclickAgent.onEvent(this, "Cart_Detail_Page");
        super.onResume();
        // getData is set only by a ShoppingCartEvent carrying true, and nothing in this class
        // resets it, so after such an event every resume reloads the cart.
        if (getData) {
            getShoppingCartGoodsList();
        }
    }


    @Override
    public void initView() {
        // Views are looked up right after the layout is set; each later method assumes these
        // fields are non-null until onDestroy clears them.
        setContentView(R.layout.activity_new_shopping_cart_layout);
        rvShoppingCartProducts = (RecyclerView) findViewById(R.id.rv_shoppingcart_products);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvSettle = (TextView) findViewById(R.id.tv_buy_now);
        tvEdit = (TextView) findViewById(R.id.tv_right);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBackTop = (ImageView) findViewById(R.id.iv_back_top);
        cbSelectAll = (CheckBox) findViewById(R.id.scb_all);
        rlTopay = (RelativeLayout) findViewById(R.id.rl_topay);
        llNothing = (LinearLayout) findViewById(R.id.ll_nothing_of_shoppingcart);
        MobclickAgent.onEvent(mContext, "Shoppingcart");

    }

    @Override
    public void initData() {
        tvTitle.setText("购物车");
        init();
        // Two columns: each recommended product takes one column, and every other row type spans
        // both.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;

                // Back-to-top visibility is updated as a side effect of each span lookup; it
                // appears once the first visible row has index 8 or more.
                if (gridLayoutManager.findFirstVisibleItemPosition() >= 8) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackTop.setVisibility(View.GONE);
                }

                // A position larger than the list size keeps the default span of 1. A position
                // equal to the size, or any other exception, ends in the catch and spans 2. Only
                // ProductsBean rows get a span of 1.
                try {
                    if (newShoppingCartAdapter.getProductsList().size() >= position) {
                        spanSize = (newShoppingCartAdapter.getProductsList().size() != 0
                                &&
                                newShoppingCartAdapter.getProductsList().get(position) instanceof ProductsBean) ? 1 : 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    spanSize = 2;
                }
                return spanSize;
            }
        });
        rvShoppingCartProducts.setLayoutManager(gridLayoutManager);
        rvShoppingCartProducts.addItemDecoration(
                new RecycleViewDivider
                        (this, R.drawable.divider_second_category_child));
        rvShoppingCartProducts.setAdapter(newShoppingCartAdapter);
        ((SimpleItemAnimator) rvShoppingCartProducts.getItemAnimator()).setSupportsChangeAnimations(false);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        // The spinner stays visible until the first cart load calls onSuccess or onError, which
        // both turn it off.
        swipeRefreshLayout.setRefreshing(true);
        // The handler must be assigned before the getShoppingCartGoodsList call below, because
        // HttpThreadLauncher.execute receives it. It also receives DELETEREFRESH after a delete.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DELETEREFRESH:
                        // After a delete: leave edit mode, hide the checkboxes, clear the rows,
                        // reload, and put the bottom bar back to settle mode.
                        editState = false;
                        if (newShoppingCartAdapter != null) {
                            newShoppingCartAdapter.setCheckable(false);
                        }
                        init();
                        getShoppingCartGoodsList();
                        initEditView();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        getShoppingCartGoodsList();
    }


    @Override
    public void initEvent() {
        // Back, edit, settle/delete and the empty-cart view all go through onClick below, which
        // dispatches on the view id.
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvSettle.setOnClickListener(this);
        llNothing.setOnClickListener(this);
        // The adapter reports load-more, quantity changes, selection changes and popup deletes
        // back to this activity through these four interfaces.
        newShoppingCartAdapter.setLoadMoreListener(this);
        newShoppingCartAdapter.setOnValueChangeListener(this);
        newShoppingCartAdapter.setOnShoppingCartClickState(this);
        newShoppingCartAdapter.setOnWindowDeleteProductListener(this);
        newShoppingCartAdapter.setOnShoppingItemClickListener(new NewShoppingCartAdapter.OnShoppingItemClickListener() {
            @Override
            public void onShoppingItemClick(int productId) {
                // Only the product id is passed. The result comes back under
                // CART_PRODUCT_REQUEST_CODE.
                Intent intent = new Intent();
                intent.putExtra("productId", productId);
                intent.setClass(ShoppingCartActivity.this, ProductDetailsActivity.class);
                startActivityForResult(intent, CART_PRODUCT_REQUEST_CODE);
            }
        });
        // 下拉更新数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging to page 1 and clears the rows before reloading, so pull-to-refresh
                // rebuilds the whole list.
                init();
                newShoppingCartAdapter.setLoadMore(true);
                getShoppingCartGoodsList();
            }
        });
        // 所有产品选中或不选中
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server expects the body {"shoppingCartIds":[...]}. The list is put into the
                // map before it is filled, so later adds appear in the JSON.
                Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
                List<Integer> list = new ArrayList<Integer>();
                map.put("shoppingCartIds", list);
                BigDecimal total = BigDecimal.ZERO;
                MobclickAgent.onEvent(mContext, "Select_All_Clicks");
                // By the time onClick runs, isChecked already reflects the new state: checked
                // means select all, unchecked means clear all.
                if (cbSelectAll.isChecked()) {
                    list.clear();
                    if (productListInCart != null) {
                        for (int i = 0; i < productListInCart.size(); i++) {
                            productListInCart = newShoppingCartAdapter.getProductListInCart();
                            if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                                ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos) productListInCart.get(i);
                                // Only items with status 1 and stock above 0 are selected and
                                // added to the total. For example, A (status 1, stock 3, total
                                // 20.00) and B (stock 0) send only A's id and show 20.00, and B is
                                // unselected.
                                if (shoppingCartResultBean.getProductStatus() == 1 && shoppingCartResultBean.getProductStock() > 0) {
                                    shoppingCartResultBean.setIsSelected(true);
                                    list.add(shoppingCartResultBean.getShoppingCartId());
                                    total = total.add(shoppingCartResultBean.getProductTotalAmount());
                                } else {
                                    shoppingCartResultBean.setIsSelected(false);
                                }
                            }
                        }
                        // The local selection and total are shown at once; select() then reloads
                        // the cart from the server if it answers HTTP 200.
                        newShoppingCartAdapter.notifyDataSetChanged();
                        tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(total));
                        String paramJson = new Gson().toJson(map);
                        select(paramJson);
                    }
                } else {
                    list.clear();
                    if (productListInCart != null) {
                        for (int i = 0; i < productListInCart.size(); i++) {
                            if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                                ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos) productListInCart.get(i);
                                // Clearing covers every cart item, including unavailable ones, so
                                // every id is sent and the total shows 0.
                                shoppingCartResultBean.setIsSelected(false);
                                list.add(shoppingCartResultBean.getShoppingCartId());
                            }
                        }
                        newShoppingCartAdapter.setProductListInCart(productListInCart);
                        newShoppingCartAdapter.notifyDataSetChanged();
                        tvTotalAmount.setText("合计 ¥ " + Utils.numStringStatic("0"));
                        String paramJson = new Gson().toJson(map);
                        unSelect(paramJson);
                    }
                }
            }
        });
        ivBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the top with no smooth scroll.
                rvShoppingCartProducts.scrollToPosition(0);
            }
        });
    }

    /**
     * 调整编辑的UI
     */
    private void initEditView() {
        // In edit mode the button reads delete, the total is hidden and the colors are swapped;
        // otherwise the settle look comes back.
        if (editState) {
            tvEdit.setText("完成");
            tvTotalAmount.setVisibility(View.GONE);
            tvSettle.setText("删除");
            tvSettle.setTextColor(Color.WHITE);
            tvSettle.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams layoutParams = tvSettle.getLayoutParams();
            // Passing the same layout params back makes the button request a new layout after its
            // text changes.
            tvSettle.setLayoutParams(layoutParams);

        } else {
            tvEdit.setText("编辑");
            tvTotalAmount.setVisibility(View.VISIBLE);
            tvSettle.setText("去结算");
            tvSettle.setTextColor(Color.BLACK);
            tvSettle.setBackgroundColor(getResources().getColor(R.color.yellow));
            ViewGroup.LayoutParams layoutParams = tvSettle.getLayoutParams();
            tvSettle.setLayoutParams(layoutParams);

        }
    }

    /**
     * Resets paging, creates the adapter the first time only, and empties the display rows. Every
     * full reload calls this first, so rows are never appended twice.
     */
    private void init() {
        pageSize = 10;
        currentPage = 1;
        if (newShoppingCartAdapter == null) {
            newShoppingCartAdapter = new NewShoppingCartAdapter(this);
        }
        newShoppingCartAdapter.getProductsList().clear();
        newShoppingCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy_now:// 结算或删除
                // In delete mode, the confirmation sheet is shown when at least one cart item is
                // selected; otherwise the user gets a prompt to select something.
                if (editState) {// 删除
                    boolean isHaveSelectProduct = false;
                    ShoppingCartItemVos shoppingCartResultBean;
                    for (int i = 0; i < productListInCart.size(); i++) {
                        if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                            shoppingCartResultBean = (ShoppingCartItemVos) productListInCart.get(i);
                            if (shoppingCartResultBean.isIsSelected()) {
                                showDialogTips();
                                isHaveSelectProduct = true;
                            }
                        }
                    }
                    if (!isHaveSelectProduct) {
                        showTips("请选择要删除的商品");
                    }
                    MobclickAgent.onEvent(this, "Delectproduct_Clicks");
                } else {//结算
                    settle();
                    MobclickAgent.onEvent(this, "Buy_Clicks");
                }
                break;
            case R.id.ll_nothing_of_shoppingcart:
                // The empty-cart view leads back to the main screen, with "main" as the page
                // extra.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("page", "main");
                startActivity(intent);
                break;
            case R.id.tv_right://编辑
                // Toggles between edit and normal mode, applies it to the adapter's checkboxes,
                // and redraws both the list and the bottom bar.
                if (editState) {
                    editState = false;
                    newShoppingCartAdapter.setCheckable(editState);
                } else {
                    editState = true;
                    newShoppingCartAdapter.setCheckable(editState);
                }
                newShoppingCartAdapter.notifyDataSetChanged();
                initEditView();
                break;

            default:
                break;
        }
    }

    /**
     * 结算
     */
    private void settle() {
        boolean selectSomeOne = false;
        ShoppingCartItemVos shoppingCartResultBean;
        // Holds the message for the first selected item over its limit. An empty string means no
        // limit was exceeded.
        String xianGouTips = "";
        if (selectList == null) {
            selectList = new ArrayList<ShoppingCartItemVos>();
        } else {
            selectList.clear();
        }
        for (int i = 0; i < newShoppingCartAdapter.getProductListInCart().size(); i++) {
            if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                shoppingCartResultBean = (ShoppingCartItemVos) productListInCart.get(i);
                if (shoppingCartResultBean.isIsSelected()) {
                    selectList.add(shoppingCartResultBean);
                    selectSomeOne = true;
                }
                //判断限购
                if (shoppingCartResultBean.getLimitQty() != 0
                        && shoppingCartResultBean.isIsSelected()) {
                    if (shoppingCartResultBean.getProductQty() > shoppingCartResultBean.getLimitQty()) {
                        xianGouTips = shoppingCartResultBean.getProductName() + "每人限购" +
                                shoppingCartResultBean.getLimitQty()
                                + "件, 请修改";
                        break;
                    }
                }
            }

        }
        if (selectSomeOne) {
            // Two selected rows with the same productId block settling. For example, ids [5, 8,
            // 5]: at i=0 the count reaches 2, so the tip is shown and the method returns.
            for (int i = 0; i < selectList.size(); i++) {
                int skuid = selectList.get(i).getProductId();
                int skuShowTimes = 0;// skuId信息展示的次数
                for (int j = 0; j < selectList.size(); j++) {
                    int skuid2 = selectList.get(j).getProductId();
                    if (skuid == skuid2) {
                        skuShowTimes++;// 相同，则+1
                        //如果相同商品出现两遍，为避免点击跳详情时对象传值出现重叠，此处应阻止用户点击结算。
                        if (skuShowTimes > 1) {
                            //提示，请分开购买
                            showTips("活动中的商品请与原商品分开购买");
                            return;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(xianGouTips)) {
                showTips(xianGouTips);
            } else {
                // The intent carries no extras; the order screen is opened with REQUEST_CODE.
                Intent intent = new Intent();
                intent.setClass(this, EditOrdersActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            showTips("请选择要结算的商品");
        }
    }

    /**
     * The sheet is built once and reused. Cancel dismisses it, and position 0 (the single confirm
     * button) starts the batch delete.
     */
    private void showDialogTips() {
        if (confirmAlert == null) {
            confirmAlert = new AlertView("确定删除吗", null, "取消", null,
                    new String[]{"确定"},
                    this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case AlertView.CANCELPOSITION: {
                            confirmAlert.dismiss();
                            break;
                        }
                        case 0: {
                            initEditData();
                            break;
                        }
                    }
                }
            });
        }
        confirmAlert.show();
    }

    // 批量删除编辑状态提交的数据
    private void initEditData() {
        // Collects the ids of the selected cart items and sums their quantities, so the cached
        // cart count can be lowered by that amount.
        ShoppingCartItemVos shoppingCartResultBean;
        Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
        List<Integer> list = new ArrayList<Integer>();
        shoppingCartResultBeenList = newShoppingCartAdapter.getProductListInCart();
        int delNum = 0;
        for (int i = 0; i < shoppingCartResultBeenList.size(); i++) {
            if (shoppingCartResultBeenList.get(i) instanceof ShoppingCartItemVos) {
                shoppingCartResultBean = (ShoppingCartItemVos) shoppingCartResultBeenList.get(i);
                if (shoppingCartResultBean.isIsSelected()) {
                    list.add(shoppingCartResultBean.getShoppingCartId());
                    delNum += shoppingCartResultBean.getProductQty();
                }
            }
        }
        map.put("shoppingCartIds", list);
        // The cached cart count is a string in SharedPreferences. It is lowered once the server
        // accepts the delete. For example, a cached 7 minus deleted quantities 2 and 3 stores "2".
        int num = Integer.parseInt(SharePreferenceTools.getString(mContext,
                "productQtyInCart", "0"));
        // Computed before the call and made final, so the callback can store it once the server
        // confirms.
        final String cartQty = "" + (num - delNum);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the tips and the
        // handler below run on the UI thread.
        Call<okhttp3.ResponseBody> call = retrofitInterface.editShoppingCartProductsDelete(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The list is reloaded only when HTTP is 200 and the body's resCode is 0. The
                // handler message fetches the list.
                if (response.code() == 200) {
                    try {
                        // The body is read once and parsed as JSON; a missing resCode or
                        // unreadable body goes to the catch.
                        String body = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(body);
                        int resCode = obj.getInt("resCode");
                        if (resCode == 0) {
                            SharePreferenceTools.saveString(mContext, "productQtyInCart", cartQty);
                            Message message = new Message();
                            message.what = DELETEREFRESH;
                            handler.sendMessage(message);
                        } else {
                            showTips("删除失败");
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged: no tip is shown and nothing is reloaded.
                        e.printStackTrace();
                    }
                } else {
                    showTips("删除失败");
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showTips("删除失败");
            }
        });

    }

    // 网络获取购物车中的商品
    private void getShoppingCartGoodsList() {
        // Parsing and threading are left to HttpThreadLauncher with the cart-list type; errors go
        // to httpResponseErrorCallback, which ends in onError below.
        Call<okhttp3.ResponseBody> call = retrofitInterface.getShoppingCartGoodsList(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHOPPINGCART_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The order matters: init() clears the rows, packPromotionType sets haveTarget,
                // and packedCartData then copies haveTarget into each header.
                newShoppingCartListBean = (NewShoppingCartListBean) object;
                init();
                newShoppingCartAdapter.setLoadMore(true);
                packPromotionType();
                BigDecimal totalAmount = newShoppingCartListBean.getTotalAmount();
                productListInCart = packCartData();
                // A non-empty cart shows the pay bar, builds the grouped rows, requests the first
                // page of recommendations, caches the item count, and syncs the total and the
                // select-all box.
                if (productListInCart != null && productListInCart.size() != 0) {
                    rlTopay.setVisibility(View.VISIBLE);
                    llNothing.setVisibility(View.GONE);
                    newShoppingCartAdapter.setProductListInCart(productListInCart);
                    newShoppingCartAdapter.setPromotionGroupVos(newShoppingCartListBean.getPromotionGroupVos());
                    packedCartData();
                    tvEdit.setVisibility(View.VISIBLE);
                    getCartRelateProducts();
                    getShoppingGoodsNum();
                    // A missing total from the server is shown as zero.
                    if (totalAmount == null) {
                        totalAmount = BigDecimal.ZERO;
                    }
                    tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalAmount));
                    getTotalState(newShoppingCartListBean.getShoppingCartItemVos());
                } else {
                    // An empty cart caches a count of 0, adds a NullBean placeholder row, hides
                    // the pay bar, and still requests recommendations.
                    SharePreferenceTools.saveString(mContext, "productQtyInCart", "0");
                    packedNullData();
                    rlTopay.setVisibility(View.GONE);
                    getCartRelateProducts();
                }
            }
        });
    }

    /**
     * Adds the placeholder row that stands for an empty cart.
     */
    private void packedNullData() {
        NullBean nullBean = new NullBean();
        newShoppingCartAdapter.getProductsList().add(nullBean);
    }

    /**
     * Copies the promotionType of the matching group onto each target item. haveTarget becomes
     * true if any target item matched a group; a null group list returns early with it still
     * false.
     */
    private void packPromotionType() {
        haveTarget = false;
        List<ShoppingCartItemVos> listCartItemVos = newShoppingCartListBean.getShoppingCartItemVos();
        for (int i = 0; i < listCartItemVos.size(); i++) {
            String itemGroupKey = listCartItemVos.get(i).getGroupKey();
            // The group list is fetched again for each item, and the null check exits the whole
            // method, not only this pass.
            List<PromotionGroupVos> listGroupVos = newShoppingCartListBean.getPromotionGroupVos();
            if (listGroupVos == null) {
                return;
            }
            for (int x = 0; x < listGroupVos.size(); x++) {
                String groupGroupKey = listGroupVos.get(x).getGroupKey();
                boolean isTarget = listCartItemVos.get(i).isTarget();
                if (itemGroupKey.equals(groupGroupKey) && isTarget) {
                    listCartItemVos.get(i).
                            setPromotionType(listGroupVos.get(x).getPromotionType());
                    haveTarget = true;
                }
            }
        }
    }
    //判断是否有满减活动
    boolean haveTarget = false;

    // 将购物车里面的数据按照groupKey的值进行封装。没有groupKey的在最下面
    private List<ModulesBean> packCartData() {
        List<ShoppingCartItemVos> cartItems = newShoppingCartListBean.getShoppingCartItemVos();
        List<ModulesBean> shoppingCartResultList = new ArrayList<ModulesBean>();
        Map<String, ArrayList> map = new HashMap<String, ArrayList>();
        List noPromotionList = new ArrayList();
        for (int i = 0; i < cartItems.size(); i++) {
            String groupKey = cartItems.get(i).getGroupKey();
            if (TextUtils.isEmpty(groupKey)) {
                noPromotionList.add(cartItems.get(i));
                continue;
            }
            ArrayList arrayList = map.get(groupKey);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                arrayList.add(cartItems.get(i));
                map.put(groupKey, arrayList);
            } else {
                arrayList.add(cartItems.get(i));
            }
        }

        // These two lists are reused for each group: they are cleared first, and addAll copies
        // their elements into the group's own list.
        List isTargetList = new ArrayList();
        List isNotTargeList = new ArrayList();
        for (String groupKey : map.keySet()) {
            isTargetList.clear();
            isNotTargeList.clear();
            ArrayList arrayList = map.get(groupKey);
            for (int i = 0; i < arrayList.size(); i++) {
                ShoppingCartItemVos itemShoppingCartResult = (ShoppingCartItemVos) arrayList.get(i);
                if (itemShoppingCartResult.isTarget()) {
                    isTargetList.add(itemShoppingCartResult);
                } else {
                    isNotTargeList.add(itemShoppingCartResult);
                }
            }
            // Within a group, non-target items come first and target items last, keeping the
            // server order inside each part.
            arrayList.clear();
            arrayList.addAll(isNotTargeList);
            arrayList.addAll(isTargetList);
            //封装头部信息

            GroupExpandBean groupExpandBean = new GroupExpandBean();
            groupExpandBean.setGroupKey(groupKey);

            for (PromotionGroupVos promotionGroupVos : newShoppingCartListBean.getPromotionGroupVos()) {
                if (promotionGroupVos.getGroupKey().equals(groupKey)) {
                    groupExpandBean.setGroupPromotionId(
                            ((ShoppingCartItemVos) map.get(groupKey).get(0)).getPromotionId());
                    groupExpandBean.setPromotionType(promotionGroupVos.getPromotionType());
                    groupExpandBean.setFit(promotionGroupVos.isFit());
                    groupExpandBean.setPromotionGroupDesc(promotionGroupVos.getPromotionGroupDesc());
                }
            }

            // This header gets a plain description (the key followed by "的活动"), unlike the rule
            // text built in packedCartData.
            groupExpandBean.setGroupDesc(groupKey + "的活动");
            groupExpandBean.setShow(true);
            //添加本地数据
            shoppingCartResultList.add(groupExpandBean);
            shoppingCartResultList.addAll(map.get(groupKey));
        }
        shoppingCartResultList.addAll(noPromotionList);
        return shoppingCartResultList;
    }


    /**
     * Rebuilds the rows with rule text and threshold tips, filling the adapter's display list and
     * a new cart list in the same order. A LinkedHashMap keeps groups in the order their first
     * item appears.
     */
    private void packedCartData() {
        List<ModulesBean> productListInCart = new ArrayList<ModulesBean>();

        List<ShoppingCartItemVos> cartItems = newShoppingCartListBean.getShoppingCartItemVos();
        Map<String, ArrayList> map = new LinkedHashMap<String, ArrayList>();
        List noPromotionList = new ArrayList();
        for (int i = 0; i < cartItems.size(); i++) {
            String groupKey = cartItems.get(i).getGroupKey();
            if (TextUtils.isEmpty(groupKey)) {
                noPromotionList.add(cartItems.get(i));
                continue;
            }
            ArrayList arrayList = map.get(groupKey);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                arrayList.add(cartItems.get(i));
                map.put(groupKey, arrayList);
            } else {
                arrayList.add(cartItems.get(i));
            }
        }

        List isTargetList = new ArrayList();
        List isNotTargeList = new ArrayList();
        for (String groupKey : map.keySet()) {
            isTargetList.clear();
            isNotTargeList.clear();
            ArrayList arrayList = map.get(groupKey);
            if (arrayList == null || arrayList.size() == 0) {
                return;
            }
            // If no group in the response matches the key, the rules are read from an empty
            // PromotionGroupVos.
            PromotionGroupVos promotionGroupVos = new PromotionGroupVos();
            for (int x = 0; x < newShoppingCartListBean.getPromotionGroupVos().size(); x++) {
                if (newShoppingCartListBean.getPromotionGroupVos().get(x).getGroupKey().equals(
                        groupKey
                )) {
                    promotionGroupVos = newShoppingCartListBean.getPromotionGroupVos().get(x);
                    break;
                }
            }
            String promotionDesc = "";

            //获取最大和最小满减的那个数，便于判断
            int maxRule = 0;
            int minRule = 1000;
            for (int i = 0; i < promotionGroupVos.getPromotionRuleVos().size(); i++) {
                // Rule names are joined with "；" and the trailing separator is then cut, so "A；B；"
                // becomes "A；B".
                promotionDesc = promotionDesc +
                        promotionGroupVos.getPromotionRuleVos().get(i).getPromotionRuleName() + "；";
                if (maxRule <= promotionGroupVos.getPromotionRuleVos()
                        .get(i).getPromotionThreshold()) {
                    maxRule = promotionGroupVos.getPromotionRuleVos()
                            .get(i).getPromotionThreshold();
                }
                if (minRule >= promotionGroupVos.getPromotionRuleVos()
                        .get(i).getPromotionThreshold()) {
                    minRule = promotionGroupVos.getPromotionRuleVos()
                            .get(i).getPromotionThreshold();
                }
            }
            if (promotionDesc != null && promotionDesc.length() > 1) {
                promotionDesc = promotionDesc.substring(0, promotionDesc.length() - 1);
            }
            // actuallyNum sums the quantities of every item in the group, whether or not it is
            // selected.
            int actuallyNum = 0;
            for (int i = 0; i < arrayList.size(); i++) {
                ShoppingCartItemVos itemShoppingCartResult = (ShoppingCartItemVos) arrayList.get(i);
                actuallyNum += itemShoppingCartResult.getProductQty();
                if (itemShoppingCartResult.isTarget()) {
                    isTargetList.add(itemShoppingCartResult);
                } else {
                    isNotTargeList.add(itemShoppingCartResult);
                }
            }
            arrayList.clear();
            arrayList.addAll(isNotTargeList);
            arrayList.addAll(isTargetList);
            //封装头部信息

            String tips = "";
            boolean isShow = true;
            // With several rules, the tip is shoppingcart_promotion_2 once the quantity reaches
            // the lowest threshold, else promotion_1; the header stays visible. For example,
            // thresholds 2 and 5 with quantity 3 give promotion_2.
            if (promotionGroupVos.getPromotionRuleVos().size() > 1) {
                if (minRule <= actuallyNum) {
                    tips = getResources().getString(R.string.shoppingcart_promotion_2);
                } else if (actuallyNum < minRule) {
                    tips = getResources().getString(R.string.shoppingcart_promotion_1);
                }
            } else {
                // With one rule, the header is hidden once the quantity reaches the threshold
                // (threshold 3, quantity 3 hides it); below that it shows promotion_1.
                if (actuallyNum >= minRule) {
                    isShow = false;
                } else {
                    tips = getResources().getString(R.string.shoppingcart_promotion_1);
                    isShow = true;
                }
            }
            GroupExpandBean groupExpandBean = new GroupExpandBean();
            groupExpandBean.setGroupKey(groupKey);

            // If several groups share this key, the last match sets the header fields.
            for (PromotionGroupVos promotionGroupVosBean : newShoppingCartListBean.getPromotionGroupVos()) {
                if (promotionGroupVosBean.getGroupKey().equals(groupKey)) {
                    groupExpandBean.setGroupPromotionId(
                            ((ShoppingCartItemVos) map.get(groupKey).get(0)).getPromotionId());
                    groupExpandBean.setPromotionType(promotionGroupVosBean.getPromotionType());
                    groupExpandBean.setFit(promotionGroupVosBean.isFit());
                    groupExpandBean.setPromotionGroupDesc(promotionGroupVosBean.getPromotionGroupDesc());
                }
            }

            groupExpandBean.setGroupDesc(StringUtil.stringCheckout(promotionDesc));
            groupExpandBean.setTips(tips);
            //追加信息
            groupExpandBean.setMaxRule(maxRule);
            groupExpandBean.setMinRule(minRule);
            groupExpandBean.setShow(isShow);
            groupExpandBean.setHaveTarget(haveTarget);

            //添加本地数据
            newShoppingCartAdapter.getProductsList().add(groupExpandBean);
            newShoppingCartAdapter.getProductsList().addAll(map.get(groupKey));

            //添加交互数据
            productListInCart.add(groupExpandBean);
            productListInCart.addAll(map.get(groupKey));
        }
        // Items with no promotion group come last in both lists.
        newShoppingCartAdapter.getProductsList().addAll(noPromotionList);
        //添加交互数据
        productListInCart.addAll(noPromotionList);
        newShoppingCartAdapter.setProductListInCart(productListInCart);
    }

    /**
     * 添加占位数据
     */
    private void packedTipData() {
        UtilBean utilBean = new UtilBean();
        newShoppingCartAdapter.getProductsList().add(utilBean);
    }

    // 往下滑时获得相关商品
    private void packedRelateProductsData(ProductsListBean productsListBean) {
        // Each recommended product becomes its own row, which the span lookup gives one column.
        List<ProductsBean> productsBean = productsListBean.getProductVoList();
        for (int i = 0; i < productsBean.size(); i++) {
            newShoppingCartAdapter.getProductsList().add(productsBean.get(i));
        }
    }

    // 获取购物车中商品的总量
    private void getShoppingGoodsNum() {
        // Sums the quantities of all cart items, selected or not, and caches the result. For
        // example, quantities 2 and 3 store "5".
        int num = 0;
        for (int i = 0; i < productListInCart.size(); i++) {
            if (productListInCart.get(i) instanceof ShoppingCartItemVos) {
                ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos) productListInCart.get(i);
                num += shoppingCartResultBean.getProductQty();
            }
        }
        SharePreferenceTools.saveString(mContext, "productQtyInCart", "" + num);
    }

    // 判断全选状态
    private void getTotalState(List<ShoppingCartItemVos> productListInCart) {
        boolean haveValidate = false;
        if (productListInCart == null) {
            cbSelectAll.setChecked(false);
        } else {
            for (int i = 0; i < productListInCart.size(); i++) {
                ShoppingCartItemVos shoppingCartItemVos = productListInCart.get(i);
                if (shoppingCartItemVos.getProductStatus() == 1 && shoppingCartItemVos.getProductStock() > 0) {
                    haveValidate = true;
                }
            }
            // If any item can be bought, the box is enabled and checked only when every buyable
            // item is selected; if none can be bought, it is unchecked and disabled.
            if (haveValidate) {
                cbSelectAll.setEnabled(haveValidate);
                for (int i = 0; i < productListInCart.size(); i++) {
                    if (!productListInCart.get(i).isIsSelected() && productListInCart.get(i).getProductStatus() == 1 && productListInCart.get(i).getProductStock() > 0) {
                        cbSelectAll.setChecked(false);
                        return;
                    }
                }
                cbSelectAll.setChecked(true);
            } else {
                cbSelectAll.setChecked(false);
                cbSelectAll.setEnabled(false);
            }
        }
    }

    // 获取下方推荐产品
    private void getCartRelateProducts() {
        // Sends the body {"pageSize":10,"currentPage":n}, with the paging fields reset by init()
        // and advanced by loadMore().
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        String paramJson = new Gson().toJson(map);
        LogUtil.i("XXX", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getHotProductsRelate(
                sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_RELATE_PRODUCTS_IN_SHOPPONGCART, httpResponseErrorCallback, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductsListBean productsListBean = (ProductsListBean) object;
                if (productsListBean.getProductVoList() == null || productsListBean.getProductVoList().size() == 0) {
                    // An empty first or later page ends paging and shows the empty-cart view only
                    // when the cart holds no items.
                    newShoppingCartAdapter.setCanLoadMore(false);
                    newShoppingCartAdapter.setLoadMore(false);
                    if (productListInCart == null || productListInCart.size() == 0) {
                        showNullView();
                    }
                } else {
                    // The placeholder row goes in only before page 1, so later pages append
                    // directly after the earlier products.
                    if (currentPage == 1) {
                        packedTipData();
                    }
                    // A full page of 10 allows another load and a shorter page ends paging; the
                    // literal matches the pageSize that init() sets.
                    if (productsListBean.getProductVoList().size() >= 10) {
                        newShoppingCartAdapter.setCanLoadMore(true);
                    } else {
                        newShoppingCartAdapter.setCanLoadMore(false);
                    }
                    newShoppingCartAdapter.setLoadMore(false);
                    packedRelateProductsData(productsListBean);
                }
                // One full redraw covers both the empty-page and appended-page cases.
                newShoppingCartAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hides the pay bar and shows the empty-cart view that links back to the main screen.
     */
    private void showNullView() {
        rlTopay.setVisibility(View.GONE);
        llNothing.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Any error stops the pull-to-refresh spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (resCode) {
            // A login error closes the cart before the base class handles it.
            case ErrorCode.LOGIN:
                finish();
                super.onError(resCode, resMsg);
                break;
            default:
                super.onError(resCode, resMsg);

        }
    }

    // shoppingCartActivity选中或不选中时提交给服务器
    private void shoppingCartSelectOrNot(boolean isSelect, int shoppingCartId) {
        // Sends a single-id list, in the same body format as select-all, to the select or unselect
        // call.
        Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
        List<Integer> list = new ArrayList<Integer>();
        list.add(shoppingCartId);
        map.put("shoppingCartIds", list);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        if (isSelect) {
            select(paramJson);
        } else {
            unSelect(paramJson);
        }
    }

    //选中
    private void select(String paramJson) {
        // The cart is reloaded only on HTTP 200. Other statuses and failures leave the local
        // selection as it is, with no tip.
        LogUtil.i("TAGTAGTAG", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsSelect(sessionToken,
                Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    getShoppingCartGoodsList();
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    //取消选中
    private void unSelect(String paramJson) {
        // Same as select() but on the cancel-select call: a 200 reloads, anything else only leaves
        // the local state.
        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsCancelSelect(sessionToken,
                Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    getShoppingCartGoodsList();
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    // 往下滑加载更多相关商品接口回调
    @Override
    public void loadMore() {
        // Advances to the next page and marks the adapter as loading before requesting; the
        // success callback clears that mark.
        currentPage++;
        newShoppingCartAdapter.setLoadMore(true);
        getCartRelateProducts();
    }

    // 商品选中状态改变时的回调
    @Override
    public void shoppingCartClickState(boolean state, int shoppingCartId, BigDecimal totalPrices, boolean totalState) {
        // The adapter has already worked out the new total and select-all state; the activity
        // shows them and then reports the change to the server.
        tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalPrices));
        cbSelectAll.setChecked(totalState);
        shoppingCartSelectOrNot(state, shoppingCartId);
    }

    // 数量改变的回调
    @Override
    public void goodsTotalNum(final int position,
                              final int changeNum, final int totalNum,
                              int shoppingCartId, final BigDecimal totalPrices) {
        // Sends {"shoppingCartId":id,"productQty":totalNum}; totalNum is the new absolute
        // quantity, and changeNum is used only for the cached count.
        Map<String, Integer> map = new HashMap<>();
        map.put("shoppingCartId", shoppingCartId);
        map.put("productQty", totalNum);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsNum(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status clears the rows and reloads from the server, dropping the
                // adapter's local change.
                if (!response.isSuccessful()) {
                    init();
                    newShoppingCartAdapter.setLoadMore(true);
                    getShoppingCartGoodsList();
                    showTips("修改失败");
                    return;
                }
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    // On resCode 0 the cached count becomes cached minus changeNum (for example, 5
                    // and 2 store "3"). The row at position in the display list is updated, its
                    // group header is recalculated if it has a promotion id, and the cart is then
                    // reloaded anyway.
                    if (resCode == 0) {
                        int num = Integer.parseInt(SharePreferenceTools.getString(mContext,
                                "productQtyInCart", "0"));
                        SharePreferenceTools.saveString(mContext, "productQtyInCart", "" + (num - changeNum));
                        tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalPrices));
                        ((ShoppingCartItemVos) newShoppingCartAdapter.getProductsList().get(position)).setProductQty(totalNum);
                        newShoppingCartAdapter.notifyItemChanged(position);
                        if (((ShoppingCartItemVos) newShoppingCartAdapter.getProductsList().get(position)).getPromotionId() > 0) {
                            newShoppingCartAdapter.promotionGroupAddSubChange(((ShoppingCartItemVos) newShoppingCartAdapter.getProductsList().get(position)).getGroupKey());
                        }
                        getShoppingCartGoodsList();
                    } else {
                        // A business error is handled like a failed HTTP status: reset, reload and
                        // tip.
                        init();
                        newShoppingCartAdapter.setLoadMore(true);
                        getShoppingCartGoodsList();
                        showTips("修改失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // On a network failure the cart is reloaded to revert the local quantity, and a
                // tip is shown.
                getShoppingCartGoodsList();
                showTips("修改失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The whole result handling is wrapped, so a null data intent or an unexpected row type at
        // the stored position is only logged.
        try {
            if (requestCode == RELATE_PRODUCT_REQUEST_CODE) {
                // Adding to the cart from the details screen, or a favorite change reported
                // through stateChanged, triggers a full reload.
                if (resultCode == ProductDetailsActivity.ADDCART) {
                    init();
                    getShoppingCartGoodsList();
                } else if (resultCode == ProductDetailsActivity.LIKESTATE) {
                    boolean stateChanged = data.getBooleanExtra("stateChanged", false);
                    if (stateChanged) {
                        init();
                        getShoppingCartGoodsList();
                    } else {
                        boolean likeState = data.getBooleanExtra("likeState", false);
                        // Otherwise only the clicked recommended product gets the new favorite
                        // flag and is redrawn alone.
                        int position = newShoppingCartAdapter.getProductsClickPosition();
                        ((ProductsBean) newShoppingCartAdapter.getProductsList().get(position)).setFavorite(likeState);
                        ((SimpleItemAnimator) rvShoppingCartProducts.getItemAnimator()).setSupportsChangeAnimations(false);
                        newShoppingCartAdapter.notifyItemChanged(position);
                    }
                }
            } else if (requestCode == CART_PRODUCT_REQUEST_CODE) {
                if (resultCode == ProductDetailsActivity.ADDCART) {
                    init();
                    getShoppingCartGoodsList();
                } else if (resultCode == ProductDetailsActivity.LIKESTATE) {
                    boolean stateChanged = data.getBooleanExtra("stateChanged", false);
                    if (stateChanged) {
                        init();
                        getShoppingCartGoodsList();
                    } else {
                        boolean likeState = data.getBooleanExtra("likeState", false);
                        // The clicked row is a cart item; the first recommended product with the
                        // same productId gets the favorite flag, and the scan stops there.
                        int position = newShoppingCartAdapter.getProductsClickPosition();
                        ArrayList<ModulesBean> arrayList = newShoppingCartAdapter.getProductsList();
                        int cartProductId = ((ShoppingCartItemVos) arrayList.get(position)).getProductId();
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i) instanceof ProductsBean) {
                                int relateId = ((ProductsBean) arrayList.get(i)).getProductId();
                                if (relateId == cartProductId) {
                                    ((ProductsBean) newShoppingCartAdapter.getProductsList().get(i)).setFavorite(likeState);
                                    ((SimpleItemAnimator) rvShoppingCartProducts.getItemAnimator()).setSupportsChangeAnimations(false);
                                    newShoppingCartAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // View fields are cleared before super.onDestroy; the subscriber methods then leave the
        // buses after it.
        rvShoppingCartProducts = null;
        tvTitle = null;
        tvSettle = null;
        tvEdit = null;
        tvTotalAmount = null;
        ivBack = null;
        swipeRefreshLayout = null;
        cbSelectAll = null;
        rlTopay = null;
        llNothing = null;
        ivBackTop = null;
        super.onDestroy();
        FavoriteBus.getDefault().unregister(this);
        AddCartBus.getDefault().unregister(this);
        ShoppingCartBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity subscribes to three separate buses; each has a matching unregister in
        // onDestroy.
        FavoriteBus.getDefault().register(this);
        AddCartBus.getDefault().register(this);
        ShoppingCartBus.getDefault().register(this);
    }

    /**
     * Set by ShoppingCartEvent and read in onResume to decide whether to reload.
     */
    boolean getData = false;

    @Subscribe
    public void getData(ShoppingCartEvent shoppingCartEvent) {
        // Only a true value is copied, so an event carrying false leaves the flag unchanged.
        if (shoppingCartEvent.getData) {
            getData = shoppingCartEvent.getData;
        }
    }

    @Subscribe
    public void onAddCart(AddCartEvent addCartEvent) {
        // An add-to-cart event from elsewhere resets the rows and paging, then reloads.
        if (addCartEvent.addCart) {
            init();
            newShoppingCartAdapter.setLoadMore(true);
            getShoppingCartGoodsList();
        }
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Every matching row is updated, both recommended products and cart items with the event's
        // product id, not just the first.
        for (int i = 0; i < newShoppingCartAdapter.getProductsList().size(); i++) {
            if (newShoppingCartAdapter.getProductsList().get(i) instanceof ProductsBean) {
                ProductsBean productVoListBean = (ProductsBean)
                        (newShoppingCartAdapter.getProductsList().get(i));
                if (productVoListBean.getProductId() == favoriteEvent.id) {
                    productVoListBean.setFavorite(favoriteEvent.favorite);
                    newShoppingCartAdapter.notifyItemChanged(i);
                }
            }
            if (newShoppingCartAdapter.getProductsList().get(i) instanceof ShoppingCartItemVos) {
                ShoppingCartItemVos shoppingCartResultBean = (ShoppingCartItemVos)
                        newShoppingCartAdapter.getProductsList().get(i);
                if (shoppingCartResultBean.getProductId() == favoriteEvent.id) {
                    shoppingCartResultBean.setFavorited(favoriteEvent.favorite);
                    newShoppingCartAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onProductDelete(BigDecimal totalPrices, boolean totalState) {
        tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalPrices));
        cbSelectAll.setChecked(totalState);
        if (newShoppingCartAdapter.getProductListInCart().size() == 0) {
            rlTopay.setVisibility(View.GONE);
        }
        getShoppingCartGoodsList();
    }
}
