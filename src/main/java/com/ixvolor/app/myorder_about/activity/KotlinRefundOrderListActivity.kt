/*
 * Shows the user's refund and return orders in a paged RecyclerView with pull-to-refresh and
 * scroll-triggered loading of more pages. Paging state is shared across the methods: the refresh
 * listener resets it, the scroll listener moves page forward, getRefundList requests page, its
 * success callback appends and diffs the results, and onError undoes a failed forward step. The
 * retrofitInterface, handler and tokens come from BaseActivity.
 */
package com.ixvolor.app.myorder_about.activity

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.ixvolor.app.R
import com.ixvolor.app.base.BaseActivity
import com.ixvolor.app.myorder_about.adapter.KotlinRefundOrderListItemAdapter
import com.ixvolor.app.myorder_about.bean.KotlinRefundListBean
import com.ixvolor.app.retrofit.HttpResponseParser
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback
import com.ixvolor.app.retrofit.HttpThreadLauncher
import com.ixvolor.app.util.Constants
import com.ixvolor.app.util.KotlinLogUtil
import com.ixvolor.app.widgets.DiffCallBack

import okhttp3.ResponseBody

import retrofit2.Call

class KotlinRefundOrderListActivity : BaseActivity() {
    private var tvTitle: TextView? = null
    private var ivBack: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var llRefundNone: LinearLayout? = null
    private var refundOrderListItemAdapter: KotlinRefundOrderListItemAdapter? = null
    /**
     * True while a next-page request is in flight; it blocks the scroll listener from starting
     * another, and both success and onError clear it.
     */
    private var isLoadMore = false
    /**
     * A reply with fewer items than this marks the last page.
     */
    private var pageSize = 20
    /**
     * One-based page number, sent as currentPage.
     */
    private var page = 1
    private var canLoadMore = true
    /**
     * Every item received since the last refresh; it is the new side of each diff, and the
     * adapter's refundOrderList is the old side.
     */
    internal var newRefundOrderList: MutableList<KotlinRefundListBean.RefundOrderListBean> = ArrayList()

    /**
     * The view fields stay null until this runs, which is why the other methods reach them through
     * safe calls.
     */
    override fun initView() {
        setContentView(R.layout.activity_refund_orderlist_layout)
        tvTitle = findViewById(R.id.tv_titles) as TextView
        ivBack = findViewById(R.id.iv_back) as ImageView
        recyclerView = findViewById(R.id.recyclerview) as RecyclerView
        swipeRefreshLayout = findViewById(R.id.swipe_refresh) as SwipeRefreshLayout
        llRefundNone = findViewById(R.id.ll_order_none) as LinearLayout
    }

    override fun initData() {
        tvTitle?.text = "退换货"
        // The refresh spinner moves from offset 0 to 30 px without scaling.
        swipeRefreshLayout?.setProgressViewOffset(false, 0, 30)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        refundOrderListItemAdapter = KotlinRefundOrderListItemAdapter(mContext)
        recyclerView?.adapter = refundOrderListItemAdapter
        getRefundList()
    }

    override fun initEvent() {
        ivBack?.setOnClickListener(this)
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Clearing the list and setting page back to 1 makes the next reply take the
            // first-page branch, which replaces the adapter contents.
            override fun onRefresh() {
                newRefundOrderList.clear()
                page = 1
                canLoadMore = true
                isLoadMore = false
                getRefundList()
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView == null) throw NullPointerException()
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Worked case: with 40 items and last visible index 35, 40 - 35 = 5 passes the
                // check; at index 34 the gap is 6 and nothing loads.
                var totalItemCount = recyclerView.adapter.itemCount
                // load the next page once scrolling stops within 5 items of the end
                if (totalItemCount - lastVisibleItem <= 5 && newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadMore && canLoadMore) {
                    // isLoadMore is set before the request so later idle events do not request
                    // again, and page is raised first so getRefundList sends the next page.
                    isLoadMore = true
                    page++
                    getRefundList()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * Sends {"currentPage":page,"pageSize":20} with the channel and tokens, and HttpThreadLauncher
     * parses the reply as TYPE_REFUND_LIST into a KotlinRefundListBean; failures go to
     * httpResponseErrorCallback, not to this callback.
     */
    fun getRefundList() {
        var map = mapOf("currentPage" to this@KotlinRefundOrderListActivity.page, "pageSize" to pageSize)
        // Captured at send time so the callback can compare it with page; for example, a page-3
        // reply that arrives after a refresh set page to 1 is dropped.
        val requestPage = this@KotlinRefundOrderListActivity.page
        var paramJson = Gson().toJson(map)
        KotlinLogUtil.e("paramJson", "paramJson = " + paramJson.toString())
        var call: Call<ResponseBody> = retrofitInterface.getRefundList(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken)
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_REFUND_LIST, httpResponseErrorCallback,
                object : HttpResponseSuccessCallback {
                    override fun onSuccess(obj: Any?) {
                        // A reply for a page other than the current one is from before a refresh.
                        if (requestPage != this@KotlinRefundOrderListActivity.page) return
                        if (swipeRefreshLayout == null) throw NullPointerException()
                        if (swipeRefreshLayout?.isRefreshing!!) {
                            swipeRefreshLayout?.isRefreshing = false
                        }
                        var refundListBean: KotlinRefundListBean = obj as KotlinRefundListBean
                        // The new items are appended before the diff so the diff compares the
                        // adapter's current list against the full accumulated list.
                        newRefundOrderList.addAll(refundListBean.refundOrderList)
                        var diffResult = DiffUtil.calculateDiff(DiffCallBack(refundOrderListItemAdapter?.refundOrderList, newRefundOrderList))
                        // An empty first page shows the empty-state layout, hides the list, and
                        // returns before the adapter and paging flags change.
                        if (page == 1) {
                            if (refundListBean?.refundOrderList?.size == 0) {
                                llRefundNone?.visibility = View.VISIBLE
                                swipeRefreshLayout?.visibility = View.GONE
                                return
                            }
                            llRefundNone?.visibility = View.GONE
                            swipeRefreshLayout?.visibility = View.VISIBLE
                            refundOrderListItemAdapter?.refundOrderList?.clear()
                        }
                        // The adapter's list is brought up to date before the diff is dispatched,
                        // so the change notifications match its data.
                        refundOrderListItemAdapter?.refundOrderList?.addAll(refundListBean.refundOrderList)
                        diffResult.dispatchUpdatesTo(refundOrderListItemAdapter)
                        this@KotlinRefundOrderListActivity.isLoadMore = false
                        // A full page of 20 keeps loading enabled; a page of 13 turns it off until
                        // a refresh sets canLoadMore again.
                        if (refundListBean.refundOrderList.size < pageSize) {
                            canLoadMore = false
                        }
                    }
                })
    }

    /**
     * Stops the spinner and rolls back a failed load-more: if page 3 fails, page returns to 2, so
     * the next scroll requests page 3 again.
     */
    override fun onError(resCode: Int, resMsg: String?) {
        super.onError(resCode, resMsg)
        if (swipeRefreshLayout == null) throw NullPointerException()
        if (swipeRefreshLayout?.isRefreshing()!!) {
            swipeRefreshLayout?.isRefreshing = false
        }
        if (isLoadMore) {
            page--
            isLoadMore = false
        }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows this to start the activity from a context that is not an
         * Activity.
         */
        fun start(context: Context) {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(context, KotlinRefundOrderListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
