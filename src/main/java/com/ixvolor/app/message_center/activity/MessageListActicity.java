/*
 * Shows a paged list of messages of one kind, chosen by the "msgType" extra, and lets the user
 * mark one or all as read and open the screen a tapped message points to. initView binds the
 * views, initData (which relies on those views) sets the title and adapter, then calls init and
 * getMessageList for page 1. initEvent wires the tap, pull-to-refresh and near-end scroll loading.
 * These paths share the paging fields currentPage, isLoadMore and canLoadMore and the adapter's
 * list. Read actions update the adapter first, then post to the server, then adjust the unread
 * counters kept through SharePreferenceTools and set RESULT_OK with msgType for the caller.
 */
package com.ixvolor.app.message_center.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ActionWebActivity;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.adapter.MessageListAdapter;
import com.ixvolor.app.bean.MessageCenterBean;
import com.ixvolor.app.bean.MessageListsBean;
import com.ixvolor.app.myorder_about.activity.MyOrderActivity;
import com.ixvolor.app.myorder_about.activity.OrderDetailActivity;
import com.ixvolor.app.personal_center.activity.MyCouponActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.topic_module.activity.TopicsDetailsListActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageListActicity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShoppingCart;
    private RecyclerView rvMessageCenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlService;
    /**
     * Sent as the request's page size and also used as the cut-off: a page returning fewer items
     * than this ends paging.
     */
    private int pageSize = 10;
    /**
     * Read once from the launching Intent; 1 and 2 pick the title and which unread counter
     * setMessageUnreadCound adjusts, and it is sent with every request.
     */
    private int msgType;
    /**
     * Page number starting at 1; init resets it and the scroll listener raises it by one before
     * each extra fetch.
     */
    private int currentPage = 1;
    /**
     * True while a scroll-triggered fetch is pending, so further idle scroll events do not request
     * the next page again; a non-null page clears it.
     */
    private boolean isLoadMore = false;
    /**
     * Turned off once a page comes back null or short, which stops the scroll listener from asking
     * for more.
     */
    private boolean canLoadMore = true;
    /**
     * Holds only the most recently received page; the full list shown lives in the adapter.
     */
    private List<MessageListsBean> messageLists;
    private MessageListAdapter messageListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Intent intent;

    /**
     * Binds the shared title-bar views, showing back and the right-hand text and hiding search,
     * cart and the service bar, which this screen does not use.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_message_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivShoppingCart.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvRight = (TextView) findViewById(R.id.tv_topright);
        tvRight.setVisibility(View.VISIBLE);
        rvMessageCenter = (RecyclerView) findViewById(R.id.rv_message_center);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rlService = (RelativeLayout) findViewById(R.id.rl_service);
        rlService.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Without the extra msgType is 0, so no title is set but requests still go out with
        // msgType 0.
        msgType = getIntent().getIntExtra("msgType", 0);
        if (msgType == 1) {
            tvTitle.setText("系统通知");
        } else if (msgType == 2) {
            tvTitle.setText("尖叫精选");
        }

        // Offsets the spinner to 30 px so it is visible before the user pulls, since it is shown
        // programmatically on the next line.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);

        // Covers the first load; the success callback in getMessageList hides it.
        swipeRefreshLayout.setRefreshing(true);
        tvRight.setText("全部已读");
        tvRight.setTextColor(getResources().getColor(R.color.black));
        // The adapter must exist before init, which clears the adapter's list.
        messageListAdapter = new MessageListAdapter(this);
        rvMessageCenter.setAdapter(messageListAdapter);
        linearLayoutManager = new LinearLayoutManager(this);
        rvMessageCenter.setLayoutManager(linearLayoutManager);
        init();
        getMessageList();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // Tapping does two independent things: marks an unread message read, then, for openType 2,
        // navigates to its target.
        messageListAdapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void ItemClick(MessageListsBean messageListsBean, int position) {
                // Only unread items are posted and counted down, so tapping an already-read item
                // twice never decrements the unread counter twice.
                if (!messageListsBean.isIsRead()) {
                    swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
                    swipeRefreshLayout.setRefreshing(true);
                    messageRead(messageListsBean.getMessageId());
                    messageListsBean.setIsRead(true);
                    // The bean was already changed in place; setting it back keeps the adapter's
                    // slot and the redraw of that single row in step.
                    messageListAdapter.getMessageLists().set(position, messageListsBean);
                    messageListAdapter.notifyItemChanged(position);
                    setMessageUnreadCound();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                // A fresh Intent for every tap, so nothing set by an earlier tap stays on it.
                intent = new Intent();
                // Other open types stop after the read handling and open nothing.
                if (messageListsBean.getOpenType() == 2) {
                    int targetType = messageListsBean.getTargetType();
                    // Codes in the 200s open a detail or list screen with the message's targetId
                    // as the extra; codes in the 100s reopen MainActivity on a named tab.
                    switch (targetType) {
                        case 201://商品推荐
                            intent.setClass(MessageListActicity.this, ProductDetailsActivity.class);
                            intent.putExtra("productId", messageListsBean.getTargetId());
                            break;
                        case 202://话题推荐
                            intent.setClass(MessageListActicity.this, ContentTopicsActivity.class);
                            intent.putExtra("topicId", messageListsBean.getTargetId());
                            break;
                        case 203://话题推荐
                            intent.setClass(MessageListActicity.this, TopicsDetailsListActivity.class);
                            intent.putExtra("topicId", messageListsBean.getTargetId());
                            break;
                        case 204:
                            intent.setClass(MessageListActicity.this, ActionWebActivity.class);
                            intent.putExtra("url", messageListsBean.getTargetId());
                            break;
                        case 205://品牌详情
                            intent.setClass(MessageListActicity.this, BrandsDesignerDetailsActivity.class);
                            intent.putExtra("id", messageListsBean.getTargetId());
                            intent.putExtra("TYPE", "BRAND");
                            break;
                        case 206:
                            intent.setClass(MessageListActicity.this, BrandsDesignerDetailsActivity.class);
                            intent.putExtra("id", messageListsBean.getTargetId());
                            intent.putExtra("TYPE", "DESIGNER");
                            break;
                        case 207://分类列表
                            intent.setClass(MessageListActicity.this, SecondCategoryActivity.class);
                            intent.putExtra("categoryId", messageListsBean.getTargetId());
                            break;
                        case 208://优惠卷列表
                            intent.setClass(MessageListActicity.this, MyCouponActivity.class);
                            intent.putExtra("CouponId", messageListsBean.getTargetId());
                            break;
                        case 209://订单列表
                            intent.setClass(MessageListActicity.this, MyOrderActivity.class);
                            intent.putExtra("position", messageListsBean.getTargetId());
                            break;
                        case 210://订单详情
                            intent.setClass(MessageListActicity.this, OrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderCode", messageListsBean.getTargetId());
                            bundle.putBoolean("beFinish", true);
                            intent.putExtras(bundle);
                            break;
                        case 211://应用市场
                            try {
                                // Builds a market URI for this app's own package; no class is set,
                                // so ACTION_VIEW lets the system pick the handling app.
                                String url = "market://details?id=" + getPackageName();
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                intent.setAction(Intent.ACTION_VIEW);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 101://首页
                            intent.setClass(MessageListActicity.this, MainActivity.class);
                            intent.putExtra("page", "main");
                            // NEW_TASK with CLEAR_TASK wipes the current task so MainActivity
                            // starts as its only activity, closing this list as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;
                        case 102://分类页
                            intent.setClass(MessageListActicity.this, MainActivity.class);
                            intent.putExtra("page", "shopping");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;
                        case 103://最新
                            intent.setClass(MessageListActicity.this, MainActivity.class);
                            intent.putExtra("page", "hotstyle");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;
                        case 104://收藏页
                            intent.setClass(MessageListActicity.this, MainActivity.class);
                            intent.putExtra("page", "favorite");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;
                        case 105://我的
                            intent.setClass(MessageListActicity.this, MainActivity.class);
                            intent.putExtra("page", "me");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            break;
                        default:
                            // Unknown target types return before startActivity, so a half-filled
                            // Intent is never launched.
                            return;
                    }
                    // Guards against no activity resolving the Intent, as with the implicit market
                    // URI when no store app is installed.
                    try {
                        MessageListActicity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // init resets paging and empties the adapter first, because getMessageList appends
                // rather than replaces.
                init();
                getMessageList();
            }
        });
        rvMessageCenter.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoadMore) {
                    int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    int totalItem = linearLayoutManager.getItemCount();
                    // Fetches once scrolling stops within four rows of the end; with 10 items
                    // loaded, totalItem is 10, so a last visible position of 6 or more triggers
                    // page 2, and with 20 items the threshold is 16.
                    if (lastItem >= totalItem - 4 && newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadMore) {
                        isLoadMore = true;
                        currentPage++;
                        getMessageList();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back simply finishes; any result set earlier by a read action is what the caller
            // receives.
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_topright:
                swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
                swipeRefreshLayout.setRefreshing(true);
                // The list is updated locally before the server call, so rows show as read at
                // once; the spinner runs until messageAllRead's callback or onError stops it.
                setMessageAllRead();
                messageAllRead();
                // Both unread counters are zeroed whatever msgType is, the system one in the store
                // shared by all users and the user one in the per-user store.
                SharePreferenceTools.saveIntWithoutUser(this, "systemMessageUnReadCount", 0);
                SharePreferenceTools.saveInt(this, "userMessageUnReadCount", 0);
                // A local Intent, separate from the tap field, carrying msgType back to the
                // caller.
                Intent intent = new Intent();
                intent.putExtra("msgType", msgType);
                setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends msgType, pageSize and currentPage as one JSON string with the session and device
     * tokens; HttpThreadLauncher parses the reply as TYPE_MESSAGES into a MessageCenterBean passed
     * to onSuccess.
     */
    private void getMessageList() {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", msgType);
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getMessagesList(sessionToken, Constants.CHANNEL_ANDROID,paramJson, deviceToken);
        LogUtil.i("ZYL", "sessionToken present = " + (sessionToken != null));
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_MESSAGES,
                httpResponseErrorCallback,
                new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // Stops the spinner from the first load, a pull-to-refresh or a tap on the
                        // right-hand text.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        MessageCenterBean messageCenterBean = (MessageCenterBean) object;
                        messageLists = messageCenterBean.getMessageLists();
                        // A null list ends paging; isLoadMore stays as it was, but canLoadMore
                        // being false already blocks the scroll listener.
                        if (messageLists == null) {
                            canLoadMore = false;
                        } else {
                            // A full page, say 10 of 10, keeps paging on; 7 items means the server
                            // has no more, so paging stops.
                            if (messageLists.size() >= pageSize) {
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                            }
                            isLoadMore = false;
                            // Appends to what is shown, which is why refresh clears through init
                            // first.
                            messageListAdapter.getMessageLists().addAll(messageLists);
                            messageListAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Asks the server to mark every message of this msgType read; the reply body is read as JSON
     * and its resCode decides success.
     */
    private void messageAllRead() {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", msgType);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.messageReadAll(paramJson, sessionToken,Constants.CHANNEL_ANDROID, deviceToken);
        LogUtil.i("ZYL", "sessionToken present = " + (sessionToken != null));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    String json = null;
                    try {
                        json = new String((response.body().bytes()));
                        JSONObject obj = new JSONObject(json);
                        Log.e("obj", obj.toString());
                        int resCode = obj.getInt("resCode");
                        // The spinner from the "全部已读" tap is stopped here on resCode 0; a
                        // refusal or a failed request goes to onError, which stops it too.
                        if (resCode == 0) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            String resMsg = obj.getString("resMsg");
                        } else {
                            onError(resCode, obj.getString("resMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that cannot be read or parsed is reported like a network error,
                        // using the HTTP code.
                        onError(response.code(), Constants.NET_ERROR);
                    }
                } else {
                    onError(response.code(), Constants.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any transport failure is reported with the timeout code, which also stops the
                // spinner through onError.
                onError(Constants.CONNECTION_TIMEOUT, Constants.NET_ERROR);
            }
        });

    }

    /**
     * Posts messageId and msgType so one message is marked read on the server; the tap handler has
     * already updated the row and counter, so the reply is only logged and failures change nothing
     * on screen.
     */
    private void messageRead(int messageId) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageId", messageId);
        map.put("msgType", msgType);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.messageRead(paramJson, sessionToken,
                Constants.CHANNEL_ANDROID,deviceToken);
        LogUtil.i("ZYL", "paramJson = " + paramJson);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    String json = null;
                    try {
                        json = new String((response.body().bytes()));
                        JSONObject obj = new JSONObject(json);
                        Log.e("obj", obj.toString());
                        int resCode = obj.getInt("resCode");
                        if (resCode == 0) {
                            String resMsg = obj.getString("resMsg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Runs the base error handling, then clears the spinner so no failed request leaves it
     * spinning.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Drops the view references before the base teardown.
     */
    @Override
    protected void onDestroy() {
        tvTitle = null;
        tvRight = null;
        ivBack = null;
        ivSearch = null;
        ivShoppingCart = null;
        rvMessageCenter = null;
        rlService = null;
        super.onDestroy();
    }

    /**
     * Counts one message down after a tap: msgType 1 works on the per-user
     * "userMessageUnReadCount", msgType 2 on the shared "systemMessageUnReadCount".
     */
    private void setMessageUnreadCound() {
        if (msgType == 1) {
            int sysMSG = SharePreferenceTools.getInt(MessageListActicity.this,
                    "userMessageUnReadCount", 0);
            // Decrement never goes below zero; for example 3 becomes 2 with no result set, and 1
            // becomes 0, which sets RESULT_OK with msgType.
            if (sysMSG > 0) {
                --sysMSG;
            }
            // For this type a counter already at 0 also sets the result, unlike the msgType 2
            // branch.
            if (sysMSG <= 0) {
                sysMSG = 0;
                Intent intent = new Intent();
                intent.putExtra("msgType", msgType);
                setResult(RESULT_OK, intent);
            }
            LogUtil.i("ZYL", "sysMSG = " + sysMSG);

            SharePreferenceTools.saveInt(MessageListActicity.this,
                    "userMessageUnReadCount", sysMSG);
            // The default of 100 only affects this log line, showing when the key was never saved.
            LogUtil.i("XXXX", "userMessageUnReadCount = " + SharePreferenceTools
                    .getInt(MessageListActicity.this, "userMessageUnReadCount", 100));
        } else if (msgType == 2) {
            int userMSG = SharePreferenceTools.getIntWithoutUser(MessageListActicity.this,
                    "systemMessageUnReadCount", 0);
            if (userMSG > 0) {
                --userMSG;
                // the result is only reported when the last unread message was just read
                if (userMSG <= 0) {
                    userMSG = 0;
                    Intent intent = new Intent();
                    intent.putExtra("msgType", msgType);
                    setResult(RESULT_OK, intent);
                }
            }

            LogUtil.i("ZYL", "userMSG = " + userMSG);
            SharePreferenceTools.saveIntWithoutUser(MessageListActicity.this,
                    "systemMessageUnReadCount", userMSG);
        }
    }

    /**
     * Flags every row held by the adapter, including all pages loaded so far, then redraws the
     * list once instead of row by row.
     */
    private void setMessageAllRead() {
        List<MessageListsBean> messageListsBeenList = messageListAdapter.getMessageLists();
        for (int i = 0; i < messageListsBeenList.size(); i++) {
            messageListsBeenList.get(i).setIsRead(true);
        }
        messageListAdapter.notifyDataSetChanged();

    }

    /**
     * Returns paging to page 1 with loading allowed and empties the shown list; callers then fetch
     * page 1 so stale pages are not mixed with new ones.
     */
    private void init() {
        isLoadMore = false;
        canLoadMore = true;
        currentPage = 1;
        messageListAdapter.getMessageLists().clear();
        messageListAdapter.notifyDataSetChanged();
    }


}
