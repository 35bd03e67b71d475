/*
 * Runs the order-confirmation screen. It loads a settlement for either the cart or a single
 * buy-now product, shows the shipping address, lets the user choose between a coupon and the
 * promotions, submits the order, then takes payment through Pingpp and reports the outcome. Server
 * responses fill shared fields such as selectedProductInCartBean, totalAmount, deduction,
 * endUserCouponId, promotionIds and shippingInfoId. The two checkbox listeners and
 * countTotalAmount keep those fields in step, and placeOrder or fromBuyNow serialise them into the
 * order request. After an order exists, a payment popup picks a channel, getCharge obtains a
 * charge, and onActivityResult routes the result to the pay-result query or the to-pay screen.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.ixvolor.app.adapter.OrderSettlesAdapter;
import com.ixvolor.app.adapter.PromotionWindowAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.bean.CouponBean;
import com.ixvolor.app.bean.PayStatusBean;
import com.ixvolor.app.bean.PlaceOrderBean;
import com.ixvolor.app.bean.SelectedProductInCartBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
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
 * 编辑订单列表
 */

public class EditOrderListActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvTotalAmount;
    private TextView tvDeliveryFee;
    private TextView tvUserName;
    private TextView tvMobile;
    private TextView tvAddress;
    private TextView tvCoupon;
    private TextView tvPromotionDesc;
    private TextView tvYouHui;
    private EditText etRemark;
    private RelativeLayout rlUserAddress;
    private RelativeLayout rlAddAddress;
    private RelativeLayout rlCoupons;
    private RelativeLayout rlPromotion;
    private RelativeLayout rlEditOrderBottomBar;
    private ScrollView svEditOrderlistContainer;
    private AdaptiveLinearLayout allOrderList;
    private RecyclerView rvPromotion;
    private ImageView ivBack;
    private TextView tvConfirm;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Address picked by the user, either from the launch intent or from the address screen. Once
     * it is set, showSelectedOrDefaultAddress displays it instead of whatever default address the
     * server returns.
     */
    private ShippingInfoBean selectedAddressBean;
    private SelectedProductInCartBean selectedProductInCartBean;
    private NougatPopupWindow popupWindow;
    private View contentView;
    private String selectedAddressStr;
    /**
     * Comes from a deep link's "id" query parameter or from the place-order response. It is the
     * order number used by the charge request, the pay-result query and the to-pay screen. While
     * it is non-null, a cart confirm does not place another order.
     */
    private String orderCode;
    /**
     * Buy-now request body from the launch intent. When it is null or empty, the cart settlement
     * is loaded and confirm calls placeOrder. Otherwise buyNow loads the settlement and confirm
     * calls fromBuyNow.
     */
    private String paramJson;
    /**
     * A value of 0 means no address is known, and confirm then only shows a tip instead of
     * submitting. It is set from the launch intent, the default-address response or the address
     * screen's result.
     */
    private int shippingInfoId = 0;
    private int productId;
    /**
     * Read as a string from the launch intent and copied unchanged into the buy-now order map.
     */
    private String productQty;
    //支付方式
    private String paymentMethod;
    /**
     * True while at least one payment checkbox in the popup is ticked. The pay button checks it
     * before calling pay.
     */
    private boolean canPay = false;
    /**
     * Set by the first successful pay-result response. After that, getPayResultFromServer returns
     * without sending a request.
     */
    private boolean isPaid = false;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Amount payable. It starts as the server's figure and is then replaced by whatever
     * countTotalAmount last computed. It is sent as orderAmount in the order and as amount in the
     * charge request.
     */
    private BigDecimal totalAmount;
    private BigDecimal deliveryFee;
    /**
     * Coupon deduction that countTotalAmount subtracts while the coupon box is ticked. The coupon
     * screen's result replaces it, always as a whole number built from an int.
     */
    private BigDecimal deduction;
    private String promotionDesc = "";
    private String deductionName = "";
    /**
     * Assigned only once, in initData. Every submit from this screen instance therefore carries
     * the same value, including a repeat after a failed request.
     */
    private long orderToken;//防重token
    private boolean beAddressResult = false;
    private boolean havePromotion = false;
    private BigDecimal productTotalAmount;
    /**
     * Promotion ids sent with the order. Ticking the promotion box fills them from the settlement,
     * and ticking the coupon box or refreshing clears them. They are always included in the order
     * map, so an empty list is sent as an empty JSON array.
     */
    private List<Integer> promotionIds = new ArrayList<>();
    /**
     * Coupon sent with the order. A value of 0 means no coupon, and placeOrder and fromBuyNow then
     * leave the endUserCouponId key out of the map.
     */
    private int endUserCouponId;
    private CheckBox cbPromotion;
    private BigDecimal youhui;
    private CheckBox cbCoupon;
    private int avaliableCouponCount;
    /**
     * Cleared when the coupon screen returns the "don't use a coupon" result, and set again by a
     * refresh. While it is false and no coupon has been picked, the coupon screen opens without a
     * CouponId extra.
     */
    private boolean useCoupon = true;
    /**
     * True after a coupon was picked on the coupon screen. Ticking the coupon box then takes the
     * id from couponListBean instead of the settlement's suggested coupon.
     */
    private boolean haveChoosed;
    private CouponBean.CouponListBean couponListBean;
    private LinearLayout llService;

    private View maskView;
    private PromotionWindowAdapter promotionWindowAdapter;
    private ImageView ivClose;
    private NougatPopupWindow promotionWondow;
    private View promotionView;
    private View mengceng;

    /**
     * Kept in a field so that onRefresh can detach it, untick the box without side effects, and
     * attach it again.
     */
    private CompoundButton.OnCheckedChangeListener couponCheckedChangeListener;

    private CompoundButton.OnCheckedChangeListener promotionCheckedChangeListener;
    /**
     * The three payResult fields hold the pay-result response's order code, channel name and paid
     * amount, which are forwarded to PaySuccessActivity.
     */
    private String payResultOrderCode;
    private String payResultChannelName;
    private BigDecimal payResultPayAmount;
    private AlertView alertViewServicePhone;
    /**
     * User id passed to TalkingDataAppCpa. It is the stored mobile value, or the stored nickname
     * when no mobile is stored.
     */
    private String userAgent;

    //订单是否在确认请求网络
    private static Boolean isConfirm = false;
    /**
     * Sum of product quantities in the cart settlement, for example 2 + 3 = 5. Only
     * getSelectedProductInCart sets it. placeOrder subtracts it from the stored cart count once a
     * cart order succeeds.
     */
    private int qualityNum;
    private static final int REQUEST_CODE = 1;

    /**
     * Looks up every view this screen uses. The other methods dereference these fields, so this
     * lookup must have happened before any of them runs.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_order_list_layout);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total);
        tvDeliveryFee = (TextView) findViewById(R.id.tv_freight);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvMobile = (TextView) findViewById(R.id.tv_user_phone_number);
        tvAddress = (TextView) findViewById(R.id.tv_user_address);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon_price);
        etRemark = (EditText) findViewById(R.id.et_require);
        rlUserAddress = (RelativeLayout) findViewById(R.id.rl_user_address);
        rlAddAddress = (RelativeLayout) findViewById(R.id.rl_add_address);
        rlCoupons = (RelativeLayout) findViewById(R.id.rl_coupons);
        rlEditOrderBottomBar = (RelativeLayout) findViewById(R.id.edit_order_bottom_bar);
        svEditOrderlistContainer = (ScrollView) findViewById(R.id.sv_edit_orderlist_container);
        allOrderList = (AdaptiveLinearLayout) findViewById(R.id.all_order_list);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tvPromotionDesc = (TextView) findViewById(R.id.tv_promotion_desc);
        tvYouHui = (TextView) findViewById(R.id.tv_youhui);
        rlPromotion = (RelativeLayout) findViewById(R.id.rl_promotion);
        cbCoupon = (CheckBox) findViewById(R.id.cb_coupon);
        cbPromotion = (CheckBox) findViewById(R.id.cb_promotion);
        llService = (LinearLayout) findViewById(R.id.ll_service);
    }

    /**
     * Starts the refresh spinner before the settlement request. The spinner stops in the
     * settlement success callback or in onError, whichever comes first.
     */
    @Override
    public void initData() {
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        swipeRefreshLayout.setRefreshing(true);
        orderToken = System.currentTimeMillis();
        tvTitle.setText("确认订单");
        // An address passed in by the caller sets shippingInfoId and is kept when the
        // default-address response arrives.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("selectedAddress"))) {
            selectedAddressStr = getIntent().getStringExtra("selectedAddress");
            selectedAddressBean = new Gson().fromJson(selectedAddressStr, ShippingInfoBean.class);
            shippingInfoId = selectedAddressBean.getId();
        }
        // Sends the default-address request independently of the settlement request below, so the
        // two responses can arrive in either order.
        showSelectedOrDefaultAddress();
        // The fallback to the nickname only happens when no mobile value is stored.
        userAgent = SharePreferenceTools.getString(mContext, "mobile", "");
        if (StringUtils.isNullOrEmpty(userAgent)) {
            userAgent = SharePreferenceTools.getString(mContext, "nickName", "");
        }
        // A deep link (ACTION_VIEW) supplies only an order code in its "id" parameter. paramJson
        // stays null in that case, so the cart settlement is loaded. Any other launch brings the
        // buy-now body and product id instead, with productId defaulting to 0.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                orderCode = uri.getQueryParameter("id");
                LogUtil.e("Action_URL", uri.toString());
            }
        } else {
            paramJson = getIntent().getStringExtra("paramJson");
            productId = getIntent().getIntExtra("productId", 0);
        }
        productQty = getIntent().getStringExtra("productQty");
        LogUtil.i("ZYL","productQty = " + productQty);
        // The same test on paramJson chooses the request both here and in onRefresh, so a screen
        // keeps one mode for its whole life.
        if (TextUtils.isEmpty(paramJson)) {
            getSelectedProductInCart();
        } else {
            buyNow();
        }
    }

    @Override
    public void initEvent() {
        tvConfirm.setOnClickListener(this);
        rlAddAddress.setOnClickListener(this);
        rlUserAddress.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlCoupons.setOnClickListener(this);
        tvPromotionDesc.setOnClickListener(this);
        llService.setOnClickListener(this);

        // The handler is created here on the main thread, so the delayed scroll below runs on the
        // UI thread.
        final Handler handler = new Handler();
        etRemark.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etRemark.requestFocus();
                        Runnable r = new Runnable() {
                            public void run() {
                                svEditOrderlistContainer.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        };

                        // Scrolls the form to its bottom 600 ms after the tap instead of at once,
                        // so the remark field is brought fully into view after it takes focus.
                        handler.postDelayed(r, 600);
                    }
                }
        );

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restores the server's defaults before reloading. Any coupon picked on the coupon
                // screen is forgotten, the "don't use a coupon" choice is undone, and no coupon id
                // remains.
                haveChoosed = false;
                useCoupon = true;
                endUserCouponId = 0;
                couponListBean = null;
                // Each listener is detached while its box is unticked. Otherwise unticking would
                // run countTotalAmount, whose fallback ticks the promotion box again as soon as
                // both boxes are clear.
                cbPromotion.setOnCheckedChangeListener(null);
                cbPromotion.setChecked(false);
                cbPromotion.setOnCheckedChangeListener(promotionCheckedChangeListener);
                cbCoupon.setOnCheckedChangeListener(null);
                cbCoupon.setChecked(false);
                cbCoupon.setOnCheckedChangeListener(couponCheckedChangeListener);
                if (promotionIds != null) promotionIds.clear();
                // Reloading the address keeps a user-picked address, because selectedAddressBean
                // is preferred over the server's default.
                showSelectedOrDefaultAddress();
                if (TextUtils.isEmpty(paramJson)) {
                    getSelectedProductInCart();
                } else {
                    buyNow();
                }
            }
        });

        // Keeps the coupon box exclusive with the promotion box. Ticking the coupon unticks the
        // promotion, which runs the promotion listener with false and only recounts. It then
        // clears promotionIds and sets the coupon id. Unticking leaves endUserCouponId as it was,
        // and the recount afterwards may tick the promotion box.
        couponCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbPromotion.isChecked() & isChecked) {
                    cbPromotion.setChecked(!isChecked);
                }
                if (isChecked) {
                    promotionIds.clear();
                    if (haveChoosed) {
                        // A coupon picked on the coupon screen takes priority over the coupon the
                        // settlement suggested. When no settlement has arrived yet, the id is left
                        // unchanged.
                        endUserCouponId = couponListBean.getId();
                    } else if (selectedProductInCartBean != null) {
                        endUserCouponId = selectedProductInCartBean.getEndUserCouponId();
                    }
                }
                countTotalAmount();
            }
        };
        cbCoupon.setOnCheckedChangeListener(couponCheckedChangeListener);


        // Mirror of the coupon listener. Ticking the promotion box unticks the coupon, drops the
        // coupon id, and rebuilds promotionIds with one entry per promotion product. Duplicates
        // are kept, so products with promotion ids 3, 3 and 8 give [3, 3, 8]. This requires
        // selectedProductInCartBean to be loaded.
        promotionCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.i("ZYL","cbPromotion = " + isChecked);
                if (cbCoupon.isChecked() & isChecked) {
                    cbCoupon.setChecked(!isChecked);
                }
                if (isChecked) {
                    endUserCouponId = 0;
                    promotionIds = new ArrayList<>();
                    for (int i = 0; i < selectedProductInCartBean.getPromotionProductInfoVos().size(); i++) {
                        promotionIds.add(selectedProductInCartBean.getPromotionProductInfoVos().get(i).getPromotionId());
                    }
                }
                countTotalAmount();
            }
        };
        cbPromotion.setOnCheckedChangeListener(promotionCheckedChangeListener);

        // Alert titled with the service phone number, with a cancel button and a single action
        // button. The action button arrives as position 0 and leads to contactService.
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
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Places the call only when the SIM state is READY. ACTION_CALL dials immediately without a
     * confirmation screen and needs the CALL_PHONE permission. An absent SIM shows "insert a SIM
     * card", the locked or unknown states show "phone unavailable", and any other state does
     * nothing.
     */
    private void contactService() {
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                showTips("请插入电话卡");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_READY:
                Intent serviceIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_phone)));
                startActivity(serviceIntent);
                break;
        }
    }

    //拿到用户默认或绑定的地址
    private void showSelectedOrDefaultAddress() {
        Call<ResponseBody> call = retrofitInterface.getDefaultShippingAddress(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPING_INFO, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Uses selectedAddressBean when it is set, even if the server returned a different
                // default.
                ShippingInfoBean shippingInfoBean = selectedAddressBean != null ? selectedAddressBean : (ShippingInfoBean) object;
                // With no address at all, the add-address row is shown and shippingInfoId is set
                // to 0, which makes confirm ask the user to add an address.
                if (shippingInfoBean == null) {
                    shippingInfoId = 0;
                    rlAddAddress.setVisibility(View.VISIBLE);
                    rlUserAddress.setVisibility(View.GONE);
                    rlAddAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(EditOrderListActivity.this, AddressActivity.class);
                            intent.putExtra("from", "EditOrderListActivity");
                            startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                        }
                    });
                } else {
                    rlUserAddress.setVisibility(View.VISIBLE);
                    rlAddAddress.setVisibility(View.GONE);
                    tvUserName.setText(shippingInfoBean.getReceiverName());
                    String pNumber = shippingInfoBean.getReceiverMobile();
                    // Masks positions 3 to 6 of numbers longer than six characters. For example,
                    // "01234567890" becomes "012****7890". Shorter or empty numbers leave the
                    // mobile text as it was.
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
                        tvMobile.setText(sb.toString());
                    }
                    // The four parts are joined with no separator, in province, city, county and
                    // detail order.
                    String totalAddress = shippingInfoBean.getProvinceName() + shippingInfoBean.getCityName() + shippingInfoBean.getCountyName() + shippingInfoBean.getAddressDetail();
                    tvAddress.setText(totalAddress);
                    shippingInfoId = shippingInfoBean.getId();
                    rlUserAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(EditOrderListActivity.this, AddressActivity.class);
                            intent.putExtra("from", "EditOrderListActivity");
                            startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                        }
                    });
                }
            }
        });
    }

    //从购物车中获取商品列表数据（订单未支付的时候）
    private void getSelectedProductInCart() {
        Call<ResponseBody> call = retrofitInterface.getSelectedProductInCart(sessionToken, 1, deviceToken);
        LogUtil.i("TAGTAG","用户 = " + (TextUtils.isEmpty(sessionToken) ? "" : "***"));
        HttpThreadLauncher.execute(handler, call, 20, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Stops the spinner started by initData or by the pull-to-refresh gesture.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                selectedProductInCartBean = (SelectedProductInCartBean) object;
                totalAmount = selectedProductInCartBean.getTotalAmount();
                deliveryFee = selectedProductInCartBean.getDeliveryFee();
                deduction = selectedProductInCartBean.getDeduction();
                deductionName = selectedProductInCartBean.getDeductionName();
                youhui = selectedProductInCartBean.getTotalPromotionDeduction();
                productTotalAmount = selectedProductInCartBean.getProductTotalAmount();
                // The suggested coupon id is stored first, because the checkbox changes below may
                // overwrite it. Ticking the promotion box sets it to 0, and ticking the coupon box
                // sets it back from the settlement.
                endUserCouponId = selectedProductInCartBean.getEndUserCouponId();
                avaliableCouponCount = selectedProductInCartBean.getAvaliableCouponCount();
                promotionDesc = "";
                // This local flag only decides the coupon default within this callback. It leaves
                // the havePromotion field untouched.
                boolean havePromotion = false;
                // Promotions count only when their total deduction is above zero. The names are
                // joined with ";" and the trailing separator is cut, so ["A", "B"] gives "A;B;"
                // and then "A;B". A positive deduction with no names hides the row but still ticks
                // the box.
                if (selectedProductInCartBean.getTotalPromotionDeduction().compareTo(new BigDecimal(0)) > 0) {
                    for (int i = 0; i < selectedProductInCartBean.getPromotionNames().size(); i++) {
                        promotionDesc += selectedProductInCartBean.getPromotionNames().get(i) + ";";
                    }
                    if (TextUtils.isEmpty(promotionDesc)) {
                        rlPromotion.setVisibility(View.GONE);
                    } else {
                        rlPromotion.setVisibility(View.VISIBLE);
                        tvPromotionDesc.setText(promotionDesc.substring(0, promotionDesc.length() - 1));
                    }
                    havePromotion = true;
                    // Ticking the promotion box here runs its listener. That fills promotionIds,
                    // clears the coupon id and recounts the totals.
                    cbPromotion.setChecked(true);
                } else {
                    rlPromotion.setVisibility(View.GONE);
                }
                // A zero coupon deduction disables and unticks the coupon box. Otherwise the box
                // is enabled and ticked only when no promotion applies; when a promotion applies,
                // unticking it has no effect because a refresh or a fresh screen starts unticked.
                if (selectedProductInCartBean.getDeduction().compareTo(new BigDecimal(0)) == 0) {
                    setUnCheckAble();
                } else {
                    cbCoupon.setEnabled(true);
                    if (havePromotion) {
                        cbCoupon.setChecked(false);
                    } else {
                        setCheckAble();
                    }
                }
                final List<SelectedProductInCartBean.OrderSettlesBean> selectedProductListInCart = selectedProductInCartBean.getOrderSettles();
                // These lines show the current field values. countTotalAmount may already have
                // recomputed those values if a checkbox change above ran a listener.
                tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalAmount));
                tvDeliveryFee.setText("¥ " + Utils.numBigDecimalStatic(deliveryFee));
                tvYouHui.setText("-¥ " + Utils.numBigDecimalStatic(youhui));
                LogUtil.i("youhui", "youhui gouwuche = " + String.valueOf(youhui));
                // Shows the settlement's coupon name. Without one, it shows the fixed "you have 0
                // coupons available" text rather than the available count.
                if (!TextUtils.isEmpty(deductionName)) {
                    tvCoupon.setText(deductionName);
                } else {
                    tvCoupon.setText("您有0张优惠券可用");
                }
                allOrderList.setAdapter(new OrderSettlesAdapter(mContext, selectedProductListInCart));
                List<SelectedProductInCartBean.OrderSettlesBean> orderSettles = selectedProductInCartBean.getOrderSettles();
                // Only this cart path computes qualityNum. A buy-now settlement leaves it at
                // whatever value it had before.
                qualityNum = 0;
                for (int i = 0; i < orderSettles.size(); i++) {
                    qualityNum = qualityNum + orderSettles.get(i).getProductQty();
                }
            }
        });
    }

    //立即购买时获取商品结算数据
    private void buyNow() {
        Call<ResponseBody> call = retrofitInterface.buyNow(sessionToken, 1, paramJson, deviceToken);
        LogUtil.i("TAGTAG","paramJson buy = " + paramJson);
        HttpThreadLauncher.execute(handler, call, 20, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Replacing selectedProductInCartBean here also changes what the checkbox
                // listeners, countTotalAmount and fromBuyNow read.
                selectedProductInCartBean = (SelectedProductInCartBean) object;
                totalAmount = selectedProductInCartBean.getTotalAmount();
                deliveryFee = selectedProductInCartBean.getDeliveryFee();
                deduction = selectedProductInCartBean.getDeduction();
                deductionName = selectedProductInCartBean.getDeductionName();
                youhui = selectedProductInCartBean.getTotalPromotionDeduction();
                productTotalAmount = selectedProductInCartBean.getProductTotalAmount();
                endUserCouponId = selectedProductInCartBean.getEndUserCouponId();
                avaliableCouponCount = selectedProductInCartBean.getAvaliableCouponCount();
                promotionDesc = "";
                boolean havePromotion = false;
                if (selectedProductInCartBean.getTotalPromotionDeduction().compareTo(new BigDecimal(0)) > 0) {
                    for (int i = 0; i < selectedProductInCartBean.getPromotionNames().size(); i++) {
                        promotionDesc += selectedProductInCartBean.getPromotionNames().get(i) + ";";
                    }
                    if (TextUtils.isEmpty(promotionDesc)) {
                        rlPromotion.setVisibility(View.GONE);
                    } else {
                        rlPromotion.setVisibility(View.VISIBLE);
                        tvPromotionDesc.setText(promotionDesc.substring(0, promotionDesc.length() - 1));
                    }
                    havePromotion = true;
                    cbPromotion.setChecked(true);
                } else {
                    rlPromotion.setVisibility(View.GONE);
                }
                if (selectedProductInCartBean.getDeduction().compareTo(new BigDecimal(0)) == 0) {
                    setUnCheckAble();
                } else {
                    cbCoupon.setEnabled(true);
                    if (havePromotion) {
                        cbCoupon.setChecked(false);
                    } else {
                        setCheckAble();
                    }
                }
                final List<SelectedProductInCartBean.OrderSettlesBean> selectedProductListInCart = selectedProductInCartBean.getOrderSettles();
                tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalAmount));
                tvDeliveryFee.setText("¥ " + Utils.numBigDecimalStatic(deliveryFee));
                tvYouHui.setText("-¥ " + Utils.numBigDecimalStatic(youhui));
                LogUtil.i("youhui", "youhui buynow = " + String.valueOf(youhui));
                if (!TextUtils.isEmpty(deductionName)) {
                    tvCoupon.setText(deductionName);
                } else {
                    tvCoupon.setText("您有0张优惠券可用");
                }
                allOrderList.setAdapter(new OrderSettlesAdapter(mContext, selectedProductListInCart));
            }
        });
    }

    //购物车生成订单
    private void placeOrder() {
        Map<String, Object> orderMap = new HashMap<>();
        orderMap.put("shippingInfoId", shippingInfoId);
        // orderSource is sent as the string "1" here, whereas fromBuyNow sends the number 1.
        orderMap.put("orderSource", "1");
        orderMap.put("orderAmount", totalAmount);
        orderMap.put("remark", etRemark.getText().toString().trim());
        orderMap.put("orderToken", orderToken);
        String productPriceGroup = "";
        // Each line contributes "productId:sellPrice,", and the final comma is cut off. Products 5
        // at 10.00 and 7 at 3.50 give "5:10.00,7:3.50". At least one settle line is required,
        // because with none the substring call throws StringIndexOutOfBoundsException.
        for (int i = 0; i < selectedProductInCartBean.getOrderSettles().size(); i++) {
            productPriceGroup += selectedProductInCartBean.getOrderSettles().get(i).getProductId() + ":" + selectedProductInCartBean.getOrderSettles().get(i).getSellPrice() + ",";
        }
        productPriceGroup = productPriceGroup.substring(0, productPriceGroup.length() - 1);
        orderMap.put("productPriceGroup", productPriceGroup);
        if (endUserCouponId != 0) {
            orderMap.put("endUserCouponId", endUserCouponId);
        }
        orderMap.put("promotionIds", promotionIds);
        String paramJson = new Gson().toJson(orderMap);
        LogUtil.i("TAGTAGTAG","paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.placeOrder(sessionToken, 1, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, 28, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The popup opens before isConfirm is cleared and before orderCode is read from
                // the response, so the popup's buttons must not be used until this callback
                // finishes.
                showPopupWindow();
                EditOrderListActivity.isConfirm = false;
                PlaceOrderBean placeOrderBean = (PlaceOrderBean) object;
                orderCode = placeOrderBean.getOrderCode();
                // Lowers the stored cart counter by the quantities just ordered. A stored "5" with
                // qualityNum 3 becomes "2". The value is stored back as a string and can go below
                // zero.
                int num = Integer.parseInt(SharePreferenceTools.getString(EditOrderListActivity.this, "productQtyInCart", "0"));
                SharePreferenceTools.saveString(EditOrderListActivity.this, "productQtyInCart", "" + (num - qualityNum));
                //配置GIO上传订单事件
                Order order = Order.createOrder(orderCode, Utils.amountInFen(totalAmount), "CNY");
                // The TalkingDataAppCpa order carries the order code, totalAmount converted by
                // Utils.amountInFen, and the currency code CNY.
                TalkingDataAppCpa.onPlaceOrder(userAgent, order);
                //配置TD生成订单
                ArrayMap map = new ArrayMap();
                map.put("OrderCode", orderCode);
                map.put("totalAmount", Utils.amountInFen(totalAmount) + "");
                // TCAgent receives the order code and the converted amount as strings, tagged with
                // the TD_CHANNEL_ID metadata value read from the app.
                TCAgent.onEvent(mContext, "PlaceOrder", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                //配置UMeng
                MobclickAgent.onEvent(EditOrderListActivity.this, "PlaceOrder", map);
            }
        });
    }

    /**
     * Handles every click registered in initEvent. The address rows also get their own listeners
     * in showSelectedOrDefaultAddress, and those replace this handler for them once the
     * default-address response arrives.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Before the settlement has loaded, confirm does nothing at all.
                if (selectedProductInCartBean != null) {
                    for (int i = 0; i < selectedProductInCartBean.getOrderSettles().size(); i++) {
                        int typeState = selectedProductInCartBean.getOrderSettles().get(i).getProductStatus();
                        String tips = "";
                        // Checks the settle lines in order and stops at the first blocked one.
                        // Status -1 shows "invalid", status 1 with stock 0 shows "sold out", and
                        // status 2 shows "off the shelf". Any other status, or status 1 with
                        // stock, passes.
                        switch (typeState) {
                            case -1:
                                tips = "您购买的商品" + selectedProductInCartBean.getOrderSettles().get(i).getProductTitle();
                                showLoseDialog(tips, "已失效");
                                return;
                            case 1:
                                if (selectedProductInCartBean.getOrderSettles().get(i).getProductStock() == 0) {
                                    tips = "您购买的商品" + selectedProductInCartBean.getOrderSettles().get(i).getProductTitle();
                                    showLoseDialog(tips, "已售罄");
                                    return;
                                }
                                break;
                            case 2:
                                tips = "您购买的商品" + selectedProductInCartBean.getOrderSettles().get(i).getProductTitle();
                                showLoseDialog(tips, "已下架");
                                return;
                        }
                    }
                    // Blocks a second submission while isConfirm is true. The flag is static, so
                    // it is shared by every instance of this screen. It is cleared by a
                    // place-order success callback, by onError and by onResume.
                    if (!isConfirm) {
                        isConfirm = true;
                        if (shippingInfoId != 0) {
                            if (!TextUtils.isEmpty(paramJson)) {
                                fromBuyNow();
                                break;
                            } else if (orderCode == null) {
                                placeOrder();
                            }
                        } else {
                            showTips("请添加一个收货地址");
                        }
                        // The buy-now branch leaves the switch before reaching this call.
                        setResult(RESULT_OK);
                        break;
                    }
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // Either address row opens AddressActivity with the same request code.
            // onActivityResult applies the chosen address when the result code is SELECT_ADDRESS.
            case R.id.rl_user_address:
            case R.id.rl_address:
                intent.setClass(this, AddressActivity.class);
                intent.putExtra("requestUpdate", Constants.REQUEST_CODE_UPDATE);
                intent.putExtra("from", "EditOrderListActivity");
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.rl_coupons:
                intent.setClass(this, MyCouponActivity.class);
                Bundle bundle = new Bundle();
                // intValue truncates, so a product total of 99.90 sends a minimum-amount limit of
                // 99. When no settlement has loaded yet, or the havePromotion field is true, the
                // limit sent is 0.
                if (productTotalAmount != null && !havePromotion) {
                    bundle.putInt("minAmountLimit", productTotalAmount.intValue());
                } else {
                    bundle.putInt("minAmountLimit", 0);
                }
                // The preselected coupon is chosen in this order: a coupon already picked on the
                // coupon screen; otherwise the settlement's suggestion while useCoupon holds;
                // otherwise no CouponId extra. Without a settlement, the suggestion path returns
                // without opening the screen.
                if (couponListBean == null) {
                    if (useCoupon) {
                        if (selectedProductInCartBean == null) return;
                        bundle.putInt("CouponId", selectedProductInCartBean.getEndUserCouponId());
                    }
                } else {
                    bundle.putInt("CouponId", couponListBean.getId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_COUPON);
                break;
            case R.id.tv_promotion_desc:
                showPromotionWindow();
                break;
            case R.id.ll_service:
                openService();
                MobclickAgent.onEvent(this, "contact_customer_service_edit_order");
                break;
        }
    }

    /**
     * Posts the buy-now order to the same placeOrder endpoint as the cart path. It adds productId
     * and productQty, and sends orderSource as a number. Unlike placeOrder, it does not touch the
     * stored cart count, and it sends an extra Orders_Submitted event.
     */
    private void fromBuyNow() {
        Map<String, Object> orderMap = new HashMap<>();
        orderMap.put("shippingInfoId", shippingInfoId);
        orderMap.put("productId", productId);
        orderMap.put("productQty", productQty);
        orderMap.put("orderAmount", totalAmount);
        orderMap.put("orderSource", 1);
        orderMap.put("orderToken", orderToken);
        orderMap.put("remark", etRemark.getText().toString().trim());
        String productPriceGroup = "";
        for (int i = 0; i < selectedProductInCartBean.getOrderSettles().size(); i++) {
            productPriceGroup += selectedProductInCartBean.getOrderSettles().get(i).getProductId() + ":" + selectedProductInCartBean.getOrderSettles().get(i).getSellPrice() + ",";
        }
        // Needs at least one settle line, as in placeOrder, because with none the substring call
        // throws.
        productPriceGroup = productPriceGroup.substring(0, productPriceGroup.length() - 1);
        orderMap.put("productPriceGroup", productPriceGroup);
        if (endUserCouponId != 0) {
            orderMap.put("endUserCouponId", endUserCouponId);
        }
        orderMap.put("promotionIds", promotionIds);
        String paramJson = new Gson().toJson(orderMap);
        LogUtil.i("ZYL","paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.placeOrder(sessionToken, 1, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, 28, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                showPopupWindow();
                EditOrderListActivity.isConfirm = false;
                PlaceOrderBean placeOrderBean = (PlaceOrderBean) object;
                orderCode = placeOrderBean.getOrderCode();
                //配置GIO上传订单事件
                Order order = Order.createOrder(orderCode, Utils.amountInFen(totalAmount), "CNY");
                TalkingDataAppCpa.onPlaceOrder(userAgent, order);
                //配置UMeng生成个订单事件
                ArrayMap map = new ArrayMap();
                map.put("OrderCode", orderCode);
                // This event is sent before totalAmount is added to the map, so it carries only
                // OrderCode plus the converted amount as the event value. The later events see
                // both keys.
                MobclickAgent.onEventValue(mContext, "Orders_Submitted", map, Utils.amountInFen(totalAmount));
                //配置TD生成个订单事件
                map.put("totalAmount", Utils.amountInFen(totalAmount) + "");
                TCAgent.onEvent(mContext, "PlaceOrder", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                //配置UMeng
                MobclickAgent.onEvent(EditOrderListActivity.this, "PlaceOrder", map);
            }
        });
    }

    /**
     * Requests a charge only when a channel has been chosen. The popup's pay button also checks
     * canPay before calling this.
     */
    private void pay() {
        if (paymentMethod != null && !"".equals(paymentMethod)) {
            getCharge(paymentMethod);
        }
    }

    //根据用户支付方式请求charge
    private void getCharge(String payMethod) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderCode);
        map.put("channel", payMethod);
        map.put("amount", totalAmount);
        // The client IP is always sent as the loopback address; it is not read from the device.
        map.put("clientIp", "127.0.0.1");
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("tdid", TalkingDataAppCpa.getDeviceId(this));
        map.put("androidid", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID));
        String paramJson = new Gson().toJson(map);
        Log.e("chargemap", paramJson);
        Call<ResponseBody> call = retrofitInterface.requestCharge(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, 29, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                ChargeBean chargeBean = (ChargeBean) object;
                String charge = chargeBean.getCharge();
                Pingpp.createPayment(EditOrderListActivity.this, charge);
            }
        });
    }

    /**
     * Creates a new full-screen, focusable payment popup for each placed order. contentView must
     * be assigned before initPopupView runs, because that method looks up every button inside it.
     */
    private void showPopupWindow() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pay_dialog, null);
        popupWindow = new NougatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        int location[] = new int[2];
        tvConfirm.getLocationOnScreen(location);
        popupWindow.showAtLocation(tvConfirm, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        initPopupView();
    }

    /**
     * Wires the popup's cancel row, three channel rows that act like radio buttons, and the pay
     * button. Choosing a channel sets paymentMethod and canPay, which pay reads.
     */
    private void initPopupView() {
        //取消支付
        RelativeLayout rlCancel = (RelativeLayout) contentView.findViewById(R.id.rl_cancel);
        rlCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling dismisses the popup and opens ToPayOrderActivity for the new
                        // order, while this screen stays open underneath.
                        popupWindow.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(EditOrderListActivity.this, ToPayOrderActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        startActivity(intent);
                    }
                });
        //支付宝支付
        RelativeLayout rlZFB = (RelativeLayout) contentView.findViewById(R.id.rl_zfb);
        //微信支付
        RelativeLayout rlWechatPay = (RelativeLayout) contentView.findViewById(R.id.rl_wechat_pay);
        //招商一网通支付
        RelativeLayout rlCmbwalletPay = (RelativeLayout) contentView.findViewById(R.id.rl_cmbwallet_pay);
        final SmoothCheckBox scbZfbCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_zfb_checkbox);
        final SmoothCheckBox scbWechatCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_wechat_checkbox);
        final SmoothCheckBox scbCmbwalletCheckbox = (SmoothCheckBox) contentView.findViewById(R.id.scb_cmbwallet_checkbox);
        // Ticking one channel unticks the other two. Unticking clears canPay only when neither of
        // the other boxes is ticked. paymentMethod keeps the last ticked channel even after it is
        // unticked, so canPay is the gate.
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
        // Tapping anywhere on a row toggles that row's checkbox, which then runs the listener
        // above.
        rlZFB.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scbZfbCheckbox.setChecked(!scbZfbCheckbox.isChecked(), true);
                    }
                }
        );
        rlWechatPay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scbWechatCheckbox.setChecked(!scbWechatCheckbox.isChecked(), true);
                    }
                }
        );
        rlCmbwalletPay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scbCmbwalletCheckbox.setChecked(!scbCmbwalletCheckbox.isChecked(), true);
                    }
                }
        );
        //关键支付按钮
        Button payButton = (Button) contentView.findViewById(R.id.btn_pay);
        // pay sends the charge request asynchronously, so the popup is dismissed here before the
        // payment screen appears.
        payButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canPay) {
                            pay();
                            popupWindow.dismiss();
                        } else {
                            showTips("请先选择一种支付方式");
                        }
                    }
                }
        );
    }

    /**
     * Routes three kinds of results. Pingpp payment outcomes go to the pay-result query or back to
     * ToPayOrderActivity. An address pick updates the address section. A coupon choice updates the
     * discount selection and the totals.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // Only "cancel", "fail" and "success" are acted on. Any other pay_result leaves
                // this screen as it is.
                String result = data.getExtras().getString("pay_result");
                data.getExtras().getString("error_msg");
                data.getExtras().getString("extra_msg");
                // Cancel and fail both open the to-pay screen for orderCode and finish this one.
                // Fail also shows a "payment failed" tip first.
                if ("cancel".equals(result)) {
                    Intent intent = new Intent();
                    intent.setClass(EditOrderListActivity.this, ToPayOrderActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);
                    finish();
                } else if ("fail".equals(result)) {
                    final Intent intent = new Intent();
                    intent.setClass(EditOrderListActivity.this, ToPayOrderActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    showTips("支付失败");
                    startActivity(intent);
                    finish();
                }

                // Success asks the server for the confirmed payment details rather than trusting
                // the client result alone. The isPaid flag ensures that query is sent at most once
                // successfully.
                if ("success".equals(result)) {
                    //调用后台接口获取订单信息
                    getPayResultFromServer(orderCode);
                }
            }
        } else {
            // Only the result code SELECT_ADDRESS with a non-empty address string changes
            // anything. Other results leave the current address as it was.
            if (requestCode == Constants.REQUEST_CODE_UPDATE) {

                if (requestCode == Constants.REQUEST_CODE_UPDATE && resultCode == Constants.SELECT_ADDRESS) {
                    if (!TextUtils.isEmpty(data.getStringExtra("selectedAddress"))) {
                        selectedAddressStr = data.getStringExtra("selectedAddress");
                        selectedAddressBean = new Gson().fromJson(selectedAddressStr, ShippingInfoBean.class);
                        tvUserName.setText(selectedAddressBean.getReceiverName());
                        String pNumber = selectedAddressBean.getReceiverMobile();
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
                            tvMobile.setText(sb.toString());
                        }
                        String totalAddress = selectedAddressBean.getProvinceName() + selectedAddressBean.getCityName() + selectedAddressBean.getCountyName() + selectedAddressBean.getAddressDetail();
                        tvAddress.setText(totalAddress);
                        // Storing selectedAddressBean above also makes later refreshes keep this
                        // address over the server default.
                        shippingInfoId = selectedAddressBean.getId();
                        rlAddAddress.setVisibility(View.GONE);
                        rlUserAddress.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A picked coupon stores haveChoosed, the coupon id and the bean, then recounts
            // through upDataCoupon. setCheckAble runs after that: if the box was unticked, its
            // listener takes the id from couponListBean and clears promotionIds; if it was already
            // ticked, nothing more happens because the state does not change.
            if (requestCode == Constants.REQUEST_CODE_UPDATE_COUPON) {
                if (resultCode == Constants.RESPONCE_CODE_UPDATE_COUPON) {
                    haveChoosed = true;
                    Bundle bundle = data.getExtras();
                    // This local int shadows the deduction field only inside this branch.
                    // upDataCoupon converts it and stores it in the field.
                    int deduction = bundle.getInt("deduction");
                    endUserCouponId = bundle.getInt("endUserCouponId");
                    String couponTitle = bundle.getString("couponTitle");
                    couponListBean = (CouponBean.CouponListBean) bundle.get("CouponListBean");
                    LogUtil.i("TAGTAG","endUserCouponId = " + endUserCouponId );
                    upDataCoupon(deduction, couponTitle);
                    setCheckAble();
                }
                // "Don't use a coupon" forgets the picked coupon and stores the returned deduction
                // and id. It shows the available count, disables and unticks the coupon box, and
                // makes sure the promotion box is ticked.
                if (resultCode == Constants.RESPONCE_CODE_UNUSE_COUPON) {
                    haveChoosed = false;
                    useCoupon = false;
                    couponListBean = null;
                    Bundle bundle = data.getExtras();
                    deduction = new BigDecimal(bundle.getInt("deduction"));
                    endUserCouponId = bundle.getInt("endUserCouponId");
                    tvCoupon.setText("您有" + avaliableCouponCount + "张优惠券可用");
                    setUnCheckAble();
                    cbPromotion.setChecked(true);
                }
            }
        }
    }

    /**
     * Queries the server with the given order code rather than the orderCode field. On success it
     * sends the pay-success analytics events and opens PaySuccessActivity with the server's order
     * code, channel and amount.
     */
    private void getPayResultFromServer(String orderCode) {
        if (!isPaid) {
            Map<String, Object> map = new HashMap<>();
            map.put("orderCode", orderCode);
            String paramJson = new Gson().toJson(map);
            Call<ResponseBody> call = retrofitInterface.getPayResult(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
            HttpThreadLauncher.execute(handler, call, 39, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    isPaid = true;
                    PayStatusBean payStatusBean = (PayStatusBean) object;
                    payResultOrderCode = payStatusBean.getOrderCode();
                    payResultChannelName = payStatusBean.getPaymentChannelName();
                    payResultPayAmount = payStatusBean.getPayAmount();
                    // TalkingDataAppCpa receives the server's paid amount, whereas the TCAgent and
                    // MobclickAgent maps below carry the local totalAmount.
                    TalkingDataAppCpa.onOrderPaySucc(userAgent, orderCode, Utils.amountInFen(payResultPayAmount), "CNY", payResultChannelName);
                    //配置TD支付成功
                    ArrayMap map = new ArrayMap();
                    map.put("OrderCode", orderCode);
                    map.put("totalAmount", Utils.amountInFen(totalAmount) + "");
                    TCAgent.onEvent(mContext, "PaySuccess", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                    //配置UMeng支付
                    MobclickAgent.onEvent(EditOrderListActivity.this, "PaySuccess", map);
                    MobclickAgent.onEvent(mContext, "Orders_Payment");
                    Intent intent = new Intent();
                    intent.putExtra("orderCode", payResultOrderCode);
                    intent.putExtra("payChannel", payResultChannelName);
                    intent.putExtra("totalAmount", String.valueOf(payResultPayAmount));
                    intent.setClass(EditOrderListActivity.this, PaySuccessActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * A deduction of 0 shows the available-coupon count, and any other value shows the coupon
     * title. The value is always stored as a whole-number BigDecimal and the totals are recounted;
     * for example, 5 becomes 5, so productTotalAmount 100 gives a subtotal of 95.
     */
    private void upDataCoupon(int deduc,String couponTitle){
        BigDecimal bigDecimal = new BigDecimal(deduc);
        if(deduc != 0){
            tvCoupon.setText(couponTitle);
        } else {
            tvCoupon.setText("您有"+avaliableCouponCount+"张优惠券可用");
        }
        deduction = bigDecimal;
        countTotalAmount();
    }

    private void getPromotionState(List<SelectedProductInCartBean.OrderSettlesBean> selectedProductListInCart){
        for (int i = 0; i<selectedProductListInCart.size();i++){
            if (selectedProductListInCart.get(i).isIsPromotion()){
                havePromotion = true;
                break;
            }
        }
    }

    /**
     * Clears isConfirm so that confirm can be pressed again after a failed request, and stops the
     * spinner. Error code 40368 splits its message at the purchase-limit phrase. A timeout goes to
     * the base class, and any other error shows its message as a toast.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        isConfirm = false;
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (resCode){
            case Constants.CONNECTION_TIMEOUT:
                super.onError(resCode, resMsg);
                break;
            case 40368:
                try {
                    String msg;
                    String tip;
                    // "X每个用户仅限购买2件" gives a main line "X" and a tip line "每个用户仅限购买2件". Without the
                    // phrase, split returns one element, strings[1] throws, and the catch shows
                    // the whole message instead.
                    String[] strings = resMsg.split("每个用户仅限购买");
                    msg = strings[0];
                    tip = "每个用户仅限购买" + strings[1];
                    showLoseDialog(msg,tip);
                }catch (Exception e){
                    showLoseDialog(resMsg,"");
                }
                break;
            default:
                showLoseDialog(resMsg,"");
                break;
        }
    }

    /**
     * Shows msg as the main line and tip as the secondary line of a short, centred toast with a
     * custom view at 0.9 alpha.
     */
    private void showLoseDialog(String msg,String tip) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tips_dialog_layout,null);
        view.setAlpha(0.9f);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(tip);
        TextView tvDialog = (TextView) view.findViewById(R.id.tv_tips_dialog);
        tvDialog.setText(msg);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Clearing the static flag on every resume means confirm works again after returning from
     * another screen, even if an earlier submit never reached a callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isConfirm = false;
    }

    /**
     * Builds a new promotion window on each tap and shows it full-screen at the top-left corner.
     * Setting a background together with outside-touchable lets a touch outside the window dismiss
     * it. The close icon and the dimmed layer also dismiss it and null the field.
     */
    private void showPromotionWindow() {
        promotionView = LayoutInflater.from(this).inflate(R.layout.promotion_window_layout, null);
        promotionWondow = new NougatPopupWindow(promotionView, WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        promotionWondow.setBackgroundDrawable(new BitmapDrawable());
        promotionWondow.setFocusable(true);
        promotionWondow.setOutsideTouchable(true);
        rvPromotion = (RecyclerView) promotionView.findViewById(R.id.rv_promotion);
        mengceng = promotionView.findViewById(R.id.view_background);
        mengceng.setBackgroundColor(Color.BLACK);
        mengceng.setAlpha((float) 0.6);
        ivClose = (ImageView) promotionView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promotionWondow != null && promotionWondow.isShowing()) {
                    promotionWondow.dismiss();
                    promotionWondow = null;
                }
            }
        });
        // Must run after rvPromotion is looked up above. It reads selectedProductInCartBean, so
        // the settlement must have loaded.
        showPromotionData();
        mengceng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promotionWondow != null && promotionWondow.isShowing()) {
                    promotionWondow.dismiss();
                    promotionWondow = null;
                }
            }
        });
        int[] location = new int[2];
        tvPromotionDesc.getLocationOnScreen(location);
        promotionWondow.showAtLocation(tvPromotionDesc, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Fills a fresh adapter with the settlement's promotion products. The adapter's own list is
     * cleared and refilled, so the window shows exactly the current entries.
     */
    private void showPromotionData() {
        rvPromotion.setLayoutManager(new LinearLayoutManager(mContext));
        promotionWindowAdapter = new PromotionWindowAdapter(mContext);
        rvPromotion.setAdapter(promotionWindowAdapter);
        promotionWindowAdapter.getPromotionProductList().clear();
        promotionWindowAdapter.getPromotionProductList().addAll(selectedProductInCartBean.getPromotionProductInfoVos());
        promotionWindowAdapter.notifyDataSetChanged();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgc 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void changeWindowBgc(float bgc) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgc; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Back closes the layers in order: first the service overlay, found by its "serviceContainer"
     * tag; then the payment popup, with a Standard_Cancel event; and only then the screen itself.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        LogUtil.e("BACKPRESSED"," BACKPRESSED = " + (((FrameLayout) findViewById(android.R.id.content)).findViewWithTag("serviceContainer")));
        if (((FrameLayout) findViewById(android.R.id.content)).findViewWithTag("serviceContainer") !=null){
            hideServiceView((FrameLayout) findViewById(android.R.id.content),maskView);
        } else if (popupWindow != null && popupWindow.isShowing()) {
            MobclickAgent.onEvent(this, "Standard_Cancel");
            popupWindow.dismiss();
        } else {
            supportFinishAfterTransition();
        }
        return false;
    }

    /**
     * Recomputes the displayed figures from the ticked discount. Example: product total 100 with
     * coupon deduction 20 gives 80. If the threshold is 79, then 80 ≥ 79, so delivery is free and
     * the total is 80. If the threshold is 99, the delivery standard, say 10, is added for a total
     * of 90.
     */
    private void countTotalAmount() {
        if (cbCoupon.isChecked()) {
            youhui = deduction;
            BigDecimal total = productTotalAmount.subtract(deduction);
            if(total.compareTo(selectedProductInCartBean.getDeliveryFeeThreshold()) == 1 || total.compareTo(selectedProductInCartBean.getDeliveryFeeThreshold()) == 0 ){
                deliveryFee = new BigDecimal(0);
            } else {
                deliveryFee = selectedProductInCartBean.getDeliveryStandard();
            }
            totalAmount = total.add(deliveryFee);
            tvYouHui.setText("-¥ " + Utils.numBigDecimalStatic(youhui));
            LogUtil.i("youhui","youhui youhuiquan= " + youhui);
            tvDeliveryFee.setText("¥ " + Utils.numBigDecimalStatic(deliveryFee));
            tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalAmount));
        }
        // The promotion block runs second. If both boxes were ticked at this point, its figures
        // would be the ones kept.
        if(cbPromotion.isChecked()){
            youhui = selectedProductInCartBean.getTotalPromotionDeduction();
            BigDecimal total = productTotalAmount.subtract(selectedProductInCartBean.getTotalPromotionDeduction());
            if(total.compareTo(selectedProductInCartBean.getDeliveryFeeThreshold()) == 1 || total.compareTo(selectedProductInCartBean.getDeliveryFeeThreshold()) == 0 ){
                deliveryFee = new BigDecimal(0);
            } else {
                deliveryFee = selectedProductInCartBean.getDeliveryStandard();
            }
            totalAmount = total.add(deliveryFee);
            tvYouHui.setText("-¥ " + Utils.numBigDecimalStatic(youhui));
            LogUtil.i("youhui","youhui cuxiao= " + youhui);
            tvDeliveryFee.setText("¥ " + Utils.numBigDecimalStatic(deliveryFee));
            tvTotalAmount.setText("合计 ¥ " + Utils.numBigDecimalStatic(totalAmount));
        }
        // When neither box is ticked, the promotion box is ticked. That runs its listener, which
        // calls this method again with promotion figures, so some discount mode is always applied
        // after a change.
        if(!cbCoupon.isChecked() & !cbPromotion.isChecked()){
            cbPromotion.setChecked(true);
        }
    }

    /**
     * setChecked only runs the coupon listener when the state actually changes. Calling this while
     * the box is already ticked does not recount.
     */
    private void setCheckAble(){
        cbCoupon.setEnabled(true);
        cbCoupon.setChecked(true);
    }

    private void setUnCheckAble(){
        cbCoupon.setEnabled(false);
        cbCoupon.setChecked(false);
    }

    /**
     * Adds a full-screen overlay to the activity's content FrameLayout. It holds a dimmed mask and
     * a bottom panel with phone and online-service entries. The "serviceContainer" tag is how
     * onKeyDown and hideServiceView find the overlay later.
     */
    private void openService() {
        final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rllp);
        container.setTag("serviceContainer");
        maskView = new View(mContext);
        maskView.setTag("vMaskView");
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha((float) 0.7);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideServiceView(contentView,maskView);
            }
        });
        container.addView(maskView);
        contentView.addView(container);

        // Inflating against the container without attaching it gives RelativeLayout.LayoutParams,
        // which the cast below needs before the bottom rule is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in);
        View servicePhone = view.findViewById(R.id.ll_service_phone);
        servicePhone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertViewServicePhone.show();
                        MobclickAgent.onEvent(mContext, "customer_service_phone_edit_order");
                    }
                }
        );
        View serviceLine = view.findViewById(R.id.ll_service_line);
        serviceLine.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the online service first and then animates the overlay away.
                        startService();
                        hideServiceView(contentView,maskView);
                        MobclickAgent.onEvent(mContext, "online_customer_service_edit_order");
                    }
                }
        );
        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view, lllp);
        maskView.startAnimation(fadeAnimation);
        view.startAnimation(animation);
    }

    /**
     * Does nothing when no overlay is present. The panel must contain a view with id
     * service_window, because that view is what slides out. The whole overlay is removed from the
     * content view when the slide ends, and the mask is hidden when its fade ends.
     */
    private void hideServiceView(final FrameLayout contentView,final View maskView) {
        final View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (serviceContainer!=null) {
            View view = serviceContainer.findViewById(R.id.service_window);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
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

    /**
     * Opens the consultation screen only when Unicorn reports the service available; otherwise it
     * only writes a log line. Before opening, it uploads user info, sets options and assigns the
     * after-sales group id to the source.
     */
    private void startService(){
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用");
        } else {
            ConsultSource source = new ConsultSource("", "订单详情页", "custom information string");
            Utils.upLoadUserInfo(mContext, "");
            Utils.upYSFOptions(mContext, new Intent());
            source.groupId = Constants.SERVICE_AFTER;
            ServiceActivity.start(this, "消息中心", source);
        }
    }

}
