/*
 * Shows the user's message center: a pull-to-refresh list of messages loaded through a presenter,
 * a shopping-cart badge, and an unread badge for the customer-service entry. Loading starts in
 * initData and is repeated on pull-to-refresh. Each response is appended to the adapter's own
 * list, so a reload has to clear that list first. Tapping an unread message reports it as read,
 * and tapping a message whose openType is 2 opens the screen chosen by its targetType. The service
 * badge is toggled at start-up from Unicorn's unread count and afterwards by events from
 * QiYuMessageBus, which the activity joins in onCreate and leaves in onDestroy.
 */
package com.ixvolor.app.message_center.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.umeng.analytics.MobclickAgent
import com.ixvolor.app.R
import com.ixvolor.app.activity.ActionWebActivity
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity
import com.ixvolor.app.activity.MainActivity
import com.ixvolor.app.activity.ServiceActivity
import com.ixvolor.app.base.MVPActivity
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity
import com.ixvolor.app.eventbus.QiYuMessageBus
import com.ixvolor.app.eventbus.QiYuMessageEvent
import com.ixvolor.app.adapter.MessageCenterAdapter
import com.ixvolor.app.bean.MessageCenterBean
import com.ixvolor.app.bean.MessageListsBean
import com.ixvolor.app.message_center.presenter.KotlinMessageCenterPresenter
import com.ixvolor.app.message_center.view.KotlinMessageCenterView
import com.ixvolor.app.myorder_about.activity.MyOrderActivity
import com.ixvolor.app.myorder_about.activity.OrderDetailActivity
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity
import com.ixvolor.app.personal_center.activity.LoginActivity
import com.ixvolor.app.personal_center.activity.MyCouponActivity
import com.ixvolor.app.product_details.ProductDetailsActivity
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity
import com.ixvolor.app.topic_module.activity.TopicsDetailsListActivity
import com.ixvolor.app.util.Constants
import com.ixvolor.app.util.SharePreferenceTools
import com.ixvolor.app.util.Utils

import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the View half of the presenter pair: the presenter from initPresenter reports back
 * through messageCenterData on success and onError on failure, and both calls stop the refresh
 * spinner.
 */
class KotlinMessageCenterActivity : MVPActivity<KotlinMessageCenterView.Preventer>(),KotlinMessageCenterView.View {

    var tvTitle: TextView? = null
    var ivBack: ImageView? = null
    var ivShoppingCart: ImageView? = null
    var ivSearch: ImageView? = null
    private var rvMessageCenter: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var tvShoppingCartCount: TextView? = null
    private var rlService: RelativeLayout? = null
    private var tvUnreadMsg: TextView? = null
    /**
     * Replaced by the list from each successful response, which is then copied into the adapter;
     * the adapter's list, not this field, is what the screen shows and what the click, refresh and
     * result handlers change.
     */
    private var messageLists: MutableList<MessageListsBean> = ArrayList()
    private var messageCenterAdapter: MessageCenterAdapter? = null
    /**
     * Written only when an unread message is tapped, and read back right away as the msgType sent
     * with the read request.
     */
    var msgType:Int = 0 //消息类型

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
         * Activity.
         */
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, KotlinMessageCenterActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers with QiYuMessageBus so that onMessageEvent receives unread-count events until
        // onDestroy unregisters it.
        QiYuMessageBus.getDefault().register(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()

            R.id.iv_shoppingcart -> {
                // Assigning intent replaces the Intent returned by this activity's getIntent, and
                // the same replaced object is then configured and started.
                intent = Intent()
                // Without a session token the tap opens LoginActivity carrying
                // Constants.REQUEST_POST_LOGIN under "requestCode", and the cart is not opened.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity::class.java)
                    intent?.putExtra("requestCode", Constants.REQUEST_POST_LOGIN)
                    startActivity(intent)
                    return
                }
                intent.setClass(this, ShoppingCartActivity::class.java)
                startActivity(intent)
            }

            R.id.rl_service -> {
                startService()
                // The analytics event is sent on every tap, even when startService opens nothing
                // because the service is unavailable.
                MobclickAgent.onEvent(this, "online_customer_service_information_center_page")
            }
        }
    }

    override fun initPresenter(): KotlinMessageCenterView.Preventer {
        // The presenter gets the activity's handler and this view, so its results come back
        // through the callbacks of this class.
        return KotlinMessageCenterPresenter(handler, this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_message_layout
    }

    override fun initViews() {
        setContentView(R.layout.activity_message_layout)
        // Each cast throws ClassCastException if the layout's view for that id is of another type.
        ivBack = findViewById(R.id.iv_back) as ImageView
        ivBack?.visibility = View.VISIBLE
        ivSearch = findViewById(R.id.iv_search) as ImageView
        ivSearch?.visibility = View.GONE
        ivShoppingCart = findViewById(R.id.iv_shoppingcart) as ImageView
        tvTitle = findViewById(R.id.tv_titles) as TextView
        tvShoppingCartCount = findViewById(R.id.tv_shoppingcart_count) as TextView
        rvMessageCenter = findViewById(R.id.rv_message_center) as RecyclerView
        swipeRefreshLayout = findViewById(R.id.swipe_refresh) as SwipeRefreshLayout
        rlService = findViewById(R.id.rl_service) as RelativeLayout
        tvUnreadMsg = findViewById(R.id.tv_have_message) as TextView
        MobclickAgent.onEvent(this, "Message_Center")
    }

    override fun initData() {
        tvTitle?.text = "消息中心"
        // With scale set to true, the spinner grows as it moves from offset 0 to offset 30 pixels
        // from the top.
        swipeRefreshLayout?.setProgressViewOffset(true, 0, 30)
        // The spinner stays visible until the first response reaches messageCenterData or onError.
        swipeRefreshLayout?.isRefreshing = true
        messageCenterAdapter = MessageCenterAdapter(this)
        rvMessageCenter?.adapter = messageCenterAdapter
        rvMessageCenter?.layoutManager = LinearLayoutManager(this)

        // INVISIBLE keeps the badge's space in the layout, so the service row does not shift when
        // the badge appears later.
        if (Unicorn.getUnreadCount() == 0){
            tvUnreadMsg?.visibility = View.INVISIBLE
        }else{
            tvUnreadMsg?.visibility = View.VISIBLE
        }
        // These requests run independently: one fills the list and the other fetches the unread
        // count, and their results come back through the view callbacks.
        mPresenter.getMessage(sessionToken, deviceToken)
        mPresenter.getMessageUnread(sessionToken, deviceToken)
    }

    override fun initEvent() {
        ivBack?.setOnClickListener(this)
        rlService?.setOnClickListener(this)
        ivShoppingCart?.setOnClickListener(this)

        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // messageCenterData appends to the adapter's list, so clearing it first keeps a
                // refresh from showing every message twice.
                messageCenterAdapter?.messageLists?.clear()
                messageCenterAdapter?.notifyDataSetChanged()
                mPresenter.getMessage(sessionToken, deviceToken)
                mPresenter.getMessageUnread(sessionToken, deviceToken)
            }
        })

        messageCenterAdapter?.onItemClickListener = object : MessageCenterAdapter.OnItemClickListener {
            override fun itemClick(messageListsBean: MessageListsBean?, position: Int) {
                if (messageListsBean == null) throw  NullPointerException()

                //如果消息没有阅读，进行阅读操作。
                if (!messageListsBean.isIsRead) {
                    // The field is set here and copied into a local of the same name, which then
                    // shadows the field for the read request.
                    msgType = messageListsBean.msgType
                    val messageId = messageListsBean.messageId
                    val msgType = this@KotlinMessageCenterActivity.msgType
                    mPresenter.messageRead(messageId, msgType, sessionToken, deviceToken)
                    // Only the drop to zero is written back locally: a count of 1 becomes 0, so
                    // the item is updated and the unread total is fetched again, while a count of
                    // 3 becomes 2 and the item keeps showing 3 until it is reloaded.
                    val unReadCount = messageListsBean.unReadCount - 1
                    if (unReadCount <= 0) {

                        // The position from the adapter callback is used as an index into the
                        // adapter's list, so the list must not change between binding and the tap.
                        messageCenterAdapter?.messageLists?.get(position)?.unReadCount = unReadCount
                        messageCenterAdapter?.notifyDataSetChanged()
                        mPresenter.getMessageUnread (sessionToken, deviceToken)
                    }
                }

                // A fresh intent is assigned for every tap, so extras put on it by an earlier tap
                // do not stay on it. Flags are assigned rather than combined.
                intent = Intent()

                // Messages with any other openType are only marked as read and open nothing.
                if (messageListsBean.openType == 2) {
                    // Codes 101 to 105 reopen MainActivity on the tab named by the "page" extra,
                    // and codes 201 to 211 open a detail, list or store screen with targetId
                    // passed as the extra that screen reads.
                    when (messageListsBean.targetType) {
                        //首页
                        101 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, MainActivity::class.java)
                            intent.putExtra("page", "main")
                            // NEW_TASK together with CLEAR_TASK clears the current task, including
                            // this activity, so MainActivity becomes its new root.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }

                        //店铺
                        102 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, MainActivity::class.java)
                            intent.putExtra("page", "shopping")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                        }

                        //话题
                        103 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, MainActivity::class.java)
                            intent.putExtra("page", "hotstyle")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                        }

                        //关注
                        104 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, MainActivity::class.java)
                            intent.putExtra("page", "favorite")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }

                        //我的
                        105 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, MainActivity::class.java)
                            intent.putExtra("page", "me")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }

                        //商品详情页
                        201 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, ProductDetailsActivity::class.java)
                            val productId = messageListsBean.targetId
                            intent.putExtra("productId", productId)
                        }

                        //话题详情页
                        202 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, ContentTopicsActivity::class.java)
                            val topicId = messageListsBean.targetId
                            intent.putExtra("topicId", topicId)
                        }

                        //话题列表页
                        203 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, TopicsDetailsListActivity::class.java)
                            val topicId = messageListsBean.targetId
                            intent.putExtra("topicId", topicId)
                        }

                        //运营活动页(链接)
                        204 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, ActionWebActivity::class.java)
                            // Here targetId carries a full link rather than an id, and it is
                            // passed unchanged as the page address.
                            val url = messageListsBean.targetId
                            intent.putExtra("url", url)
                        }

                        //品牌详情页
                        205 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, BrandsDesignerDetailsActivity::class.java)
                            val id = messageListsBean.targetId
                            intent.putExtra("id", id)
                            // The same screen serves brands and designers, and the "TYPE" extra is
                            // what tells them apart, as in case 206.
                            intent.putExtra("TYPE", "BRAND")
                        }

                        //设计师详情页
                        206 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, BrandsDesignerDetailsActivity::class.java)
                            val id = messageListsBean.targetId
                            intent.putExtra("id", id)
                            intent.putExtra("TYPE", "DESIGNER")
                        }

                        //商品列表页
                        207 -> {
                            // For a product list, targetId is passed on as the category to show.
                            intent.setClass(this@KotlinMessageCenterActivity, SecondCategoryActivity::class.java)
                            val categoryId = messageListsBean.targetId
                            intent.putExtra("categoryId", categoryId)
                        }

                        //优惠券列表页
                        208 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, MyCouponActivity::class.java)
                            val couponId = messageListsBean.targetId
                            intent.putExtra("CouponId", couponId)
                        }

                        //我的订单
                        209 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, MyOrderActivity::class.java)
                            val orderStatus = messageListsBean.targetId
                            // The order screen receives targetId under "position", which it uses
                            // to pick an order-status tab.
                            intent.putExtra("position", orderStatus)
                        }

                        //订单详情
                        210 -> {
                            intent.setClass(this@KotlinMessageCenterActivity, OrderDetailActivity::class.java)
                            // The extras go in a Bundle, and beFinish is set to true alongside the
                            // order code.
                            val extras = Bundle()
                            val orderCode = messageListsBean.targetId
                            extras.putString("orderCode", orderCode)
                            extras.putBoolean("beFinish", true)
                            intent.putExtras(extras)
                        }

                        //评分 应用市场
                        211 -> {
                            var detailUrl:String = "market://details?id=" + packageName
                            intent.data = Uri.parse(detailUrl)
                            intent.action = Intent.ACTION_VIEW
                        }

                        else -> {
                            // Any unknown targetType falls back to the home tab, so a tap on an
                            // openType 2 message always starts something.
                            intent.setClass(this@KotlinMessageCenterActivity, MainActivity::class.java)
                            intent.putExtra("page", "main")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    }
                    // If no activity matches, for example when no app-store app is installed for
                    // case 211, the exception is only printed and the tap does nothing else.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onError(code: Int, msg: String?) {
        // The error code and message are not shown. The only effect is to stop the spinner,
        // whether the request came from initData or from a pull-to-refresh.
        if (swipeRefreshLayout!!.isRefreshing) {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    override fun messageCenterData(messageCenterBean: MessageCenterBean) {
        if (swipeRefreshLayout!!.isRefreshing) {
            swipeRefreshLayout?.isRefreshing = false
        }
        // The bean is a Java type, so its list may be null. In that case the adapter is left as it
        // was.
        messageLists = messageCenterBean.messageLists
        if (messageLists != null) {
            // The new messages are appended, not swapped in, which is why onRefresh empties the
            // adapter's list before it requests again.
            messageCenterAdapter?.messageLists?.addAll(messageLists)
            messageCenterAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(this, "Information_Center_Page")

        // The count is stored as a string and defaults to "0" when the key is missing.
        val productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0")

        // For example, "150" shows "99+", "0" or an empty value hides the badge, and "7" shows "7".
        // The "0" default covers a missing key.
        if (productQtyInCart.isNotEmpty() && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount?.visibility = View.VISIBLE
            tvShoppingCartCount?.text = "99+"
        } else {
            if (productQtyInCart.isEmpty() || Integer.parseInt(productQtyInCart) == 0) {
                tvShoppingCartCount?.visibility = View.GONE
            } else {
                tvShoppingCartCount?.visibility = View.VISIBLE
                tvShoppingCartCount?.text = productQtyInCart
            }
        }
    }

    override fun onDestroy() {
        // The view references are cleared before the superclass teardown. The bus registration is
        // removed only after it.
        tvTitle = null
        ivBack = null
        ivShoppingCart = null
        ivSearch = null
        rvMessageCenter = null
        tvShoppingCartCount = null
        rlService = null
        tvUnreadMsg = null
        super.onDestroy()
        QiYuMessageBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs only for the message request code with RESULT_OK. Any other result leaves the list
        // unchanged.
        if (requestCode == Constants.RESPONCE_CODE_MESSAGE && resultCode == Activity.RESULT_OK) {
            val size = messageCenterAdapter?.messageLists?.size as Int

            // An empty adapter list gives the range 0..-1, which has no elements, so the loop body
            // never runs.
            for (i in 0..(size - 1)) {
                val messageListsBean = messageCenterAdapter?.messageLists?.get(i)
                // For example, a result carrying msgType 3 sets the unread count to zero on every
                // item of type 3. If there is no data Intent the comparison is with null and never
                // matches.
                if (messageListsBean?.msgType == data?.getIntExtra("msgType", 0)) {
                    messageListsBean?.unReadCount = 0
                }
            }
            messageCenterAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Called for each QiYuMessageEvent posted on the bus this activity registered with in
     * onCreate.
     */
    @Subscribe
    fun onMessageEvent(messageEvent: QiYuMessageEvent) {
        // A count of zero or less hides the badge while keeping its space, the same rule initData
        // applies to Unicorn's count.
        if (messageEvent.messageCound <= 0) {
            tvUnreadMsg?.visibility = View.INVISIBLE
        } else {
            tvUnreadMsg?.visibility = View.VISIBLE
        }
    }

    /**
     * 启动客服
     */
    fun startService() {
        // When the service is unavailable, nothing opens and nothing is uploaded.
        if (Unicorn.isServiceAvailable()) {
            // The source sets an empty URI and the title shown for this entry, and it is passed to
            // ServiceActivity.
            val source = ConsultSource("", "消息中心", "custom information string")
            // The service options and the user information are set up before ServiceActivity
            // starts, so the session it opens uses them.
            Utils.upYSFOptions(this, Intent())
            Utils.upLoadUserInfo(this, "")
            ServiceActivity.start(this, "消息中心", source)
        }
    }

}
