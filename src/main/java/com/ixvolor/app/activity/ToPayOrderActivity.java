/*
 * Shows one unpaid order, lets the user pick a payment channel, and carries the payment through a
 * charge request and Pingpp. Each order detail load fills the receiver, amount and item views, and
 * stores totalAmount and leftPaySeconds. It also restarts a once-a-second countdown on the shared
 * handler, which leaves for OrderDetailActivity when time runs out. Three checkboxes act as a
 * radio group that sets paymentMethod and canPay; Pay, guarded by the static isConfirm flag,
 * requests a charge and hands it to Pingpp. A reported success is checked with the server before
 * analytics events fire and PaySuccessActivity opens. Cancelling goes through a confirmation sheet
 * and a cancel request, and a bottom overlay offers a service phone call or an in-app service
 * chat.
 */
package com.ixvolor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.OrderDetailAdapter;
import com.ixvolor.app.adapter.OrderDetailNewAdapter;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.bean.OrderDetailBean;
import com.ixvolor.app.bean.PayStatusBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
import com.ixvolor.app.util.TimeUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ToPayOrderActivity extends BaseActivity {

    private AlertView confirmAlert;
    private AdaptiveLinearLayout allMyOrderProduct;
    private ImageView ivBack;
    private ImageView ivTopright;
    private ImageView ivServicePhone;
    private TextView tvTitle;
    private TextView tvOrderNumber;
    private TextView tvReceiverName;
    private TextView tvReceiverMobile;
    private TextView tvReceiverAddress;
    private TextView tvOrderStatus;
    private TextView tvDeliverFree;
    private TextView tvTotalAmount;
    private TextView tvOrderTime;
    private TextView tvCountDown;
    private SmoothCheckBox scbZfbCheckbox;
    private SmoothCheckBox scbWechatCheckbox;
    private RelativeLayout rlZFB;
    private RelativeLayout rlWechatPay;
    private TextView tvCancel;
    private TextView tvPay;
    private boolean canPay = false;//判断支付状态（判断是否可点击去支付）
    /**
     * Static, so one flag is shared by every instance of this activity for the life of the
     * process. It is set just before a charge request and cleared on request error, after the
     * payment flow is launched, and on a cancel or fail result; Pay taps in between are ignored.
     */
    private static Boolean isConfirm = false;
    private OrderDetailAdapter orderDetailAdapter;
    private String orderCode;
    /**
     * Channel code of the checked box, one of alipay, wx or cmb_wallet, sent as the charge
     * channel; it keeps the last chosen code even after that box is unchecked.
     */
    private String paymentMethod;
    /**
     * Order amount from the latest detail load, sent as the charge amount and reported to
     * analytics after payment; null until the first detail response arrives.
     */
    private BigDecimal totalAmount;
    private AlertView alertViewServicePhone;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout rlChangedAmount;
    private TextView tvChangedAmount;
    /**
     * Seconds left to pay, replaced from the server on each detail load and lowered by one on each
     * countdown tick.
     */
    private int leftPaySeconds;
    /**
     * The single pending countdown task on handler; each detail load removes the previous task
     * before assigning a new one.
     */
    private Runnable countDown;
    private LinearLayout llService;
    /**
     * Dimming layer of the most recently opened service overlay; each openService call overwrites
     * it, and onKeyDown passes it to hideServiceView.
     */
    private View maskView;
    private RelativeLayout rlCmbWallet;
    private SmoothCheckBox scbCmbWalletCheckbox;
    private Intent intent;
    private TextView tvCoupon;
    /**
     * User identifier for the pay-success analytics event: the stored mobile value, or the stored
     * nickname when that is empty.
     */
    private String userAgent;

    /**
     * Binds the views from activity_to_pay_order, fixes the status label to the pending-payment
     * text, hides the title-bar phone icon and builds the cancel confirmation sheet.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_to_pay_order);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivTopright = (ImageView) findViewById(R.id.iv_topright);
        ivServicePhone = (ImageView) findViewById(R.id.iv_service_phone);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        tvReceiverMobile = (TextView) findViewById(R.id.tv_receiver_mobile);
        tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        allMyOrderProduct = (AdaptiveLinearLayout) findViewById(R.id.all_my_order_product);
        tvDeliverFree = (TextView) findViewById(R.id.tv_delivery_fee);
        scbZfbCheckbox = (SmoothCheckBox) findViewById(R.id.scb_zfb_checkbox);
        scbWechatCheckbox = (SmoothCheckBox) findViewById(R.id.scb_wechat_checkbox);
        scbCmbWalletCheckbox = (SmoothCheckBox) findViewById(R.id.scb_cmbwallet_checkbox);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        rlZFB = (RelativeLayout) findViewById(R.id.rl_zfb);
        rlWechatPay = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        rlCmbWallet = (RelativeLayout) findViewById(R.id.rl_cmbwallet_pay);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rlChangedAmount = (RelativeLayout) findViewById(R.id.rl_changedamount);
        tvChangedAmount = (TextView) findViewById(R.id.tv_changedamount);
        tvCoupon = (TextView) findViewById(R.id.tv_youhuiquan);
        tvOrderStatus.setText("待付款");
        ivServicePhone.setVisibility(View.GONE);
        // The sheet's cancel button only dismisses it; item 0, the confirm-cancel entry, sends the
        // cancel request.
        confirmAlert = new AlertView("确定取消订单吗？",null,"再看看",null,new String[]{"确定取消"},this,AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        confirmAlert.dismiss();
                        break;
                    case 0:
                        cancelOrder();
                        break;
                }
            }
        });
        llService = (LinearLayout) findViewById(R.id.ll_service);
    }

    /**
     * Reads the order code from the launching intent, with an empty string when the key is absent,
     * picks the analytics user identifier, builds the service-phone dialog and loads the order.
     */
    @Override
    public void initData() {
        tvTitle.setText("订单详情");
        orderCode = getIntent().getExtras().getString("orderCode","");
        userAgent = SharePreferenceTools.getString(mContext,"mobile","");
        if(StringUtils.isNullOrEmpty(userAgent)){
            userAgent = SharePreferenceTools.getString(mContext,"nickName","");
        }
        // Dialog whose message is the service_phone string resource; the dial button dismisses it
        // first and then tries to place the call through contactService.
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
        getOrderDetail();
    }



    /**
     * Requests the order by code and, on success, repaints the page and restarts the countdown. It
     * runs at startup, on pull-to-refresh and on every resume, so the success path removes the old
     * countdown task before posting a new one, keeping a single countdown alive.
     */
    private void getOrderDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        String paramJson = GsonTools.createGsonString(map);
        // The body is the JSON {"orderCode": code}, sent with the inherited session token and
        // device token and the Android channel constant.
        Call<ResponseBody> call = retrofitInterface.getOrderDetail(paramJson, sessionToken, Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ORDER_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(final Object object) {
                final  OrderDetailBean orderDetailBean = (OrderDetailBean) object;
                Log.e("orderdetailbean",GsonTools.createGsonString(orderDetailBean));
                // Kept for later: getCharge sends it as the charge amount and the pay-success
                // handler reports it to analytics.
                totalAmount = orderDetailBean.getOrderAmount();
                tvOrderNumber.setText(orderCode);
                tvReceiverName.setText(orderDetailBean.getReceiverName());
                tvReceiverAddress.setText(orderDetailBean.getReceiverAddress());
                tvReceiverMobile.setText(orderDetailBean.getReceiverMobile());
                // Masks indexes 3 through 6 of numbers longer than six characters, overwriting the
                // plain number set just above: 12345678901 becomes 123****8901, and a
                // seven-character 1234567 becomes 123****. Shorter or empty numbers stay as they
                // are.
                String pNumber = orderDetailBean.getReceiverMobile();
                if (!TextUtils.isEmpty(pNumber) && pNumber.length() > 6) {
                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < pNumber.length(); i++) {
                        char c = pNumber.charAt(i);
                        if (i >= 3 && i <= 6) {
                            sb.append('*');
                        } else {
                            sb.append(c);
                        }
                    }
                    tvReceiverMobile.setText(sb.toString());
                }
                tvTotalAmount.setText("¥ "+Utils.numBigDecimalStatic(totalAmount));
                tvDeliverFree.setText("¥ "+Utils.numBigDecimalStatic(orderDetailBean.getDeliveryFee()));
                tvCoupon.setText("-¥ "+ Utils.numBigDecimalStatic(orderDetailBean.getCouponAmount()));
                tvOrderTime.setText(orderDetailBean.getOrderCreateTimeFormat());
                // The banner is drawn here at once so it is right before the first tick; the tick
                // below redraws it with the same text every second.
                leftPaySeconds = orderDetailBean.getLeftPaySeconds();
                String leftstr = "您的订单已提交，请在";
                String rightstr = "内完成支付";
                String countDownTime = TimeUtils.getCountDownTime(leftPaySeconds);
                SpannableString ss = new SpannableString(leftstr+countDownTime+rightstr);
                // Colours only the time: the span starts right after the lead-in text and ends
                // after the countdown string, so both halves of the sentence keep the view's
                // normal colour.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd444")), leftstr.length(), leftstr.length()+countDownTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCountDown.setText(ss);
                // The banner is made visible only for a positive count; with zero or less, the
                // first tick leaves the page at once anyway.
                if (leftPaySeconds > 0) {
                    tvCountDown.setVisibility(View.VISIBLE);
                }
                // Drops the task left by an earlier load, so a refresh or resume does not add a
                // second countdown that would lower leftPaySeconds twice a second.
                try{
                    handler.removeCallbacks(countDown);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countDown = new Runnable() {
                    @Override
                    public void run() {
                        // Time is up: show the order in OrderDetailActivity and close this page.
                        // With a starting count of 3 the banner shows 3, 2 and 1 about a second
                        // apart, and the fourth tick, three seconds in, takes this branch; a count
                        // of 0 or less takes it on the first tick.
                        if(leftPaySeconds <= 0) {
                            Intent intent = new Intent(mContext, OrderDetailActivity.class);
                            intent.putExtra("orderCode", orderDetailBean.getOrderCode());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            ToPayOrderActivity.this.finish();
                        } else {
                            String leftstr = "您的订单已提交，请在";
                            String rightstr = "内完成支付";
                            String countDownTime = TimeUtils.getCountDownTime(leftPaySeconds);
                            SpannableString ss = new SpannableString(leftstr+countDownTime+rightstr);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd444")), leftstr.length(), leftstr.length()+countDownTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvCountDown.setText(ss);
                            // Lowered after drawing, so each second shows the value that was
                            // current when it began; the next tick is then scheduled on the same
                            // handler.
                            leftPaySeconds--;
                            handler.postDelayed(this, 1000);
                        }
                    }
                };
                // The first tick runs as soon as the handler reaches it, not one second later.
                handler.post(countDown);
                final List<OrderDetailBean.UnShipOutOrderItemsBean> list;
                list = orderDetailBean.getUnShipOutOrderItems();
                // With more than one item, the gray spacer below the list is set to 20dp.
                if (list.size() > 1) {
                    findViewById(R.id.v_bottom_gray).getLayoutParams().height = Utils.dip2px(mContext, 20);
                }
                OrderDetailNewAdapter orderDetailNewAdapter = new OrderDetailNewAdapter(mContext, list);
                // Both this adapter listener and the layout listener below open
                // ProductDetailsActivity for the tapped item's productId, read from the list
                // captured from this response.
                orderDetailNewAdapter.setOnItemClickListener(new OrderDetailNewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(ToPayOrderActivity.this,ProductDetailsActivity.class);
                        intent.putExtra("productId",list.get(position).getProductId());
                        startActivity(intent);
                    }
                });
                allMyOrderProduct.setAdapter(orderDetailNewAdapter);
                allMyOrderProduct.setOnItemClickListener(new AdaptiveLinearLayout.OnItemClickListener() {
                    @Override
                    public void onItemClicked(View v, Object obj, int position) {
                        Intent intent = new Intent(ToPayOrderActivity.this,ProductDetailsActivity.class);
                        intent.putExtra("productId",list.get(position).getProductId());
                        startActivity(intent);
                    }
                });
                // Price adjustment row: type 1 shows the changed amount as a deduction, type 2 as
                // a surcharge, and any other type hides the row.
                if (orderDetailBean.getChangedAmountType() == 1) {
                    rlChangedAmount.setVisibility(View.VISIBLE);
                    tvChangedAmount.setText("-¥ " + Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
                } else if (orderDetailBean.getChangedAmountType() == 2) {
                    rlChangedAmount.setVisibility(View.VISIBLE);
                    tvChangedAmount.setText("+¥ " +Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
                } else {
                    rlChangedAmount.setVisibility(View.GONE);
                }
                // Ends the pull-to-refresh spinner once new data is shown; onError does the same
                // when a request fails.
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The activity itself is the click listener for the header, pay, cancel, channel-row and
     * service views; onClick dispatches on the view id.
     */
    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlZFB.setOnClickListener(this);
        rlWechatPay.setOnClickListener(this);
        rlCmbWallet.setOnClickListener(this);
        ivServicePhone.setOnClickListener(this);
        llService.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderDetail();
            }
        });
        initCheckBox();
    }

    /**
     * Makes the three channel checkboxes act as one radio group. Checking a box records its
     * channel code, sets canPay, colours the Pay button and unchecks the other two. Unchecking a
     * box clears canPay only when neither other box is checked, so while switching channels the
     * newly checked box keeps canPay true.
     */
    private void initCheckBox() {
        scbZfbCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    canPay = true;
                    paymentMethod = "alipay";
                    tvPay.setBackgroundColor(Color.parseColor("#FFE600"));
                    if (scbWechatCheckbox.isChecked()) {
                        scbWechatCheckbox.setChecked(false, true);
                    }
                    if (scbCmbWalletCheckbox.isChecked()) {
                        scbCmbWalletCheckbox.setChecked(false, true);
                    }
                } else {
                    if (!scbWechatCheckbox.isChecked() && !scbCmbWalletCheckbox.isChecked()) {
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
                    tvPay.setBackgroundColor(Color.parseColor("#FFE600"));
                    if (scbZfbCheckbox.isChecked()) {
                        scbZfbCheckbox.setChecked(false, true);
                    }
                    if (scbCmbWalletCheckbox.isChecked()) {
                        scbCmbWalletCheckbox.setChecked(false, true);
                    }
                } else {
                    if (!scbZfbCheckbox.isChecked() && !scbCmbWalletCheckbox.isChecked()) {
                        canPay = false;
                    }
                }
            }
        });
        scbCmbWalletCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    canPay = true;
                    paymentMethod = "cmb_wallet";
                    tvPay.setBackgroundColor(Color.parseColor("#FFE600"));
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
    }

    /**
     * Routes taps: back goes to the order list, the service entry opens the bottom overlay, each
     * channel row toggles its checkbox with animation, cancel asks for confirmation, and the phone
     * icon shows the call dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_service:
                openService();
                break;
            case R.id.tv_pay:
                // Pay is ignored while isConfirm is set; otherwise it needs a chosen channel, and
                // isConfirm is raised before the request so a quick second tap cannot ask for a
                // second charge.
                if(!isConfirm){
                    if(canPay){
                        isConfirm = true;
                        pay();
                    }else{
                        showTips("请选择支付方式");
                    }
                }
                break;
            case R.id.rl_zfb:
                scbZfbCheckbox.setChecked(!scbZfbCheckbox.isChecked(),true);
                break;
            case R.id.rl_wechat_pay:
                scbWechatCheckbox.setChecked(!scbWechatCheckbox.isChecked(),true);
                break;
            case R.id.rl_cmbwallet_pay:
                scbCmbWalletCheckbox.setChecked(!scbCmbWalletCheckbox.isChecked(),true);
                break;
            case R.id.tv_cancel:
                confirmAlert.show();
                break;
            case R.id.iv_service_phone:
                alertViewServicePhone.show();
                break;
        }
    }

    /**
     * Both the back key and the header arrow lead here; this method opens the order list and does
     * not call finish.
     */
    @Override
    public void onBackPressed() {
        backToOrderList();
    }

    private void backToOrderList() {
        Intent intent = new Intent();
        intent.setClass(this, MyOrderActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the cancel request with the body {"orderCode": code}; on success it opens
     * OrderDetailActivity for the same order and closes this page.
     */
    private void cancelOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("orderCode", orderCode);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.cancelOrder(sessionToken, Constants.CHANNEL_ANDROID, paramJson,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                Intent intent = new Intent();
                intent.putExtra("orderCode",orderCode);
                intent.setClass(ToPayOrderActivity.this,OrderDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void pay() {
        //支付
        if(paymentMethod != null && !"".equals(paymentMethod)){
            // Runs only for a non-empty channel code; onClick already requires canPay, which is
            // set together with paymentMethod.
            getCharge(paymentMethod);
        }
    }

    /**
     * Besides the base handling, clears isConfirm so Pay works again after a failed request, and
     * stops any running refresh spinner.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        isConfirm = false;
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Asks the server for a payment charge for this order and hands it to Pingpp.createPayment,
     * which opens the payment flow; the outcome comes back through onActivityResult. The body
     * carries the order code, channel code, totalAmount, a fixed client IP, the OS release, the
     * TalkingData device id and the Android ID.
     */
    private void getCharge(String payMethod) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderCode);
        map.put("channel", payMethod);
        map.put("amount", totalAmount);
        map.put("clientIp", "127.0.0.1");
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("tdid", TalkingDataAppCpa.getDeviceId(this));
        //获取 Android 设备标识 androidid
         String androidid =Settings.System.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        map.put("androidid", androidid);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.requestCharge(sessionToken, Constants.CHANNEL_ANDROID, paramJson,deviceToken);
        // The success object is cast to ChargeBean, whose charge string is what
        // Pingpp.createPayment receives.
        HttpThreadLauncher.execute(handler, call, 29, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                ChargeBean chargeBean = (ChargeBean) object;
                String charge = chargeBean.getCharge();
                Pingpp.createPayment(ToPayOrderActivity.this, charge);
                // Cleared as soon as the payment flow is launched, before any result arrives, so
                // Pay can be tapped again after coming back.
                ToPayOrderActivity.isConfirm = false;
            }
        });
    }

    /**
     * Acts only on Pingpp's request code with RESULT_OK, reading the pay_result extra. Cancel
     * re-enables Pay; fail shows a failure tip and re-enables Pay; success leads to a server
     * query; any other value changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            Log.e("ixvolor:", "" + result);
            //cancel 用户取消支付
            //fail 支付失败
            if ("cancel".equals(result)) {
                isConfirm = false;
            } else if ("fail".equals(result)) {
                showTips("支付失败");
                isConfirm = false;
            }
            // A success result is followed by a server query for the pay status; the page moves on
            // only when that query succeeds.
            if ("success".equals(result)) {
                getPayResultFromServer(orderCode);
            }
        }
    }



    /**
     * Set once the server confirms payment; after that getPayResultFromServer sends no further
     * queries.
     */
    private boolean isPaid = false;
    /**
     * Values from the server's pay status response, forwarded to PaySuccessActivity.
     */
    private String payResultOrderCode;
    private String payResultChannelName;
    private BigDecimal payResultPayAmount;


    //从服务端查询支付结果
    private void getPayResultFromServer(final String orderCode) {
        // Processes the first confirmed result only. On success it records the server's order
        // code, channel name and paid amount, fires the TalkingData and MobclickAgent pay events,
        // then opens PaySuccessActivity with those values and closes this page.
        if (!isPaid) {
            Map<String, Object> map = new HashMap<>();
            map.put("orderCode", orderCode);
            String paramJson = new Gson().toJson(map);
            Call<ResponseBody> call = retrofitInterface.getPayResult(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
            HttpThreadLauncher.execute(handler, call, 39, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    Log.e("onSuccess:", String.valueOf(isPaid));
                    isPaid = true;
                    Log.e("after set paid:", String.valueOf(isPaid));
                    PayStatusBean payStatusBean = (PayStatusBean) object;
                    payResultOrderCode = payStatusBean.getOrderCode();
                    payResultChannelName = payStatusBean.getPaymentChannelName();
                    payResultPayAmount = payStatusBean.getPayAmount();
                    // Amounts go to analytics in fen, so 12.50 becomes 1250. This event uses the
                    // amount the server reports, while the event map below uses the order amount
                    // from the last order detail load.
                    TalkingDataAppCpa.onOrderPaySucc(userAgent,orderCode, Utils.amountInFen(payResultPayAmount), "CNY", payResultChannelName);
                    // Event attributes: the order code and the order-detail amount converted by
                    // Utils.amountInFen and turned into a string; the same map goes to TCAgent and
                    // to the first MobclickAgent event.
                    ArrayMap map = new ArrayMap();
                    map.put("OrderCode",orderCode);
                    map.put("totalAmount",Utils.amountInFen(totalAmount)+"");
                    // The TCAgent event label is the value Utils.getAppMetaData returns for the
                    // TD_CHANNEL_ID key.
                    TCAgent.onEvent(mContext,"PaySuccess", Utils.getAppMetaData(mContext,"TD_CHANNEL_ID"),map);
                    MobclickAgent.onEvent(ToPayOrderActivity.this,"PaySuccess",map);
                    MobclickAgent.onEvent(mContext,"Orders_Payment");
                    Intent intent = new Intent();
                    intent.putExtra("orderCode", payResultOrderCode);
                    intent.putExtra("payChannel", payResultChannelName);
                    // The paid amount travels as the BigDecimal's string form, which keeps its
                    // scale, so 12.50 stays "12.50"; a null amount becomes "null".
                    intent.putExtra("totalAmount", String.valueOf(payResultPayAmount));
                    intent.setClass(ToPayOrderActivity.this, PaySuccessActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Places a call to the service_phone number only when the SIM is ready, using ACTION_CALL,
     * which dials directly instead of opening the dialer. Absent, unknown, network-locked, PIN- or
     * PUK-blocked SIMs show a tip instead, and any other state does nothing.
     */
    private void contactService() {
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                // 没有SIM卡
                showTips("请插入电话卡");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_READY:
                            /*当sim卡(电话卡)准备好的时候，就可以拔打电话啦*/
                //拔打电话的Intent
                Intent serviceIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_phone)));
                startActivity(serviceIntent);
                break;
        }
    }




    /**
     * Reloads the order on every resume, so coming back from the payment flow or another page
     * shows the current amount and remaining time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderDetail();
    }

    @Override
    protected void onDestroy() {
        try {
            handler.removeCallbacks(countDown);
            // A null token removes every pending callback and message on handler, so a late
            // countdown tick cannot open OrderDetailActivity from a destroyed page.
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void startService() {
        if (!Unicorn.isServiceAvailable()) {
            // When Unicorn reports the service unavailable, this only logs. Otherwise it uploads
            // user info tied to this order code, labels the consult source with the order detail
            // page name and the group id Constants.SERVICE_AFTER, and opens ServiceActivity.
            LogUtil.e("Service", "不可用");
        } else {
            //自定义接入源
            ConsultSource source = new ConsultSource("", "订单详情页", "custom information string");
            // 基本信息
            Utils.upLoadUserInfo(mContext, orderCode);
            // 扩展UI
            Intent intent = new Intent();
            Utils.upYSFOptions(mContext, intent);
            // 请求发起咨询的入口（聊天窗口），sessionName 标识聊天窗口名称；source 标识此次咨询的来源相关信息
            source.groupId = Constants.SERVICE_AFTER;
            ServiceActivity.start(this,"消息中心",source);

        }
    }

    /**
     * While the service overlay is attached, any key press hides it and returns false without
     * calling super, so back does not reach onBackPressed and the page stays. With no overlay,
     * keys go to the default Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtil.e("BACKPRESSED", " BACKPRESSED = "+ ((FrameLayout) findViewById(android.R.id.content)).findViewWithTag("serviceContainer"));
        if (((FrameLayout) findViewById(android.R.id.content)).findViewWithTag("serviceContainer") != null) {
            hideServiceView((FrameLayout) findViewById(android.R.id.content), maskView);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * Builds the service chooser overlay on top of the activity content: a full-screen container
     * tagged serviceContainer, a 70% black mask that closes the overlay when tapped, and the
     * open_service_layout panel pinned to the bottom. onKeyDown and hideServiceView find the
     * overlay through that tag.
     */
    private void openService() {
        final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rllp);
        container.setTag("serviceContainer");
        //半透明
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
        // Inflated against container without attaching, so its layout params are
        // RelativeLayout.LayoutParams and the cast below holds; the panel is added with those
        // params once the bottom rule is set.
        View view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        final Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in);
        View servicePhone = view.findViewById(R.id.ll_service_phone);
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertViewServicePhone.show();
            }
        });
        View serviceLine = view.findViewById(R.id.ll_service_line);
        serviceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat is started first, then the overlay is animated away.
                startService();
                hideServiceView(contentView, maskView);
            }
        });
        final RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view, lllp);
        maskView.startAnimation(fadeAnimation);
        view.startAnimation(animation);
    }

    /**
     * Slides the service_window panel out and fades the mask; the container leaves the content
     * view when the slide ends, while the mask is only set GONE when its fade ends. Does nothing
     * if no tagged container is attached.
     */
    private void hideServiceView(final FrameLayout contentView, final View maskView) {
        final View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (serviceContainer != null) {
            View view = serviceContainer.findViewById(R.id.service_window);
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the slide to end, so the panel stays visible while it
                    // animates out.
                    contentView.removeView(serviceContainer);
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
