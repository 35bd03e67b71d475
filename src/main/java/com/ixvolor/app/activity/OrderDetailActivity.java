/*
 * Shows the details of one order, fetched by its order code, along with the actions its status
 * allows. The code comes either from the "id" query parameter of a view link or from intent
 * extras, in initData and onNewIntent. getOrderDetail then posts it, and its success callback
 * fills the header fields, chooses the sections and buttons for the current status, and binds the
 * unshipped-item list and the per-package list. Pull-to-refresh, a confirmed receipt and a return
 * from the evaluation screen all call getOrderDetail again, so each render is rebuilt from the
 * latest response. A customer-service sheet is laid over the content frame and tagged, so the mask
 * and the back key can find and close it.
 */
package com.ixvolor.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.OrderDetailDeliveredAdapter;
import com.ixvolor.app.adapter.OrderDetailNewAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.OrderDetailBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.MyExpandableListView;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情页面
 *
 */
public class OrderDetailActivity extends BaseActivity {

    private ImageView ivBack;//返回
    private TextView tvTitles;//标题
    private ImageView ivServicePhone;//客服电话
    private TextView tvOrderText;
    private TextView tvOrderNumber;//订单号
    private TextView tvOrderStatus;//订单状态
    private TextView tvReceiverName;//收件人姓名
    private TextView tvReceiverMobile;//收件人电话
    private TextView tvReceiverAddress;//收件人地址
    private TextView tvDeliveredQty;//配送商品数量
    private TextView tvProductQty;//商品数量
    private RelativeLayout rlOrderNumber;//订单号部分
    private RelativeLayout rlProductDelivered;//已发货部分
    private MyExpandableListView elvMyOrderDelivered;//已发货部分里面的可展开列表
    private RelativeLayout rlProduct;//所有商品部分
    private TextView tvProductListName;//商品清单字样
    private TextView tvDeliveryFee;//配送费金额
    private TextView tvTotalAmount;//商品总金额
    private TextView tvOrderTime;//下单时间
    private TextView tvPay;//确认收货
    private TextView tvCoupon;//优惠券
    private TextView tvEvaluate;//评价
    private LinearLayout llService;//联系客服
    private AlertView alertView;
    private AlertView alertViewServicePhone;
    /**
     * Latest response from getOrderDetail. The package child-click listener reads product ids from
     * it, so a tap on a delivered item resolves against whatever was loaded last.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Key for every request on this page: order detail, receipt confirmation, customer-service
     * info and evaluation. It is also what the long-press copies to the clipboard.
     */
    private String orderCode;
    private boolean beFinish = false;//返回时是否直接结束页面
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout llDeliveredQty;
    private LinearLayout llProductQty;
    private AdaptiveLinearLayout allMyOrderProduct;//所有商品的容器
    private ClipboardManager mClipboard;
    /**
     * Taken from getOrderAmount on each successful load and shown as the total. Nothing else here
     * reads it.
     */
    private BigDecimal totalAmount;
    /**
     * A single listener shared by the expandable list and by the delivered adapter's own child
     * callback. Both routes open the same product page. It is built in initEvent, which must have
     * run before initOrderDelivered forwards a click to it.
     */
    private ExpandableListView.OnChildClickListener onChildClickListener;
    private RelativeLayout rlChangedAmount;//差价部分
    private TextView tvChangedAmount;//差价
    private OrderDetailDeliveredAdapter orderDetailDeliveredAdapter;
    /**
     * Mask of the service sheet that is currently open. openService replaces it on every call, and
     * hideServiceView fades it out.
     */
    private View maskView;

    /**
     * Only looks up views. Listeners are attached in initEvent, and every other method assumes
     * these fields are already set.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_order_detail);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivServicePhone = (ImageView) findViewById(R.id.iv_service_phone);
        tvOrderText = (TextView) findViewById(R.id.tv_order_text);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        tvReceiverMobile = (TextView) findViewById(R.id.tv_receiver_mobile);
        tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        tvDeliveredQty = (TextView) findViewById(R.id.tv_delivered_qty);
        llDeliveredQty = (LinearLayout) findViewById(R.id.ll_delivered_qty);
        llProductQty = (LinearLayout) findViewById(R.id.ll_product_qty);
        tvProductQty = (TextView) findViewById(R.id.tv_product_qty);
        rlOrderNumber = (RelativeLayout) findViewById(R.id.rl_order_number);
        rlProductDelivered = (RelativeLayout) findViewById(R.id.rl_product_delivered);
        elvMyOrderDelivered = (MyExpandableListView) findViewById(R.id.elv_my_order_delivered);
        rlProduct = (RelativeLayout) findViewById(R.id.rl_product);
        allMyOrderProduct = (AdaptiveLinearLayout) findViewById(R.id.all_my_order_product);
        tvDeliveryFee = (TextView) findViewById(R.id.tv_delivery_fee);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvProductListName = (TextView) findViewById(R.id.tv_product_list_name);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        rlChangedAmount = (RelativeLayout) findViewById(R.id.rl_changedamount);
        tvChangedAmount = (TextView) findViewById(R.id.tv_changedamount);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
    }

    @Override
    public void initData() {
        // Read before the branch but used only by the extras path. A link launch takes everything
        // it needs from the URI.
        final Bundle bundle = getIntent().getExtras();
        // A link launch carries the order code as the "id" query parameter. beFinish stays false
        // here, so back from a linked order goes to the order list.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {  //来自链接打开
            final Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    orderCode = uri.getQueryParameter("id");   //接收参数
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.e("Action_URL", uri.toString());

            }
        } else {
            // With no "beFinish" extra the default is false, which means back opens
            // MyOrderActivity instead of only finishing.
            orderCode = bundle.getString("orderCode");
            beFinish = bundle.getBoolean("beFinish", false);
        }

        tvTitles.setText("订单详情");
        ivServicePhone.setVisibility(View.GONE);
        // The first fetch happens here. Every later refresh reuses the orderCode field as set
        // above.
        getOrderDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        final Bundle bundle = getIntent().getExtras();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {  //来自链接打开
            final Uri uri = getIntent().getData();
            if (uri != null) {
                orderCode = uri.getQueryParameter("id");   //接收参数
                LogUtil.e("Action_URL", uri.toString());
            }
        } else {
            orderCode = bundle.getString("orderCode");
        }

        tvTitles.setText("订单详情");
        ivServicePhone.setVisibility(View.GONE);
        getOrderDetail();
    }

    /**
     * 根据订单状态返回订单状态字符串
     */
    private String getOrderStatusStrById(int orderStatusId) {

        String orderStatusDesc = "";
        switch (orderStatusId) {
            case Constants.ORDER_STATUS_DFK:
                orderStatusDesc = "待付款";
                break;
            case Constants.ORDER_STATUS_DFH:
                orderStatusDesc = "待发货";
                break;
            case Constants.ORDER_STATUS_BFFH:
                orderStatusDesc = "部分发货";
                break;
            case Constants.ORDER_STATUS_DSH:
                orderStatusDesc = "待收货";
                break;
            case Constants.ORDER_STATUS_YWC:
                orderStatusDesc = "已完成";
                break;
            case Constants.ORDER_STATUS_YQX:
                orderStatusDesc = "已取消";
                break;
            case Constants.ORDER_STATUS_JYGB:
                orderStatusDesc = "交易关闭";
                break;
        }

        return orderStatusDesc;
    }

    /**
     * Sends {"orderCode": code} as a JSON string together with the session token, channel and
     * device token. Results come back through the launcher's callbacks rather than as a return
     * value.
     */
    private void getOrderDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        String paramJson = new Gson().toJson(map);
        LogUtil.e("ORDERCODE", "paramJson = " + paramJson);

        Call<ResponseBody> call;
        call = retrofitInterface.getOrderDetail(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        // HttpResponseParser.TYPE_ORDER_DETAIL tells the launcher how to parse the body, which is
        // why onSuccess can cast its object straight to OrderDetailBean.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ORDER_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                orderDetailBean = (OrderDetailBean) object;
                Log.e("orderdetailbean", GsonTools.createGsonString(orderDetailBean));

                // The amount is stored in a field first, then formatted by
                // Utils.numBigDecimalStatic with a "¥ " prefix for display.
                totalAmount = orderDetailBean.getOrderAmount();

                tvOrderNumber.setText(orderCode);
                tvOrderStatus.setText(getOrderStatusStrById(orderDetailBean.getOrderStatus()));
                tvReceiverName.setText(orderDetailBean.getReceiverName());
                tvReceiverAddress.setText(orderDetailBean.getReceiverAddress());
                // The receiver's mobile number goes through StringUtils.blurPhoneNumber before it
                // is shown. Name and address are shown as returned.
                tvReceiverMobile.setText(StringUtils.blurPhoneNumber(orderDetailBean.getReceiverMobile()));
                tvTotalAmount.setText("¥ " + Utils.numBigDecimalStatic(totalAmount));
                tvDeliveryFee.setText("¥ " + Utils.numBigDecimalStatic(orderDetailBean.getDeliveryFee()));
                tvCoupon.setText("-¥ " + Utils.numBigDecimalStatic(orderDetailBean.getCouponAmount()));
                tvOrderTime.setText(orderDetailBean.getOrderCreateTimeFormat());

                final List<OrderDetailBean.PackagesBean> deliverList = orderDetailBean.getPackages();
                final List<OrderDetailBean.UnShipOutOrderItemsBean> list = orderDetailBean.getUnShipOutOrderItems();

                // Sums the quantities of the unshipped items, treating a null list as zero. For
                // example, items with quantities 2 and 3 show "共5件".
                int qty = 0;
                for (int i = 0; list != null && i < list.size(); i++) {
                    qty += list.get(i).getProductQty();
                }
                tvProductQty.setText("共" + qty + "件");

                // Each case sets visibility only for the views it names. Views reused across
                // refreshes keep any state an earlier response gave them unless the current case
                // resets it. A status matching no case changes only the text fields set above.
                switch (orderDetailBean.getOrderStatus()) {
                    // For ORDER_STATUS_DFK, this page hands off to ToPayOrderActivity with the
                    // same order code and finishes itself. The rest of the callback still runs on
                    // the finishing activity.
                    case Constants.ORDER_STATUS_DFK:
                        tvProductListName.setText("商品清单");
                        tvOrderStatus.setTextColor(Color.parseColor("#FE3824"));
                        tvPay.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailActivity.this, ToPayOrderActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        startActivity(intent);
                        finish();
                        break;
                    case Constants.ORDER_STATUS_DFH:
                        rlProduct.setVisibility(View.VISIBLE);
                        tvProductListName.setText("商品清单");
                        tvOrderStatus.setTextColor(Color.parseColor("#FE3824"));
                        rlProductDelivered.setVisibility(View.GONE);
                        elvMyOrderDelivered.setVisibility(View.GONE);
                        llDeliveredQty.setVisibility(View.GONE);
                        tvPay.setVisibility(View.GONE);
                        tvEvaluate.setVisibility(View.GONE);
                        break;
                    case Constants.ORDER_STATUS_BFFH:
                        rlProduct.setVisibility(View.VISIBLE);
                        tvProductListName.setText("未发货商品清单");
                        tvOrderStatus.setTextColor(Color.parseColor("#FE3824"));
                        // Partly shipped orders show two sections: shipped packages through
                        // initOrderDelivered, and the remaining items under the unshipped-list
                        // heading.
                        initOrderDelivered(deliverList);
                        tvPay.setVisibility(View.GONE);
                        tvEvaluate.setVisibility(View.GONE);
                        break;
                    // ORDER_STATUS_DSH is the only status that shows tvPay. Its click opens the
                    // receipt confirmation dialog, and everything but the package list is hidden.
                    case Constants.ORDER_STATUS_DSH:
                        tvProductListName.setText("未发货商品清单");
                        tvOrderStatus.setTextColor(Color.parseColor("#FE3824"));
                        initOrderDelivered(deliverList);
                        tvPay.setVisibility(View.VISIBLE);
                        tvProductListName.setVisibility(View.GONE);
                        rlProduct.setVisibility(View.GONE);
                        allMyOrderProduct.setVisibility(View.GONE);
                        llProductQty.setVisibility(View.GONE);
                        tvEvaluate.setVisibility(View.GONE);
                        break;
                    case Constants.ORDER_STATUS_YWC:
                        tvProductListName.setText("商品清单");
                        tvOrderStatus.setTextColor(Color.BLACK);
                        initOrderDelivered(deliverList);
                        rlProduct.setVisibility(View.GONE);
                        tvProductListName.setVisibility(View.GONE);
                        allMyOrderProduct.setVisibility(View.GONE);
                        llProductQty.setVisibility(View.GONE);
                        tvPay.setVisibility(View.GONE);
                        // The evaluate button appears only for a completed order that has not been
                        // commented on yet. Returning from the evaluation screen refetches, so the
                        // flag can hide the button again.
                        if (orderDetailBean.isIsComment()) {
                            tvEvaluate.setVisibility(View.GONE);
                        } else {
                            tvEvaluate.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Constants.ORDER_STATUS_YQX:
                        rlProduct.setVisibility(View.VISIBLE);
                        tvProductListName.setText("商品清单");
                        tvOrderStatus.setTextColor(Color.BLACK);
                        rlProductDelivered.setVisibility(View.GONE);
                        elvMyOrderDelivered.setVisibility(View.GONE);
                        llDeliveredQty.setVisibility(View.GONE);
                        tvPay.setVisibility(View.GONE);
                        tvEvaluate.setVisibility(View.GONE);
                        break;
                    case Constants.ORDER_STATUS_JYGB:
                        rlProduct.setVisibility(View.VISIBLE);
                        tvProductListName.setText("商品清单");
                        tvOrderStatus.setTextColor(Color.BLACK);
                        rlProductDelivered.setVisibility(View.GONE);
                        elvMyOrderDelivered.setVisibility(View.GONE);
                        llDeliveredQty.setVisibility(View.GONE);
                        tvPay.setVisibility(View.GONE);
                        tvEvaluate.setVisibility(View.GONE);
                        break;
                }

                // A new adapter is built on every load, even for statuses whose product section is
                // hidden. The same list is bound, so the positions the click handlers receive
                // index into it.
                OrderDetailNewAdapter orderDetailNewAdapter = new OrderDetailNewAdapter(mContext, list);
                orderDetailNewAdapter.setOnItemClickListener(new OrderDetailNewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(OrderDetailActivity.this, ProductDetailsActivity.class);
                        intent.putExtra("productId", list.get(position).getProductId());
                        startActivity(intent);
                    }
                });
                allMyOrderProduct.setAdapter(orderDetailNewAdapter);
                // Two click routes, the adapter's own and the container's, both open
                // ProductDetailsActivity with the product id at the clicked position.
                allMyOrderProduct.setOnItemClickListener(new AdaptiveLinearLayout.OnItemClickListener() {
                    @Override
                    public void onItemClicked(View v, Object obj, int position) {
                        Intent intent = new Intent(OrderDetailActivity.this, ProductDetailsActivity.class);
                        intent.putExtra("productId", list.get(position).getProductId());
                        startActivity(intent);
                    }
                });

                // Type 1 shows the difference as a deduction and type 2 as a surcharge. For
                // example, type 2 with 5 shows "+¥ " followed by the formatted 5. Any other type
                // hides the row.
                if (orderDetailBean.getChangedAmountType() == 1) {
                    rlChangedAmount.setVisibility(View.VISIBLE);
                    tvChangedAmount.setText("-¥ " + Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
                } else if (orderDetailBean.getChangedAmountType() == 2) {
                    rlChangedAmount.setVisibility(View.VISIBLE);
                    tvChangedAmount.setText("+¥ " + Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
                } else {
                    rlChangedAmount.setVisibility(View.GONE);
                }

                // The spinner is stopped only once the view has been updated. onError stops it for
                // failed loads.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Binds the shipped packages as groups with their items as children, expands every group, and
     * totals the item quantities. deliverList must be non-null, while a package whose item list is
     * null adds zero. For example, packages holding quantities 1 and 2, and 4, show "共7件".
     */
    private void initOrderDelivered(List<OrderDetailBean.PackagesBean> deliverList) {
        orderDetailDeliveredAdapter = new OrderDetailDeliveredAdapter(mContext, deliverList);
        orderDetailDeliveredAdapter.setOnChildClickListener(new OrderDetailDeliveredAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int parentposition, int childposition, int id) {
                // Routes the adapter's custom child callback into the shared list listener,
                // passing elvMyOrderDelivered as the parent so both paths act the same.
                onChildClickListener.onChildClick(elvMyOrderDelivered, v, parentposition, childposition, id);
            }
        });
        elvMyOrderDelivered.setAdapter(orderDetailDeliveredAdapter);
        elvMyOrderDelivered.setOnChildClickListener(onChildClickListener);
        int deliveredQty = 0;
        for (int i = 0; i < deliverList.size(); i++) {
            // Groups are expanded here and never collapsed, because the group-click listener in
            // initEvent consumes the tap.
            elvMyOrderDelivered.expandGroup(i);
            List<OrderDetailBean.PackagesBean.OrderItemsBean> orderItems = deliverList.get(i).getOrderItems();
            if (orderItems != null) {
                for (int j = 0; j < orderItems.size(); j++) {
                    deliveredQty += orderItems.get(j).getProductQty();
                }
            }
        }
        tvDeliveredQty.setText("共" + deliveredQty + "件");
    }

    /**
     * Sets up dialogs and listeners once. Views whose content changes per response are filled by
     * getOrderDetail, while the listeners here read the current fields when they fire.
     */
    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        llService.setOnClickListener(this);

        // "取消" reports AlertView.CANCELPOSITION. "确定" is index 0 of the other-buttons array and
        // starts confirmOrder before the dialog closes.
        alertView = new AlertView("确认收货", "您确定要确认收货吗？", "取消", null, new String[]{"确定"}, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertView.dismiss();
                        break;
                    case 0:
                        confirmOrder();
                        alertView.dismiss();
                        break;
                }
            }
        });
        // The title is the service number string resource. "拨打" at index 0 closes the dialog first
        // and then goes through contactService, which checks the SIM state before dialling.
        alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone), "客服电话", "取消", null, new String[]{"拨打"}, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewServicePhone.dismiss();
                        break;
                    case 0:
                        alertViewServicePhone.dismiss();
                        contactService();
                        break;
                }
            }
        });

        ivServicePhone.setOnClickListener(this);

        tvPay.setOnClickListener(this);
        // Copies the order code as plain text labelled "订单号". The clipboard manager is fetched
        // lazily because onStop drops it.
        rlOrderNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClipboard == null) {
                    mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                ClipData clip = ClipData.newPlainText("订单号", orderCode);
                mClipboard.setPrimaryClip(clip);
                showTips("订单号已复制");
                return true;
            }
        });

        tvEvaluate.setOnClickListener(this);
        elvMyOrderDelivered.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so the groups expanded in initOrderDelivered
                // cannot be collapsed.
                return true;
            }
        });
        onChildClickListener = new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(OrderDetailActivity.this, ProductDetailsActivity.class);
                // Finds the product through the latest orderDetailBean, by package index and then
                // item index. The positions come from the adapter bound to that same response.
                intent.putExtra("productId", orderDetailBean.getPackages().get(groupPosition).getOrderItems().get(childPosition).getProductId());
                startActivity(intent);
                return true;
            }
        };
        elvMyOrderDelivered.setOnChildClickListener(onChildClickListener);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refetches the whole order, and the success or error path clears the
                // spinner.
                getOrderDetail();
            }
        });
    }

    /**
     * Dials the service number only when the SIM is ready. An absent SIM and the unknown, locked,
     * PIN and PUK states each show a tip, while any other state falls through the switch with no
     * message.
     */
    private void contactService() {
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:  //手机无卡
                showTips("请插入电话卡");
                break;

            case TelephonyManager.SIM_STATE_READY:
                // ACTION_CALL places the call directly to the number in the service_phone string
                // resource, with no dialer screen in between.
                Intent serviceIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_phone)));
                startActivity(serviceIntent);  //启动拨打客服电话
                break;

            //以下状态手机均不可用
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                showTips("电话不可用");
                break;
        }
    }

    /**
     * Posts the order code with Retrofit's own enqueue instead of HttpThreadLauncher, so this
     * method parses the resCode/resMsg JSON itself.
     */
    private void confirmOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        String paramJson = GsonTools.createGsonString(map);

        Call<ResponseBody> call;
        call = retrofitInterface.confirmOrder(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only HTTP 200 is parsed. Any other code shows the same network tip as a
                    // transport failure.
                    if (response.code() == 200) {
                        String body = new String(response.body().bytes());
                        JSONObject json = new JSONObject(body);
                        int resCode = json.getInt("resCode");
                        String resMsg = json.getString("resMsg");
                        // A resCode of 0 means the server accepted the receipt. The page then
                        // refetches, so the new status redraws the buttons and hides tvPay. Any
                        // other code shows the server's resMsg.
                        if (resCode == 0) {
                            getOrderDetail();
                        } else {
                            showTips(resMsg);
                        }
                    } else {
                        showTips("网络异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showTips("网络异常");
            }
        });
    }

    /**
     * Handles clicks for the views registered with this activity in initEvent. Back here follows
     * the same beFinish rule as onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (beFinish) {
                    finish();
                } else {
                    backToOrderList();
                }
                break;
            case R.id.tv_pay:
                alertView.show();
                break;
            case R.id.ll_service:
                // Opens the bottom sheet and records the analytics event. The actual phone or
                // online contact is chosen inside the sheet.
                openService();
                MobclickAgent.onEvent(OrderDetailActivity.this, "contact_customer_service_order_detail");
                break;
            case R.id.tv_evaluate:
                Intent intent = new Intent(OrderDetailActivity.this, EvaluateProductsActivity.class);
                intent.putExtra("orderCode", orderCode);
                // Request code 1000 is not checked. onActivityResult refetches for any result, so
                // a finished evaluation updates the evaluate button.
                startActivityForResult(intent, 1000);
                break;
        }
    }

    /**
     * Stops the spinner before the base class handles the error, so a failed refresh does not
     * leave it spinning.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        super.onError(resCode, resMsg);
    }


    @Override
    public void onBackPressed() {
        if (beFinish) {
            finish();
        } else {
            backToOrderList();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MyOrderActivity forward and clears the activities
     * above it, this one included. This method never calls finish itself.
     */
    private void backToOrderList() {
        Intent intent = new Intent();
        intent.setClass(OrderDetailActivity.this, MyOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        // Drops the cached clipboard manager. The long-press handler fetches it again on its next
        // use.
        mClipboard = null;
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result, including a cancelled evaluation.
        getOrderDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // For the back key this never calls super. An open service sheet, found by its tag, is
        // closed first; otherwise back is handled by onBackPressed, which honours beFinish.
        LogUtil.e("BACKPRESSED", " BACKPRESSED = " + String.valueOf(((FrameLayout) this.findViewById(android.R.id.content)).findViewWithTag("serviceContainer")));
        if (((FrameLayout) this.findViewById(android.R.id.content)).findViewWithTag("serviceContainer") != null) {
            hideServiceView(((FrameLayout) this.findViewById(android.R.id.content)), maskView);
        } else {
            onBackPressed();
        }

        return false;
    }

    /**
     * Does nothing but log when the Unicorn service is unavailable. Otherwise it uploads user info
     * tied to this order code, applies options, sets the after-sales group and opens
     * ServiceActivity.
     */
    private void startService() {
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用");
            return;
        }

        ConsultSource source = new ConsultSource("", "订单详情页", "custom information string");
        Utils.upLoadUserInfo(mContext, orderCode);
        Utils.upYSFOptions(mContext, new Intent());
        source.groupId = Constants.SERVICE_AFTER;
        // 启动聊天界面
        ServiceActivity.start(this, "消息中心", source);
    }

    /**
     * Adds a full-screen RelativeLayout to the activity's content frame, holding a translucent
     * black mask and the service sheet aligned to the bottom. The "serviceContainer" tag is how
     * onKeyDown and hideServiceView find it. The mask, the online option and hideServiceView all
     * close it, while the phone option leaves it open behind the dialog.
     */
    private void openService() {
        final FrameLayout contentView = ((FrameLayout) this.findViewById(android.R.id.content));
        RelativeLayout container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rllp);
        container.setTag("serviceContainer");
        maskView = new View(mContext);
        maskView.setTag("vMaskView");
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(0.7f);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideServiceView(contentView, maskView);
            }
        });
        container.addView(maskView);
        contentView.addView(container);

        // Inflating against the container with attachToRoot false gives the view
        // RelativeLayout.LayoutParams. That is why the cast below works and the bottom rule can be
        // added before the view is attached.
        View view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in); //从底部推入的动画
        Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in);
        View servicePhone = view.findViewById(R.id.ll_service_phone);
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertViewServicePhone.show();
                MobclickAgent.onEvent(mContext, "customer_service_phone_order_detail");
            }
        });
        View serviceLine =  view.findViewById(R.id.ll_service_line);
        serviceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService();
                hideServiceView(contentView, maskView);
                MobclickAgent.onEvent(mContext, "online_customer_service_order_detail");
            }
        });
        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view, lllp);
        // The mask fades in while the sheet slides up from the bottom. Both start only after they
        // are attached.
        maskView.startAnimation(fadeAnimation);
        view.startAnimation(animation);
    }

    /**
     * Looks up the tagged container and does nothing if there is none. Otherwise the sheet slides
     * down and the mask fades out, and the container is removed only when the slide-out ends, so
     * the animation can play. The service_window id must exist inside the inflated sheet.
     */
    private void hideServiceView(final FrameLayout contentView, final View maskView) {
        final View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (serviceContainer != null) {
            View view = serviceContainer.findViewById(R.id.service_window);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out); //向底部推出的动画
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the container also removes the mask and sheet inside it. After
                    // this, findViewWithTag returns null, and the back key goes to onBackPressed
                    // again.
                    contentView.removeView(serviceContainer);//移除遮罩容器
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_out);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the mask when its fade ends, so it stops covering the page even before
                    // the slide-out finishes and the container is removed.
                    maskView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            maskView.startAnimation(fadeOutAnimation);
            view.startAnimation(animation);
        }
    }
}
