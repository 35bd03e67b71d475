/*
 * Shows a paged list of refund/return entries fetched from the server, with pull-to-refresh and
 * more loading as the user scrolls. initView binds the views, initData attaches the adapter and
 * asks for page 1, and initEvent wires the back button, refresh and scrolling. Every fetch goes
 * through getRefundList. On success it diffs the adapter's current list against
 * newRefundOrderList, the running total of pages received since the last refresh, and then makes
 * the adapter's list match it. The fields page, isLoadMore and canLoadMore are shared by the
 * refresh listener, the scroll listener, the success callback and onError.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.adapter.RefundOrderListItemAdapter;
import com.ixvolor.app.myorder_about.bean.KotlinRefundListBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.DiffCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 退款/退货列表
 */
public class RefundOrderListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llRefundNone;

    /**
     * Page size sent with each request; a reply with fewer items than this is treated as the last
     * page.
     */
    private int pageSize = 20;
    /**
     * One-based page number of the latest request; the scroll listener raises it, refresh resets
     * it, and onError lowers it again when a load-more fails.
     */
    private int page = 1;
    /**
     * Set when a next-page request starts and cleared on its success or error; while it is set the
     * scroll listener starts no other request.
     */
    private boolean isLoadMore = false;//是否加载更多
    /**
     * Cleared once a page comes back shorter than pageSize, which stops scroll-triggered loads
     * until the next refresh.
     */
    private boolean canLoadMore = true;//是否可以加载更多
    /**
     * All items received since the last refresh, in page order, and the new side of each diff;
     * after page 2 it holds pages 1 and 2 together.
     */
    List<KotlinRefundListBean.RefundOrderListBean> newRefundOrderList = new ArrayList<>();

    private TextView tvTitle;
    private ImageView ivBack;

    private RefundOrderListItemAdapter refundOrderListItemAdapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this screen be opened from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RefundOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_refund_orderlist_layout);

        tvTitle = (TextView)findViewById(R.id.tv_titles);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        llRefundNone = (LinearLayout)findViewById(R.id.ll_order_none);
    }

    @Override
    public void initData() {
        tvTitle.setText("退换货");

        swipeRefreshLayout.setProgressViewOffset(false,0,30);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refundOrderListItemAdapter = new RefundOrderListItemAdapter(mContext);
        recyclerView.setAdapter(refundOrderListItemAdapter);

        // Page 1 is requested only after the adapter is attached, so the first reply has a list to
        // diff against.
        getRefundList();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging to a fresh first page; the adapter's old items stay on screen
                // until the new page 1 replaces them through the diff.
                newRefundOrderList.clear();
                page = 1;
                canLoadMore = true;
                isLoadMore = false;
                getRefundList();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //获得最后一个可见的Item的position
                int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loading starts when at most five items remain past the last visible one and
                // scrolling has stopped; with 40 items and item 35 visible, 40 - 35 = 5 qualifies.
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // 判断是否接近底部，并且已停止滚动
                if (totalItemCount - lastVisibleItem <= 5
                        && RecyclerView.SCROLL_STATE_IDLE == newState
                        && !isLoadMore
                        && canLoadMore) {
                    //加载更多功能的代码
                    isLoadMore = true;
                    // page is raised before the request so getRefundList sends the next page
                    // number.
                    page += 1;
                    getRefundList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getRefundList(){
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage",page);
        map.put("pageSize",pageSize);
        // The parameters go out as one JSON string holding currentPage and pageSize, e.g.
        // currentPage 2 with pageSize 20.
        String paramJson = new Gson().toJson(map);
        LogUtil.e("paramJson","paramJson = "+paramJson);
        Call<ResponseBody> httpCall = retrofitInterface.getRefundList(paramJson,Constants.CHANNEL_ANDROID,deviceToken,sessionToken);
        // Captures the page this request is for, so the callback can tell whether a refresh has
        // reset page since it was sent.
        final int requestPage = page;
        HttpThreadLauncher.execute(handler, httpCall,
                HttpResponseParser.TYPE_REFUND_LIST,
                httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // A reply for a page other than the current one is from before a refresh.
                        if (requestPage != page) return;
                        // Stops the pull-to-refresh spinner whether this reply came from a refresh
                        // or not.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        KotlinRefundListBean refundListBean = (KotlinRefundListBean)object;
                        // The new page is added before the diff, so the diff compares the
                        // adapter's current items with everything received since the refresh.
                        newRefundOrderList.addAll(refundListBean.getRefundOrderList());
                        //比较第一页数据，后面数据为第一页加下一页的总和
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                                new DiffCallBack(
                                        refundOrderListItemAdapter.getRefundOrderList(),
                                        newRefundOrderList));
                        // An empty page 1 shows the empty view, hides the list and returns before
                        // the adapter or paging flags change. A non-empty page 1 clears the
                        // adapter's list so that, after addAll, it matches newRefundOrderList.
                        if (page == 1) {
                            if (refundListBean.getRefundOrderList().size() == 0) {
                                llRefundNone.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                llRefundNone.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                refundOrderListItemAdapter.getRefundOrderList().clear();
                            }
                        }
                        // For later pages this appends to the items already shown; 20 shown plus
                        // 15 received gives 35, matching newRefundOrderList, and the diff reports
                        // 15 insertions.
                        refundOrderListItemAdapter.getRefundOrderList().addAll(refundListBean.getRefundOrderList());
                        // Dispatched only after the adapter's list holds the new contents, because
                        // the diff was computed from the old list.
                        diffResult.dispatchUpdatesTo(refundOrderListItemAdapter);
                        isLoadMore = false;
                        // A short page is taken as the last one: 15 items against a pageSize of 20
                        // stops further loading.
                        if(refundListBean.getRefundOrderList().size() < pageSize) {
                            canLoadMore = false;
                        }

                    }
                });
    }

    @Override
    public void onError(int errorCode, String message) {
        super.onError(errorCode,message);
        // Stops the spinner. For a failed load-more it clears the in-flight flag and steps page
        // back, so the next scroll near the bottom asks for the same page again. A failed page 3
        // returns page to 2, and the next trigger raises it to 3.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isLoadMore) {
            isLoadMore = false;
            if (page > 1) {
                page -= 1;
            }
        }
    }
}
