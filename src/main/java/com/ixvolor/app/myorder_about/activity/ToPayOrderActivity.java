/*
 * Shows one unpaid order and lets the user pay it through the Pingpp SDK or cancel it with a
 * reason, while a once-per-second countdown runs until the payment window closes. getOrderDetail
 * fetches the order from initData, on every resume and on pull-to-refresh; it fills the views,
 * stores totalAmount and restarts the countdown Runnable on the shared handler. A payment goes
 * from the tv_pay click to pay, then getCharge, Pingpp.createPayment, onActivityResult,
 * getPayResultFromServer and finally PaySuccessActivity, with isConfirm and isPaid blocking repeat
 * submissions. A charge error can detour through phone binding, which retries pay when binding
 * succeeds. Cancelling runs from a bottom popup of reasons to cancelOrder, and the
 * customer-service sheet is an overlay on the content view that is found again by its tag.
 */
package com.ixvolor.app.myorder_about.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.retrofit.HttpResponseParser;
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
import com.ixvolor.app.activity.PaySuccessActivity;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.myorder_about.adapter.OrderDetailNewAdapter;
import com.ixvolor.app.myorder_about.adapter.ReasonsAdapter;
import com.ixvolor.app.myorder_about.bean.OrderDetailBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.ReasonsBean;
import com.ixvolor.app.personal_center.activity.BindAccountActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.TimeUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.NougatPopupWindow;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 *
 * Activity:待付款
 */

public class ToPayOrderActivity extends BaseActivity {

    /**
     * Order code from the launching Intent's "orderCode" extra, or an empty string if it is
     * absent. It keys the detail, charge, pay-result and cancel requests, and tv_copy puts it on
     * the clipboard.
     */
    private String orderCode;

    private TextView tvTitle;
    private ImageView ivBack, ivTopright, ivServicePhone;
    private TextView tvOrderNumber, tvReceiverName, tvReceiverMobile, tvReceiverAddress;
    private TextView tvOrderStatus;
    private TextView tvCopy;

    private TextView tvCoupon, tvFreightTip, tvInvoice;

    //我的订单状态
    private AdaptiveLinearLayout allMyOrderProduct;
    private TextView tvDeliverFree;

    private TextView tvTotalAmount, tvOrderTime, tvCountDown;

    //付款方式
    private RelativeLayout rlZFB, rlWechatPay, rlCmbWallet;
    private SmoothCheckBox scbZfbCheckbox, scbWechatCheckbox, scbCmbWalletCheckbox;

    //取消订单
    private TextView tvCancel, tvPay;

    /**
     * True while at least one payment checkbox is checked. The checkbox listeners maintain it, and
     * the tv_pay click refuses to pay while it is false.
     */
    private boolean canPay = false;//no one can be selected
    /**
     * Becomes true inside the pay-result success callback, after which getPayResultFromServer
     * sends nothing more.
     */
    private boolean isPaid = false;

    /**
     * The three payResult fields hold the server's pay-result response and are forwarded to
     * analytics and to PaySuccessActivity.
     */
    private String payResultOrderCode;

    private String payResultChannelName;

    private BigDecimal payResultPayAmount;

    /**
     * Order amount from the last detail fetch. It is sent as the charge amount and reported in the
     * PaySuccess analytics event, and it stays null until a fetch succeeds.
     */
    private BigDecimal totalAmount;

    /**
     * Blocks repeat taps on the pay button. It is set before a charge request and cleared when the
     * charge succeeds, when onError runs, or when the payment returns cancel or fail.
     */
    private Boolean isConfirm = false;

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout rlChangedAmount,rlInvoice;
    private TextView tvChangedAmount;

    private AlertView alertViewServicePhone;
    /**
     * Channel string of the most recently checked box: "alipay", "wx" or "cmb_wallet". Unchecking
     * a box does not clear it, so canPay, not this field, tells whether a channel is chosen.
     */
    private String paymentMethod;
    /**
     * Account label passed to TalkingDataAppCpa: the stored "mobile" preference, or the "nickName"
     * preference when "mobile" is empty.
     */
    private String userAgent;
    private ClipboardManager mClipboard;
    private NougatPopupWindow popupWindow;
    private ReasonsAdapter reasonsAdapter;
    /**
     * Cancel reasons for the popup, built by an instance initializer, all starting unchecked. Each
     * entry's last argument (1 to 10) is the code sent as cancelReason. Every ReasonsAdapter is
     * built from this same list, so checks persist between popups until initReasons clears them.
     */
    private List<ReasonsBean> reasonsList = new ArrayList<ReasonsBean>() {
        {
            add(new ReasonsBean("买重复了", false, 1));
            add(new ReasonsBean("随便试试或不想买了", false, 2));
            add(new ReasonsBean("更改收货地址或发票信息", false, 3));
            add(new ReasonsBean("不支持货到付款", false, 4));
            add(new ReasonsBean("运费不划算", false, 5));
            add(new ReasonsBean("商品缺货", false, 6));
            add(new ReasonsBean("支付不成功", false, 7));
            add(new ReasonsBean("买多买少买错了", false, 8));
            add(new ReasonsBean("商品价格较贵或价格变动", false, 9));
            add(new ReasonsBean("其他原因", false, 10));
        }
    };

    /**
     * Code sent by cancelOrder. It starts as 10, the code of the last entry, and the tv_sure
     * handler overwrites it with the checked reason before cancelling.
     */
    private int reasonCode = 10;
    private int popupWidth = 0;
    private int popupHeight = 0;
    private View contentView;
    private LinearLayout mainContainer;
    private RecyclerView recyclerView;
    /**
     * The active countdown Runnable. It is kept so that a new detail fetch and onDestroy can
     * remove it from handler.
     */
    private Runnable countDown;
    /**
     * Seconds left to pay. It is read from the order detail and drops by one on each countdown
     * tick.
     */
    private int leftPaySeconds;
    /**
     * Popup asking the user to bind a phone. onError opens it after a charge request fails with
     * code 50119.
     */
    private NougatPopupWindow cmbPopupWindow;
    private LinearLayout llService;
    /**
     * Dim overlay of the most recent service sheet. Each openService call replaces it, and
     * hideServiceView fades it out.
     */
    private View maskView;
    /**
     * Anchor view: the cancel-reasons popup is placed with its bottom at this view's on-screen
     * top.
     */
    private Space space;
    /**
     * Refetches the order on every resume. Returning from payment, binding or a product page
     * therefore shows fresh amounts and restarts the countdown from the server's remaining
     * seconds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderDetail();
    }

    /**
     * Binds the view fields and fixes the status text to the unpaid state. It must run before
     * initData and initEvent, which dereference these fields.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_to_pay_order);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivTopright = (ImageView) findViewById(R.id.iv_topright);
        ivServicePhone = (ImageView) findViewById(R.id.iv_service_phone);

        tvOrderNumber = (TextView) findViewById(R.id.tv_order_code);
        tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        tvReceiverMobile = (TextView) findViewById(R.id.tv_receiver_mobile);
        tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        allMyOrderProduct = (AdaptiveLinearLayout) findViewById(R.id.all_my_order_product);
        tvDeliverFree = (TextView) findViewById(R.id.tv_delivery_fee);

        //三种支付方式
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

        llService = (LinearLayout) findViewById(R.id.ll_service);

        rlInvoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        tvInvoice = (TextView) findViewById(R.id.tv_invoice);
        tvFreightTip = (TextView) findViewById(R.id.tv_freight_tip);
        tvCopy = (TextView) findViewById(R.id.tv_copy);

        space = (Space) findViewById(R.id.space);
    }

    /**
     * Reads the order code and the analytics account label, builds the service-phone dialog and
     * starts the first detail fetch. In the dialog, button index 0 dials through Utils.phoneCall
     * and cancel only dismisses.
     */
    @Override
    public void initData() {
        tvTitle.setText("订单详情");
        orderCode = getIntent().getExtras().getString("orderCode", "");
        userAgent = SharePreferenceTools.getString(mContext, "mobile", "");

        if(StringUtil.isNullOrEmpty(userAgent)){
            userAgent = SharePreferenceTools.getString(mContext, "nickName", "");
        }
        alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone), "客服电话", "取消", null, new String[]{"拨打"}, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewServicePhone.dismiss();
                        break;
                    case 0:
                        alertViewServicePhone.dismiss();
                        Utils.phoneCall(ToPayOrderActivity.this);
                        break;
                }
            }
        });
        getOrderDetail();
    }

    /**
     * Posts {"orderCode": ...} as JSON; failures go to httpResponseErrorCallback. On success it
     * fills the screen from OrderDetailBean. Each success removes the previous countdown before
     * posting a new one, so overlapping fetches from initData, onResume and refresh leave a single
     * ticking Runnable.
     */
    private void getOrderDetail() {
        Map map = new HashMap();
        map.put("orderCode", orderCode);
        String param = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.getOrderDetail(param,sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ORDER_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                final OrderDetailBean orderDetailBean = (OrderDetailBean) object;

                Log.e("orderdetailbean", GsonTools.createGsonString(orderDetailBean));
                // Kept unformatted for getCharge and the analytics event;
                // Utils.numBigDecimalStatic only formats the displayed copy.
                totalAmount = orderDetailBean.getOrderAmount();
                tvOrderNumber.setText(orderCode);
                tvReceiverName.setText(orderDetailBean.getReceiverName());
                tvReceiverAddress.setText(orderDetailBean.getReceiverAddress());
                tvReceiverMobile.setText(orderDetailBean.getReceiverMobile());

                // Numbers longer than six characters get indices 3 to 6 masked: 12345678901
                // becomes 123****8901 and 1234567 becomes 123****. Shorter or empty numbers keep
                // the plain text set above.
                String pNumber = orderDetailBean.getReceiverMobile();
                if(!TextUtils.isEmpty(pNumber) && pNumber.length() > 6){
                    StringBuilder sb = new StringBuilder();
                    for(int i = 0; i<pNumber.length(); i++){
                        char c = pNumber.charAt(i);
                        if(i >= 3 && i <=6){
                            sb.append('*');
                        }else{
                            sb.append(c);
                        }
                    }
                    tvReceiverMobile.setText(sb.toString());
                }

                tvTotalAmount.setText("¥ " + Utils.numBigDecimalStatic(totalAmount));
                tvDeliverFree.setText("¥ " + Utils.numBigDecimalStatic(orderDetailBean.getDeliveryFee()));

                // A zero or negative delivery fee hides the freight tip with INVISIBLE, which
                // keeps its space in the layout.
                if (orderDetailBean.getDeliveryFee().compareTo(BigDecimal.ZERO)<=0){
                    tvFreightTip.setVisibility(View.INVISIBLE);
                }else{
                    tvFreightTip.setVisibility(View.VISIBLE);
                }
                tvCoupon.setText("-¥ " + Utils.numBigDecimalStatic(orderDetailBean.getCouponAmount()));
                tvOrderTime.setText(orderDetailBean.getOrderCreateTimeFormat());
                leftPaySeconds = orderDetailBean.getLeftPaySeconds();
                String leftstr = "您的订单已提交，请在";
                String rightstr = "内完成支付";
                String countDownTime = TimeUtils.getCountDownTime(leftPaySeconds);
                // The span starts at the end of the leading text and runs for the length of
                // countDownTime, so only the time segment is colored.
                SpannableString ss = new SpannableString(leftstr+countDownTime+rightstr);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd444")),leftstr.length(),leftstr.length()+countDownTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCountDown.setText(ss);
                // The banner is made visible only when time remains and is never hidden here. With
                // zero seconds, the first tick leaves the page.
                if (leftPaySeconds>0)
                    tvCountDown.setVisibility(View.VISIBLE);
                try {
                    // Removing the previous Runnable first matters: without it, each refresh would
                    // add another ticker and leftPaySeconds would drop several times per second.
                    handler.removeCallbacks(countDown);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countDown = new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the current value, then decrements and reposts itself a
                        // second later. Example: with leftPaySeconds 3 the banner shows 3, 2 and
                        // 1; the fourth run, about three seconds after the first, opens
                        // OrderDetailActivity for this order and finishes this screen.
                        if (leftPaySeconds <= 0) {
                            Intent intent = new Intent(mContext, OrderDetailActivity.class);
                            intent.putExtra("orderCode", orderDetailBean.getOrderCode());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }else{
                            String leftstr = "您的订单已提交，请在";
                            String rightstr = "内完成支付";
                            String countDownTime = TimeUtils.getCountDownTime(leftPaySeconds);
                            SpannableString ss = new SpannableString(leftstr+countDownTime+rightstr);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd444")),leftstr.length(),leftstr.length()+countDownTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvCountDown.setText(ss);
                            leftPaySeconds--;
                            handler.postDelayed(this, 1000);
                        }
                    }
                };
                // The first tick runs right away and redraws the same value set above before the
                // first decrement.
                handler.post(countDown);
                final List<OrderDetailBean.UnShipOutOrderItemsBean> list = orderDetailBean.getUnShipOutOrderItems();
                // With more than one item, the gray bottom spacer's height is set to 20dp; with a
                // single item it keeps its layout height.
                if (list.size()>1) {
                    findViewById(R.id.v_bottom_gray).getLayoutParams().height = Utils.dip2px(mContext, 20);
                }
                OrderDetailNewAdapter orderDetailNewAdapter = new OrderDetailNewAdapter(mContext, list, orderDetailBean.getOrderStatus());
                // The adapter listener and the layout listener both open the tapped item's product
                // page by productId, indexing the same list.
                orderDetailNewAdapter.setOnItemClickListener(new OrderDetailNewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        ProductDetailsActivity.start(mContext, list.get(position).getProductId());
                    }
                });
                allMyOrderProduct.setAdapter(orderDetailNewAdapter);
                allMyOrderProduct.setOnItemClickListener(new AdaptiveLinearLayout.OnItemClickListener() {

                    @Override
                    public void onItemClicked(View v, Object o, int index) {
                        ProductDetailsActivity.start(mContext, list.get(index).getProductId());
                    }
                });
                // Changed-amount type 1 shows the adjustment as a deduction and type 2 as a
                // surcharge; any other value hides the row.
                if(orderDetailBean.getChangedAmountType()==1) {
                    rlChangedAmount.setVisibility(View.VISIBLE);
                    tvChangedAmount.setText("-¥ " + Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
                }else if(orderDetailBean.getChangedAmountType()==2){
                    rlChangedAmount.setVisibility(View.VISIBLE);
                    tvChangedAmount.setText("+¥ " + Utils.numBigDecimalStatic(orderDetailBean.getChangedAmount()));
                }else{
                    rlChangedAmount.setVisibility(View.GONE);
                }
                // The pull-to-refresh spinner stops only after the views are filled.
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // The invoice row shows only for the two types InvoiceInfoActivity defines as ZERO
                // and TWO. A missing invoice or any other type hides it.
                if(orderDetailBean.getInvoiceInfo() != null){
                    rlInvoice.setVisibility(View.VISIBLE);
                    if(orderDetailBean.getInvoiceInfo().getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_ZERO){
                        tvInvoice.setText(StringUtil.stringCheckout("普通发票"));
                    }else if(orderDetailBean.getInvoiceInfo().getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_TWO){
                        tvInvoice.setText(StringUtil.stringCheckout("增值税发票"));
                    }else{
                        rlInvoice.setVisibility(View.GONE);
                    }
                }else{
                    rlInvoice.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends every clickable view to onClick, makes pull-to-refresh refetch the order, then wires
     * the payment checkboxes.
     */
    @Override
    public void initEvent() {
        tvPay.setOnClickListener(this);
        rlZFB.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llService.setOnClickListener(this);
        rlWechatPay.setOnClickListener(this);
        rlCmbWallet.setOnClickListener(this);
        ivServicePhone.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderDetail();
            }
        });
        initCheckBox();
    }

    /**
     * Makes the three payment checkboxes act as a single choice. Checking one sets canPay, records
     * its channel, turns the pay button yellow and unchecks the others. Unchecking one clears
     * canPay only when neither other box is checked. So if a sibling's uncheck reaches its own
     * listener, the newly checked box already reads checked and canPay stays true.
     */
    private void initCheckBox() {
        scbZfbCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {//如果被选中
                    canPay = true;
                    paymentMethod = "alipay";
                    tvPay.setBackgroundColor(Color.parseColor("#FFE600"));//黄色

                    if(scbWechatCheckbox.isChecked()) {
                        scbWechatCheckbox.setChecked(false, true);
                    }

                    if(scbCmbWalletCheckbox.isChecked()) {
                        scbCmbWalletCheckbox.setChecked(false, true);
                    }

                } else {
                    if (scbWechatCheckbox.isChecked() || scbCmbWalletCheckbox.isChecked()) {
                        //do nothing
                    } else {
                        canPay = false;//一个都没选中
                    }
                }
            }
        });

        scbWechatCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {//如果被选中
                    canPay = true;
                    paymentMethod = "wx";
                    tvPay.setBackgroundColor(Color.parseColor("#FFE600"));

                    if(scbZfbCheckbox.isChecked()) {
                        scbZfbCheckbox.setChecked(false, true);
                    }

                    if(scbCmbWalletCheckbox.isChecked()) {
                        scbCmbWalletCheckbox.setChecked(false, true);
                    }

                } else {
                    if (scbZfbCheckbox.isChecked() || scbCmbWalletCheckbox.isChecked()) {

                    } else {
                        canPay = false;
                    }
                }
            }
        });

        scbCmbWalletCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {//如果被选中
                    canPay = true;
                    paymentMethod = "cmb_wallet";
                    tvPay.setBackgroundColor(Color.parseColor("#FFE600"));
                    if(scbZfbCheckbox.isChecked()) {
                        scbZfbCheckbox.setChecked(false, true);
                    }

                    if(scbWechatCheckbox.isChecked()) {
                        scbWechatCheckbox.setChecked(false, true);
                    }

                } else {
                    if (scbZfbCheckbox.isChecked() || scbWechatCheckbox.isChecked()) {

                    } else {
                        canPay = false;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_copy:
                // The clipboard service is fetched on first use and reused afterwards.
                if (mClipboard == null) {
                    mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                ClipData clip = ClipData.newPlainText("订单号", orderCode);
                mClipboard.setPrimaryClip(clip);
                showTips("订单号已复制");
                break;
            case R.id.tv_pay:
                //点击确认支付
                if (!isConfirm) {
                    if (canPay) {
                        isConfirm = true;
                        pay();
                    } else {
                        showTips("请选择支付方式");
                    }
                }
                break;
            case R.id.rl_zfb:
                // Tapping anywhere on a payment row toggles its checkbox, so the row and the box
                // behave the same.
                scbZfbCheckbox.setChecked(!scbZfbCheckbox.isChecked(), true);
                    break;
            case R.id.rl_wechat_pay:
                    scbWechatCheckbox.setChecked(!scbWechatCheckbox.isChecked(), true);
                    break;
                case R.id.rl_cmbwallet_pay:
                    scbCmbWalletCheckbox.setChecked(!scbCmbWalletCheckbox.isChecked(), true);
                    break;
            case R.id.tv_cancel:
                showReasonsWindow();
                break;
            case R.id.ll_service:
                openService();//客服
                break;
            case R.id.iv_service_phone:
                alertViewServicePhone.show();
                break;

            default:
                break;
        }
    }

    /**
     * With the reasons popup open, Back clears the reason checks and closes it. Otherwise it
     * starts MyOrderActivity; super is never called, so this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            initReasons();
            popupWindow.dismiss();
        } else {
            backToOrderList();
        }
    }

    private void backToOrderList() {
        Intent intent = new Intent();
        intent.setClass(this, MyOrderActivity.class);
        startActivity(intent);
    }

    /**
     * Posts orderCode and reasonCode as JSON; failures go to httpResponseErrorCallback. On success
     * it replaces this screen with OrderDetailActivity for the same order.
     */
    private void cancelOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("cancelReason", reasonCode);
        String param = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.cancelOrder(sessionToken,Constants.CHANNEL_ANDROID, param,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE,httpResponseErrorCallback,
                new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Intent intent = new Intent();
                        intent.putExtra("orderCode", orderCode);
                        intent.setClass(ToPayOrderActivity.this, OrderDetailActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }


    /**
     * 开始对接Ping++支付
     */
    private void pay() {

        // Requests a charge only when a channel string is set. onActivityResult also calls this
        // after phone binding succeeds, retrying with the same channel.
        if (paymentMethod != null && !"".equals(paymentMethod)) {
            getCharge(paymentMethod);
        }
    }

    /**
     * getCharge passes this activity as its error callback, so charge failures arrive here. Any
     * error clears isConfirm and stops the refresh spinner. Code 50119 opens the binding prompt
     * from showCMBBindWindow in place of the base class handling.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        isConfirm = false;
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (resCode == 50119) {
            showCMBBindWindow();
        } else {
            super.onError(resCode, resMsg);
        }
    }

    /**
     * 弹出绑定招行钱包账号的窗口
     */
    private void showCMBBindWindow() {
        // Shows a full-screen focusable popup whose inner card is centered and 80% of the screen
        // width, e.g. 864 px on a 1080 px screen. tv_not_bind only closes it. tv_bind opens
        // BindAccountActivity for a result, and onActivityResult retries the payment when binding
        // succeeds.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_cmb_bind_phone, null, false);
        View pwContainer = view.findViewById(R.id.pw_container);
        int width = (int) (Utils.getScreenWidth(this) * 0.8f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        pwContainer.setLayoutParams(lp);

        View tvNotBind = view.findViewById(R.id.tv_not_bind);
        View tvBind = view.findViewById(R.id.tv_bind);

        cmbPopupWindow = new NougatPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        tvNotBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmbPopupWindow.dismiss();
            }
        });

        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
                cmbPopupWindow.setOnDismissListener(null);
                cmbPopupWindow.dismiss();
            }
        });

        cmbPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // Starts BindAccountActivity in phone mode with REQUEST_CODE_UPDATE_PHONENUMBER, so its
        // result comes back to onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("hinttext", "请输入手机号");
        intent.setClass(this, BindAccountActivity.class);
        intent.putExtra("type", 1);//绑定手机号时type的值为1
        startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_PHONENUMBER);
    }

    /***
     * 从服务器获取支付订单的凭据
     */
    private void getCharge(String payMethod) {
        // Builds the charge request from the order number, channel and amount, plus OS release,
        // TalkingData device ID and ANDROID_ID. Gson writes the BigDecimal amount as a JSON
        // number.
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderCode);
        map.put("channel", payMethod);
        map.put("amount", totalAmount);
        // clientIp is always sent as the loopback address.
        map.put("clientIp", "127.0.0.1");
        //here is add some device information
        map.put("osversion", Build.VERSION.RELEASE);//版本号
        map.put("tdid", TalkingDataAppCpa.getDeviceId(this));//设备ID
        map.put("androidid", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID));//android id
        // 从服务器获取支付订单的凭据
        String param = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.requestCharge(sessionToken, Constants.CHANNEL_ANDROID,param,deviceToken);
        // Parser type 29 yields a ChargeBean, whose charge string goes to Pingpp.createPayment.
        // That call opens the payment UI, which reports back through onActivityResult with
        // Pingpp.REQUEST_CODE_PAYMENT. isConfirm is cleared once the payment UI is launched, not
        // when the payment finishes.
        HttpThreadLauncher.execute(handler, call, 29, this, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                ChargeBean chargeBean = (ChargeBean) object;
                String charge = chargeBean.getCharge();
                Pingpp.createPayment(ToPayOrderActivity.this, charge);//调用ping++ SDK，发起支付;
                isConfirm = false;
            }
        });
    }

    /**
     * 获取支付的结果
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two flows: the Pingpp payment result and the return from phone binding.
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The "pay_result" string decides the outcome: cancel re-enables paying, fail also
                // shows a tip, and success asks the server to confirm. Any other value changes
                // nothing.
                String result = data.getExtras().getString("pay_result");
                Log.e("ixvolor:", result + "");
                //支付失败
                if ("cancel".equals(result)) {
                    isConfirm = false;
                } else if ("fail".equals(result)) {
                    showTips("支付失败");
                    isConfirm = false;
                }

                //支付成功
                if ("success".equals(result)) {
                    getPayResultFromServer(orderCode);
                }
            }
        }
        // A successful binding retries pay with the channel still held in paymentMethod.
        if (requestCode == Constants.REQUEST_CODE_UPDATE_PHONENUMBER && resultCode == Constants.RESPONCE_CODE_UPDATE_PHONENUMBER) {//1105 绑定成功
            pay();
        }
    }




    /**
     * Confirms the payment with the server before showing success; parser type 39 yields a
     * PayStatusBean. On success it sets isPaid, reports the payment to TalkingDataAppCpa, TCAgent
     * and MobclickAgent, then replaces this screen with PaySuccessActivity.
     */
    private void getPayResultFromServer(final String orderCode) {

        // isPaid is set only inside the success callback, so calls made before the first response
        // arrives still send a request.
        if (!isPaid) {

            Map<String, Object> map = new HashMap<>();
            map.put("orderCode", orderCode);
            String param = new Gson().toJson(map);
            Call<ResponseBody> call = retrofitInterface.getPayResult(sessionToken, Constants.CHANNEL_ANDROID, param, deviceToken);
            HttpThreadLauncher.execute(handler, call, 39, httpResponseErrorCallback,
                    new HttpResponseSuccessCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            Log.e("onSuccess:", isPaid + "");
                            isPaid = true;//支付成功
                            Log.e("after set paid:", isPaid + "");
                            PayStatusBean result = (PayStatusBean) object;
                            payResultOrderCode = result.getOrderCode();
                            payResultChannelName = result.getPaymentChannelName();
                            payResultPayAmount = result.getPayAmount();
                            //add order paid successfully notification
                            TalkingDataAppCpa.onOrderPaySucc(userAgent,
                                    orderCode,//订单ID
                                    Utils.amountInFen(payResultPayAmount),//订单金额
                                    "CNY",//币种。符合国际标准化组织ISO 4217规定的的字符串， 例如：人民币为“CNY”。
                                    payResultChannelName);//支付途径
                            // The TCAgent and MobclickAgent events carry the order's totalAmount
                            // through Utils.amountInFen, whereas the TalkingDataAppCpa call above
                            // uses the server's payAmount.
                            ArrayMap map = new ArrayMap();
                            map.put("OrderCode",orderCode);
                            map.put("totalAmount", Utils.amountInFen(totalAmount)+"");
                            TCAgent.onEvent(mContext, "PaySuccess", Utils.getAppMetaData(mContext,"TD_CHANNEL_ID"),map);
                            MobclickAgent.onEvent(ToPayOrderActivity.this, "PaySuccess",map);
                            MobclickAgent.onEvent(mContext, "Orders_Payment");
                            // PaySuccessActivity gets the server's order code, channel name and
                            // paid amount (as a plain string), flagged as a single order.
                            Intent intent = new Intent();
                            intent.putExtra("singleOrder", true);
                            intent.putExtra("orderCode", payResultOrderCode);
                            intent.putExtra("payChannel", payResultChannelName);//支付渠道
                            intent.putExtra("totalAmount", String.valueOf(payResultPayAmount));
                            intent.setClass(ToPayOrderActivity.this, PaySuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
            );

        }
    }


    /**
     * Clears the countdown and every pending handler message, so no tick can open
     * OrderDetailActivity or touch views after this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        try {
            handler.removeCallbacks(countDown);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Opens the Unicorn customer-service chat for this order after uploading user info tied to
     * orderCode. If the service is unavailable, it only logs.
     */
    private void startService() {
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用");
        } else {
            ConsultSource source = new ConsultSource("", "订单详情页", "custom information string");
            Utils.upLoadUserInfo(mContext, orderCode);
            Utils.upYSFOptions(mContext, new Intent());
            ServiceActivity.start(this, "消息中心", source);
        }
    }

    /**
     * Intercepts Back: an open service sheet, found by its tag, is closed first; otherwise
     * onBackPressed runs. Back always returns false after being handled here, and other keys go to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        FrameLayout decorView = (FrameLayout) findViewById(android.R.id.content);
        LogUtil.e("BACKPRESSED", " BACKPRESSED = " + String.valueOf(decorView.findViewWithTag("serviceContainer")));
        if (decorView.findViewWithTag("serviceContainer")!=null) {
            hideServiceView(decorView, maskView);
        } else {
            onBackPressed();
        }
        return false;
    }

    /**
     * 打开客服联系方式
     */
    private void openService() {
        // Builds the service sheet as an overlay on the content FrameLayout: a full-size container
        // tagged "serviceContainer" holding a 70% black mask and the sheet aligned to the bottom.
        // onKeyDown and hideServiceView find the sheet again through that tag. Each call adds a
        // new container and replaces maskView.
        final FrameLayout decorView = (FrameLayout) findViewById(android.R.id.content);
        final RelativeLayout  container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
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
                hideServiceView(decorView, maskView);
            }
        });
        container.addView(maskView);
        decorView.addView(container);
        // Inflating with container as the parent but not attached gives the sheet
        // RelativeLayout.LayoutParams, which the cast before adding it relies on.
        View window = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);
        Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        Animation show = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in);
        View llServicePhone = window.findViewById(R.id.ll_service_phone);
        llServicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertViewServicePhone.show();//拨打客服电话
            }
        });

        View llServiceLine = window.findViewById(R.id.ll_service_line);
        llServiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat is opened before the sheet animates away.
                startService();
                hideServiceView(decorView, maskView);
            }
        });

        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) window.getLayoutParams();
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(window, lllp);
        // The mask fades in while the sheet slides up from the bottom.
        maskView.startAnimation(show);
        window.startAnimation(slideIn);
    }

    /**
     * Slides out the view with id service_window and fades out the mask. When the slide ends the
     * whole container is removed, and when the fade ends the mask is set GONE. Nothing happens if
     * no container is attached.
     */
    private void hideServiceView(final FrameLayout decorView, final View maskView) {
        final View serviceContainer = decorView.findViewWithTag("serviceContainer");
        if (serviceContainer != null) {
            final View window = serviceContainer.findViewById(R.id.service_window);
            Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    decorView.removeView(serviceContainer);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            Animation hide = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_out);
            hide.setAnimationListener(new Animation.AnimationListener() {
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
            maskView.startAnimation(hide);
            window.startAnimation(slideOut);
        }
    }

    /**
     * Builds a new reasons popup on each cancel tap and dims the activity window to 0.4 alpha; the
     * dismiss listener restores it to 1. The content is measured unconstrained and placed so its
     * bottom meets the top of space: with space at y = 1800 px and a measured height of 900 px,
     * the popup shows at y = 900.
     */
    private void showReasonsWindow() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.reasons_layout, null);
        popupWindow = new NougatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Overriding the constructor's focusable true leaves key events with the activity, so Back
        // goes to onBackPressed, which clears the checks and closes the popup.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        //initView
        initWindowView();
        //initData
        initWindowData();
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        changeWindowBgc(0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowBgc(1f);
            }
        });


        //show location
        int[] location = new int[2];
        space.getLocationOnScreen(location);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = contentView.getMeasuredHeight();
        popupWidth = contentView.getMeasuredWidth();
        popupWindow.showAtLocation(space, Gravity.NO_GRAVITY, 0, location[1] - popupHeight);
    }


    /**
     * Attaches a vertical list built from the shared reasonsList; the tv_sure handler reads check
     * state back through the adapter's list.
     */
    private void initWindowData() {
        if (contentView != null) {
            recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            reasonsAdapter = new ReasonsAdapter(reasonsList);
            recyclerView.setAdapter(reasonsAdapter);
        }
    }

    /**
     * Sizes the content panel to the full screen width and three quarters of the screen height,
     * bottom-aligned (e.g. 1440 px tall on a 1920 px screen), then wires the close paths and the
     * confirm button.
     */
    private void initWindowView() {
        if (contentView != null) {
            mainContainer = (LinearLayout) contentView.findViewById(R.id.linearlayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.height = Utils.getScreenHeight(mContext) * 3 / 4;
            layoutParams.width = Utils.getScreenWidth(mContext);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainContainer.setLayoutParams(layoutParams);

            //点击框外消失
            contentView.findViewById(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outside area and the close icon both clear every reason check before
                    // dismissing, so the next popup starts blank.
                    if ((popupWindow != null) && (popupWindow.isShowing())) {
                        initReasons();
                        popupWindow.dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((popupWindow != null) && (popupWindow.isShowing())) {
                        initReasons();
                        popupWindow.dismiss();
                    }
                }
            });

            contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the code of the first checked reason in list order. With none checked
                    // it shows a tip and keeps the popup open. The popup is not dismissed here; a
                    // successful cancelOrder leaves the screen.
                    boolean isHaveChecked = false;
                    if (reasonsAdapter != null) {
                        for (int i = 0; i < reasonsAdapter.getReasonsList().size(); i++) {
                            if (reasonsAdapter.getReasonsList().get(i).isReasonsState()) {
                                isHaveChecked = true;
                                reasonCode = reasonsAdapter.getReasonsList().get(i).getCancelReasonCode();
                                break;
                            }
                        }
                        if (!isHaveChecked) {
                            showTips("请选择取消原因");
                            return;
                        }
                        cancelOrder();
                    }
                }
            });

            // 拦截点击，避免点击内容区域时关闭弹窗
            mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


    /**
     * window和背景的透明度 1.0表示不透明
     */
    private void changeWindowBgc(float bgcAlpha) {
        // Sets the alpha of this activity's whole window, so 0.4 dims everything behind the popup
        // and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * Unchecks every entry of reasonsList in place. Each new ReasonsAdapter is built from this
     * list, so the next popup shows all reasons unchecked.
     */
    private void initReasons() {
        for (int i = 0; i < reasonsList.size(); i++) {
            reasonsList.get(i).setReasonsState(false);
        }
    }

}
