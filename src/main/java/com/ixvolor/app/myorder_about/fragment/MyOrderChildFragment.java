/*
 * Shows one paged list of the user's orders, filtered by the tab number given to newInstance,
 * fetched pageSize rows at a time and appended to arrayList, the same list the adapter draws.
 * initData wires the adapter's click, confirm, comment and reminder callbacks and asks for page 1;
 * initEvent adds pull-to-refresh, which clears the list and restarts at page 1, and scroll paging,
 * which raises currentPage. Each list request is stamped from requestSeq so only the newest
 * response is applied, and isCanLoadmore holds paging back until a page has arrived. After every
 * response or error, mDefaultHandler switches between the list and the empty-state views.
 */
package com.ixvolor.app.myorder_about.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.myorder_about.activity.EvaluateProductsActivity;
import com.ixvolor.app.myorder_about.activity.OrderDetailActivity;
import com.ixvolor.app.myorder_about.activity.ToPayOrderActivity;
import com.ixvolor.app.myorder_about.adapter.MyOrderAdapter;
import com.ixvolor.app.myorder_about.bean.OrderListBean;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderChildFragment extends BaseFragment {

    /**
     * Tab numbers passed to newInstance; getHttpData turns each into an order-status filter, DFH
     * sending a two-status list instead of a single status.
     */
    public static final int ALL = 1;
    public static final int DFK = 2;
    public static final int DFH = 3;
    public static final int DSH = 4;
    public static final int DPJ = 5;
    /**
     * Also the argument key under which newInstance stores the tab number.
     */
    public static final String TAG = "ORDER_TAG";


    /**
     * Kept between list requests, so each call overwrites currentPage and pageSize in the same map
     * before it is serialized.
     */
    private Map map;
    private int orderStatusTab;
    /**
     * Sent as the page size and also used as the least item count before scroll paging is tried at
     * all.
     */
    private int pageSize = 30;
    /**
     * One-based page number; initData, refresh and a confirmed receipt all reset it to 1.
     */
    private int currentPage = 1;
    /**
     * Set true only after a page with a non-null list is applied, and set false as soon as the
     * next page is requested, so one scroll stop cannot send two page requests.
     */
    private boolean isCanLoadmore = false;
    /**
     * Raised once per list request; a response whose captured number differs is dropped, e.g. a
     * refresh during a page-3 load makes that load seq 3 and the refresh seq 4, so only seq 4 is
     * used.
     */
    private int requestSeq = 0;


    private AlertView alertView;
    private MyOrderAdapter orderAdapter;
    private OrderListBean orderListBean;
    /**
     * The adapter holds this same list, so clearing or appending here changes what it shows once
     * notifyDataSetChanged runs.
     */
    private ArrayList<OrderListBean.OrderListsBean> arrayList;
    /**
     * Given to the adapter; any message posted to it redraws the whole list, and returning false
     * lets the Handler's own handleMessage run too.
     */
    public Handler imgRefreshHandler;
    private Handler mDefaultHandler;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManagerWrapper linearLayoutManagerWrapper;
    private TextView tvOrderNone;
    private ImageView ivOrderNone;


    public static MyOrderChildFragment newInstance(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG, page);
        MyOrderChildFragment fragment = new MyOrderChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myorder_child, container, false);
    }

    @Override
    public void initView() {
        // initData later uses these views and imgRefreshHandler, so they must be set here first.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ref_myorder);
        recyclerView = (RecyclerView) findViewById(R.id.recy_myorder);
        tvOrderNone = (TextView) findViewById(R.id.tv_order_none);
        ivOrderNone = (ImageView) findViewById(R.id.iv_order_none);
        linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(getActivity());
        recyclerView.setLayoutManager(linearLayoutManagerWrapper);


        imgRefreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                orderAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        swipeRefreshLayout.setRefreshing(true);
        // The tab number stored by newInstance; it picks the status filter for every request this
        // fragment makes.
        orderStatusTab = getArguments().getInt(TAG);
        arrayList = new ArrayList<>();
        orderAdapter = new MyOrderAdapter(getActivity(), arrayList, imgRefreshHandler);
        recyclerView.setAdapter(orderAdapter);

        orderAdapter.setOnItemClickListener(new MyOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An order awaiting payment opens the pay screen, any other status opens the
                // detail screen; both get the order code and request code 1000.
                int orderStatus = orderAdapter.getArrayList().get(position).getOrderStatus();
                Intent intent = null;
                if (orderStatus == Constants.ORDER_STATUS_DFK) {
                    intent = new Intent(context, ToPayOrderActivity.class);
                } else {
                    intent = new Intent(context, OrderDetailActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("orderCode", orderAdapter.getArrayList().get(position).getOrderCode());
                    startActivityForResult(intent, 1000);
                }
            }
        });

        orderAdapter.setOnConfirmListener(new MyOrderAdapter.OnConfirmListener() {
            @Override
            public void onConfirm(final int listposition) {
                // Position 0 is the one confirm button and CANCELPOSITION the cancel; listposition
                // is captured so the right row's order code is read when the button is pressed.
                alertView = new AlertView("确认收货", "您确定要确认收货吗？", "取消", null, new String[]{"确定"}, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case AlertView.CANCELPOSITION:
                                alertView.dismiss();
                                break;
                            case 0:
                                confirmOrder(orderAdapter.getArrayList().get(listposition).getOrderCode());
                                alertView.dismiss();
                                break;
                        }
                    }
                });

                alertView.show();
            }
        });


        orderAdapter.setOnCommentListener(new MyOrderAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), EvaluateProductsActivity.class);
                intent.putExtra("orderCode", orderAdapter.getArrayList().get(position).getOrderCode());
                startActivityForResult(intent, 1000);
            }
        });

        orderAdapter.setOnReminderListener(new MyOrderAdapter.OnReminderListener() {
            @Override
            public void onReminder(int position) {
                int orderStatus = orderAdapter.getArrayList().get(position).getOrderStatus();
                boolean isReminder = orderAdapter.getArrayList().get(position).isReminder();
                // Only orders in the DFH or BFFH status can be reminded; a row already flagged
                // gets a tip and no request, otherwise an analytics event with the order code is
                // logged before the request.
                if (orderStatus == Constants.ORDER_STATUS_DFH || orderStatus == Constants.ORDER_STATUS_BFFH) {
                    if (isReminder == false) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("orderCode", orderAdapter.getArrayList().get(position).getOrderCode());
                        MobclickAgent.onEvent(context, "order_reminder_clicks", map);
                        orderReminder(position, orderAdapter.getArrayList().get(position).getOrderCode());
                    } else {
                        showTips("已催单");
                    }
                }
            }
        });

        // Shows the placeholder image and text and hides the list when arrayList is empty or null,
        // e.g. a first page with a null order list leaves arrayList empty, so the placeholder
        // appears.
        mDefaultHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (arrayList!=null){
                    if (arrayList.isEmpty()) {
                        tvOrderNone.setVisibility(View.VISIBLE);
                        ivOrderNone.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tvOrderNone.setVisibility(View.GONE);
                        ivOrderNone.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }else{
                    tvOrderNone.setVisibility(View.VISIBLE);
                    ivOrderNone.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }


                super.handleMessage(msg);
            }
        };

        // Starts from an empty list at page 1, the same reset refresh and confirm perform.
        arrayList.clear();
        currentPage = 1;
        orderAdapter.notifyDataSetChanged();
        getHttpData(orderStatusTab);
    }

    private void getHttpData(int orderStatusTab) {
        if (map == null) {
            map = new HashMap();
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        switch (orderStatusTab) {
            case ALL:
                // ALL, and any tab number outside 1 to 5, send an empty status string.
                map.put("orderStatus", "");
                break;
            case DFK:
                map.put("orderStatus", Constants.ORDER_STATUS_DFK);
                break;
            case DFH:
                // This tab asks for two statuses at once through a separate list key.
                List<Integer> statuslist = new ArrayList<Integer>();
                statuslist.add(Constants.ORDER_STATUS_DFH);
                statuslist.add(Constants.ORDER_STATUS_BFFH);
                map.put("orderStatusList", statuslist);
                break;
            case DSH:
                map.put("orderStatus", Constants.ORDER_STATUS_DSH);
                break;
            case DPJ:
                map.put("orderStatus", Constants.ORDER_STATUS_YWC);
                break;
            default:
                map.put("orderStatus", "");
                break;

        }
        String paramJson = GsonTools.createGsonString(map);
        Log.e("paramJson=", paramJson);
        Call<ResponseBody> call = retrofitInterface.getOrderList(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        // Captured before the launch so the callback can compare it with requestSeq when the
        // response comes back.
        final int seq = ++requestSeq;
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ORDERLIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // A newer request has started since this one, so its rows must not be appended to
                // the reset list.
                if (seq != requestSeq) {
                    return;
                }
                if (swipeRefreshLayout != null || swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                orderListBean = (OrderListBean) object;
                LogUtil.e("------------", "" + orderListBean.toString());

                // A null list ends paging: isCanLoadmore stays false, so scrolling sends no more
                // requests until a refresh.
                if (orderListBean.getOrderLists() == null) {
                    isCanLoadmore = false;
                    mDefaultHandler.sendEmptyMessage(0);
                    orderAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Rows are appended, not replaced, so page 2 follows page 1's rows in the same
                    // list.
                    int size = orderListBean.getOrderLists().size();
                    for (int i = 0; i < size; i++) {
                        arrayList.add(orderListBean.getOrderLists().get(i));
                    }
                    orderAdapter.notifyDataSetChanged();
                    // Set true even when the page is shorter than pageSize, so a later idle scroll
                    // can ask for the following page.
                    isCanLoadmore = true;
                    swipeRefreshLayout.setRefreshing(false);
                    mDefaultHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        // Clears rows and restarts at page 1; the new request's number also makes any page still
        // loading be ignored.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arrayList.clear();
                currentPage = 1;
                orderAdapter.notifyDataSetChanged();
                getHttpData(orderStatusTab);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // E.g. with pageSize 30 and 30 items loaded, a stop with index 20 last visible
                // meets 20 >= 30 - 10 and asks for page 2; with fewer than 30 items paging is
                // never tried.
                int lastVisibleItem = linearLayoutManagerWrapper.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManagerWrapper.getItemCount();
                if (totalItemCount >= pageSize) {
                    if (lastVisibleItem >= totalItemCount - 10 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (isCanLoadmore) {
                            isCanLoadmore = false;
                            currentPage++;
                            getHttpData(orderStatusTab);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void confirmOrder(String orderCode) {
        Map map = new HashMap();
        map.put("orderCode", orderCode);
        String paramJson = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.confirmOrder(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        // Sent directly with enqueue; resCode 0 reloads the list from page 1, any other code shows
        // resMsg, a non-200 status shows a network tip, and IO or JSON errors are only printed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String body = new String(response.body().bytes());
                        JSONObject json = new JSONObject(body);
                        int resCode = json.getInt("resCode");
                        String resMsg = json.getString("resMsg");
                        if (resCode == 0) {
                            arrayList.clear();
                            currentPage = 1;
                            orderAdapter.notifyDataSetChanged();
                            getHttpData(orderStatusTab);
                        } else {
                            showTips(resMsg);
                        }
                    } else {
                        showTips("网络异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showTips("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Stops the spinner and refreshes the empty-state views so a failed first load still shows
        // the placeholder.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mDefaultHandler.sendEmptyMessage(0);
        // A failed later page gives its number back and lets scrolling ask for it again.
        if (currentPage > 1 && !isCanLoadmore) {
            // E.g. page 3 fails: currentPage goes back to 2 and the flag is set, so the next idle
            // stop near the end asks for page 3 again.
            currentPage--;
            isCanLoadmore = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Posts the order code; on resCode 0 the row at position is flagged, so a second tap shows the
     * already-reminded tip instead of sending again.
     */
    private void orderReminder(final int position, String orderCode) {
        Map map = new HashMap();
        map.put("orderCode", orderCode);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.orderReminder(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-200 status or a missing body ends here with a network tip before any
                    // parsing.
                    if (response.code() != 200 || response.body() == null) {
                        showTips("网络异常");
                        return;
                    }
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    if (resCode == 0) {
                        showTips("商品即将火速发货，谢谢你的耐心等待");
                        orderAdapter.getArrayList().get(position).setReminder(true);
                    } else {
                        showTips(obj.getString("resMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


}
