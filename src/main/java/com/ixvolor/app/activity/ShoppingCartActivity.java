/*
 * Shows the signed-in user's shopping cart as a two-column grid and keeps it in step with the
 * server. The grid runs on the adapter's single mixed list: the cart rows, or a NullBean
 * placeholder when the cart is empty, then one UtilBean tip row, then pages of related
 * ProductsBean items. getShoppingCartGoodsList fills the cart part and then starts
 * getCartRelateProducts, which appends the related part page by page as loadMore asks for it. Row
 * selection, select-all, quantity changes and deletes are sent to the server, and the locally
 * stored "productQtyInCart" count is adjusted to match. An edit mode turns the bottom button from
 * checkout into delete, and a successful delete reloads everything through the handler's
 * DELETEREFRESH message.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.NewShoppingCartAdapter;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.NullBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.bean.ProductsListBean;
import com.ixvolor.app.bean.ShoppingCartListBean;
import com.ixvolor.app.bean.UtilBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements NewShoppingCartAdapter.LoadMoreListener, NewShoppingCartAdapter.OnShoppingCartClickState, NewShoppingCartAdapter.OnValueChangeListener {


    /**
     * REQUEST_CODE starts the order page; codes 2 and 3 start the product detail page from a
     * related item or from a cart row, and onActivityResult only branches on those two.
     */
    private static final int REQUEST_CODE = 1;
    private static final int RELATE_PRODUCT_REQUEST_CODE = 2;
    private static final int CART_PRODUCT_REQUEST_CODE = 3;
    private RecyclerView rvShoppingCartProducts;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTotalAmount, tvTitle, tvSettle, tvEdit;
    private ImageView ivShoppingCart, ivBack, ivBackTop;
    private CheckBox smoothCheckBox;
    private RelativeLayout rlTopay;
    private AlertView confirmAlert;
    private NewShoppingCartAdapter newShoppingCartAdapter;

    /**
     * Holds only the cart rows from the latest list response, with no tip, placeholder or related
     * items; select-all also re-reads it from the adapter.
     */
    private List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart;
    /**
     * Last cart response. getCartRelateProducts reads it to decide whether an empty related page
     * means the whole screen is empty; it is set before that request starts, because the request
     * is made from inside the list's success callback.
     */
    private ShoppingCartListBean shoppingCartListBean;
    /**
     * True while the checkboxes serve deletion and the bottom button deletes; false while it
     * checks out.
     */
    private boolean editState = false;
    /**
     * The what value the handler answers by leaving edit mode and reloading the cart.
     */
    private static final int DELETEREFRESH = 1000;
    /**
     * Paging state for the related products only; init() resets it to 10 per page and page 1.
     */
    private int pageSize;
    private int currentPage;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout llNothing;
    private BigDecimal totalPrices;

    private List<ShoppingCartListBean.ShoppingCartResultBean> shoppingCartResultBeenList;

    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "Cart_Detail_Page");
        super.onResume();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_new_shopping_cart_layout);
        rvShoppingCartProducts = (RecyclerView) findViewById(R.id.rv_shoppingcart_products);
        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipe_refresh));
        tvTotalAmount = ((TextView) findViewById(R.id.tv_total));
        tvTitle = ((TextView) findViewById(R.id.tv_titles));
        tvSettle = ((TextView) findViewById(R.id.tv_buy_now));
        tvEdit = (TextView) findViewById(R.id.tv_right);
        ivShoppingCart = ((ImageView) findViewById(R.id.iv_topright));
        ivBack = ((ImageView) findViewById(R.id.iv_back));
        ivBackTop = ((ImageView) findViewById(R.id.iv_back_top));
        smoothCheckBox = ((CheckBox) findViewById(R.id.scb_all));

        rlTopay = ((RelativeLayout) findViewById(R.id.rl_topay));
        llNothing = (LinearLayout) findViewById(R.id.ll_nothing_of_shoppingcart);
        MobclickAgent.onEvent(mContext, "Shoppingcart");
    }

    @Override
    public void initData() {
        // init() creates the adapter, so it has to run before the adapter is set on the list below
        // and before initEvent attaches listeners to it.
        tvTitle.setText("购物车");
        init();
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // The layout asks for span sizes as it lays out rows, so the back-to-top button is
                // shown here once the first visible item is at position 8 or later, and hidden
                // before that.
                if (gridLayoutManager.findFirstVisibleItemPosition() >= 8) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackTop.setVisibility(View.GONE);
                }
                // Related products take one column and every other row takes both. With a list of
                // 2 cart rows, 1 tip and 4 products (size 7), position 3 is a ProductsBean and
                // gets span 1, and position 0 gets span 2.
                int spanSize = 1;
                try {
                    if (newShoppingCartAdapter.getProductsList().size() >= position) {
                        if (newShoppingCartAdapter.getProductsList().size() == 0) {
                            spanSize = 2;
                        } else {
                            if (newShoppingCartAdapter.getProductsList().get(position) instanceof ProductsBean) {
                                spanSize = 1;
                            } else {
                                spanSize = 2;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Position equal to the list size makes get throw, and that row, like any
                    // other failure here, gets the full width of 2.
                    spanSize = 2;
                    e.printStackTrace();
                }
                return spanSize;
            }
        });
        rvShoppingCartProducts.setLayoutManager(gridLayoutManager);
        rvShoppingCartProducts.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_second_category_child));
        rvShoppingCartProducts.setAdapter(newShoppingCartAdapter);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        // The spinner stays on until the first cart or related-products response, or onError,
        // turns it off.
        swipeRefreshLayout.setRefreshing(true);
        // The handler is built before the first fetch because HttpThreadLauncher is handed it on
        // each request, and the delete callback posts DELETEREFRESH to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DELETEREFRESH:
                        // Edit mode and the adapter's checkboxes are turned off before the list is
                        // cleared and fetched again, and initEditView then puts the checkout
                        // labels back.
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
        ivBack.setOnClickListener(this);
        tvSettle.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        llNothing.setOnClickListener(this);
        // These calls need the adapter that init() created in initData, so initEvent can only run
        // after initData.
        newShoppingCartAdapter.setLoadMoreListener(this);
        newShoppingCartAdapter.setOnValueChangeListener(this);
        newShoppingCartAdapter.setOnShoppingCartClickState(this);

        /**底部商品的点击事件*/
        newShoppingCartAdapter.setOnRelateItemClickListener(new NewShoppingCartAdapter.OnRelateItemClickListener() {
            @Override
            public void OnRelateItemClick(int productId) {
                // Both detail launches pass the product id; the request code tells
                // onActivityResult which kind of row was clicked.
                Intent intent = new Intent();
                intent.putExtra("productId", productId);
                intent.setClass(ShoppingCartActivity.this, ProductDetailsActivity.class);
                startActivityForResult(intent, RELATE_PRODUCT_REQUEST_CODE);
            }
        });
        /**购物车中商品的点击事件*/
        newShoppingCartAdapter.setOnShoppingItemClickListener(new NewShoppingCartAdapter.OnShoppingItemClickListener() {
            @Override
            public void OnShoppingItemClick(int productId) {
                Intent intent = new Intent();
                intent.putExtra("productId", productId);
                intent.setClass(ShoppingCartActivity.this, ProductDetailsActivity.class);
                startActivityForResult(intent, CART_PRODUCT_REQUEST_CODE);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the mixed list, goes back to page 1 and marks the adapter
                // as loading before fetching again.
                init();
                newShoppingCartAdapter.setLoadMore(true);
                getShoppingCartGoodsList();
            }
        });
        /**设置全选的*/
        smoothCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body has the form {"shoppingCartIds":[...]}. The list goes into the
                // map before it is filled, so the ids added below still end up in the JSON.
                Map<String, List<Integer>> map = new HashMap<>();
                List<Integer> list = new ArrayList<>();
                map.put("shoppingCartIds", list);
                BigDecimal total = BigDecimal.ZERO;
                MobclickAgent.onEvent(mContext, "Select_All_Clicks");
                // isChecked already gives the state after this click.
                if (smoothCheckBox.isChecked()) {
                    list.clear();
                    if (productListInCart != null) {
                        for (int i = 0; i < productListInCart.size(); i++) {
                            productListInCart = newShoppingCartAdapter.getProductListInCart();
                            // A row can only be selected when its status equals
                            // Constants.SHOPPINGCART_STATE_PUTAWAY and its stock is above 0; any
                            // other row is deselected and its id is not sent.
                            if (productListInCart.get(i).getProductStatus() != Constants.SHOPPINGCART_STATE_PUTAWAY || productListInCart.get(i).getProductStock() <= 0) {
                                productListInCart.get(i).setIsSelected(false);
                            } else {
                                productListInCart.get(i).setIsSelected(true);
                                list.add(productListInCart.get(i).getShoppingCartId());
                                // Only selected rows add to the total; rows of 12.50 and 7.50 with
                                // a third row out of stock give 20.00.
                                total = total.add(productListInCart.get(i).getProductTotalAmount());
                            }

                        }

                        newShoppingCartAdapter.setProductListInCart(productListInCart);
                        newShoppingCartAdapter.notifyDataSetChanged();
                        tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(total));
                        String paramJson = new Gson().toJson(map);
                        select(paramJson);
                    }
                } else {
                    // Unchecking deselects every row, including rows that can't be selected, sends
                    // all of their ids, and shows a total of 0.
                    list.clear();
                    if (productListInCart != null) {
                        for (int i = 0; i < productListInCart.size(); i++) {
                            productListInCart.get(i).setIsSelected(false);
                            list.add(productListInCart.get(i).getShoppingCartId());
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
                rvShoppingCartProducts.scrollToPosition(0);
            }
        });
    }

    private void initEditView() {
        // Only changes the bottom bar labels, colours and total visibility; the adapter's
        // checkable flag is set by the callers.
        if (editState) {
            tvEdit.setText("完成");
            tvTotalAmount.setVisibility(View.GONE);
            tvSettle.setText("删除");
            tvSettle.setTextColor(Color.WHITE);
            tvSettle.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams layoutParams = tvSettle.getLayoutParams();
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

    private void init() {
        // Each reload starts again at related page 1 with 10 items per page; the adapter is
        // created only on the first call and reused after that.
        pageSize = 10;
        currentPage = 1;
        if (newShoppingCartAdapter == null) {
            newShoppingCartAdapter = new NewShoppingCartAdapter(this);
        }
        // Clears cart rows, tip and related items alike, so every caller fetches the cart again
        // right after.
        newShoppingCartAdapter.getProductsList().clear();
        newShoppingCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回键*/
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy_now:
                if (editState) {
                    // In edit mode the button asks for confirmation only when at least one row is
                    // selected; otherwise it shows a tip and nothing is deleted.
                    boolean isHaveSelectProduct = false;
                    for (int i = 0; i < productListInCart.size(); i++) {
                        if (productListInCart.get(i).isIsSelected()) {
                            showDialogTips();
                            isHaveSelectProduct = true;
                            break;
                        }
                    }
                    if (!isHaveSelectProduct) {
                        showTips("请选择要删除的商品");
                    }
                    MobclickAgent.onEvent(this, "Delectproduct_Clicks");
                } else {
                    settle();
                    MobclickAgent.onEvent(this, "Buy_Clicks");

                }
                break;
            case R.id.ll_nothing_of_shoppingcart:
                // The empty-cart view sends the user to MainActivity with page "main".
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("page", "main");
                startActivity(intent);
                break;
            case R.id.tv_right:

                // Switches between edit and checkout mode and redraws every row so the adapter's
                // checkboxes follow the new state.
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
        }

    }

    /**
     * selectedCount counts the selected rows. The loop stops at the first selected row whose quantity is
     * over a non-zero limitQty, and that row's message is shown instead of going to the order
     * page. A limitQty of 0 means no limit. For example, limitQty 2 with productQty 3 blocks
     * checkout, while productQty 2 passes.
     */
    private void settle() {

        int selectedCount = 0;
        String xianGouTips = "";

        for (int i = 0; i < newShoppingCartAdapter.getProductListInCart().size(); i++) {
            if (productListInCart.get(i).isIsSelected()) {
                selectedCount++;
            }
            if (newShoppingCartAdapter.getProductListInCart().get(i).getLimitQty() != 0 &&
                    newShoppingCartAdapter.getProductListInCart().get(i).isIsSelected() &&
                    newShoppingCartAdapter.getProductListInCart().get(i).getProductQty() > newShoppingCartAdapter.getProductListInCart().get(i).getLimitQty()) {
                xianGouTips = newShoppingCartAdapter.getProductListInCart().get(i).getProductName() + "每人限购" + newShoppingCartAdapter.getProductListInCart().get(i).getLimitQty() + "件, 请修改";
                break;
            }
        }

        // A limit message always comes with selectedCount at least 1, because the row that sets it
        // is selected and counted in the same pass before the loop breaks.
        if (selectedCount == 0) {
            showTips("请选择要结算的商品");
        } else if (!TextUtils.isEmpty(xianGouTips)) {
            showTips(xianGouTips);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, EditOrderListActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }


    }

    private void showDialogTips() {
        // Action sheet with a cancel entry and a single confirm entry; confirming runs
        // initEditData, which sends the delete.
        confirmAlert = new AlertView("确定删除吗", null,
                "取消", null,
                new String[]{"确定"},
                this, AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // 0 is the single "确定" entry, which starts the delete.
                        switch (position) {
                            case AlertView.CANCELPOSITION:
                                confirmAlert.dismiss();
                                break;
                            case 0:
                                initEditData();
                                break;
                        }
                    }
                });
        confirmAlert.show();

    }

    private void initEditData() {
        int delNum = 0;
        Map<String, List<Integer>> map = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        shoppingCartResultBeenList = newShoppingCartAdapter.getProductListInCart();
        // Collects the ids of the selected rows and adds up their quantities, so the stored count
        // can be lowered by the same amount.
        for (int i = 0; i < shoppingCartResultBeenList.size(); i++) {
            if (shoppingCartResultBeenList.get(i).isIsSelected()) {
                list.add(shoppingCartResultBeenList.get(i).getShoppingCartId());
                delNum += shoppingCartResultBeenList.get(i).getProductQty();
            }
        }

        map.put("shoppingCartIds", list);

        // The stored cart count is lowered by the total quantity of the selected rows once the
        // delete succeeds (resCode 0). For example, a stored "7" with selected quantities 2 and 1
        // becomes "4". DELETEREFRESH then reloads the cart, and the count is rewritten from the
        // fresh list.
        int num = Integer.parseInt(SharePreferenceTools.getString(mContext, "productQtyInCart", "0"));
        final int remaining = num - delNum;


        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsDelete(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-200 code, a non-zero resCode or a network failure shows the
                // delete-failed tip; a body that fails to read or parse only prints the stack
                // trace and shows nothing.
                if (response.code() == 200) {
                    try {
                        String body = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(body);
                        int resCode = jsonObject.getInt("resCode");
                        if (resCode == 0) {
                            SharePreferenceTools.saveString(mContext, "productQtyInCart", remaining + "");
                            // The reload goes through the handler so it runs the same
                            // DELETEREFRESH steps: leave edit mode, clear the list, fetch the
                            // cart, restore the labels.
                            Message message = new Message();
                            message.what = DELETEREFRESH;
                            handler.sendMessage(message);
                        } else {
                            showTips("删除失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showTips("删除失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showTips("删除失败");
            }
        });
    }

    /**
     * 获取购物车商品列表
     */
    private void getShoppingCartGoodsList() {
        Call<ResponseBody> call = retrofitInterface.getShoppingCartGoodsList(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHOPPINGCART_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Both this callback and the related-products one turn the spinner off, since
                // either may finish first.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                shoppingCartListBean = (ShoppingCartListBean) object;
                BigDecimal totalAmount = shoppingCartListBean.getTotalAmount();

                productListInCart = shoppingCartListBean.getShoppingCartResult();

                // A null or empty result both count as an empty cart.
                if (productListInCart != null && productListInCart.size() != 0) {

                    rlTopay.setVisibility(View.VISIBLE);
                    llNothing.setVisibility(View.GONE);

                    /**打包已有购物车数据*/
                    packedCartData(shoppingCartListBean);
                    // Cart rows go into the mixed list before the related request starts, so
                    // related items are always appended after them.
                    tvEdit.setVisibility(View.VISIBLE);
                    newShoppingCartAdapter.setProductListInCart(productListInCart);
                    getCartRelateProducts();
                    // Recounts the stored quantity from the fresh rows, replacing any value that
                    // earlier local adjustments left.
                    getShoppingGoodsNum();

                    // A missing total is shown as 0.
                    if (totalAmount == null) {
                        totalAmount = BigDecimal.ZERO;
                    }
                    tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalAmount));
                    getTotalState(productListInCart);
                } else {
                    // An empty cart stores "0", adds the NullBean placeholder, and still fetches
                    // related products to show below it.
                    SharePreferenceTools.saveString(mContext, "productQtyInCart", "0");
                    packedNullData();
                    rlTopay.setVisibility(View.GONE);
                    getCartRelateProducts();
                }
            }
        });
    }

    private void packedNullData() {
        // The placeholder row stands for the empty cart and gets the full width of 2 in the grid.
        NullBean nullBean = new NullBean();
        newShoppingCartAdapter.getProductsList().add(nullBean);
    }


    /**
     * 打包已有数据
     *
     * @param shoppingCartListBean
     */
    private void packedCartData(ShoppingCartListBean shoppingCartListBean) {
        List<ShoppingCartListBean.ShoppingCartResultBean> shoppingCartResultBean = shoppingCartListBean.getShoppingCartResult();
        for (int i = 0; i < shoppingCartResultBean.size(); i++) {
            newShoppingCartAdapter.getProductsList().add(shoppingCartResultBean.get(i));
        }
    }

    private void packedTipData() {
        // Tip row placed once, on related page 1, between the cart part and the related products.
        UtilBean utilBean = new UtilBean();
        newShoppingCartAdapter.getProductsList().add(utilBean);
    }

    /**
     * 打包 推荐商品
     *
     * @param productsListBean
     */
    private void packedRelateProductsData(ProductsListBean productsListBean) {
        List<ProductsBean> productsBean = productsListBean.getProductVoList();
        for (int i = 0; i < productsBean.size(); i++) {
            newShoppingCartAdapter.getProductsList().add(productsBean.get(i));
        }
    }

    /**
     * 获取商品总数
     */
    private void getShoppingGoodsNum() {
        // Adds up every row's quantity, selected or not; rows of 2 and 3 store "5".
        int num = 0;
        for (int i = 0; i < productListInCart.size(); i++) {
            num += productListInCart.get(i).getProductQty();
        }
        SharePreferenceTools.saveString(mContext, "productQtyInCart", num + "");
    }


    private void getTotalState(List<ShoppingCartListBean.ShoppingCartResultBean> productListInCart) {
        // The select-all box is enabled only when at least one row can be selected, and checked
        // only when every such row is selected. With one off-shelf row unselected and two
        // available rows selected, it is checked.
        boolean checkAllEnable = false;
        if (productListInCart == null) {
            //购物车为空
            smoothCheckBox.setChecked(false);
        } else {

            for (int i = 0; i < productListInCart.size(); i++) {
                ShoppingCartListBean.ShoppingCartResultBean shoppingCartResultBean = productListInCart.get(i);
                if (shoppingCartResultBean.getProductStatus() == Constants.SHOPPINGCART_STATE_PUTAWAY && shoppingCartResultBean.getProductStock() > 0) {
                    checkAllEnable = true;
                }
            }
            if (checkAllEnable) {
                smoothCheckBox.setEnabled(checkAllEnable);
                for (int i = 0; i < productListInCart.size(); i++) {
                    // The first selectable row found unselected leaves the box unchecked and ends
                    // the method.
                    if (!productListInCart.get(i).isIsSelected() && productListInCart.get(i).getProductStatus() == Constants.SHOPPINGCART_STATE_PUTAWAY && productListInCart.get(i).getProductStock() > 0) {
                        smoothCheckBox.setChecked(false);
                        return;
                    }
                }
                smoothCheckBox.setChecked(true);
            } else {
                // With no selectable row the box is unchecked and disabled, so nothing can be
                // selected all at once.
                smoothCheckBox.setChecked(false);
                smoothCheckBox.setEnabled(false);
            }

        }

    }

    /**
     * 获取购物车底部相关商品
     */
    private void getCartRelateProducts() {
        // Sends {"pageSize":10,"currentPage":n}; loadMore raises n before each further call.
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        String paramJson = new Gson().toJson(map);
        LogUtil.i("XXX", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getHotProductsRelate(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_RELATE_PRODUCTS_IN_SHOPPONGCART, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductsListBean productsListBean = (ProductsListBean) object;
                if (productsListBean.getProductVoList() != null && productsListBean.getProductVoList().size() != 0) {

                    // Tip row is added only with the first non-empty page, so later pages don't
                    // repeat it.
                    if (currentPage == 1) {
                        packedTipData();
                    }
                    // A full page of 10 lets the adapter ask for more and a shorter page stops it:
                    // 10 items allow page 2, 7 items end the paging.
                    if (productsListBean.getProductVoList().size() >= 10) {
                        newShoppingCartAdapter.setCanLoadMore(true);
                    } else {
                        newShoppingCartAdapter.setCanLoadMore(false);
                    }
                    newShoppingCartAdapter.setLoadMore(false);

                    packedRelateProductsData(productsListBean);
                } else {
                    // An empty related page shows the empty-cart view only when the cart itself is
                    // empty too.
                    if (shoppingCartListBean.getShoppingCartResult() == null || shoppingCartListBean.getShoppingCartResult().size() == 0) {
                        showNullView();
                    }
                }
                // Redraws once after both the cart part and this page have been added.
                newShoppingCartAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showNullView() {
        rlTopay.setVisibility(View.GONE);
        llNothing.setVisibility(View.VISIBLE);
    }


    @Override
    public void onError(int resCode, String resMsg) {
        // Turns the refresh spinner off before the base class handles the error.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        super.onError(resCode, resMsg);
    }

    /**
     * 更改购物车中单个商品的选中状态
     *
     * @param isSelect
     * @param shoppingCartId
     */
    private void shoppingCartSelectOrNot(boolean isSelect, int shoppingCartId) {
        // A single row is sent in the same {"shoppingCartIds":[id]} form as select-all.
        Map<String, List<Integer>> map = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        list.add(shoppingCartId);
        map.put("shoppingCartIds", list);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        if (isSelect) {
            select(paramJson);
        } else {
            unSelect(paramJson);
        }
    }

    private void select(String paramJson) {
        // The response and any failure are not acted on, so the selection already shown on screen
        // stays as it is either way.
        LogUtil.i("TAGTAGTAG", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsSelect(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    private void unSelect(String paramJson) {
        // Same as select but against the cancel-select endpoint; here too no answer changes the
        // screen.
        LogUtil.i("TAGTAGTAG", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsCancelSelect(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    @Override
    public void loadMore() {

        // Moves to the next related page and marks the adapter as loading; getCartRelateProducts
        // clears that flag once items arrive.
        currentPage++;
        newShoppingCartAdapter.setLoadMore(true);
        getCartRelateProducts();


    }

    /**
     * 购物车中,用户点击事件
     *
     * @param state
     * @param shoppingCartId
     * @param totalPrices
     * @param totalState
     */

    @Override
    public void shoppingCartClickState(boolean state, int shoppingCartId, BigDecimal totalPrices, boolean totalState) {
        // The adapter passes the new total and whether every row is now selected; the screen is
        // updated first, then the change is sent to the server.
        this.totalPrices = totalPrices;
        tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalPrices));

        smoothCheckBox.setChecked(totalState);
        /**更改商品是否选择状态 **/
        shoppingCartSelectOrNot(state, shoppingCartId);

    }

    /**
     * 购物车中商品数量改变
     *
     * @param changeNum
     * @param totalNum
     * @param shoppingCartId
     * @param totalPrices
     */
    @Override
    public void goodsTotalNum(int changeNum, int totalNum, int shoppingCartId, BigDecimal totalPrices) {
        // The stored count is lowered by changeNum, so its sign sets the direction: a stored "5"
        // with changeNum 2 becomes "3", and with changeNum -1 becomes "6".
        int cartQty = Integer.parseInt(SharePreferenceTools.getString(mContext, "productQtyInCart", "0"));
        SharePreferenceTools.saveString(mContext, "productQtyInCart", cartQty - changeNum + "");

        this.totalPrices = totalPrices;
        tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalPrices));

        // Sends the row's new absolute quantity, {"shoppingCartId":id,"productQty":totalNum},
        // rather than the change.
        Map<String, Integer> map = new HashMap<>();
        map.put("shoppingCartId", shoppingCartId);
        map.put("productQty", totalNum);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);

        Call<ResponseBody> call = retrofitInterface.editShoppingCartProductsNum(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On a non-200 code or a network failure the whole cart is fetched again, so rows,
                // total and stored count return to the server's values.
                if (response.code() == 200) {

                } else {
                    init();
                    getShoppingCartGoodsList();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                init();
                getShoppingCartGoodsList();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Adding to cart, or a favourite change that also reports stateChanged, reloads the
            // whole cart; a favourite change alone updates a single item in place.
            if (requestCode == RELATE_PRODUCT_REQUEST_CODE) {
                if (resultCode == ProductDetailsActivity.ADDCART) {
                    init();
                    getShoppingCartGoodsList();
                } else if (resultCode == ProductDetailsActivity.LIKESTATE) {
                    if (data.getBooleanExtra("stateChanged", false)) {
                        init();
                        getShoppingCartGoodsList();
                    } else {
                        boolean likeState = data.getBooleanExtra("likeState", false);
                        // The clicked position came from a related item, so that row is cast to
                        // ProductsBean; change animations are turned off so the item does not
                        // flash while it redraws.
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
                    if (data.getBooleanExtra("stateChanged", false)) {
                        init();
                        getShoppingCartGoodsList();
                    } else {
                        boolean likeState = data.getBooleanExtra("likeState", false);
                        int position = newShoppingCartAdapter.getProductsClickPosition();
                        ArrayList<ModulesBean> arrayList = newShoppingCartAdapter.getProductsList();
                        // The clicked position here holds a cart entry, and cartProductId takes its
                        // product id. Only the first related product with the same product id gets
                        // the new favourite state, then the method returns.
                        int cartProductId = ((ShoppingCartListBean.ShoppingCartResultBean) arrayList.get(position)).getProductId();
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i) instanceof ProductsBean) {
                                int relateId = ((ProductsBean) arrayList.get(i)).getProductId();
                                if(relateId == cartProductId) {
                                    ((ProductsBean) newShoppingCartAdapter.getProductsList().get(i)).setFavorite(likeState);
                                    ((SimpleItemAnimator) rvShoppingCartProducts.getItemAnimator()).setSupportsChangeAnimations(false);
                                    newShoppingCartAdapter.notifyItemChanged(i);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed cast, a missing data intent or a position outside the list ends here, and
            // the screen is left unchanged.
            e.printStackTrace();
        }
    }
}
