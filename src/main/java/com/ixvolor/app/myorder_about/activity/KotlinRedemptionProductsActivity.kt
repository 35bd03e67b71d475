/*
 * Shows a two-column grid of promotion products that can be sorted, paged, pulled to refresh,
 * favorited and added to the cart, plus a bottom popup for choosing redemption items up to a
 * quantity limit. initData sends two independent presenter requests. The presenter answers through
 * the View callbacks: redemptionProductsData fills the popup's adapter, and promotionProducts
 * appends a page to the grid's adapter. The sort tabs, refresh and loadMore share currentPage,
 * sortColumn, sortType and loadingMore. Each tab and each refresh resets the page to 1 and clears
 * the grid before it fetches, so the append in promotionProducts always starts from an empty list.
 * When the isFit extra is true, the popup opens by itself once, shortly after the window first
 * gains focus.
 */
package com.ixvolor.app.myorder_about.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.Space
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.ixvolor.app.R
import com.ixvolor.app.base.MVPActivity
import com.ixvolor.app.bean.IsFavoriteBean
import com.ixvolor.app.bean.ProductsBean
import com.ixvolor.app.eventbus.FavoriteBus
import com.ixvolor.app.eventbus.FavoriteEvent
import com.ixvolor.app.eventbus.ShoppingCartBus
import com.ixvolor.app.eventbus.ShoppingCartEvent
import com.ixvolor.app.myorder_about.adapter.KotlinPromotionProductsAdapter
import com.ixvolor.app.myorder_about.adapter.KotlinPromotionProductsWithCartAdapter
import com.ixvolor.app.myorder_about.bean.KotlinRedemptionTargetProductBean
import com.ixvolor.app.myorder_about.bean.PromotionTargetProductVosBean
import com.ixvolor.app.myorder_about.impl.KotlinRedemptionProductsView
import com.ixvolor.app.myorder_about.presenter.KotlinRedemptionProductsPresenter
import com.ixvolor.app.personal_center.bean.PromotionProductsBean
import com.ixvolor.app.util.Utils
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the presenter's view and as the grid adapter's load-more listener; every click it
 * registers in initEvent is routed through onClick.
 */
class KotlinRedemptionProductsActivity : MVPActivity<KotlinRedemptionProductsView.Presenter>(), KotlinRedemptionProductsView.View, KotlinPromotionProductsWithCartAdapter.LoadMoreListener {

    private var ivBack: ImageView? = null
    private var ivPriceTag: ImageView? = null
    private var llPrice: LinearLayout? = null
    private var tvNew: TextView? = null
    private var tvSell: TextView? = null
    private var tvPrice: TextView? = null
    /**
     * Exactly one of these three flags is set by each tab handler, and setTabUI checks them in the
     * order new, sell, price.
     */
    private var newCheck = true
    private var sellCheck: Boolean = false
    private var priceCheck: Boolean = false
    private var newIndicator: View? = null
    private var sellIndicator: View? = null
    private var priceIndicator: View? = null

    /**
     * Page numbers start at 1. loadMore raises this before its request and onError lowers it again
     * if that request fails.
     */
    var currentPage = 1
    /**
     * Also acts as the end-of-paging test: a reply with fewer than this many items turns off
     * load-more.
     */
    val pageSize = 10
    /**
     * Sent with every products request; no code in this class assigns it again.
     */
    private var promotionType = 3
    var promotionId:Int = 0
    /**
     * 1 is the new tab, 2 is sales and 3 is price; sortType only changes between 0 and 1, and only
     * the price tab toggles it.
     */
    private var sortColumn = 1
    var sortType = 0
    private var kotlinPromotionProductsWithCartAdapter: KotlinPromotionProductsWithCartAdapter? = null
    /**
     * These two fields record the one pending like request so productLike can check the reply
     * still matches the row.
     */
    var itemLikePosition: Int = 0
    private var itemLikeProductId: Int = 0
    /**
     * True from loadMore until either promotionProducts or onError runs; onError uses it to tell a
     * failed page fetch from other failures.
     */
    private var loadingMore = false

    private var tvTitles: TextView? = null
    private var rvProducts: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var popupWindowView: View? = null
    private var mainContainer: LinearLayout? = null

    private var ivCheckProducts: ImageView? = null
    var space: Space? = null

    /**
     * Filled by measuring the inflated popup in showProductsWindow; the height sets the popup's
     * vertical position.
     */
    private var popupHeight: Int = 0
    private var popupWidth: Int = 0
    private var popupWindow: PopupWindow? = null

    /**
     * Read from the intent in initData; it controls the check-products button and the automatic
     * first opening of the popup.
     */
    private var isFit = false

    companion object {
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so the screen can also be started from a context that is not
         * an activity.
         */
        fun start(context: Context, promotionId: Int, promotionType: Int, title: String, isFit: Boolean) {
            val intent = Intent()
            intent.putExtra("title", title)
            intent.putExtra("promotionId", promotionId)
            intent.putExtra("promotionType", promotionType)
            intent.putExtra("isFit", isFit)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(context, KotlinRedemptionProductsActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The presenter receives the base class's handler, presumably so its results come back on the
     * main thread.
     */
    override fun initPresenter(): KotlinRedemptionProductsView.Presenter {
        return KotlinRedemptionProductsPresenter(handler)
    }

    override fun getLayoutID(): Int {
        return R.layout.new_sell_price_list_layout
    }

    /**
     * Must run before initData and initEvent, because both use the views found here only through
     * safe calls.
     */
    override fun initViews() {
        setContentView(R.layout.new_sell_price_list_layout)
        ivBack = findViewById(R.id.iv_back) as ImageView
        ivBack?.setVisibility(View.VISIBLE)
        tvTitles = findViewById(R.id.tv_titles) as TextView
        rvProducts = findViewById(R.id.rv_products) as RecyclerView
        swipeRefreshLayout =findViewById(R.id.swipe_refresh) as SwipeRefreshLayout
        tvNew = findViewById(R.id.tv_new) as TextView
        tvSell = findViewById(R.id.tv_sell) as TextView
        tvPrice = findViewById(R.id.tv_price) as TextView
        llPrice = findViewById(R.id.ll_price) as LinearLayout
        ivPriceTag = findViewById(R.id.iv_price_tag) as ImageView
        newIndicator = findViewById(R.id.new_indicator)
        sellIndicator = findViewById(R.id.sell_indicator)
        priceIndicator = findViewById(R.id.price_indicator)

        ivCheckProducts = findViewById(R.id.iv_check_products) as ImageView
        space = findViewById(R.id.space) as Space

        // The cast assumes the title's parent is a RelativeLayout. The right margin of 50dp keeps
        // the title text clear of the right side of the bar.
        val lp = this@KotlinRedemptionProductsActivity.tvTitles?.getLayoutParams() as RelativeLayout.LayoutParams
        lp.setMargins(0, 0, Utils.dip2px(this, 50f), 0)
    }

    /**
     * The adapter made here is the one later handed to initEvent; onFavoriteEvent and productLike
     * dereference it with !!, so they need this to have run first.
     */
    override fun initData() {
        tvTitles?.setText(intent.getStringExtra("title"))
        tvTitles?.setText("全场换购")
        promotionId = intent.getIntExtra("promotionId", 0)
        isFit = intent.getBooleanExtra("isFit", false)
        val layoutManage = GridLayoutManager(this, 2)
        rvProducts?.setLayoutManager(layoutManage)
        kotlinPromotionProductsWithCartAdapter = KotlinPromotionProductsWithCartAdapter()
        rvProducts?.setAdapter(kotlinPromotionProductsWithCartAdapter)

        // Change animations are turned off on the next line so that notifyItemChanged after a like
        // or favorite redraws the card in place without a cross-fade.
        rvProducts?.addItemDecoration(RecycleViewDivider(this, R.drawable.divider_0point5dp))
        (rvProducts?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // The button that opens the popup by hand is shown only on screens started with isFit.
        if (isFit) {
            ivCheckProducts?.setVisibility(View.VISIBLE)
        } else {
            ivCheckProducts?.setVisibility(View.GONE)
        }

        // The redemption list for the popup and page 1 of the grid are requested separately, and
        // either reply may arrive first.
        mPresenter.getRedemptionProductsData(promotionType, promotionId, sessionToken, deviceToken)

        mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize,
                sortColumn, sortType, sessionToken, deviceToken)
    }

    /**
     * Registered here and unregistered in onDestroy, so favorite events from other screens reach
     * onFavoriteEvent only while this activity exists.
     */
    override fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FavoriteBus.getDefault().register(this)
    }

    /**
     * Only the delayed popup opening is posted here, which lets onDestroy remove it without
     * touching other handlers.
     */
    private val popuphandler = Handler()

    /**
     * The wait makes sure the window is attached and space has a screen position before
     * showAtLocation runs. firstOpen limits this to one opening, even though focus can change many
     * times.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        popuphandler.postDelayed({
            if (hasFocus && firstOpen && isFit) {
                showProductsWindow()
                firstOpen = false
            }
        }
                , 500)
    }

    override fun onDestroy() {
        FavoriteBus.getDefault().unregister(this)
        // Drops a pending opening so that no popup is shown after the activity has been destroyed.
        popuphandler.removeCallbacksAndMessages(null);
        super.onDestroy()

    }


    /**
     * Does a linear search by product id, updates only the first match and redraws only that row.
     * An empty list gives the range 0..-1, so nothing happens.
     */
    @Subscribe
    fun onFavoriteEvent(favoriteEvent: FavoriteEvent) {
        for (i in 0..kotlinPromotionProductsWithCartAdapter!!.getPromotionTargetProductVos().size - 1) {

            if (kotlinPromotionProductsWithCartAdapter!!.getPromotionTargetProductVos().get(i).getProductId() == favoriteEvent.id) {
                kotlinPromotionProductsWithCartAdapter!!.getPromotionTargetProductVos().get(i).setFavorite(favoriteEvent.favorite)
                kotlinPromotionProductsWithCartAdapter?.notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * The tabs, back, price and check buttons all use this activity as their click listener, and
     * onClick dispatches by view id.
     */
    override fun initEvent() {
        kotlinPromotionProductsWithCartAdapter?.setLoadMoreListener(this)
        tvNew?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        tvSell?.setOnClickListener(this)
        llPrice?.setOnClickListener(this)

        ivCheckProducts?.setOnClickListener(this)

        // Pull to refresh reloads the popup data and restarts the grid at page 1. The list is
        // cleared first because promotionProducts appends.
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter.getRedemptionProductsData(promotionType, promotionId, sessionToken, deviceToken)

                currentPage = 1
                kotlinPromotionProductsWithCartAdapter?.getPromotionTargetProductVos()?.clear()
                kotlinPromotionProductsWithCartAdapter?.notifyDataSetChanged()
                mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize,
                        sortColumn, sortType, sessionToken, deviceToken)
            }
        })

        kotlinPromotionProductsWithCartAdapter?.setOnProductLikeClickListener(object : KotlinPromotionProductsWithCartAdapter.OnProductLikeClickListener {
            override fun onProductLikeClick(productId: Int, position: Int) {
                // Only one pending like is tracked. productLike applies the reply only while this
                // index still holds the same product, so a second tap before then replaces both.
                itemLikePosition = position
                itemLikeProductId = productId
                // The request body is the JSON object {"productId": id}.
                val map = HashMap<String, Any>()
                map.put("productId", productId)
                val paramJson = Gson().toJson(map)
                mPresenter.productLike(sessionToken, deviceToken, paramJson)
            }

        })

        // Each tap adds a quantity of 1 and passes the product's own promotionId along with it.
        kotlinPromotionProductsWithCartAdapter?.setOnaddToShoppingCartListener(object : KotlinPromotionProductsWithCartAdapter.OnaddToShoppingCartListener {
            override fun onaddToShoppingCart(product: ProductsBean) {
                val addCartMap = HashMap<String, Any>()
                addCartMap.put("productId", product.getProductId())
                addCartMap.put("productQty", 1)
                addCartMap.put("promotionId", product.getPromotionId())
                val paramJson = Gson().toJson(addCartMap)
                mPresenter.addToShoppingCart(paramJson, sessionToken, deviceToken)

            }
        })

    }

    /**
     * A sort tab tapped during a scroll or fling is ignored, so the list is not cleared while the
     * RecyclerView is still moving.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finishActivity()
            }
            R.id.tv_new -> {
                if(rvProducts?.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    tvNew()
                }
            }
            R.id.tv_sell -> {
                if(rvProducts?.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    tvSell ()
                }
            }
            R.id.ll_price -> {
                if(rvProducts?.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    llPrice()
                }
            }
            R.id.iv_check_products -> {
                showProductsWindow()
            }
        }

    }

    /**
     * Cleared after the first automatic popup, so later focus changes do not reopen it.
     */
    private var firstOpen = true

    /**
     * The popup is dismissed before finish so its window does not outlive the activity.
     */
    fun finishActivity() {
        if (popupWindow != null) {
            popupWindow?.dismiss()
        }
        finish()
    }

    /**
     * The back key takes the same path as the back icon, so the popup is closed there too.
     */
    override fun onBackPressedSupport() {
        finishActivity()
    }

    /**
     * The reply is applied only if the recorded index still exists and still holds the same
     * product. For example, if a tap on index 4 was for product 77 and a refresh has since left 3
     * items, or index 4 now holds product 81, the reply is dropped.
     */
    override fun productLike(isFavoriteBean: IsFavoriteBean) {
        val products = kotlinPromotionProductsWithCartAdapter!!.getPromotionTargetProductVos()
        if (itemLikePosition >= products.size) return
        val liked = products.get(itemLikePosition)
        if (liked.getProductId() != itemLikeProductId) return
        liked.setFavorite(isFavoriteBean.isFavorite())
        kotlinPromotionProductsWithCartAdapter?.notifyItemChanged(itemLikePosition)
    }


    /**
     * Replaced on every redemptionProductsData; the popup's quantity limit and tip always read
     * from the current object.
     */
    private var kotlinRedemptionTargetProductBean =KotlinRedemptionTargetProductBean()

    /**
     * Created up front and kept for the whole activity, so each new popup rebinds the same adapter
     * and keeps its current selections.
     */
    private var kotlinPromotionProductsAdapter = KotlinPromotionProductsAdapter()

    /**
     * Replaces the popup list outright rather than appending, so a refresh never duplicates
     * redemption items.
     */
    override fun redemptionProductsData(kotlinRedemptionTargetProductBean: KotlinRedemptionTargetProductBean) {
        this.kotlinRedemptionTargetProductBean =kotlinRedemptionTargetProductBean
        kotlinPromotionProductsAdapter.getPromotionTargetProductVos()?.clear()
        kotlinPromotionProductsAdapter.getPromotionTargetProductVos()?.addAll(
               kotlinRedemptionTargetProductBean.promotionTargetProductVos)
        kotlinPromotionProductsAdapter.notifyDataSetChanged()
    }



    override fun promotionProductsNothing() {
    }

    /**
     * Stops the refresh spinner, if it is running, before the new page is shown.
     */
    override fun promotionProducts(promotionProductsBean: PromotionProductsBean) {
        if (swipeRefreshLayout?.isRefreshing()!!) {
            swipeRefreshLayout?.setRefreshing(false)
        }

        // For example, a page of 10 leaves load-more on, and a page of 7 turns it off, so no
        // further page is asked for.
        kotlinPromotionProductsWithCartAdapter?.setCanLoadMore(promotionProductsBean.getPromotionProductVos().size >= pageSize)
        kotlinPromotionProductsWithCartAdapter?.setLoadMore(false)
        loadingMore = false
        kotlinPromotionProductsWithCartAdapter?.getPromotionTargetProductVos()?.addAll(promotionProductsBean.getPromotionProductVos())
        kotlinPromotionProductsWithCartAdapter?.notifyDataSetChanged()
    }

    override fun showNoDataView() {
    }

    /**
     * Handles a successful add to the cart: it closes the popup if it is open, shows a tip only
     * when isshow is true, and always posts a cart event so other screens can refresh their cart.
     */
    override fun addToShoppingCart(isshow: Boolean) {
        if (popupWindow != null && popupWindow?.isShowing()!!) {
            popupWindow?.dismiss()
        }
        if (isshow) {
            showTips("加入购物车成功")
        }
        ShoppingCartBus.getDefault().post(ShoppingCartEvent(true))
    }

    /**
     * On failure the popup still closes, and the server message is shown as the tip.
     */
    override fun addToShoppingCartFail(resMsg: String) {
        if (popupWindow != null && popupWindow?.isShowing()!!) {
            popupWindow?.dismiss()
        }
        showTips(resMsg)
    }

    /**
     * The page number goes up before the request is sent; onError puts it back if the request
     * fails.
     */
    override fun loadMore() {
        currentPage += 1
        kotlinPromotionProductsWithCartAdapter?.setLoadMore(true)
        loadingMore = true
        mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize,
                sortColumn, sortType, sessionToken, deviceToken)
    }

    override fun onError(code: Int, msg: String?) {
        // A failed load-more gives its page back and lets scrolling ask for it again.
        if (loadingMore) {
            loadingMore = false
            // For example, if page 3 fails the page goes back to 2, and the next scroll asks for 3
            // again. The guard keeps the page at 1 or above.
            if (currentPage > 1) currentPage -= 1
            kotlinPromotionProductsWithCartAdapter?.setLoadMore(false)
        }
        super.onError(code, msg)
    }

    /**
     * Resets sortType to 0 and the price icon to its default, so the next tap on price starts from
     * sortType 1.
     */
    private fun tvNew() {
        newCheck = true
        sellCheck = false
        priceCheck = false
        setTabUI()

        sortColumn = 1
        sortType = 0
        ivPriceTag?.setImageResource(R.drawable.price_default)
        currentPage = 1
        // The adapter is normally already set by initData; this path only runs if it is still
        // null.
        if (kotlinPromotionProductsWithCartAdapter == null) {
            kotlinPromotionProductsWithCartAdapter = KotlinPromotionProductsWithCartAdapter()
        }
        kotlinPromotionProductsWithCartAdapter?.getPromotionTargetProductVos()?.clear()
        kotlinPromotionProductsWithCartAdapter?.notifyDataSetChanged()

        mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize,
                sortColumn, sortType, sessionToken, deviceToken)
    }

    /**
     * Works the same way as tvNew but sorts by column 2; it also resets the price direction.
     */
    private fun tvSell() {
        newCheck = false
        sellCheck = true
        priceCheck = false
        setTabUI()

        sortColumn = 2
        sortType = 0
        ivPriceTag?.setImageResource(R.drawable.price_default)
        currentPage = 1
        if (kotlinPromotionProductsWithCartAdapter == null) {
            kotlinPromotionProductsWithCartAdapter = KotlinPromotionProductsWithCartAdapter()
        }
        kotlinPromotionProductsWithCartAdapter?.getPromotionTargetProductVos()?.clear()
        kotlinPromotionProductsWithCartAdapter?.notifyDataSetChanged()

        mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize,
                sortColumn, sortType, sessionToken, deviceToken)
    }

    /**
     * Each tap toggles sortType. Coming from another tab it was reset to 0, so the first price tap
     * gives 1 and the up icon, and a second tap gives 0 and the down icon.
     */
    private fun llPrice() {
        newCheck = false
        sellCheck = false
        priceCheck = true
        setTabUI()

        sortColumn = 3
        if (sortType == 0) {
            sortType = 1
        } else {
            sortType = 0
        }
        setPriceTag()

        currentPage = 1
        if (kotlinPromotionProductsWithCartAdapter == null) {
            kotlinPromotionProductsWithCartAdapter = KotlinPromotionProductsWithCartAdapter()
        }
        kotlinPromotionProductsWithCartAdapter?.getPromotionTargetProductVos()?.clear()
        kotlinPromotionProductsWithCartAdapter?.notifyDataSetChanged()

        mPresenter.getPromotionProducts(promotionType, promotionId, currentPage, pageSize,
                sortColumn, sortType, sessionToken, deviceToken)
    }


    /**
     * Exactly one tab gets black text and a visible black indicator. The other indicators are set
     * INVISIBLE rather than GONE so the tab layout does not shift.
     */
    private fun setTabUI() {
        if (newCheck) {
            tvNew?.setTextColor(Color.BLACK)
            newIndicator?.visibility = View.VISIBLE
            newIndicator?.setBackgroundColor(Color.BLACK)
            tvSell?.setTextColor(getResources().getColor(R.color.base_text_color))
            sellIndicator?.visibility = View.INVISIBLE
            tvPrice?.setTextColor(getResources().getColor(R.color.base_text_color))
            priceIndicator?.visibility = View.INVISIBLE
        } else if (sellCheck) {
            tvNew?.setTextColor(getResources().getColor(R.color.base_text_color))
            newIndicator?.visibility = View.INVISIBLE
            tvSell?.setTextColor(Color.BLACK)
            sellIndicator?.visibility = View.VISIBLE
            sellIndicator?.setBackgroundColor(Color.BLACK)
            tvPrice?.setTextColor(getResources().getColor(R.color.base_text_color))
            priceIndicator?.visibility = View.INVISIBLE
        } else if (priceCheck) {
            tvNew?.setTextColor(getResources().getColor(R.color.base_text_color))
            newIndicator?.visibility = View.INVISIBLE
            tvSell?.setTextColor(getResources().getColor(R.color.base_text_color))
            sellIndicator?.visibility = View.INVISIBLE
            tvPrice?.setTextColor(Color.BLACK)
            priceIndicator?.visibility = View.VISIBLE
            priceIndicator?.setBackgroundColor(Color.BLACK)
        }
    }


    /**
     * Called after sortType has been toggled, so the icon shows the direction that is about to be
     * requested.
     */
    private fun setPriceTag() {
        if (sortType == 1) {
            ivPriceTag?.setImageResource(R.drawable.price_up)
        } else {
            ivPriceTag?.setImageResource(R.drawable.price_down)
        }
    }


    /**
     * Builds a new popup on every call and reuses the shared adapter. The content area is fixed at
     * 65% of the screen height, aligned to the bottom. The focusable flag passed to the
     * constructor is turned off again just below.
     */
    private fun showProductsWindow() {
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.redemption_products_popup_layout, null)
        popupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popupWindow?.setTouchable(true)
        popupWindow?.setOutsideTouchable(true)
        popupWindow?.isFocusable = (false)
        popupWindow?.setBackgroundDrawable(null)

        mainContainer = popupWindowView?.findViewById(R.id.ll_parame_content) as LinearLayout
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.height = (Utils.getScreenHeight(this) * 0.65).toInt()
        layoutParams.width = Utils.getScreenWidth(this);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainContainer?.setLayoutParams(layoutParams);

        initPopupWindowView()

        // Dims the whole activity window while the popup is open; the dismiss listener restores
        // full opacity.
        changeWindowBgc(0.2f)
        popupWindow?.setAnimationStyle(R.style.mypopwindow_anim_style)
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                changeWindowBgc(1.0f)

            }
        })

        // A tap on the popup's outer layout closes it.
        popupWindowView?.findViewById<View>(R.id.relativeLayout)?.setOnClickListener { popupWindow?.dismiss() }
        val location = IntArray(2)
        space?.getLocationOnScreen(location)

        // Measuring with UNSPECIFIED gives the content's natural size, since the popup has not
        // been laid out yet.
        popupWindowView!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        popupHeight = popupWindowView!!.getMeasuredHeight()
        popupWidth = popupWindowView!!.getMeasuredWidth()

        // The popup's bottom edge is placed at the top of space: for example, if space sits at
        // y=1800 and the measured height is 600, the popup is shown at y=1200.
        popupWindow?.showAtLocation(space, Gravity.NO_GRAVITY, 0, location[1] - popupHeight)
    }

    /**
     * Sets the alpha of the whole activity window, where 1.0 is fully opaque.
     */
    private fun changeWindowBgc(bgc: Float) {
        val lp = getWindow().getAttributes()
        lp.alpha = bgc
        getWindow().setAttributes(lp)
    }


    /**
     * Binds the close button, the list, the count tip and the confirm button of the popup just
     * inflated.
     */
    private fun initPopupWindowView() {
        popupWindowView?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            if (popupWindow != null && popupWindow?.isShowing()!!) {
                popupWindow?.dismiss()
            }
        }
        val recyclerview = popupWindowView?.findViewById(R.id.recyclerview) as RecyclerView

        recyclerview.setLayoutManager(LinearLayoutManager(this))
        recyclerview.addItemDecoration(RecycleViewDivider(this, R.drawable.divider_0point5dp))
        recyclerview.setAdapter(kotlinPromotionProductsAdapter)

        val tvTip = popupWindowView?.findViewById(R.id.tv_tip) as TextView
        val tvSure = popupWindowView?.findViewById(R.id.tv_sure) as TextView

        showNumTip(tvTip)

        // Adds up productQty over the selected items. For example, with a limit of 3 and two
        // selected items of quantity 2, the total of 4 shows an error tip and nothing is sent;
        // with a total of 3 or less, the selected items go to cartAddBatch as a JSON array.
        tvSure.setOnClickListener {
            var totleNum = 0
            val list = ArrayList<PromotionTargetProductVosBean>()
            for (item in kotlinPromotionProductsAdapter.getPromotionTargetProductVos()) {
                if (item.isSelected) {
                    list.add(item)
                    totleNum += item.productQty
                }
            }
            if (totleNum > kotlinRedemptionTargetProductBean.getMaxBuyQty()) {
                showTips("超出换购商品数量")
            } else {
                val shoppingCartParamJson = Gson().toJson(list)
                mPresenter.cartAddBatch(shoppingCartParamJson, sessionToken, deviceToken)
            }
        }

        // The listener is set again on each opening, so quantity changes update the tip of the
        // popup now showing.
        kotlinPromotionProductsAdapter.setOnCheckNumCheangeListener(object:KotlinPromotionProductsAdapter.OnCheckNumCheangeListener{
            override fun onCheckNumCheange() {
                showNumTip(tvTip)
            }

        })

    }


    /**
     * Shows the selected total against getMaxBuyQty. The text turns the tv_tag color once the
     * total goes over the limit, and is black while it is at or under the limit.
     */
    fun showNumTip(tvTip:TextView){
        var totle = 0
        for (item in kotlinPromotionProductsAdapter.getPromotionTargetProductVos()) {
            if (item.isSelected) {
                totle += item.productQty
            }
        }
        tvTip.setText("已换购" + totle + "/" +
                kotlinRedemptionTargetProductBean.getMaxBuyQty() + "件")
        if (totle > kotlinRedemptionTargetProductBean.getMaxBuyQty()) {
            tvTip.setTextColor(getResources().getColor(R.color.tv_tag))
        } else {
            tvTip.setTextColor(getResources().getColor(R.color.black))
        }
    }

}
