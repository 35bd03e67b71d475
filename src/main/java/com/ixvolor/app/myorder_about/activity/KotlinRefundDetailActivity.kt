/*
 * Shows one after-sale refund record and lets the user act on it: cancel a pending refund, pick a
 * courier and submit a return tracking number, or open a customer-service panel. The activity is
 * launched through start with a status and a refund id. initView binds the views and applies a
 * provisional layout from the passed status, initData builds the two confirmation dialogs and
 * fetches the details, and initEvent wires clicks and pull-to-refresh. Every detail response goes
 * through upDataView, which replaces refundState with the server's status and reapplies initUi, so
 * the passed status only matters until the first response arrives. Submit and cancel both post
 * RefundCreateEvent(true) after success so other screens can react.
 */
package com.ixvolor.app.myorder_about.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvolor.app.retrofit.HttpResponseParser
import com.ixvolor.app.util.Constants
import com.ixvolor.app.widgets.AlertView.AlertView
import com.ixvolor.app.widgets.AlertView.OnItemClickListener
import com.google.gson.Gson
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.ixvolor.app.R
import com.ixvolor.app.activity.ServiceActivity
import com.ixvolor.app.base.BaseActivity
import com.ixvolor.app.eventbus.RefundCreateBus
import com.ixvolor.app.eventbus.RefundCreateEvent
import com.ixvolor.app.myorder_about.bean.RefundDetailsBean
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback
import com.ixvolor.app.retrofit.HttpThreadLauncher
import com.ixvolor.app.util.LogUtil
import com.ixvolor.app.util.StringUtil
import com.ixvolor.app.util.Utils
import com.ixvolor.app.widgets.dialog.StyleDialog

import java.util.Arrays

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Acts as the click listener for its own views through onClick. Network calls use
 * retrofitInterface, handler, deviceToken, sessionToken and mContext inherited from BaseActivity.
 */
class KotlinRefundDetailActivity : BaseActivity() {
    /**
     * Confirmation dialog for calling the service phone number; built in initData and shown from
     * the service panel.
     */
    private var alertViewServicePhone: AlertView? = null
    private var tvTitles: TextView? = null
    private var ivBack: ImageView? = null
    private var llService: LinearLayout? = null
    private var rlTuiKuan: RelativeLayout? = null
    private var rlCheXiao: RelativeLayout? = null
    private var llTuiKuanRiZhi: LinearLayout? = null
    private var llRefundAddress: LinearLayout? = null
    private var llUpSucess: LinearLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var tvServiceCode: TextView? = null
    private var tvServiceCraeteTime: TextView? = null
    private var tvRefundState: TextView? = null
    private var tvRefundAmount: TextView? = null
    private var tvRefundReal: TextView? = null
    private var tvRefundTime: TextView? = null
    private var tvRefundType: TextView? = null
    private var tvReceived: TextView? = null
    private var tvRefundReason: TextView? = null
    private var tvRefundRemark: TextView? = null
    private var tvSubmit: TextView? = null
    private var tvRefundCancel: TextView? = null
    private var tvRefundProcess: TextView? = null
    private var tvLogistics: TextView? = null
    private var etLogisticsCode: EditText? = null
    /**
     * Confirmation dialog for cancelling the refund; its first button runs refundCancel.
     */
    private var alertViewRefundCancel: AlertView? = null
    /**
     * Courier picker, recreated on every showLogisticsList call.
     */
    private var dialog : StyleDialog? = null
    /**
     * Status code that drives colours and panel visibility: first the launch extra (0 if absent),
     * then the value from each detail response.
     */
    private var refundState: Int = 0
    private var tvDataTip: TextView? = null
    private var tvRecipients: TextView? = null
    private var tvLinkMan: TextView? = null
    private var tvAddress: TextView? = null
    private var tvLogisticsCompany: TextView? = null
    private var tvLogisticsCode: TextView? = null

    /**
     * Fallback texts for refundReason when the server sends no reason name. upDataView indexes
     * them from 1, so code 3 shows the third entry; two positions hold the same text.
     */
    private val reasons = arrayOf("尺码拍错／不喜欢／不想要",
            "空包裹",
            "未按约定时间发货",
            "快递／物流一直未送到",
            "退运费",
            "做工有瑕疵",
            "质量问题（开胶／掉色)",
            "尺寸／功能／颜色／款式与商品描述不符",
            "少件／漏发",
            "卖家发错货",
            "包装／商品破损／污渍／变形",
            "未按约定时间发货",
            "7天无理由退换货",
            "平台发错货")

    /**
     * Courier display names shown in the picker. Position i matches position i of logistics, so
     * both arrays must keep the same length and order (17 each).
     */
    private val wuliu = arrayOf("顺丰速运", "日日顺", "全峰", "韵达", "中通",
            "天天", "百世汇通", "宅急送", "德邦", "新邦", "申通", "圆通速递", "优速快递",
            "EMS", "苏宁快递", "全一快递", "其他")

    companion object {
        // Launch helper; initView and initData read the two extras back under the same keys.
        fun start(context: Context, refundState: Int, orderRefundId: Int) {
            val intent = Intent()
            intent.setClass(context, KotlinRefundDetailActivity::class.java)
            intent.putExtra("refundState", refundState)
            intent.putExtra("saleOrderItemRefundId", orderRefundId)
            // NEW_TASK lets a non-activity Context, such as the application, start this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Refund record id sent with every request; 0 when the launch extra is missing.
     */
    private var saleOrderItemRefundId: Int = 0

    /**
     * Index of the chosen courier in wuliu and logistics. It starts at 0, so submitLogistics
     * checks the shown text rather than this value to know that a choice was made.
     */
    private var logisticsPosition: Int = 0

    /**
     * Courier codes sent as deliveryCompanyCode; for example, picking position 4 shows 中通 and
     * sends zhongtong.
     */
    private val logistics = arrayOf("shunfeng", "rrs", "quanfengkuaidi", "yunda",
            "zhongtong", "tiantian", "baishiwuliu", "zhaijisong", "debangwuliu",
            "xinbangwuliu", "shentong", "yuantong", "yousu", "EMS", "suning", "quanyi","qita")

    /**
     * Binds every view first, because initUi and later callbacks reach them only through null-safe
     * calls and would silently do nothing if the views were still unbound.
     */
    override fun initView() {
        setContentView(R.layout.activity_after_service_detials_layout)

        tvTitles = findViewById(R.id.tv_titles) as TextView
        llService = findViewById(R.id.ll_service) as LinearLayout
        ivBack = findViewById(R.id.iv_back) as ImageView
        rlTuiKuan = findViewById(R.id.rl_tuikuan) as RelativeLayout
        rlCheXiao = findViewById(R.id.rl_chexiao) as RelativeLayout
        llTuiKuanRiZhi = findViewById(R.id.ll_tuikuanrizhi) as LinearLayout
        llRefundAddress = findViewById(R.id.ll_refund_address) as LinearLayout
        llUpSucess = findViewById(R.id.ll_up_sucess) as LinearLayout
        swipeRefreshLayout = findViewById(R.id.swipe_refresh) as SwipeRefreshLayout

        tvServiceCode = findViewById(R.id.tv_service_code) as TextView
        tvServiceCraeteTime = findViewById(R.id.tv_service_create_time) as TextView
        tvRefundState = findViewById(R.id.tv_refund_state) as TextView
        tvRefundReal = findViewById(R.id.tv_refund__real) as TextView
        tvRefundTime = findViewById(R.id.tv_refund_time) as TextView
        tvRefundType = findViewById(R.id.tv_refund_type) as TextView
        tvReceived = findViewById(R.id.tv_received) as TextView
        tvRefundReason = findViewById(R.id.tv_refund_reason) as TextView
        tvRefundAmount = findViewById(R.id.tv_refund_amount) as TextView
        tvRefundRemark = findViewById(R.id.tv_refund_remark) as TextView
        tvSubmit = findViewById(R.id.tv_submit) as TextView
        tvRefundCancel = findViewById(R.id.tv_refund_cancel) as TextView
        tvRefundProcess = findViewById(R.id.tv_tuikuanquxiang) as TextView
        tvLogistics = findViewById(R.id.tv_wuliu_choose) as TextView
        etLogisticsCode = findViewById(R.id.et_wuliu_code) as EditText
        tvDataTip = findViewById(R.id.tv_data_tip) as TextView
        tvRecipients = findViewById(R.id.tv_recipients) as TextView
        tvLinkMan = findViewById(R.id.tv_linkman) as TextView
        tvAddress = findViewById(R.id.tv_address) as TextView
        tvLogisticsCompany = findViewById(R.id.tv_wuliugongsi) as TextView
        tvLogisticsCode = findViewById(R.id.tv_wuliucode) as TextView


        // Provisional status from the launcher, used until the detail response replaces it.
        refundState = intent.getIntExtra("refundState", 0)
        initUi()
    }

    /**
     * Applies the status-dependent colour and the two logistics panels; called at startup and
     * again after each detail response.
     */
    private fun initUi() {
        // Status 1 is black, 8 and 9 use the tv_tag colour, and every other value, including the
        // default 0, is green.
        when (refundState) {
            1 -> tvRefundState?.setTextColor(resources.getColor(R.color.black))
            8, 9 -> tvRefundState?.setTextColor(resources.getColor(R.color.tv_tag))
            else -> tvRefundState?.setTextColor(Color.parseColor("#5EBF86"))
        }

        // Status 3 shows the return-address form, 4 to 8 show the submitted logistics, and
        // anything else hides both. For example, status 8 gets the tv_tag colour together with the
        // logistics panel.
        when (refundState) {
            3 -> {
                llRefundAddress?.visibility = View.VISIBLE
                llUpSucess?.visibility = View.GONE
            }
            in 4..8 -> {
                llRefundAddress?.visibility = View.GONE
                llUpSucess?.visibility = View.VISIBLE
            }
            else -> {
                llRefundAddress?.visibility = View.GONE
                llUpSucess?.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the refund id here so it is set before getRefundDetails, at the end of this method,
     * builds its request.
     */
    override fun initData() {
        tvTitles?.text = "售后详情"
        saleOrderItemRefundId = intent.getIntExtra("saleOrderItemRefundId", 0)
        //makePhone
        alertViewServicePhone = AlertView(resources.getString(R.string.service_phone), "客服电话", "取消", null, arrayOf("拨打"), this,
                AlertView.Style.Alert, object : OnItemClickListener {
            // Position 0 is the single 拨打 button; Utils.phoneCall does the dialling.
            override fun onItemClick(obj: Any?, position: Int) {
                when (position) {
                    0 -> {
                        alertViewServicePhone?.dismiss()
                        Utils.phoneCall(this@KotlinRefundDetailActivity)
                    }
                    AlertView.CANCELPOSITION -> alertViewServicePhone?.dismiss()
                }
            }
        })
        alertViewRefundCancel = AlertView("确定撤销", null, "取消", null, arrayOf("确定"),
                this, AlertView.Style.Alert, object : OnItemClickListener {
            // Position 0 confirms and starts the cancel request; the cancel button only closes a
            // dialog.
            override fun onItemClick(obj: Any?, position: Int) {
                when (position) {
                    0 -> {
                        alertViewServicePhone?.dismiss()
                        refundCancel()
                    }
                    AlertView.CANCELPOSITION -> alertViewServicePhone?.dismiss()
                }
            }
        })

        // Initial load; the pull-to-refresh wired in initEvent repeats the same call.
        getRefundDetails()
    }

    /**
     * Every click routes to onClick. A pull on the refresh layout refetches the details without
     * clearing the current view.
     */
    override fun initEvent() {
        llService?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        llTuiKuanRiZhi?.setOnClickListener(this)
        tvRefundProcess?.setOnClickListener(this)
        tvSubmit?.setOnClickListener(this)
        tvRefundCancel?.setOnClickListener(this)
        tvLogistics?.setOnClickListener(this)
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getRefundDetails()
            }

        })

    }

    /**
     * The log and process buttons open separate screens keyed by the same refund id. Cancel asks
     * for confirmation before refundCancel runs.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_service -> {
                openService()
            }

            R.id.iv_back -> finish()
            R.id.tv_submit -> submitLogistics()
            R.id.ll_tuikuanrizhi -> RefundLogActivity.start(mContext, saleOrderItemRefundId)
            R.id.tv_tuikuanquxiang -> RefundProcessActivity.start(mContext, saleOrderItemRefundId)
            R.id.tv_refund_cancel -> alertViewRefundCancel?.show()
            R.id.tv_wuliu_choose -> showLogisticsList()
        }
    }

    /**
     * Overlays a bottom sheet on the window content rather than using a dialog. A full-screen
     * container tagged serviceContainer holds a 70% opaque black mask and the inflated panel
     * aligned to the bottom. The tag is how hideServiceView finds the overlay again, and each call
     * adds another container.
     */
    private fun openService() {
        val contentView = findViewById(android.R.id.content) as FrameLayout
        val container = RelativeLayout(mContext)

        val rllp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.layoutParams = rllp
        container.tag = "serviceContainer"

        val maskView = View(mContext)
        maskView.tag = "vMaskView"
        maskView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        maskView.setBackgroundColor(Color.BLACK)
        maskView.alpha = 0.7f

        // Tapping outside the panel dismisses the whole overlay.
        maskView.setOnClickListener { hideServiceView(contentView, maskView) }
        container.addView(maskView)
        contentView.addView(container)

        // Inflating with the container as parent but without attaching gives the view
        // RelativeLayout.LayoutParams, which the cast below depends on.
        val view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false)
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in)
        val fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in)
        // The phone option leaves the overlay open and only shows the confirmation dialog.
        view.findViewById<View>(R.id.ll_service_phone).setOnClickListener { alertViewServicePhone?.show() }

        // The online chat option starts the service screen and closes the overlay at once.
        view.findViewById<View>(R.id.ll_service_line).setOnClickListener {
            startService()
            hideServiceView(contentView, maskView)
        }

        val lllp = view.layoutParams as RelativeLayout.LayoutParams
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        container.addView(view, lllp)

        // The mask fades in while the panel slides up from the bottom.
        maskView.startAnimation(fadeAnimation)
        view.startAnimation(animation)
    }

    /**
     * Opens online customer service only when Unicorn reports it available; otherwise it just
     * logs, and the tap has no visible effect.
     */
    private fun startService() {
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用")
        } else {
            // Source entry labelled with this screen's title; user options and info are pushed
            // before ServiceActivity starts.
            val consultSource = ConsultSource("", "售后详情", "custom information string")
            Utils.upYSFOptions(mContext, Intent())
            Utils.upLoadUserInfo(mContext, "")
            ServiceActivity.start(this, "售后详情", consultSource)
        }
    }

    /**
     * Reverses openService by sliding the panel out and fading the mask. It does nothing if no
     * tagged container exists.
     */
    private fun hideServiceView(contentView: FrameLayout, maskView: View) {
        val serviceContainer = contentView.findViewWithTag<View>("serviceContainer")
        if (serviceContainer != null) {
            // The panel is found by its layout id inside the container rather than kept in a
            // field.
            val view = serviceContainer.findViewById<View>(R.id.service_window)
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                // The container, mask included, is removed only when the slide-out ends, so the
                // window stays covered during the animation.
                override fun onAnimationEnd(animation: Animation) {
                    contentView.removeView(serviceContainer)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            val fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_out)
            fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                // Hides the mask at the end of its fade.
                override fun onAnimationEnd(animation: Animation) {
                    maskView.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            maskView.startAnimation(fadeOutAnimation)
            view.startAnimation(animation)
        }
    }

    /**
     * 提交物流信息
     */
    private fun submitLogistics() {
        // Both the chosen courier text and the tracking number must be non-empty. Each failure
        // shows its own tip and sends nothing.
        if (tvLogistics?.text == null || TextUtils.isEmpty(tvLogistics?.text.toString())) {
            showTips(resources.getString(R.string.logistics_unchoosed))
            return
        }
        if (etLogisticsCode?.text == null || TextUtils.isEmpty(etLogisticsCode?.text.toString())) {
            showTips(resources.getString(R.string.logisticscode_unset))
            return
        }

        // Only sets where the refresh spinner travels; it does not start it.
        swipeRefreshLayout?.setProgressViewOffset(false, 0, 30)

        val map = HashMap<String, Any>()
        map.put("saleOrderItemRefundId", saleOrderItemRefundId)
        map.put("returnLogisticsCode", etLogisticsCode?.text.toString())
        // Sends the code at the picked index, not the shown name.
        map.put("deliveryCompanyCode", logistics[logisticsPosition])

        val paramJson = Gson().toJson(map)
        LogUtil.e("paramJson", "saleOrderItemRefundId = " + paramJson)
        // Errors go to this activity's onError, which stops the spinner.
        val call: Call<ResponseBody> = retrofitInterface.submitLogistics(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken)

        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE,
                this, object : HttpResponseSuccessCallback {
            // Updates the panels locally from the submitted values instead of refetching, and
            // tells listeners that a refund changed.
            override fun onSuccess(result: Any?) {
                if (swipeRefreshLayout!!.isRefreshing) {
                    swipeRefreshLayout?.setRefreshing(false)
                }

                showTips(resources.getString(R.string.logistics_submit_tip))
                llRefundAddress?.visibility = View.GONE
                llUpSucess?.visibility = View.VISIBLE
                tvLogisticsCompany?.text = "" + wuliu[logisticsPosition]
                tvLogisticsCode?.text = etLogisticsCode?.text.toString()

                RefundCreateBus.getDefault().post(RefundCreateEvent(true))
            }
        })
    }

    /**
     * 获取退货单信息
     */
    private fun getRefundDetails() {
        swipeRefreshLayout?.setProgressViewOffset(false, 0, 30)

        val map = HashMap<String, Any>()
        map.put("saleOrderItemRefundId", saleOrderItemRefundId)
        val paramJson = Gson().toJson(map)
        val call: Call<ResponseBody> = retrofitInterface.getRefundDetail(paramJson, Constants.CHANNEL_ANDROID,
                deviceToken, sessionToken)

        // Errors here go to the inherited httpResponseErrorCallback rather than to this activity,
        // unlike submit and cancel.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_REFUND_DETAILS,
                httpResponseErrorCallback, object : HttpResponseSuccessCallback {
            override fun onSuccess(result: Any?) {
                // TYPE_REFUND_DETAILS makes the parser hand back a RefundDetailsBean, which this
                // cast relies on.
                result as RefundDetailsBean
                if (swipeRefreshLayout!!.isRefreshing) {
                    swipeRefreshLayout?.setRefreshing(false)
                }
                upDataView(result)
            }
        })
    }

    /**
     * Fills every field from the response and re-derives visibility from the server's status.
     */
    private fun upDataView(refundDetailsBean: RefundDetailsBean) {

        // Overwrites the launch status so initUi reflects the current server state.
        refundState = refundDetailsBean.refundStatus
        initUi()

        tvServiceCode?.text = StringUtil.stringCheckout(refundDetailsBean.serviceCode)
        tvServiceCraeteTime?.text = StringUtil.stringCheckout(refundDetailsBean.serviceCreateTime)
        tvRefundState?.text = StringUtil.stringCheckout(refundDetailsBean.refundStatusName)
        // The cancel row appears only while the status is 1.
        if (refundDetailsBean.refundStatus == 1) {
            rlCheXiao?.visibility = View.VISIBLE
        } else {
            rlCheXiao?.visibility = View.GONE
        }

        // Amounts pass through Utils.numBigDecimalStatic for display; text fields pass through
        // StringUtil.stringCheckout.
        tvRefundAmount?.text = Utils.numBigDecimalStatic(refundDetailsBean.refundAmount)
        tvRefundReal?.text = Utils.numBigDecimalStatic(refundDetailsBean.actualRefundAmount)
        tvRefundTime?.text = StringUtil.stringCheckout(refundDetailsBean.refundSuccessTime)
        tvRefundType?.text = StringUtil.stringCheckout(refundDetailsBean.refundTypeName)

        // Refund-process row: hidden for the HUNAHUO type and for status 1 or 9. At status 8 it
        // shows only when the address, tracking number and company name are all non-empty;
        // otherwise it shows.
        if (refundDetailsBean.refundType == RefundApplyActivity.HUNAHUO) {
            rlTuiKuan?.visibility = View.GONE
        } else if (refundState == 1 || refundState == 9) {
            rlTuiKuan?.visibility = View.GONE
        } else if (refundState == 8) {
            if (TextUtils.isEmpty(refundDetailsBean.returnAddress)
                    || TextUtils.isEmpty(refundDetailsBean.returnLogisticsCode)
                    || TextUtils.isEmpty(refundDetailsBean.returnDeliveryCompanyName)){
                rlTuiKuan?.visibility = View.GONE
            }else{
                rlTuiKuan?.visibility = View.VISIBLE
            }
        } else {
            rlTuiKuan?.visibility = View.VISIBLE
        }

        if (refundDetailsBean.isReceived) {
            tvReceived?.text = "已收到"
        } else {
            tvReceived?.text = "未收到"
        }

        // The server's reason name wins. Otherwise refundReason is treated as 1-based, so 3 gives
        // reasons[2], while 0 falls back to reasons[0], meaning 0 and 1 show the same text.
        if (TextUtils.isEmpty(refundDetailsBean.refundReasonName)) {
            if (refundDetailsBean.refundReason - 1 < 0) {
                tvRefundReason?.text = reasons[refundDetailsBean.refundReason]
            } else {
                tvRefundReason?.text = reasons[refundDetailsBean.refundReason - 1]
            }
        } else {
            tvRefundReason?.text = refundDetailsBean.refundReasonName
        }

        tvRefundRemark?.text = StringUtil.stringCheckout(refundDetailsBean.refundRemark)

        refundState = refundDetailsBean.refundStatus
        if (refundState == 3) {

            // Status 3 waits for the user to ship, so it shows the deadline plus the return
            // recipient, phone and address.
            tvDataTip?.text = "请于" + StringUtil.stringCheckout(refundDetailsBean.maxRefundableTime) + "之前发往以下地址,否则退款将被取消"
            tvRecipients?.text = StringUtil.stringCheckout(refundDetailsBean.refundReceiveName)
            tvLinkMan?.text = StringUtil.stringCheckout(refundDetailsBean.refundReceivePhone)
            tvAddress?.text = StringUtil.stringCheckout(refundDetailsBean.returnAddress)
        } else if (refundState in 4..8) {
            // The logistics panel hides only when the company name is empty and the tracking
            // number is null; an empty but non-null number still shows it.
            if (TextUtils.isEmpty(refundDetailsBean.returnDeliveryCompanyName) && refundDetailsBean.returnLogisticsCode == null) {
                llUpSucess?.visibility = View.GONE
            } else {
                llUpSucess?.visibility = View.VISIBLE
                tvLogisticsCode?.text = refundDetailsBean.returnLogisticsCode
                tvLogisticsCompany?.text = refundDetailsBean.returnDeliveryCompanyName
            }

        }
    }

    /**
     * Stops the pull spinner after the base class handles the error.
     */
    override fun onError(resCode: Int, resMsg: String) {
        super.onError(resCode, resMsg)

        if (swipeRefreshLayout!!.isRefreshing) {
            swipeRefreshLayout?.setRefreshing(false)
        }
    }

    /**
     * Cancels the refund. On success it shows 已取消 at once, then refetches so upDataView replaces
     * that text and layout with the server's state.
     */
    private fun refundCancel() {
        swipeRefreshLayout?.setProgressViewOffset(false, 0, 30)

        val map = HashMap<String, Any>()
        map.put("saleOrderItemRefundId", saleOrderItemRefundId)

        val paramJson = Gson().toJson(map)
        LogUtil.e("paramJson", "saleOrderItemRefundId = " + paramJson)
        val call: Call<ResponseBody> = retrofitInterface.postRefundCancel(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken)

        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE,
                this, object : HttpResponseSuccessCallback {
            override fun onSuccess(result: Any?) {
                if (swipeRefreshLayout!!.isRefreshing) {
                    swipeRefreshLayout?.setRefreshing(false)
                }

                tvRefundState?.text = "已取消"
                tvRefundState?.setTextColor(resources.getColor(R.color.tv_tag))

                // The reload brings status-driven rows, such as the cancel row, up to date.
                getRefundDetails()

                RefundCreateBus.getDefault().post(RefundCreateEvent(true))

            }
        })
    }

    /**
     * Builds a fresh picker over a copy of wuliu each time, preselected at the last chosen
     * position.
     */
    private fun showLogisticsList() {
        dialog = StyleDialog(ArrayList(Arrays.asList<String>(*wuliu)),this)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setConfirmORCancelListener(object: StyleDialog.ItemClick{
            override fun confirm(text: String, position: Int) {
                // Stores the index that submitLogistics uses and shows the matching name.
                logisticsPosition = position
                tvLogistics?.text = "" + wuliu[position]
                dialog?.dismiss()
            }

            override fun cancel() {
                dialog?.dismiss()
            }

        })
        dialog?.setInitPosition(logisticsPosition)
        dialog?.show()
    }
}
