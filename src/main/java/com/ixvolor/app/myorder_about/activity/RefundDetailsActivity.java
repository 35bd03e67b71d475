/*
 * Shows one after-sales refund record and lets the user act on it: cancel the refund, submit
 * return shipping details, or open a customer-service panel. initView reads the state passed in
 * the intent and runs initUi for a first layout. initData builds the two confirmation dialogs and
 * calls getRefundDetails. That call's success handler passes the parsed RefundDetailsBean to
 * upDataView, which overwrites refundState with the server's status and redraws the screen.
 * Cancelling and submitting logistics post a RefundCreateEvent on RefundCreateBus. refundState,
 * logisticsPosition and saleOrderItemRefundId are shared between the UI callbacks and the network
 * callbacks.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.eventbus.RefundCreateBus;
import com.ixvolor.app.eventbus.RefundCreateEvent;
import com.ixvolor.app.myorder_about.bean.RefundDetailsBean;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.dialog.StyleDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 售后详情
 */

public class RefundDetailsActivity extends BaseActivity {

    private TextView tvTitles;
    private LinearLayout llService;
    private ImageView ivBack;
    private RelativeLayout rlTuiKuan;
    private LinearLayout llTuiKuanRiZhi;
    private LinearLayout llUpSucess;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvServiceCode;
    private TextView tvServiceCraeteTime;
    private TextView tvRefundState;
    private TextView tvRefundReal;
    private TextView tvRefundTime;
    private TextView tvRefundType;
    private TextView tvReceived;
    private TextView tvRefundReason;
    private TextView tvRefundAmount;
    private TextView tvRefundRemark;
    private TextView tvRefundCancel;
    private TextView tvSubmit;
    private TextView tvRefundProcess;
    private TextView tvLogistics;
    private EditText etLogisticsCode;
    private TextView tvDataTip;
    private TextView tvRecipients;
    private TextView tvLinkMan;
    private TextView tvAddress;
    private RelativeLayout rlCheXiao;
    private LinearLayout llRefundAddress;
    private TextView tvLogisticsCompany;
    private TextView tvLogisticsCode;
    private StyleDialog dialog;
    private AlertView alertViewServicePhone;
    /**
     * Refund id read from the intent in initData, and sent as saleOrderItemRefundId in every
     * request this screen makes; it defaults to 0 when the extra is absent.
     */
    private int saleOrderItemRefundId;
    /**
     * Reason labels indexed by the server's refund reason number when the response has no reason
     * name; upDataView maps reason n to index n - 1, except that 0 also maps to index 0.
     */
    private String[] reasons = new String[]{"尺码拍错／不喜欢／不想要", "空包裹", "未按约定时间发货", "快递／物流一直未送到",
            "退运费", "做工有瑕疵", "质量问题（开胶／掉色)", "尺寸／功能／颜色／款式与商品描述不符", "少件／漏发", "卖家发错货", "包装／商品破损／污渍／变形", "未按约定时间发货", "7天无理由退换货", "平台发错货"};
    /**
     * Courier display names shown in the picker; each index lines up with the same index in
     * logistics, and both arrays hold 17 entries.
     */
    private String[] wuliu = new String[]{"顺丰速运", "日日顺", "全峰", "韵达", "中通", "天天", "百世汇通", "宅急送", "德邦", "新邦",
            "申通", "圆通速递", "优速快递", "EMS", "苏宁快递", "全一快递", "其他"};
    /**
     * Courier codes sent to the server; submitLogistics picks the code at logisticsPosition, so
     * this array's order must stay in step with wuliu.
     */
    private String[] logistics = new String[]{"shunfeng", "rrs", "quanfengkuaidi", "yunda", "zhongtong", "tiantian", "baishiwuliu",
            "zhaijisong", "debangwuliu", "xinbangwuliu", "shentong", "yuantong",
            "yousu", "EMS", "suning", "quanyi", "qita"};
    private AlertView alertViewRefundCancel;
    /**
     * Index chosen in the courier picker, used for both the displayed name and the submitted code;
     * it starts at 0 and also sets the picker's initial position.
     */
    private int logisticsPosition = 0;
    /**
     * Status driving colours and section visibility; it comes from the intent first and is
     * replaced by the server's value on each detail load.
     */
    private int refundState = 0;
    /**
     * Mask of the most recently opened service overlay; openService replaces it on every call.
     */
    private View maskView;

    /**
     * The two extra keys must match the ones read in initView and initData. NEW_TASK lets a
     * non-activity Context start this screen.
     */
    public static final void start(Context context, int refundState, int orderRefundId) {
        Intent intent = new Intent();
        intent.setClass(context, RefundDetailsActivity.class);
        intent.putExtra("refundState", refundState);
        intent.putExtra("saleOrderItemRefundId", orderRefundId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_after_service_detials_layout);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlTuiKuan = (RelativeLayout) findViewById(R.id.rl_tuikuan);
        rlCheXiao = (RelativeLayout) findViewById(R.id.rl_chexiao);
        llTuiKuanRiZhi = (LinearLayout) findViewById(R.id.ll_tuikuanrizhi);
        llRefundAddress = (LinearLayout) findViewById(R.id.ll_refund_address);
        llUpSucess = (LinearLayout) findViewById(R.id.ll_up_sucess);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tvServiceCode = (TextView) findViewById(R.id.tv_service_code);
        tvServiceCraeteTime = (TextView) findViewById(R.id.tv_service_create_time);
        tvRefundState = (TextView) findViewById(R.id.tv_refund_state);
        tvRefundReal = (TextView) findViewById(R.id.tv_refund__real);
        tvRefundTime = (TextView) findViewById(R.id.tv_refund_time);
        tvRefundType = (TextView) findViewById(R.id.tv_refund_type);
        tvReceived = (TextView) findViewById(R.id.tv_received);
        tvRefundReason = (TextView) findViewById(R.id.tv_refund_reason);
        tvRefundAmount = (TextView) findViewById(R.id.tv_refund_amount);
        tvRefundRemark = (TextView) findViewById(R.id.tv_refund_remark);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvRefundCancel = (TextView) findViewById(R.id.tv_refund_cancel);
        tvRefundProcess = (TextView) findViewById(R.id.tv_tuikuanquxiang);
        tvLogistics = (TextView) findViewById(R.id.tv_wuliu_choose);
        etLogisticsCode = (EditText) findViewById(R.id.et_wuliu_code);
        tvDataTip = (TextView) findViewById(R.id.tv_data_tip);
        tvRecipients = (TextView) findViewById(R.id.tv_recipients);
        tvLinkMan = (TextView) findViewById(R.id.tv_linkman);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvLogisticsCompany = (TextView) findViewById(R.id.tv_wuliugongsi);
        tvLogisticsCode = (TextView) findViewById(R.id.tv_wuliucode);

        // Read here, before the server responds, so initUi can colour the state and pick sections
        // right away.
        refundState = getIntent().getIntExtra("refundState", 0);

        initUi();
    }

    /**
     * Picks the state text colour and which shipping section shows. Status 1 uses black, 8 and 9
     * use tv_tag, and any other value uses green. Status 3 shows the return address form. Statuses
     * 4 to 8 show the submitted logistics block. Every other status hides both. Example: status 5
     * gives green text, hides the address form and shows the logistics block. upDataView runs this
     * again after each load.
     */
    private void initUi() {
        switch (refundState) {
            case 1:
                tvRefundState.setTextColor(getResources().getColor(R.color.black));
                break;
            case 8:
            case 9:
                tvRefundState.setTextColor(getResources().getColor(R.color.tv_tag));
                break;
            default:
                tvRefundState.setTextColor(Color.parseColor("#5EBF86"));
                break;
        }

        if (refundState == 3) {
            llRefundAddress.setVisibility(View.VISIBLE);
            llUpSucess.setVisibility(View.GONE);
        } else if ((refundState > 3 && refundState < 9)) {
            llRefundAddress.setVisibility(View.GONE);
            llUpSucess.setVisibility(View.VISIBLE);
        } else {
            llRefundAddress.setVisibility(View.GONE);
            llUpSucess.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        tvTitles.setText("售后详情");

        // Must be set before getRefundDetails below, which puts this id in the request.
        saleOrderItemRefundId = getIntent().getIntExtra("saleOrderItemRefundId", 0);

        alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone),
                "客服电话", "取消", null, new String[]{"拨打"}, this,
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                // Position 0 is the single extra button, so it dials; CANCELPOSITION only closes
                // the dialog.
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewServicePhone.dismiss();
                        break;
                    case 0:
                        alertViewServicePhone.dismiss();
                        Utils.phoneCall(RefundDetailsActivity.this);
                        break;
                }
            }
        });

        alertViewRefundCancel = new AlertView("确定撤销", null, "取消", null, new String[]{"确定"}, this,
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewRefundCancel.dismiss();
                        break;
                    // Only confirming runs refundCancel, after the dialog has been dismissed.
                    case 0:
                        alertViewRefundCancel.dismiss();
                        refundCancel();
                        break;
                }
            }
        });

        getRefundDetails();
    }

    @Override
    public void initEvent() {
        llService.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llTuiKuanRiZhi.setOnClickListener(this);
        tvRefundProcess.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvRefundCancel.setOnClickListener(this);
        tvLogistics.setOnClickListener(this);
        // Pull-to-refresh reloads the whole record; the success handler and onError both stop the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRefundDetails();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tuikuanquxiang:
                RefundProcessActivity.start(mContext, saleOrderItemRefundId);
                break;
            case R.id.ll_tuikuanrizhi:
                RefundLogActivity.start(mContext, saleOrderItemRefundId);
                break;
            case R.id.tv_wuliu_choose:
                showLogisticsList();
                break;
            case R.id.tv_submit:
                submitLogistics();
                break;
            //		撤销退款
            case R.id.tv_refund_cancel:
                alertViewRefundCancel.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_service:
                openService();
                break;
        }
    }

    // 打开客服模态框
    private void openService() {
        // Builds a bottom-sheet overlay on the window's content frame. A full-screen container
        // tagged serviceContainer holds a black mask at 70% opacity plus the inflated panel.
        // Tapping the mask, or choosing online service, runs hideServiceView. Each call adds a new
        // container.
        final FrameLayout contentView = (FrameLayout) this.findViewById(android.R.id.content);
        RelativeLayout container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rllp);
        // hideServiceView finds the overlay by this tag, so the two strings must stay identical.
        container.setTag("serviceContainer");
        maskView = new View(mContext);
        maskView.setTag("vMaskView");
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(0.7f);
        // 遮罩点击事件
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideServiceView(contentView, maskView);
            }
        });
        container.addView(maskView);
        contentView.addView(container);

        // Inflating with container as parent but not attached gives the view RelativeLayout
        // params, which the cast below relies on.
        View view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in);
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
                startService();
                hideServiceView(contentView, maskView);
            }
        });
        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Anchors the panel to the bottom of the screen, where the push_bottom_in animation slides
        // it in.
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view, lllp);
        maskView.startAnimation(fadeAnimation);
        view.startAnimation(animation);
    }

    // 隐藏客服模态框
    private void hideServiceView(FrameLayout contentView, View maskView) {
        // If no overlay is found, nothing happens. Otherwise the panel with id service_window
        // slides out and the mask fades. The container is removed from the content frame only when
        // the slide ends, so the exit animation stays visible.
        View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (null != serviceContainer) {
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
                    // Hides the mask once it has faded. Its container is removed separately when
                    // the panel's slide ends.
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
     * If the service SDK reports it is unavailable, this only logs. Otherwise it builds a
     * ConsultSource with an empty URL, this screen's title and a fixed description. It then
     * updates the SDK options, uploads user info with an empty string, and opens ServiceActivity.
     */
    private void startService() {
        /**
         * 第一次使用需要判断一下云服务是否可用
         */
        if (!Unicorn.isServiceAvailable()) {

            LogUtil.e("Service", "不可用");
        } else {
            String title = "售后详情";

            String urlStr = "";
            String customizedProductDes = "custom information string";
            ConsultSource source = new ConsultSource(urlStr, title, customizedProductDes);

            Utils.upYSFOptions(mContext, new Intent());
            //                提前添加用户的资料
            Utils.upLoadUserInfo(mContext, "");
            ServiceActivity.start(RefundDetailsActivity.this, title, source);
        }
    }

    /**
     * 查看售后详情
     */
    private void getRefundDetails() {
        // Places the refresh spinner between offsets 0 and 30 so it appears during this request;
        // submitLogistics and refundCancel set the same offsets.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);

        Map<String, Object> map = new HashMap<>();
        // The request body is JSON holding only the refund id, e.g. {"saleOrderItemRefundId":42}.
        // It is sent with the Android channel constant and the device and session tokens.
        map.put("saleOrderItemRefundId", saleOrderItemRefundId);
        String paramJson = new Gson().toJson(map);

        Call<ResponseBody> call = retrofitInterface.getRefundDetail(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        // TYPE_REFUND_DETAILS makes the parser return a RefundDetailsBean, which the success
        // callback casts and passes on. Errors go to httpResponseErrorCallback, not directly to
        // this activity.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_REFUND_DETAILS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                RefundDetailsBean refundDetailsBean = (RefundDetailsBean) object;

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                upDataView(refundDetailsBean);
            }
        });
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Also stops the pull-to-refresh spinner after the base error handling, so a failed
        // request doesn't leave it spinning.
        super.onError(resCode, resMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Applies a loaded record. The server status replaces the intent value and initUi reruns, so
     * colours and sections follow the server. Text fields go through StringUtil.stringCheckout,
     * and amounts are formatted with Utils.numBigDecimalStatic.
     */
    private void upDataView(RefundDetailsBean refundDetailsBean) {

        refundState = refundDetailsBean.getRefundStatus();
        initUi();

        tvServiceCode.setText(StringUtil.stringCheckout(refundDetailsBean.getServiceCode()));
        tvServiceCraeteTime.setText(StringUtil.stringCheckout(refundDetailsBean.getServiceCreateTime()));
        tvRefundState.setText(StringUtil.stringCheckout(refundDetailsBean.getRefundStatusName()));

        // The cancel row only appears for status 1; for every other status it is hidden.
        if (refundDetailsBean.getRefundStatus() == 1) {
            rlCheXiao.setVisibility(View.VISIBLE);
        } else {
            rlCheXiao.setVisibility(View.GONE);
        }

        tvRefundAmount.setText(Utils.numBigDecimalStatic(refundDetailsBean.getRefundAmount()));
        tvRefundReal.setText(Utils.numBigDecimalStatic(refundDetailsBean.getActualRefundAmount()));
        tvRefundTime.setText(
                StringUtil.stringCheckout(refundDetailsBean.getRefundSuccessTime()));

        tvRefundType.setText(StringUtil.stringCheckout(refundDetailsBean.getRefundTypeName()));

        // The refund block is always hidden for the HUNAHUO refund type. For other types it is
        // hidden at status 1 or 9. At status 8 it shows only when the return address, logistics
        // code and courier name are all non-empty, and at any other status it shows. Example:
        // status 8 with an empty logistics code hides it.
        if (refundDetailsBean.getRefundType() != RefundApplyActivity.HUNAHUO) {

            if (refundState == 1 || refundState == 9) {
                rlTuiKuan.setVisibility(View.GONE);
            } else if (refundState == 8) {
                if (!TextUtils.isEmpty(refundDetailsBean.getReturnAddress())
                        && !TextUtils.isEmpty(refundDetailsBean.getReturnLogisticsCode())
                        && !TextUtils.isEmpty(refundDetailsBean.getReturnDeliveryCompanyName())) {
                    rlTuiKuan.setVisibility(View.VISIBLE);
                } else {
                    rlTuiKuan.setVisibility(View.GONE);
                }

            } else {
                rlTuiKuan.setVisibility(View.VISIBLE);
            }

        } else {
            rlTuiKuan.setVisibility(View.GONE);
        }

        if (refundDetailsBean.isReceived()) {
            tvReceived.setText("已收到");
        } else {
            tvReceived.setText("未收到");
        }

        // Prefers the server's reason name. Without one, the number is looked up in reasons:
        // reason 5 gives index 4, and reason 0 gives index 0.
        if (TextUtils.isEmpty(refundDetailsBean.getRefundReasonName())) {
            if (refundDetailsBean.getRefundReason() - 1 < 0) {
                tvRefundReason.setText(reasons[refundDetailsBean.getRefundReason()]);
            } else {
                tvRefundReason.setText(reasons[refundDetailsBean.getRefundReason() - 1]);
            }

        } else {
            tvRefundReason.setText(refundDetailsBean.getRefundReasonName());
        }

        tvRefundRemark.setText(StringUtil.stringCheckout(refundDetailsBean.getRefundRemark()));


        // Re-reads the same server status that was set at the top of this method.
        refundState = refundDetailsBean.getRefundStatus();

        if (refundState == 3) {
            // For status 3, fills the return address form: a deadline message built from
            // getMaxRefundableTime, plus recipient name, phone and address.
            tvDataTip.setText("请于" + StringUtil.stringCheckout(refundDetailsBean.getMaxRefundableTime()) + "之前发往以下地址,否则退款将被取消");
            tvRecipients.setText(StringUtil.stringCheckout(refundDetailsBean.getRefundReceiveName()));
            tvLinkMan.setText(StringUtil.stringCheckout(refundDetailsBean.getRefundReceivePhone()));
            tvAddress.setText(StringUtil.stringCheckout(refundDetailsBean.getReturnAddress()));
        }
        //状态4至8时显示已提交的退货物流信息
        else if (refundState > 3 && refundState < 9) {

            // initUi has already made this block visible for statuses 4 to 8. It is hidden again
            // only when the courier name is empty and the logistics code is null. Any other case
            // shows whatever values arrived.
            if (TextUtils.isEmpty(refundDetailsBean.getReturnDeliveryCompanyName())
                    && refundDetailsBean.getReturnLogisticsCode() == null) {
                llUpSucess.setVisibility(View.GONE);
            } else {
                llUpSucess.setVisibility(View.VISIBLE);
                tvLogisticsCode.setText(refundDetailsBean.getReturnLogisticsCode());
                tvLogisticsCompany.setText(refundDetailsBean.getReturnDeliveryCompanyName());
            }

        }
    }

    /**
     * 提交快递公司退货信息
     */
    private void submitLogistics() {
        // Both checks show a tip and return before any request is sent. Example: a picked courier
        // with a blank tracking number stops at the second check.
        if (tvLogistics.getText() == null || TextUtils.isEmpty(tvLogistics.getText().toString())) {
            showTips(getResources().getString(R.string.logistics_unchoosed));
            return;
        }
        if (etLogisticsCode.getText() == null || TextUtils.isEmpty(etLogisticsCode.getText().toString())) {
            showTips(getResources().getString(R.string.logisticscode_unset));
            return;
        }

        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);

        Map<String, Object> map = new HashMap<>();
        map.put("saleOrderItemRefundId", saleOrderItemRefundId);
        map.put("returnLogisticsCode", etLogisticsCode.getText().toString());
        // Sends the courier code, not the displayed name; the text typed in etLogisticsCode
        // becomes returnLogisticsCode.
        map.put("deliveryCompanyCode", logistics[logisticsPosition]);
        String paramJson = new Gson().toJson(map);
        LogUtil.e("paramJson", "saleOrderItemRefundId = " + paramJson);

        Call<ResponseBody> call = retrofitInterface.submitLogistics(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        // This activity is the error callback here, so failures reach onError and stop the
        // spinner.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Updates the screen locally instead of reloading. The address form hides, and the
                // logistics block shows the chosen name and the typed number. The event tells
                // other screens listening on RefundCreateBus that the refund changed.
                showTips(getResources().getString(R.string.logistics_submit_tip));
                llRefundAddress.setVisibility(View.GONE);
                llUpSucess.setVisibility(View.VISIBLE);
                tvLogisticsCompany.setText("" + wuliu[logisticsPosition]);
                tvLogisticsCode.setText(etLogisticsCode.getText().toString());
                RefundCreateBus.getDefault().post(new RefundCreateEvent(true));
            }
        });
    }

    // 撤销退款
    private void refundCancel() {
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);

        Map<String, Object> map = new HashMap<>();
        map.put("saleOrderItemRefundId", saleOrderItemRefundId);
        String paramJson = new Gson().toJson(map);
        LogUtil.e("paramJson", "saleOrderItemRefundId = " + paramJson);

        Call<ResponseBody> call = retrofitInterface.postRefundCancel(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Shows a cancelled state at once. The reload right after it then replaces the
                // text and colour with the server's status.
                tvRefundState.setText("已取消");
                tvRefundState.setTextColor(getResources().getColor(R.color.tv_tag));

                getRefundDetails();

                // Posted after the reload has been started, not after it finishes, so listeners
                // may refresh before this screen does.
                RefundCreateBus.getDefault().post(new RefundCreateEvent(true));
            }
        });
    }

    /**
     * Creates a new picker on each call, listing the courier names and starting at the last
     * choice. Confirming stores the index that submitLogistics later uses for the code, and fills
     * the courier field, which makes it non-empty and lets the first check in submitLogistics
     * pass.
     */
    private void showLogisticsList() {
        dialog = new StyleDialog(new ArrayList<String>(Arrays.asList(wuliu)), this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmORCancelListener(new StyleDialog.ItemClick() {
            @Override
            public void confirm(String str, int position) {
                logisticsPosition = position;
                tvLogistics.setText("" + wuliu[position]);
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });

        dialog.setInitPosition(logisticsPosition);
        dialog.show();
    }

}
