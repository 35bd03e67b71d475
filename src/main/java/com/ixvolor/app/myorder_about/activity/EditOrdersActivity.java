/*
 * Runs the order confirmation and payment screen. initData asks the presenter for the default
 * address and for either the cart's selected products or a buy-now order, and the callbacks
 * updateAddress and showOrderInfo build one adapter list: an address row, one row per child order,
 * then a service row. Confirm checks each product's status, builds a JSON list of per-order
 * settlements and places the order; readyToPay then opens a payment-channel popup, getCharge
 * fetches a charge for Pingpp, and the Pingpp result is checked with the server before paySuccess
 * opens the success screen. Across these steps the fields orderCode, singleOrder, totalAmount,
 * paymentMethod and isConfirm carry state, so their order of assignment matters.
 */
package com.ixvolor.app.myorder_about.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.PaySuccessActivity;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.bean.MultiTypeBean;
import com.ixvolor.app.eventbus.EditOrderGiftInfoBus;
import com.ixvolor.app.eventbus.EditOrderGiftInfoEvent;
import com.ixvolor.app.myorder_about.adapter.EditOrderAdapter;
import com.ixvolor.app.myorder_about.adapter.PromotionWindowAdapter;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.OrderSettlesBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;
import com.ixvolor.app.myorder_about.bean.ServiceViewBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.myorder_about.impl.EditOrder;
import com.ixvolor.app.myorder_about.presenter.EditOrderPresenter;
import com.ixvolor.app.personal_center.activity.AddressActivity;
import com.ixvolor.app.personal_center.activity.BindAccountActivity;
import com.ixvolor.app.personal_center.activity.MyCouponActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.NougatPopupWindow;
import com.ixvolor.app.widgets.itemdecoration.OrderListDecoration;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements EditOrder.View, so the presenter made in initPresenter calls back into updateAddress,
 * showOrderInfo, readyToPay, pay, paySuccess and onError. The activity itself is the click
 * listener for the confirm button and the back icon.
 */
public class EditOrdersActivity extends MVPActivity<EditOrder.Presenter> implements EditOrder.View{

    private ImageView ivBack;

    private ImageView ivSearch;
    private TextView tvTitles;
    private TextView tvTopright;
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    private ImageView ivShoppingcart;
    private TextView tvShoppingcartCount;
    private RecyclerView recyclerview;
    private TextView tvConfirm;
    private TextView tvTotal;
    /**
     * Holds a mixed MultiTypeBean list. When an address is loaded it is at index 0, child orders
     * follow, and a ServiceViewBean is appended last by showOrderInfo. Several methods cast by
     * position, so this layout must be kept.
     */
    private EditOrderAdapter adapter;

    /**
     * Set by showOrderInfo, and refreshAddress by updateAddress. The refresh spinner stops only
     * once both are true, so a pull-to-refresh clears both first.
     */
    private boolean refreshOrders;
    private boolean refreshAddress;

    /**
     * Address picked before or during this screen. While it is non-null, updateAddress shows it
     * instead of the server default.
     */
    private ShippingInfoBean selectedAddressBean;
    private String selectedAddressStr;

    /**
     * Only its emptiness is read here: non-empty selects the buy-now flow (createBuyNowOrder,
     * fromBuyNow), empty selects the cart flow (fetchShoppingCartSelectedProduct, placeOrder).
     */
    private String paramJson;
    private int productId;
    private String productQty;
    private int promotionId;
    /**
     * Sum of every child order's total. Only the adapter's amount-change callback assigns it;
     * readyToPay, paySuccess, getCharge and both order builders read whatever that callback last
     * computed.
     */
    private BigDecimal totalAmount;

    /**
     * Taken once in initData and sent with each placeOrder request from this activity, so a retry
     * after an error reuses the same value.
     */
    private long orderToken;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AlertView quitActivitTip;

    /**
     * Adapter position of the order row whose coupon picker is open. onActivityResult casts the
     * row at this position to OrderSettleResultBean, so the list must not shift while the picker
     * is open.
     */
    private int couponInWitchOrder = 0;

    private AlertView alertViewServicePhone;

    private View maskView;

    private View contentView;
    private NougatPopupWindow popupWindow;

    private PromotionWindowAdapter promotionWindowAdapter;
    private View promotionView;
    private NougatPopupWindow promotionWondow;
    private RecyclerView rvPromotion;
    private View mengceng;


    /**
     * True while any of the three payment checkboxes is checked. paymentMethod is not cleared on
     * uncheck, so this flag is what tells the pay button whether a channel is still selected.
     */
    private boolean canPay= false;

    /**
     * Sent as the shipping address of the order; the confirm button refuses to place an order
     * while it is 0.
     */
    private int shippingInfoId;

    /**
     * Set in readyToPay: the single child order's code, or the parent code when the server split
     * the order. Charge, payment check and navigation all use it.
     */
    private String orderCode;
    private boolean singleOrder;

    /**
     * Only filled for split orders, where it is passed to PaySuccessActivity as a parcelable list.
     */
    private ArrayList<PlaceOrderBean> orderList;
    private String charge;
    /**
     * Channel string of the last checked payment box: "alipay", "wx" or "cmb_wallet". It is reused
     * by the retry after phone binding.
     */
    private String paymentMethod;
    /**
     * User identifier passed to the TalkingDataAppCpa calls: the stored mobile number, or the
     * nickname when no mobile is stored.
     */
    private String userAgent;

    private NougatPopupWindow cmbPopupWindow;
    /**
     * Blocks a second submit while an order request is in flight. It is cleared again on onError,
     * on a missing address and on missing invoice data, so the user can retry.
     */
    private boolean isConfirm = false;

    /**
     * Adapter position of the row whose invoice screen is open, read back in onActivityResult in
     * the same way as couponInWitchOrder.
     */
    private int invoiceInWitchOrder = 0;


    @Override
    protected EditOrder.Presenter initPresenter() {
        return new EditOrderPresenter();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_edit_order;
    }

    @Override
    protected void initViews() {

        // The title bar comes from a shared layout. Only the back icon and the title are used
        // here, so the other bar widgets are hidden.
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setVisibility(View.VISIBLE);
        tvTitles.setText("编辑订单");
        tvTopright = (TextView) findViewById(R.id.tv_topright);
        tvTopright.setVisibility(View.GONE);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.GONE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setVisibility(View.GONE);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivShoppingcart.setVisibility(View.GONE);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        tvShoppingcartCount.setVisibility(View.GONE);

        recyclerview = (RecyclerView) findViewById(R.id.edit_order_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvTotal = (TextView) findViewById(R.id.tv_total);

        // The decoration draws the divider_10dp_gray drawable between rows.
        // LinearLayoutManagerWrapper is used in place of the plain LinearLayoutManager.
        adapter =  new EditOrderAdapter();

        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerview.addItemDecoration(new OrderListDecoration(EditOrdersActivity.this, R.drawable.divider_10dp_gray));

        // Built once and reused by the service sheet's phone entry. Position 0 is the single extra
        // button, which dismisses and dials through Utils.phoneCall; the cancel position only
        // dismisses.
        alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone), "客服电话", "取消", null, new String[]{"拨打"}, this, AlertView.Style.Alert, new com.ixvolor.app.widgets.AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewServicePhone.dismiss();
                        break;
                    case 0:
                        alertViewServicePhone.dismiss();
                        Utils.phoneCall(EditOrdersActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {

        // Millisecond timestamp, so each opening of the screen gets its own token.
        orderToken = System.currentTimeMillis();

        // A preselected address can arrive as JSON. Its id becomes the shipping id, and the
        // default-address load keeps it; only the address picker replaces it.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("selectedAddress"))){
            selectedAddressStr = getIntent().getStringExtra("selectedAddress");
            selectedAddressBean = new Gson().fromJson(selectedAddressStr, ShippingInfoBean.class);
            shippingInfoId = selectedAddressBean.getId();
        }
        paramJson = getIntent().getStringExtra("paramJson");
        productId = getIntent().getIntExtra("productId", 0);
        productQty = getIntent().getStringExtra("productQty");
        promotionId = getIntent().getIntExtra("promotionId", 0);
        // Falls back to the nickname only when the stored mobile is null or empty, as judged by
        // StringUtil.isNullOrEmpty.
        userAgent = SharePreferenceTools.getString(this,"mobile","");
        if(StringUtil.isNullOrEmpty(userAgent)){
            userAgent = SharePreferenceTools.getString(this,"nickName","");
        }
        // Both requests run at once and may return in either order. updateAddress and
        // showOrderInfo each handle the other's row already being in the list.
        mPresenter.fetchDefaultAddress(sessionToken, deviceToken);
        if(TextUtils.isEmpty(paramJson)){
            mPresenter.fetchShoppingCartSelectedProduct(sessionToken, deviceToken);
        }else{
            mPresenter.createBuyNowOrder(productId, productQty, promotionId,sessionToken, deviceToken);
        }
    }

    @Override
    public void initEvent() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing both flags keeps the spinner running until both fresh responses have
                // arrived; the same two requests as in initData are then repeated.
                refreshOrders = false;
                refreshAddress = false;
                mPresenter.fetchDefaultAddress(sessionToken, deviceToken);
                if(TextUtils.isEmpty(paramJson)){
                    mPresenter.fetchShoppingCartSelectedProduct(sessionToken, deviceToken);
                }else{
                    mPresenter.createBuyNowOrder(productId, productQty, promotionId,sessionToken, deviceToken);
                }
            }
        });

        // Opens the address list for a result. The reply comes back under REQUEST_CODE_UPDATE with
        // result code SELECT_ADDRESS and replaces row 0.
        adapter.setOnAddressClickListener(new EditOrderAdapter.OnAddressClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent();
                intent.setClass(mActivity, AddressActivity.class);
                intent.putExtra("requestUpdate", Constants.REQUEST_CODE_UPDATE);
                intent.putExtra("need_result", true);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
            }
        });

        adapter.setOnCouponClickListener(new EditOrderAdapter.OnCouponClickListener() {
            @Override
            public void onClick(View v, int position, MultiTypeBean bean) {
                // Only order rows open the coupon picker. The row's position is saved first so the
                // result can be written back to the same bean.
                if(bean instanceof OrderSettleResultBean){
                    couponInWitchOrder = position;
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MyCouponActivity.class);
                    Bundle bundle = new Bundle();
                    // When both checked amounts are non-null, the picker's minimum is
                    // getToUseCouponAmount truncated by intValue, so 99.90 gives 99; otherwise the
                    // minimum is 0.
                    if(((OrderSettleResultBean) bean).getProductTotalAmount() != null && ((OrderSettleResultBean) bean).getTotalOtherPromotionDeduction() != null){
                        bundle.putInt("minAmountLimit", ((OrderSettleResultBean) bean).getToUseCouponAmount().intValue());
                    }else{
                        bundle.putInt("minAmountLimit", 0);
                    }
                    // 0 means no coupon chosen yet, so the extra is left out. The oversea flag is
                    // always passed.
                    if(((OrderSettleResultBean) bean).getEndUserCouponId() != 0){
                        bundle.putInt("CouponId", ((OrderSettleResultBean) bean).getEndUserCouponId());
                    }
                    bundle.putBoolean("OverSea", ((OrderSettleResultBean) bean).isOverseaOrder());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_COUPON);
                }
            }
        });

        adapter.setOnInvoiceClickListener(new EditOrderAdapter.OnInvoiceClickListener() {
            @Override
            public void onInvoiceClick(View v, int position, MultiTypeBean bean) {
                // The current invoice type, issued flag and personal title are passed so the
                // invoice screen can show the existing choice. Its reply comes back under
                // RESPONCE_CODE_INVOICE_REQUEST_CODE.
                if(bean instanceof OrderSettleResultBean){
                    invoiceInWitchOrder = position;
                    Intent intent = new Intent();
                    intent.putExtra("invoiceType", ((OrderSettleResultBean) bean).getInvoiceType());
                    intent.putExtra("issusedType",((OrderSettleResultBean) bean).issusedType());
                    intent.putExtra("personalTitle", ((OrderSettleResultBean) bean).getPersonalTitle());
                    intent.setClass(EditOrdersActivity.this, InvoiceInfoActivity.class);
                    startActivityForResult(intent, Constants.RESPONCE_CODE_INVOICE_REQUEST_CODE);
                }
            }
        });

        adapter.setOnPromotionClickListener(new EditOrderAdapter.OnPromotionClickListener() {
            @Override
            public void onClick(View v, int position, MultiTypeBean bean) {
                if(bean instanceof OrderSettleResultBean){
                    // Order rows only; the popup lists that row's promotion products.
                    showPromotionWindow((OrderSettleResultBean)bean);
                }
            }
        });

        adapter.setOnAmountChangeListener(new EditOrderAdapter.OnAmountChangeListener() {
            @Override
            public void onChanged() {
                // Recomputes from zero over every order row on each change, so rows of 50.00 and
                // 30.50 give a total of 80.50. The display is formatted through
                // Utils.numBigDecimalStatic.
                totalAmount = new BigDecimal(0);
                for(int i = 0 ; i < adapter.getData().size(); i++){
                    if(adapter.getData().get(i) instanceof OrderSettleResultBean){
                        OrderSettleResultBean childOrder = (OrderSettleResultBean) adapter.getData().get(i);
                        totalAmount = totalAmount.add(childOrder.getTotalAmount());
                    }
                }
                tvTotal.setText("合计: ¥" + Utils.numBigDecimalStatic(totalAmount));
            }
        });

        adapter.setOnServiceClickListener(new EditOrderAdapter.OnServiceClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bottom service sheet and records the event with MobclickAgent.
                openService();
                MobclickAgent.onEvent(mActivity, "contact_customer_service_edit_order");
            }
        });

        tvConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Takes the server default address, keeps index 0 as the address row, and marks the address
     * half of a refresh as done.
     */
    @Override
    public void updateAddress(ShippingInfoBean data) {

        // A null address becomes an empty placeholder, so position 0 is always an address row.
        // shippingInfoId then takes the placeholder's id. A preselected or picked address is kept
        // over the default one.
        if(selectedAddressBean != null) data = selectedAddressBean;
        if(data == null) data = new ShippingInfoBean().setEmpty(true);
        data.setType(EditOrderAdapter.TYPE_ADDRESS);
        shippingInfoId = data.getId();
        // Three cases: an empty list gets the address added; an address already at index 0 is
        // replaced; order rows that arrived first get the address inserted in front of them.
        if(adapter.getData().size() == 0){
            adapter.getData().add(0, data);
        }else{
            if(adapter.getData().get(0) instanceof ShippingInfoBean ){
                adapter.getData().set(0, data);
            }else{
                adapter.getData().add(0, data);
            }
        }
        adapter.notifyDataSetChanged();
        refreshAddress = true;
        // Stops the spinner only when the order response has also arrived.
        if(refreshAddress && refreshOrders) swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds the order rows and the trailing service row from a fresh server list, keeping any
     * address row at index 0.
     */
    @Override
    public void showOrderInfo(List<OrderSettleResultBean> orderList) {
        // Logs the whole list as JSON at error level.
        LogUtil.e("showOrderInfo", "" + GsonTools.createGsonString(orderList));
        if(orderList != null){
            // Numbering starts at 1, so three child orders are shown as 1, 2 and 3.
            for(int i = 0;  i < orderList.size(); i++){
                orderList.get(i).setType(EditOrderAdapter.TYPE_CHILD_ORDER);
                orderList.get(i).setOrderSortNum(i+1);
            }
            // On a non-empty list, everything except an address at index 0 is discarded. This also
            // drops the old service row before a new one is appended.
            if(adapter.getData().size() == 0){
                adapter.getData().addAll(orderList);
            }else{
                if(adapter.getData().get(0).getType() == EditOrderAdapter.TYPE_ADDRESS){
                    MultiTypeBean addressbean = adapter.getData().get(0);
                    adapter.getData().clear();
                    // Notifying between clear and re-add makes the adapter drop its old rows
                    // before the new ones are added.
                    adapter.notifyDataSetChanged();
                    adapter.getData().add(0, addressbean);
                    adapter.getData().addAll(orderList);
                }else{
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.getData().addAll(orderList);
                }
            }
            // Appended last on every call, so the service row is always below the orders.
            ServiceViewBean serviceViewBean = new ServiceViewBean();
            serviceViewBean.setType(EditOrderAdapter.TYPE_SERVICE_VIEW);
            adapter.getData().add(serviceViewBean);
            adapter.notifyDataSetChanged();
            refreshOrders = true;
            // A null orderList skips all of this, so refreshOrders stays false and the rows stay
            // unchanged.
            if(refreshAddress && refreshOrders) swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Called after the order is placed. It shows the payment popup, records which order code will
     * be paid, lowers the cart badge count and sends place-order analytics.
     */
    @Override
    public void readyToPay(PlaceOrderListBean data) {
        initPopupWindow();
        // An empty parent code means one order: its code is the first result's code and
        // singleOrder is true. Otherwise the parent code is paid and every child is kept for the
        // success screen. With no parent and an empty list, orderCode and singleOrder keep their
        // earlier values.
        if(TextUtils.isEmpty(data.getParentOrderCode())){
            if(data.getOrderResultVoList() != null && data.getOrderResultVoList().size() != 0){
                orderCode = data.getOrderResultVoList().get(0).getOrderCode();
                singleOrder = true;
            }
        }else{
            orderCode = data.getParentOrderCode();
            orderList = new ArrayList<PlaceOrderBean>(data.getOrderResultVoList());
            singleOrder = false;
        }
        // Cart flow only: the stored cart count drops by the units just ordered, so a stored "5"
        // minus 3 ordered units gives "2".
        if(TextUtils.isEmpty(paramJson)){
            int num = Integer.parseInt(SharePreferenceTools.getString(this, "productQtyInCart", "0"));
            SharePreferenceTools.saveString(this, "productQtyInCart", (num - countProducts()) + "");
        }
        // The amount is converted to cents by an exact decimal multiply by 100, rounded to an int,
        // so 12.34 gives 1234.
        Order order = Order.createOrder(orderCode,Utils.amountInFen(totalAmount),"CNY");
        TalkingDataAppCpa.onPlaceOrder(userAgent, order);

        // The same order code and amount in fen are sent to TCAgent, with the TD_CHANNEL_ID
        // meta-data value as label, and to MobclickAgent.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("OrderCode", orderCode);
        map.put("totalAmount",""+Utils.amountInFen(totalAmount));
        TCAgent.onEvent(this, "PlaceOrder", Utils.getAppMetaData(this, "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "PlaceOrder", map);
        MobclickAgent.onEvent(this, "Orders_Submitted");
    }


    /**
     * Sums productQty over every settle line of every order row, so orders holding lines of 1 and
     * 2 units and a line of 3 units give 6. Rows whose settle list is null add nothing, and a null
     * adapter or empty list gives 0.
     */
    public int countProducts(){
        int count = 0;
        if(adapter!= null && adapter.getData() != null && adapter.getData().size() != 0){
            for(int i = 0 ; i < adapter.getData().size(); i++){
                if(adapter.getData().get(i) instanceof OrderSettleResultBean){
                    if(((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles() != null ){
                        for(int j = 0 ; j < ((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().size(); j++ ){
                            count += ((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().get(j).getProductQty();
                        }
                    }
                }
            }
        }
        return count;

    }

    /**
     * Hands the server's charge string to Pingpp. Pingpp replies through onActivityResult with
     * Pingpp.REQUEST_CODE_PAYMENT.
     */
    @Override
    public void pay(ChargeBean data) {
        charge = data.getCharge();
        Pingpp.createPayment(this, charge);
    }

    /**
     * Runs after the server confirms payment. It reports the paid amount to TalkingDataAppCpa and
     * the place-order total to TCAgent and MobclickAgent, then opens the success screen.
     */
    @Override
    public void paySuccess(PayStatusBean data) {
        String payResultOrderCode = data.getOrderCode();
        String payResultChannelName = data.getPaymentChannelName();
        java.math.BigDecimal payResultPayAmount = data.getPayAmount();
        TalkingDataAppCpa.onOrderPaySucc(userAgent,orderCode,Utils.amountInFen(payResultPayAmount),"CNY",payResultChannelName);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("OrderCode", orderCode);
        map.put("totalAmount",""+Utils.amountInFen(totalAmount));
        TCAgent.onEvent(this, "PaySuccess", Utils.getAppMetaData(this, "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "PaySuccess", map);
        MobclickAgent.onEvent(this, "Orders_Payment");
        Intent intent = new Intent();
        // A single order passes the order code from the payment result; a split order passes the
        // saved child list instead.
        intent.putExtra("singleOrder", singleOrder);
        if(singleOrder){
            intent.putExtra("orderCode", payResultOrderCode);
        }else{
            intent.putParcelableArrayListExtra("orders", orderList);
        }
        intent.putExtra("payChannel", payResultChannelName);
        // String.valueOf of the BigDecimal, so the amount arrives as decimal text such as "80.50".
        intent.putExtra("totalAmount", String.valueOf(payResultPayAmount));
        intent.setClass(this, PaySuccessActivity.class);
        startActivity(intent);
    }

    /**
     * Inflates a new full-screen payment popup on each call and wires its three mutually exclusive
     * channel boxes.
     */
    private void initPopupWindow() {

        contentView = LayoutInflater.from(this).inflate(R.layout.pay_dialog, null);
        popupWindow = new NougatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Every dismissal other than the pay button counts as leaving payment. It opens the unpaid
        // order's detail for a single order or the order list for a split order, then finishes
        // this screen, so the user cannot place the same order again from here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //统计支付过程中返回次数
                MobclickAgent.onEvent(mActivity, "Standard_Cancel");
                Intent intent = new Intent();
                if(singleOrder){
                    intent.setClass(mActivity, ToPayOrderActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);
                    finish();
                }else{
                    intent.setClass(mActivity, MyOrderActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        int[] location = new int[2];
        tvConfirm.getLocationOnScreen(location);
        // Anchored at the confirm button's on-screen x, with y set to the button's top minus the
        // popup height.
        popupWindow.showAtLocation(tvConfirm, Gravity.NO_GRAVITY, location[0],location[1] - popupWindow.getHeight());
        RelativeLayout rlCancel = (RelativeLayout) contentView.findViewById(R.id.rl_cancel);
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //支付选择
        RelativeLayout rlZFB = (RelativeLayout) contentView.findViewById(R.id.rl_zfb);
        RelativeLayout rlWechatPay = (RelativeLayout) contentView.findViewById(R.id.rl_wechat_pay);
        RelativeLayout rlCmbwalletPay = (RelativeLayout) contentView.findViewById(R.id.rl_cmbwallet_pay);
        final SmoothCheckBox scbZfbCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_zfb_checkbox);
        final SmoothCheckBox scbWechatCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_wechat_checkbox);
        final SmoothCheckBox scbCmbwalletCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_cmbwallet_checkbox);

        // Checking a box records its channel and unchecks the others with animation. Each uncheck
        // fires that box's listener with false, but the box just checked is already checked, so
        // canPay stays true. Unchecking the last checked box clears canPay.
        scbZfbCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if(isChecked){
                    canPay = true;
                    paymentMethod = "alipay";
                    if(scbWechatCheckbox.isChecked())  scbWechatCheckbox.setChecked(false,true);
                    if(scbCmbwalletCheckbox.isChecked())  scbCmbwalletCheckbox.setChecked(false,true);
                }else{
                    if(!scbWechatCheckbox.isChecked() && !scbCmbwalletCheckbox.isChecked()) canPay = false;
                }
            }
        });
        scbWechatCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if(isChecked){
                    canPay = true;
                    paymentMethod = "wx";
                    if(scbZfbCheckbox.isChecked())  scbZfbCheckbox.setChecked(false,true);
                    if(scbCmbwalletCheckbox.isChecked())  scbCmbwalletCheckbox.setChecked(false,true);
                }else{
                    if(!scbZfbCheckbox.isChecked() && !scbCmbwalletCheckbox.isChecked()) canPay = false;
                }
            }
        });
        scbCmbwalletCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if(isChecked){
                    canPay = true;
                    paymentMethod = "cmb_wallet";
                    if(scbZfbCheckbox.isChecked())  scbZfbCheckbox.setChecked(false,true);
                    if(scbWechatCheckbox.isChecked())  scbWechatCheckbox.setChecked(false,true);
                }else{
                    if(!scbZfbCheckbox.isChecked() && !scbWechatCheckbox.isChecked()) canPay = false;
                }
            }
        });

        // Tapping the whole row toggles its checkbox, which runs the listener above.
        rlZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scbZfbCheckbox.setChecked(!scbZfbCheckbox.isChecked(),true);
            }
        });
        rlWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scbWechatCheckbox.setChecked(!scbWechatCheckbox.isChecked(),true);
            }
        });
        rlCmbwalletPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scbCmbwalletCheckbox.setChecked(!scbCmbwalletCheckbox.isChecked(),true);
            }
        });

        Button payButton = (Button) contentView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both guards show the same tip. Because paymentMethod outlives an uncheck, canPay
                // is the check that matters once any box has been checked.
                if(canPay){
                    if(paymentMethod != null && !"".equals(paymentMethod)){
                        getCharge(paymentMethod);
                        // The dismiss listener is removed first, so closing the popup here does
                        // not run the leave-payment navigation.
                        popupWindow.setOnDismissListener(null);
                        popupWindow.dismiss();
                    }else{
                        showTips("请先选择一种支付方式");
                    }
                }else{
                    showTips("请先选择一种支付方式");
                }
            }
        });
    }

    /**
     * Sends the charge request: order code, channel, BigDecimal amount and device details,
     * serialised as a JSON object by Gson. The local paramJson shadows the field, so the buy-now
     * flag is left untouched.
     */
    private void getCharge(String paymentMethod){
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderCode);
        map.put("channel", paymentMethod);
        map.put("amount", totalAmount);
        map.put("clientIp", "127.0.0.1");
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("tdid", TalkingDataAppCpa.getDeviceId(this));
        map.put("androidid", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID));
        String paramJson = new Gson().toJson(map);
        Log.e("chargemap", paramJson);
        mPresenter.getCharge(paramJson, sessionToken, deviceToken);
    }

    @Override
    public void onClick(View v) {
        // Confirm runs every product check before any request; the first failing line shows a
        // toast and returns, leaving isConfirm false. Status -1 and 2 always block, status 1
        // blocks only at stock 0, and any other status passes.
        switch (v.getId()){
            case R.id.tv_confirm:
                if(adapter.getData() != null){
                    for(int i = 0; i < adapter.getData().size(); i++){
                        if(adapter.getData().get(i) instanceof OrderSettleResultBean){
                            if((((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles() != null)){
                                for(int j= 0;j<((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().size(); j++){
                                    int typeState =  ((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().get(j).getProductStatus();
                                    switch (typeState){
                                        case -1:   //已失效
                                            String tips1 = "您购买的商品" + ((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().get(j).getProductTitle();
                                            showLoseDialog(tips1, "已失效");
                                            return;
                                        case 1:   //检查库存
                                            int ProductStock = ((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().get(j).getProductStock();
                                            if(ProductStock == 0){
                                                String tips2 = "您购买的商品" + ((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().get(j).getProductTitle();
                                                showLoseDialog(tips2, "已售罄");
                                                return;
                                            }
                                            break;
                                        case 2:  //已下架
                                            String tips3 = "您购买的商品" + ((OrderSettleResultBean)adapter.getData().get(i)).getOrderSettles().get(j).getProductTitle();
                                            showLoseDialog(tips3, "已下架");
                                            return;
                                    }
                                }
                            }
                        }
                    }
                    // Entered once per submit. With no address a tip is shown and the guard is
                    // released so the user can retry.
                    if(!isConfirm){
                        isConfirm = true;
                        if(shippingInfoId != 0){
                            if(!TextUtils.isEmpty(paramJson)){
                                fromBuyNow();
                            }else{
                                placeOrder();
                            }
                        }else{
                            showTips("请添加一个收货地址");
                            isConfirm = false;
                        }
                        // The caller gets RESULT_OK after any confirm tap that passes the product
                        // checks and the guard, whichever branch above ran.
                        setResult(Activity.RESULT_OK);
                    }
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds a new promotion popup each time, fills it with this order's promotion products, and
     * shows it over the whole window.
     */
    private void showPromotionWindow(OrderSettleResultBean bean){
        promotionView = LayoutInflater.from(this).inflate(R.layout.promotion_window_layout, null);
        promotionWondow = new NougatPopupWindow(promotionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置背景、焦点
        //窗口背景
        promotionWondow.setBackgroundDrawable(new BitmapDrawable());
        //获得焦点
        promotionWondow.setFocusable(true);
        //点击外部关闭
        promotionWondow.setOutsideTouchable(true);

        rvPromotion = (RecyclerView) promotionView.findViewById(R.id.rv_promotion);

        // Dimmed backdrop behind the list: black at 60% alpha. Tapping it closes the window just
        // as the close icon does.
        mengceng = promotionView.findViewById(R.id.view_background);
        mengceng.setBackgroundColor(Color.BLACK);
        mengceng.setAlpha(0.6f);

        View ivClose = promotionView.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is nulled after dismissal; a later call creates a fresh window anyway.
                if(promotionWondow != null && promotionWondow.isShowing()) {
                    promotionWondow.dismiss();
                    promotionWondow = null;
                }
            }
        });


        rvPromotion.setLayoutManager(new LinearLayoutManager(this));

        promotionWindowAdapter = new PromotionWindowAdapter(EditOrdersActivity.this);

        rvPromotion.setAdapter(promotionWindowAdapter);

        // The list object is the adapter's own, so it is cleared and refilled in place before
        // notifying.
        promotionWindowAdapter.getPromotionProductList().clear();
        promotionWindowAdapter.getPromotionProductList().addAll(bean.getPromotionProductInfoVos());
        promotionWindowAdapter.notifyDataSetChanged();


        mengceng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(promotionWondow != null && promotionWondow.isShowing()) {
                    promotionWondow.dismiss();
                    promotionWondow = null;
                }
            }
        });

        promotionWondow.showAtLocation(recyclerview, Gravity.NO_GRAVITY, 0,0);

    }

    /**
     * Builds one settlement map per cart child order and submits them as a JSON array. An invoice
     * row without invoice data aborts the whole submit.
     */
    private void placeOrder(){
        List itemGroupSettleVos = new LinkedList();
        for(int i = 0 ; i < adapter.getData().size(); i++){
            if(adapter.getData().get(i) instanceof OrderSettleResultBean){
                OrderSettleResultBean childOrder = (OrderSettleResultBean) adapter.getData().get(i);
                String productPriceGroup = "";
                // Joins "productId:sellPrice" for each line with commas, and the substring below
                // trims the trailing comma. Ids 11 and 12 give "11:price,12:price". Each order
                // must have a non-null settle list with at least one line, or the substring call
                // fails.
                for(int j = 0 ; j < childOrder.getOrderSettles().size(); j++){
                    productPriceGroup += childOrder.getOrderSettles().get(j).getProductId() + ":" +childOrder.getOrderSettles().get(j).getSellPrice() + ",";
                }

                HashMap orderSettle = new HashMap();
                productPriceGroup = productPriceGroup.substring(0,productPriceGroup.length() - 1);
                orderSettle.put("oversea", childOrder.isOverseaOrder());
                orderSettle.put("remark", childOrder.getRemark());
                // Amounts go through Utils.numBigDecimalStaticNodots, for each order total here
                // and for the overall total at the request.
                orderSettle.put("orderAmount", Utils.numBigDecimalStaticNodots(childOrder.getTotalAmount()));
                orderSettle.put("productPriceGroup", productPriceGroup);

                // A coupon id is sent only when the last coupon action was a selection; after an
                // unuse the key is left out.
                if(childOrder.getLastSelect() == EditOrderAdapter.COUPON) orderSettle.put("endUserCouponId", childOrder.getEndUserCouponId());

                if(childOrder.isInvoiceChecked()){
                    // -1 is the default that onActivityResult writes when the invoice screen
                    // returns no type. The return skips the request and releases the submit guard.
                    if(childOrder.getInvoiceType() == -1){
                        showTips("请填写发票信息");
                        isConfirm = false;
                        return;
                    }
                    // INVOICE_TYPE_THREE is sent as INVOICE_TYPE_ZERO with the personal title and
                    // issusedType false. Every other type sends its config id and issusedType
                    // true.
                    if(childOrder.getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_THREE){
                        orderSettle.put("invoiceType", InvoiceInfoActivity.INVOICE_TYPE_ZERO);
                        orderSettle.put("personalTitle", childOrder.getPersonalTitle());
                        orderSettle.put("issusedType", false);
                    }else {
                        orderSettle.put("invoiceConfigId",childOrder.getInvoiceConfigId());
                        orderSettle.put("invoiceType", childOrder.getInvoiceType());
                        orderSettle.put("issusedType", true);
                    }
                }

                itemGroupSettleVos.add(orderSettle);
            }
        }
        // Sends the shipping id, the "1" argument, the screen's order token, the overall total and
        // the JSON array to the cart placement call.
        mPresenter.placeOrder(shippingInfoId, "1", orderToken, Utils.numBigDecimalStaticNodots(totalAmount), new Gson().toJson(itemGroupSettleVos), sessionToken, deviceToken);
    }


    /**
     * Same settlement building as placeOrder, for the buy-now flow. Each entry also carries
     * productItemId and productQty, and the request uses the presenter overload that takes them.
     */
    private void fromBuyNow(){
        List itemGroupSettleVos = new LinkedList();
        for(int i = 0 ; i < adapter.getData().size(); i++){
            if(adapter.getData().get(i) instanceof OrderSettleResultBean){
                OrderSettleResultBean childOrder = (OrderSettleResultBean) adapter.getData().get(i);
                String productPriceGroup ="";
                for(int j = 0 ; j < childOrder.getOrderSettles().size(); j++){
                    productPriceGroup += childOrder.getOrderSettles().get(j).getProductId() + ":" +childOrder.getOrderSettles().get(j).getSellPrice() + ",";
                }

                HashMap orderSettle = new HashMap();
                productPriceGroup = productPriceGroup.substring(0,productPriceGroup.length() - 1);
                orderSettle.put("oversea", childOrder.isOverseaOrder());
                orderSettle.put("remark", childOrder.getRemark());
                orderSettle.put("orderAmount", Utils.numBigDecimalStaticNodots(childOrder.getTotalAmount()));
                orderSettle.put("productPriceGroup", productPriceGroup);
                if(childOrder.getLastSelect() == EditOrderAdapter.COUPON) orderSettle.put("endUserCouponId", childOrder.getEndUserCouponId());
                orderSettle.put("productItemId", productId);
                orderSettle.put("productQty", productQty);

                if(childOrder.isInvoiceChecked()){
                    if(childOrder.getInvoiceType() == -1){
                        showTips("请填写发票信息");
                        isConfirm = false;
                        return;
                    }
                    if(childOrder.getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_THREE){
                        orderSettle.put("invoiceType", InvoiceInfoActivity.INVOICE_TYPE_ZERO);
                        orderSettle.put("personalTitle", childOrder.getPersonalTitle());
                        orderSettle.put("issusedType", false);
                    }else {
                        orderSettle.put("invoiceConfigId",childOrder.getInvoiceConfigId());
                        orderSettle.put("invoiceType", childOrder.getInvoiceType());
                        orderSettle.put("issusedType", true);
                    }
                }

                itemGroupSettleVos.add(orderSettle);
            }
        }
        // The product id and quantity also go to the presenter as separate arguments.
        mPresenter.placeOrder(shippingInfoId, "1", orderToken, Utils.numBigDecimalStaticNodots(totalAmount), new Gson().toJson(itemGroupSettleVos), productId ,productQty, sessionToken, deviceToken);

    }


    /**
     * Shows a short, centred toast with a custom view: tip is the large label and msg the body
     * text. The view is drawn at 90% alpha.
     */
    private void showLoseDialog(String msg, String tip){
        View view = LayoutInflater.from(this).inflate(R.layout.tips_dialog_layout, null);
        view.setAlpha(0.9f);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(tip);
        TextView tvDialog= (TextView) view.findViewById(R.id.tv_tips_dialog);
        tvDialog.setText(msg);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Back closes layers in order: the phone dialog, then the service sheet, then a quit
     * confirmation. The confirmation is created on first use and shown again later only if not
     * already showing. Position 0 finishes the activity.
     */
    @Override
    public void onBackPressedSupport() {
        if(alertViewServicePhone != null && alertViewServicePhone.isShowing()){
            alertViewServicePhone.dismiss();
        }else if( findViewById(android.R.id.content).findViewWithTag("serviceContainer") != null){
            hideServiceView((FrameLayout) findViewById(android.R.id.content),maskView);
        }else if(quitActivitTip == null){
            quitActivitTip = new AlertView("确定要退出吗", null, "我再想想", null, new String[]{"去意已决"}, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position){
                        case AlertView.CANCELPOSITION:
                            quitActivitTip.dismiss();
                            break;
                        case 0:
                            quitActivitTip.dismiss();
                            finish();
                            break;
                    }
                }
            });
            quitActivitTip.show();
        }else if(!quitActivitTip.isShowing()){
            quitActivitTip.show();
        }
    }

    /**
     * Overlays a tagged container on the window's content frame. onBackPressedSupport and
     * hideServiceView find the overlay by the "serviceContainer" tag. It holds a 70% black mask
     * and a bottom-aligned sheet that slide and fade in.
     */
    private void openService() {
        final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);

        RelativeLayout container = new RelativeLayout(this);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rllp);
        container.setTag("serviceContainer");

        maskView = new View(this);
        maskView.setTag("vMaskView");
        maskView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

        // Inflated with the container as parent but not attached, so its layout params come out as
        // RelativeLayout.LayoutParams. The cast and the bottom rule below depend on that.
        View view = LayoutInflater.from(this).inflate(R.layout.open_service_layout, container, false);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_in);

        View servicePhone = view.findViewById(R.id.ll_service_phone);

        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertViewServicePhone.show();
                MobclickAgent.onEvent(mActivity, "customer_service_phone_edit_order");
            }
        });

        View serviceLine = view.findViewById(R.id.ll_service_line);
        serviceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens online service and then closes the sheet.
                startService();
                hideServiceView(contentView,maskView);
                MobclickAgent.onEvent(mActivity, "online_customer_service_edit_order");
            }
        });
        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view, lllp);
        maskView.startAnimation(fadeAnimation);
        view.startAnimation(animation);
    }


    /**
     * Slides the sheet out and removes the whole container when the slide ends, while the mask
     * fades and is then hidden. Without a tagged container it does nothing.
     */
    private void hideServiceView(final FrameLayout contentView, final View maskView) {
        final View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (serviceContainer != null) {
            final View view = serviceContainer
                    .findViewById(R.id.service_window);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.removeView(serviceContainer);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_out);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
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

    /**
     * Returns with only a log entry when Unicorn reports the service unavailable. Otherwise it
     * uploads user info and options before opening ServiceActivity with this page's consult
     * source.
     */
    private void startService(){
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用");
            return;
        }
        ConsultSource source = new ConsultSource("", "编辑订单页", "custom information string");
        Utils.upLoadUserInfo(this, "");
        Utils.upYSFOptions(this, new Intent());
        ServiceActivity.start(this, "消息中心", source);
    }


    /**
     * Shown when onError gets code 50119. It is a centred popup 80% of screen width wide, so a
     * 1080-pixel screen gives 864. Closing it without binding opens the order list or detail;
     * choosing bind removes that listener and starts phone binding.
     */
    private void showCMBBindWindow(){
        View cmbView = LayoutInflater.from(this).inflate(R.layout.popupwindow_cmb_bind_phone, null);

        View pwContainer = cmbView.findViewById(R.id.pw_container);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Utils.getScreenWidth(this) * 0.8f),ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        pwContainer.setLayoutParams(params);

        View notBind = cmbView.findViewById(R.id.tv_not_bind);
        View bind = cmbView.findViewById(R.id.tv_bind);

        cmbPopupWindow = new NougatPopupWindow(cmbView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        cmbPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startListOrDetailActivity();
            }
        });

        notBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmbPopupWindow.dismiss();
            }
        });

        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
                cmbPopupWindow.setOnDismissListener(null);
                cmbPopupWindow.dismiss();

            }
        });

        cmbPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Starts BindAccountActivity with type 1 for a result under REQUEST_CODE_UPDATE_PHONENUMBER.
     * On success onActivityResult retries getCharge with the saved paymentMethod.
     */
    private void bindPhone(){
        Intent intent = new Intent();
        intent.putExtra("hinttext", "请输入手机号");
        intent.setClass(this, BindAccountActivity.class);
        intent.putExtra("type",1);
        this.startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_PHONENUMBER);
    }

    /**
     * For a Pingpp result with RESULT_OK, "cancel" and "fail" open the order list or detail, while
     * "success" is confirmed with the server, which calls paySuccess. Any other value, or any
     * other result code, leaves the screen as is. Other request codes update the address, coupon
     * or invoice of the saved row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 支付页面返回处理 */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if("cancel".equals(result)){
                    startListOrDetailActivity();
                }else if("fail".equals(result)){
                    startListOrDetailActivity();
                }
                if("success".equals(result)){
                    getPayResultFromServer(orderCode);
                }
            }

        }else {
            // Replaces row 0 directly and sets selectedAddressBean, so a later default-address
            // load keeps this choice.
            if (requestCode == Constants.REQUEST_CODE_UPDATE && resultCode == Constants.SELECT_ADDRESS){
                if(!TextUtils.isEmpty(data.getStringExtra("selectedAddress"))){
                    selectedAddressStr = data.getStringExtra("selectedAddress");
                    selectedAddressBean = new Gson().fromJson(selectedAddressStr, ShippingInfoBean.class);
                    selectedAddressBean.setType(EditOrderAdapter.TYPE_ADDRESS);
                    shippingInfoId =  selectedAddressBean.getId();
                    adapter.getData().set(0, selectedAddressBean);
                    adapter.notifyDataSetChanged();
                }
            }
            if(requestCode == Constants.REQUEST_CODE_UPDATE_COUPON){
                if(resultCode == Constants.RESPONCE_CODE_UPDATE_COUPON){
                    // Writes the coupon into the saved row and marks COUPON as the last action, so
                    // placement sends its id. new BigDecimal(double) keeps the double's exact
                    // binary value, and newCouponCount, default 0, is added to the available
                    // count.
                    Bundle bundle = data.getExtras();
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setDeduction( new BigDecimal(bundle.getDouble("deduction")));
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setDeductionName(bundle.getString("couponTitle"));
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setEndUserCouponId(bundle.getInt("endUserCouponId"));
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setAvaliableCouponCount(((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).getAvaliableCouponCount() + bundle.getInt("newCouponCount", 0));
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setLastSelect(EditOrderAdapter.COUPON);
                    adapter.notifyDataSetChanged();
                }
                // Unuse sets a zero deduction, an empty name and coupon id 0, adds any
                // newCouponCount, and marks NOTHING so placement omits the coupon.
                if(resultCode == Constants.RESPONCE_CODE_UNUSE_COUPON){
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setDeduction( new BigDecimal(0));
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setDeductionName("");
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setEndUserCouponId(0);
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setAvaliableCouponCount(((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).getAvaliableCouponCount() + data.getExtras().getInt("newCouponCount", 0));
                    ((OrderSettleResultBean)adapter.getData().get(couponInWitchOrder)).setLastSelect(EditOrderAdapter.NOTHING);
                    adapter.notifyDataSetChanged();
                }
            }
            if(requestCode == Constants.REQUEST_CODE_UPDATE_PHONENUMBER){
                if(resultCode == Constants.RESPONCE_CODE_UPDATE_PHONENUMBER){
                    // Retries the charge after a successful binding; any other result leaves
                    // payment for the order list or detail.
                    getCharge(paymentMethod);
                }else{
                    startListOrDetailActivity();
                }
            }
            // Missing extras default to id 0, type -1, a null title and issused true. A type of -1
            // makes placement stop with the invoice tip.
            if(requestCode ==Constants.RESPONCE_CODE_INVOICE_REQUEST_CODE && resultCode == Constants.RESPONCE_CODE_INVOICE_RESULT_CODE){
                int id = data.getIntExtra("invoiceId",0);
                int type = data.getIntExtra("invoiceType",-1);
                String personalTitle = data.getStringExtra("personalTitle");
                // The four values are written into the row at invoiceInWitchOrder before the
                // adapter is notified.
                boolean issusedType = data.getBooleanExtra("issusedType", true);


                ((OrderSettleResultBean)adapter.getData().get(invoiceInWitchOrder)).setInvoiceType(type);
                ((OrderSettleResultBean)adapter.getData().get(invoiceInWitchOrder)).setInvoiceConfigId(id);
                ((OrderSettleResultBean)adapter.getData().get(invoiceInWitchOrder)).setPersonalTitle(personalTitle);
                ((OrderSettleResultBean)adapter.getData().get(invoiceInWitchOrder)).setIssusedType(issusedType);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The same navigation as the payment popup's dismissal: a single order opens its unpaid detail
     * by code, a split order opens the order list, and this screen finishes.
     */
    private void startListOrDetailActivity() {
        if(singleOrder){
            Intent intent = new Intent();
            intent.setClass(this, ToPayOrderActivity.class);
            intent.putExtra("orderCode", orderCode);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent();
            intent.setClass(this, MyOrderActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void getPayResultFromServer(String orderCode){
        mPresenter.getPayResultFromServer(orderCode, sessionToken, deviceToken);
    }

    /**
     * Any error releases the submit guard and stops a running refresh. Code 50119 opens the
     * phone-binding popup instead of the base error handling.
     */
    @Override
    public void onError(int code, String msg) {
        if(isConfirm){
            isConfirm = false;
        }
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        if(code == 50119){
            showCMBBindWindow();
        }else{
            super.onError(code, msg);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on the gift-info bus; onDestroy unregisters before the base teardown so the
        // bus drops its reference to this activity.
        EditOrderGiftInfoBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EditOrderGiftInfoBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Passes the event's show flag and gift text to the adapter's header. Events that arrive
     * before the adapter exists are ignored.
     */
    @Subscribe
    public void onEditOrderGiftInfoEvent(EditOrderGiftInfoEvent editOrderGiftInfoEvent){
        if(adapter != null){
            adapter.setHeaderView(editOrderGiftInfoEvent.isShowGiftInfo, editOrderGiftInfoEvent.giftInfo);
        }
    }



}
