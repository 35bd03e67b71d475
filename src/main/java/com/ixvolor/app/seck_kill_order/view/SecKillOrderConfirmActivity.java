/*
 * Runs the confirm-and-pay screen for a flash-sale purchase of one SKU: it reads skuId and
 * sessionId from a deep-link URI or from intent extras, asks the presenter for the default address
 * and settlement data, and lets the user pick an address and submit. Presenter callbacks drive the
 * rest of the flow. showOrderInfo stores orderSettle, and updateAddress sets shippingInfoId.
 * Submitting leads to readyToPay, which opens the payment popup; picking a channel calls
 * getCharge, pay hands the charge to Pingpp, and onActivityResult routes the outcome either to a
 * server status check (ending in paySuccess) or to the pending-payment screen. Error 50119
 * triggers a phone-binding prompt whose result requests the charge again. initData must run before
 * initEvent, because initEvent uses the presenter and the tokens that initData sets.
 */
package com.ixvolor.app.seck_kill_order.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.PaySuccessActivity;
import com.ixvolor.app.adapter.OrderSettlesAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.myorder_about.activity.ToPayOrderActivity;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.OrderSettlesBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.personal_center.activity.AddressActivity;
import com.ixvolor.app.personal_center.activity.BindAccountActivity;
import com.ixvolor.app.seck_kill_order.contract.SeckillOrderConfirm;
import com.ixvolor.app.seck_kill_order.presenter.SeckillOrderConfirmPresenter;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.NougatPopupWindow;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 秒杀订单确认页，支付页
 */
public class SecKillOrderConfirmActivity extends BaseActivity implements SeckillOrderConfirm.View {

    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShoppingcart;
    private TextView tvTitles;
    private TextView tvAddAddress;//添加收货地址
    private RelativeLayout rlUserAddress;//收货人姓名，电话，地址
    private TextView tvUserName;
    private TextView tvUserPhoneNumber;
    private TextView tvUserAddress;
    private AdaptiveLinearLayout allOrderList;
    private OrderSettlesAdapter adapter;
    private TextView tvFreight;//运费
    private EditText etRemark;//备注
    private TextView tvTotalCount;//总商品数量
    private TextView tvTotalAmount;//商品总价
    private TextView tvTotal;//应付总额
    private TextView tvConfirm;//提交订单

    /**
     * Channel id sent as "channel" in getCharge; the checkboxes set it to "alipay", "wx" or
     * "cmb_wallet". It keeps its value after the popup closes, so the phone-binding result can
     * reuse it.
     */
    private String paymentMethod = "";
    /**
     * Last charge string returned by the server and passed to Pingpp.
     */
    private String charge;
    private boolean canPay; //是否选择了支付方式，默认false
    private AlertView alertView;//返回弹窗
    /**
     * Stops onBackPressed from stacking a second exit dialog while one is open.
     */
    private boolean isExitDialogShowing;

    private OrderSettleResultBean orderSettle;//订单结算信息
    private int shippingInfoId = 0;//默认值为 0，表示未选择收货地址

    private SeckillOrderConfirm.Presenter presenter;
    /**
     * Set in readyToPay. Used by getCharge, by the server pay-result query and as the extra handed
     * to ToPayOrderActivity.
     */
    private String orderCode;//订单号
    private String selectedAddressStr;//选中地址的JSON
    private ShippingInfoBean selectedAddressBean;//点选某一个地址时
    private NougatPopupWindow cmbPopupWindow;

    /**
     * Set true on submit and cleared only when the address is missing or when onError runs.
     * Otherwise it stays true, so further taps on submit do not place a second order.
     */
    private boolean isConfirm;//判断是否正在提交订单
    /**
     * Identifier reported to TalkingData: the stored mobile number, or the nickname when that is
     * empty.
     */
    private String userAgent;

    private View contentView;
    private NougatPopupWindow popupWindow;

    private String productItemId;//商品ID
    /**
     * Fixed once per screen in initData, so every submission from this screen sends the same
     * token.
     */
    private long orderToken;//订单令牌
    /**
     * Holds the "sessionId" parameter of the link or extras.
     */
    private String seckillToken;


    @Override
    public void initView() {
        setContentView(R.layout.activity_seckill_order_confirm);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivShoppingcart.setVisibility(View.GONE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setText("编辑订单");
        tvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        rlUserAddress = (RelativeLayout) findViewById(R.id.rl_user_address);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserPhoneNumber = (TextView) findViewById(R.id.tv_user_phone_number);
        tvUserAddress = (TextView) findViewById(R.id.tv_user_address);
        allOrderList = (AdaptiveLinearLayout) findViewById(R.id.all_order_list);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    public void initData() {
        presenter = new SeckillOrderConfirmPresenter();
        presenter.attachView(this);
        // Taken before any submit, so retries after an error reuse this value instead of a new
        // timestamp.
        orderToken = System.currentTimeMillis();

        Intent intent = getIntent();
        // If the intent has no data or no extras, the exception is caught and the ids stay null;
        // they are still passed to the presenter in initEvent.
        try {

            // A deep link carries the ids as URI query parameters, while an in-app launch carries
            // them as extras with the same keys.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                LogUtil.e("uri", uri + "");
                productItemId = uri.getQueryParameter("skuId");
                seckillToken =uri.getQueryParameter("sessionId");
            } else {
                Bundle extras = intent.getExtras();
                productItemId = extras.getString("skuId");
                seckillToken = extras.getString("sessionId");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("seckill","token : " + seckillToken + "  , skuId : " + productItemId);

    }

    @Override
    public void initEvent() {

        ivBack.setOnClickListener(this);
        tvAddAddress.setOnClickListener(this);
        rlUserAddress.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Two independent requests; their results arrive in updateAddress and showOrderInfo, in
        // whatever order the presenter delivers them.
        presenter.fetchDefaultAddress(sessionToken, deviceToken);
        presenter.getSeckillInfo(seckillToken, productItemId, sessionToken, deviceToken);

    }

    private void showExitDialog() {
        isExitDialogShowing = true;
        alertView = new AlertView(null, "\n您确定要放弃本次秒杀活动吗?", "我再想想", null, new String[]{"确定放弃"},
            this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // -1 is the cancel button ("我再想想") and 0 is the only other button. Both clear the
                // flag, but only 0 leaves the screen.
                switch (position) {
                    case -1://取消按钮
                        alertView.dismiss();
                        isExitDialogShowing = false;
                        break;
                    case 0:
                        alertView.dismiss();
                        isExitDialogShowing = false;
                        finish();
                        break;
                }
            }
        });
        // With cancel disabled, only the two buttons can close the dialog, so isExitDialogShowing
        // stays in step with what is on screen.
        alertView.setCancelable(false);
        alertView.show();
    }


    @Override
    public void onBackPressed() {
        // The back icon also routes here, so a second back press while the dialog is open does
        // nothing.
        if (!isExitDialogShowing) {
            showExitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is only filled in by the address case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add_address:
            case R.id.rl_user_address:
                intent.setClass(this, AddressActivity.class);
                // REQUEST_CODE_UPDATE doubles as the request code; onActivityResult accepts a
                // reply to it only when the result code is SELECT_ADDRESS.
                intent.putExtra("requestUpdate", Constants.REQUEST_CODE_UPDATE);
                intent.putExtra("need_result", true);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.tv_confirm:
                // Submit does nothing until showOrderInfo has stored the settlement data.
                if (orderSettle != null) {
                    if (orderSettle.getOrderSettles() != null) {
                        // The first item that blocks purchase shows a toast and returns before any
                        // order is placed. Status -1 means expired, 2 means off the shelf, and 1
                        // blocks only when stock is 0; any other status passes. For example,
                        // status 1 with stock 0 shows "已售罄".
                        for (int i = 0; i < orderSettle.getOrderSettles().size(); i++) {
                            int productStatus = orderSettle.getOrderSettles().get(i).getProductStatus();
                            switch (productStatus) {
                                case -1: {
                                    String titleNoStock = "您购买的商品" + orderSettle.getOrderSettles().get(i).getProductTitle();
                                    showLoseDialog(titleNoStock, "已失效");
                                    return;
                                }
                                case 1:
                                    if (orderSettle.getOrderSettles().get(i).getProductStock() == 0) {
                                        String titleNoStock = "您购买的商品" + orderSettle.getOrderSettles().get(i).getProductTitle();
                                        showLoseDialog(titleNoStock, "已售罄");
                                        return;
                                    }
                                    break;
                                case 2: {
                                    String titleNoStock = "您购买的商品" + orderSettle.getOrderSettles().get(i).getProductTitle();
                                    showLoseDialog(titleNoStock, "已下架");
                                    return;
                                }
                            }

                        }
                    }

                    // The guard is raised before the address check and lowered again only on the
                    // missing-address path, so a tap during an order in flight is ignored.
                    if (!isConfirm) {
                        isConfirm = true;
                        if (shippingInfoId != 0) {
                            placeOrder();
                        } else {
                            showTips("请添加一个收货地址");
                            isConfirm = false;
                        }
                        // The OK result is set whether or not an order was actually placed.
                        setResult(Activity.RESULT_OK);
                    }
                }
                break;
        }
    }

    /**
     * Builds a centred custom toast from tips_dialog_layout, showing the item title over the
     * reason text.
     */
    private void showLoseDialog(String titleNoStock, String lose) {
        //自定义Toast
        View view = LayoutInflater.from(this).inflate(R.layout.tips_dialog_layout, null);
        view.setAlpha(0.9f);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(titleNoStock);
        TextView tvDialog = (TextView) view.findViewById(R.id.tv_tips_dialog);
        tvDialog.setText(lose);
        Toast toast = new Toast(SecKillOrderConfirmActivity.this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    private void placeOrder() {
        // Accumulates "id:price," pairs for every settled item, as the inline example shows.
        String productPriceGroup = "";
        for (int j = 0; j < orderSettle.getOrderSettles().size(); j++) {
            productPriceGroup += orderSettle.getOrderSettles().get(j).getProductId() + ":"
                    + orderSettle.getOrderSettles().get(j).getSellPrice() + ","; // 格式如 12:300,13:400,
        }
        // Drops the trailing comma, so "12:300,13:400," becomes "12:300,13:400".
        productPriceGroup = productPriceGroup.substring(0, productPriceGroup.length() - 1);
        // The quantity is always sent as "1". The address id and orderToken go as strings, along
        // with the remark kept in sync by the watcher in showOrderInfo.
        presenter.createSeckillOrder(productItemId, orderSettle.getRemark(), Utils.numBigDecimalStaticNodots
                (orderSettle.getTotalAmount()), productPriceGroup, orderToken + "", shippingInfoId + "", 1+"", seckillToken,sessionToken, deviceToken);
    }

    @Override
    public void updateAddress(ShippingInfoBean shippingInfoBean) {
        // A null bean or an id of 0 both mean no address: the add prompt is shown and
        // shippingInfoId is reset to 0, which makes submit show the add-address tip instead of
        // ordering.
        if (shippingInfoBean == null || shippingInfoBean.getId() == 0) {
            rlUserAddress.setVisibility(View.GONE);
            tvAddAddress.setVisibility(View.VISIBLE);
            shippingInfoId = 0;
        } else {
            rlUserAddress.setVisibility(View.VISIBLE);
            tvAddAddress.setVisibility(View.GONE);
            tvUserName.setText(shippingInfoBean.getReceiverName());
            tvUserAddress.setText(shippingInfoBean.getProvinceName() + shippingInfoBean.getCityName() + shippingInfoBean.getCountyName() + shippingInfoBean.getAddressDetail());
            tvUserPhoneNumber.setText(StringUtil.blurPhoneNumber(shippingInfoBean.getReceiverMobile()));
            shippingInfoId = shippingInfoBean.getId();
        }
    }

    @Override
    public void pay(ChargeBean data) {
        // Reached after presenter.getCharge succeeds. Pingpp opens the payment, and its result
        // returns through onActivityResult under REQUEST_CODE_PAYMENT.
        charge = data.getCharge();
        Pingpp.createPayment(this, charge);
    }

    @Override
    public void paySuccess(PayStatusBean data) {
        // Reached after the server confirms payment. The order code, channel and amount shown on
        // PaySuccessActivity come from the server reply, while orderCode and userAgent were set by
        // readyToPay.
        String payResultOrderCode = data.getOrderCode();
        String payResultChannelName = data.getPaymentChannelName();
        BigDecimal payResultPayAmount = data.getPayAmount();
        // Converts yuan to fen by an exact decimal multiply by 100, e.g. 12.50 gives 1250.
        // userAgent and orderCode must already have been set by readyToPay.
        TalkingDataAppCpa.onOrderPaySucc(userAgent, orderCode, Utils.amountInFen(payResultPayAmount), "CNY", payResultChannelName);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("OrderCode", orderCode);
        // This event reports the locally settled total rather than the amount paid returned by the
        // server.
        map.put("totalAmount", Utils.amountInFen(orderSettle.getTotalAmount()) + "");
        TCAgent.onEvent(this, "PaySuccess", Utils.getAppMetaData(this, "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "PaySuccess", map);
        MobclickAgent.onEvent(this, "Orders_Payment");
        Intent intent = new Intent();
        intent.putExtra("singleOrder", true);
        intent.putExtra("orderCode", payResultOrderCode);
        intent.putExtra("payChannel", payResultChannelName);
        intent.putExtra("totalAmount", String.valueOf(payResultPayAmount));
        intent.setClass(this, PaySuccessActivity.class);
        startActivity(intent);
    }

    @Override
    public void showOrderInfo(List<OrderSettleResultBean> resultListBean) {
        // Only the first settlement entry is used. A null or empty list leaves orderSettle unset,
        // so submit stays inert.
        if (resultListBean != null && resultListBean.size() > 0) {
            orderSettle = resultListBean.get(0);

            adapter = new OrderSettlesAdapter(this, orderSettle.getOrderSettles());
            allOrderList.setAdapter(adapter);

            BigDecimal totalAmount = orderSettle.getTotalAmount();//商品总价
            int prodQty = 0;//商品总数量
            // Sums quantities across items; for example, items with quantities 1 and 2 show "共3件".
            for (int i = 0; i < orderSettle.getOrderSettles().size(); i++) {
                prodQty += orderSettle.getOrderSettles().get(i).getProductQty();
            }
            tvTotalCount.setText("共" + prodQty + "件");
            etRemark.setText(StringUtil.stringCheckout(orderSettle.getRemark()));
            // The text is filled before the watcher is attached, so loading does not write back.
            // Later edits copy into orderSettle, whose remark placeOrder sends.
            etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    orderSettle.setRemark("" + s.toString());
                }
            });

            tvFreight.setText("¥ " + Utils.numBigDecimalStatic(orderSettle.getDeliveryFee()));//运费
            tvTotalAmount.setText("¥ " + Utils.numBigDecimalStatic(totalAmount));//商品总价
            // The payable total shows totalAmount as is; the delivery fee is displayed above but
            // is not added here.
            tvTotal.setText("合计: " + Utils.numBigDecimalStatic(totalAmount));//应付总额
        }
    }

    @Override
    public void readyToPay(PlaceOrderListBean data) {
        // The payment popup opens before orderCode is resolved; its handlers read orderCode only
        // later, when tapped.
        initPopupWindow();
        // The parent order code wins when present; otherwise the first sub-order's code is used.
        // If both are missing, orderCode keeps its earlier value.
        if (TextUtils.isEmpty(data.getParentOrderCode())) {
            if (data.getOrderResultVoList() != null && data.getOrderResultVoList().size() != 0) {
                orderCode = data.getOrderResultVoList().get(0).getOrderCode();
            }
        } else {
            orderCode = data.getParentOrderCode();
        }

        // Reads the stored mobile number and falls back to the nickname.
        userAgent = SharePreferenceTools.getString(this, "mobile", "");
        if (StringUtil.isNullOrEmpty(userAgent)) {
            userAgent = SharePreferenceTools.getString(this, "nickName", "");
        }
        // Same yuan-to-fen conversion as in paySuccess, e.g. 99.00 gives 9900.
        Order order = Order.createOrder(orderCode, Utils.amountInFen(orderSettle.getTotalAmount()), "CNY");
        TalkingDataAppCpa.onPlaceOrder(userAgent, order);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("OrderCode", orderCode);
        map.put("totalAmount", Utils.amountInFen(orderSettle.getTotalAmount()) + "");
        TCAgent.onEvent(this, "PlaceOrder", Utils.getAppMetaData(this, "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "PlaceOrder", map);
    }

    private void initPopupWindow() {
        //获取支付弹窗布局
        contentView = LayoutInflater.from(this).inflate(R.layout.pay_dialog, null);
        // 创建PopupWindow实例,宽度和高度
        popupWindow = new NougatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        // Any dismissal other than the pay button counts as a cancel. The handler opens the
        // pending-payment page for orderCode and closes this screen.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //统计取消支付
                MobclickAgent.onEvent(mContext, "Standard_Cancel");
                //跳转去待支付订单页
                Intent intent = new Intent();
                intent.setClass(SecKillOrderConfirmActivity.this, ToPayOrderActivity.class);
                intent.putExtra("orderCode", orderCode);
                startActivity(intent);
                finish();
            }
        });

        // 将PopupWindow显示在提交按钮上方
        int[] location = new int[2];
        tvConfirm.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
        // Anchors the popup at the confirm button's screen x, with y lifted by the popup's height
        // above the button's top.
        popupWindow.showAtLocation(tvConfirm, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());

        RelativeLayout rlCancel = (RelativeLayout) contentView.findViewById(R.id.rl_cancel);
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RelativeLayout rlZFB = (RelativeLayout) contentView.findViewById(R.id.rl_zfb);
        RelativeLayout rlWechatPay = (RelativeLayout) contentView.findViewById(R.id.rl_wechat_pay);
        RelativeLayout rlCmbwalletPay = (RelativeLayout) contentView.findViewById(R.id.rl_cmbwallet_pay);
        final SmoothCheckBox scbZfbCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_zfb_checkbox);
        final SmoothCheckBox scbWechatCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_wechat_checkbox);
        final SmoothCheckBox scbCmbwalletCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_cmbwallet_checkbox);
        // The three checkboxes behave as a radio group. Checking one sets paymentMethod and
        // unchecks the others; unchecking one clears canPay only when neither of the others is
        // checked. For example, tapping WeChat while Alipay is checked sets "wx" and unchecks
        // Alipay; if that fires the Alipay listener, it sees WeChat checked and leaves canPay
        // true.
        scbZfbCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    canPay = true;
                    paymentMethod = "alipay";
                    if (scbWechatCheckbox.isChecked()) {
                        scbWechatCheckbox.setChecked(false, true);
                    }
                    if (scbCmbwalletCheckbox.isChecked()) {
                        scbCmbwalletCheckbox.setChecked(false, true);
                    }
                } else {
                    if (!scbWechatCheckbox.isChecked() && !scbCmbwalletCheckbox.isChecked()) {
                        canPay = false;
                    }
                }
            }
        });
        scbWechatCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    canPay = true;
                    paymentMethod = "wx";
                    if (scbZfbCheckbox.isChecked()) {
                        scbZfbCheckbox.setChecked(false, true);
                    }
                    if (scbCmbwalletCheckbox.isChecked()) {
                        scbCmbwalletCheckbox.setChecked(false, true);
                    }
                } else {
                    if (!scbZfbCheckbox.isChecked() && !scbCmbwalletCheckbox.isChecked()) {
                        canPay = false;
                    }
                }
            }
        });
        scbCmbwalletCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    canPay = true;
                    paymentMethod = "cmb_wallet";
                    if (scbZfbCheckbox.isChecked()) {
                        scbZfbCheckbox.setChecked(false, true);
                    }
                    if (scbWechatCheckbox.isChecked()) {
                        scbWechatCheckbox.setChecked(false, true);
                    }
                } else {
                    if (!scbZfbCheckbox.isChecked() && !scbWechatCheckbox.isChecked()) {
                        canPay = false;
                    }
                }
            }
        });

        // Tapping the whole row toggles its checkbox, which runs the listener above.
        rlZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scbZfbCheckbox.setChecked(!scbZfbCheckbox.isChecked(), true);
            }
        });
        rlWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scbWechatCheckbox.setChecked(!scbWechatCheckbox.isChecked(), true);
            }
        });
        rlCmbwalletPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scbCmbwalletCheckbox.setChecked(!scbCmbwalletCheckbox.isChecked(), true);
            }
        });

        Button payButton = (Button) contentView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the flag and a non-empty method are required; either failing shows the same
                // tip.
                if (canPay) {
                    if (paymentMethod != null && !"".equals(paymentMethod)) {
                        getCharge(paymentMethod);
                        // The dismiss listener is removed first, so paying does not also trigger
                        // the cancel path that finishes the screen.
                        popupWindow.setOnDismissListener(null);
                        popupWindow.dismiss();

                    } else {
                        showTips("请先选择一种支付方式");
                    }
                } else {
                    showTips("请先选择一种支付方式");
                }
            }
        });
    }

    /**
     * Packs the order code, channel, amount and device details into JSON for presenter.getCharge.
     * A success leads to pay; error 50119 arrives at onError.
     */
    private void getCharge(String paymentMethod) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderCode);
        map.put("channel", paymentMethod);
        map.put("amount", Utils.numBigDecimalStaticNodots(orderSettle.getTotalAmount()));
        map.put("clientIp", "127.0.0.1");
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("tdid", TalkingDataAppCpa.getDeviceId(this));
        map.put("androidid", Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID));
        String paramJson = new Gson().toJson(map);
        Log.e("chargemap", paramJson);
        presenter.getCharge(paramJson, sessionToken, deviceToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two sources reach this method: the Pingpp payment result, and the address and
        // phone-binding screens started from here.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the extras are read directly, so data must carry them.
                String result = data.getExtras().getString("pay_result");
                /**
                 * success：成功
                 * cancel：用户取消了支付
                 * fail：支付失败
                 * invalid：支付请求失败(即 "paySucc()" 和 "payFailed()" 都没有被执行)
                 * unknown：支付结果未知(即 "paySucc()" 和 "payFailed()" 都没有被执行)
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // Cancel and fail both send the user to the pending-payment page; "invalid" and
                // "unknown" do nothing and leave this screen open.
                if ("cancel".equals(result)) {
                    startOrderDetailActivity();
                } else if ("fail".equals(result)) {
                    startOrderDetailActivity();
                }
                if ("success".equals(result)) {
                    //状态码为 success 时，通过服务端去ping++获取状态
                    getPayResultFromServer(orderCode);
                }
            }
        } else {
            // A selected address arrives as JSON. It is parsed into a bean that sets
            // shippingInfoId and redraws the address block.
            if (requestCode == Constants.REQUEST_CODE_UPDATE && resultCode == Constants.SELECT_ADDRESS) {
                if (!TextUtils.isEmpty(data.getStringExtra("selectedAddress"))) {
                    selectedAddressStr = data.getStringExtra("selectedAddress");
                    selectedAddressBean = GsonTools.changeGsonToBean(selectedAddressStr, ShippingInfoBean.class);
                    shippingInfoId = selectedAddressBean.getId();
                    updateAddress(selectedAddressBean);
                }

            }
            //cmb-请先绑定手机号
            if (requestCode == Constants.REQUEST_CODE_UPDATE_PHONENUMBER) {
                // On a successful bind, the charge is requested again with the channel picked
                // before the error.
                if (resultCode == Constants.RESPONCE_CODE_UPDATE_PHONENUMBER) {
                    //绑定成功后重新获取Charge
                    getCharge(paymentMethod);
                } else {
                    //未绑定则跳转去待支付订单页
                    startOrderDetailActivity();
                }
            }
        }
    }

    private void getPayResultFromServer(String orderCode) {
        presenter.getPayResultFromServer(orderCode, sessionToken, deviceToken);

    }

    @Override
    protected void onDestroy() {
        // Releases the view that initData attached to the presenter.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Shared exit to the pending-payment page for orderCode, used after cancel, fail, a declined
     * bind or a dismissed popup; this screen finishes.
     */
    private void startOrderDetailActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ToPayOrderActivity.class);
        intent.putExtra("orderCode", orderCode);
        startActivity(intent);
        finish();
    }

    //自定义异常处理
    @Override
    public void onError(int resCode, String resMsg) {
        // Any error re-enables submit, so the user can try placing the order again.
        if (isConfirm) {
            isConfirm = false;
        }
        //错误码 50119 时，弹窗引导用户绑定手机号
        if (resCode == 50119) {
            showCMBBindWindow();
        } else {
            super.onError(resCode, resMsg);
        }
    }


    //没有绑定手机号弹框，去绑定手机号
    private void showCMBBindWindow() {
        View cmbView = LayoutInflater.from(SecKillOrderConfirmActivity.this).inflate(R.layout.popupwindow_cmb_bind_phone, null);
        View pwContainer = cmbView.findViewById(R.id.pw_container);
        // The dialog box is 80% of the screen width and centred; on a 1080-pixel-wide screen that
        // is 864 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (Utils.getScreenWidth(SecKillOrderConfirmActivity.this) * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        pwContainer.setLayoutParams(layoutParams);
        View notBind = cmbView.findViewById(R.id.tv_not_bind);
        View bind = cmbView.findViewById(R.id.tv_bind);
        cmbPopupWindow = new NougatPopupWindow(cmbView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Dismissing without binding, through "not bind" or any other close, leads to the
        // pending-payment page.
        cmbPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startOrderDetailActivity();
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
                // The listener is cleared before dismiss so the bind screen opens without this
                // screen also jumping to the pending-payment page.
                cmbPopupWindow.setOnDismissListener(null);
                cmbPopupWindow.dismiss();
            }
        });
        cmbPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void bindPhone() {
        Intent intent = new Intent();
        intent.putExtra("hinttext", "请输入手机号");
        intent.setClass(SecKillOrderConfirmActivity.this, BindAccountActivity.class);
        intent.putExtra("type", 1);
        // The result comes back to onActivityResult under REQUEST_CODE_UPDATE_PHONENUMBER, where
        // success re-requests the charge and anything else goes to the pending-payment page.
        startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_PHONENUMBER);
    }

}
