/*
 * Lists the orders for one status tab in a RecyclerView with pull-to-refresh. newInstance stores
 * the tab number in the arguments, and initData reads it into orderStatusTab, builds the adapter
 * over arrayList and wires the item, confirm and comment callbacks. getHttpData requests the
 * orders filtered by that tab, replaces arrayList with the returned rows, and messages
 * mDefaultHandler to switch between the list and the empty-state views. The list reloads on every
 * onResume, on pull-to-refresh and after a confirmed receipt. The adapter callbacks index
 * orderListBean, so they rely on a response having arrived before a row is tapped.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.EvaluateProductsActivity;
import com.ixvolor.app.activity.OrderDetailActivity;
import com.ixvolor.app.activity.ToPayOrderActivity;
import com.ixvolor.app.adapter.MyOrderAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.myorder_about.bean.OrderListBean;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.GsonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MyOrderChildFragment extends BaseFragment {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyOrderAdapter orderAdapter;
    private ArrayList<OrderListBean.OrderListsBean> arrayList;

    /**
     * The request sends currentPage as page + 1. Every caller resets page to 0 first, and nothing
     * in this file increments it, so each load asks for page 1 with up to 100 rows.
     */
    private int pageSize = 100;
    private int page = 0;
    private int orderStatusTab;

    private AlertView alertView;
    private OrderListBean orderListBean;
    private TextView tvOrderNone;
    private ImageView ivOrderNone;
    private LinearLayout llOrderNone;

    /**
     * This handler is passed to the adapter. Any message it receives redraws the whole list on the
     * looper of the thread that ran initView.
     */
    public Handler imgRefreshHandler;
    private Handler mDefaultHandler;
    private RelativeLayout rlOrderNone;
    public static final String TAG = "ORDER_TAG";
    /**
     * These are the values orderStatusTab can take from newInstance. getHttpData maps each one to
     * a status filter, and any other value gets the same empty filter as ALL.
     */
    public static final int ALL = 1;
    public static final int DFK = 2;
    public static final int DFH = 3;
    public static final int DSH = 4;
    public static final int DPJ = 5;

    public static MyOrderChildFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(TAG, page);
        MyOrderChildFragment fragment = new MyOrderChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myorder_child, container, false);
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ref_myorder);
        recyclerView = (RecyclerView) findViewById(R.id.recy_myorder);
        tvOrderNone = (TextView) findViewById(R.id.tv_order_none);
        ivOrderNone = (ImageView) findViewById(R.id.iv_order_none);

        llOrderNone = (LinearLayout) findViewById(R.id.ll_order_none);

        rlOrderNone = (RelativeLayout) findViewById(R.id.myorder_none);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        imgRefreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // orderAdapter is only assigned in initData, so messages must not reach this
                // handler before initData has run.
                orderAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }


    @Override
    public void initData() {
        // The spinner is moved down 30 px and started at once. It is stopped in the success
        // callback or in onError.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        swipeRefreshLayout.setRefreshing(true);
        // getArguments is expected to be non-null, which holds when the fragment is created
        // through newInstance.
        orderStatusTab = getArguments().getInt(TAG);

        arrayList = new ArrayList<>();
        orderAdapter = new MyOrderAdapter(getActivity(), arrayList, imgRefreshHandler);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new MyOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = null;
                // The position indexes orderListBean rather than arrayList. Both hold the same
                // rows in the same order after a load, because arrayList is filled from it. Status
                // 0 opens ToPayOrderActivity, and every other status opens OrderDetailActivity.
                if (orderListBean.getOrderLists().get(position).getOrderStatus() == 0) {
                    intent = new Intent(context, ToPayOrderActivity.class);
                } else {
                    intent = new Intent(context, OrderDetailActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("orderCode", orderListBean.getOrderLists().get(position).getOrderCode());
                    // No result handler reads request code 1000 in this file. The list is
                    // refreshed instead by onResume when the fragment comes back.
                    startActivityForResult(intent, 1000);
                }
            }
        });

        orderAdapter.setOnConfirmListener(new MyOrderAdapter.OnConfirmListener() {
            @Override
            public void onConfirm(final int listposition) {
                // listposition is captured for the dialog callback. Cancel only dismisses, and
                // position 0, the single other button, sends the confirmation before dismissing.
                alertView = new AlertView("确认收货", "您确定要确认收货吗？", "取消", null, new String[]{"确定"}, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case AlertView.CANCELPOSITION:
                                alertView.dismiss();
                                break;
                            case 0:
                                confirmOrder(orderListBean.getOrderLists().get(listposition).getOrderCode());
                                alertView.dismiss();
                                break;
                            default:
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
                intent.putExtra("orderCode", orderListBean.getOrderLists().get(position).getOrderCode());
                startActivityForResult(intent, 1000);
            }
        });
        // The default constructor binds this handler to the looper of the thread running initData.
        // Each message shows the text and image and hides the list when arrayList is empty or
        // null, and does the reverse otherwise. llOrderNone and rlOrderNone are not touched.
        mDefaultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (arrayList != null) {
                    if (arrayList.isEmpty()) {
                        tvOrderNone.setVisibility(View.VISIBLE);
                        ivOrderNone.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tvOrderNone.setVisibility(View.GONE);
                        ivOrderNone.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvOrderNone.setVisibility(View.VISIBLE);
                    ivOrderNone.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                super.handleMessage(msg);
            }
        };

    }


    private void getHttpData(int tab) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("currentPage", page + 1);
        paramMap.put("pageSize", pageSize);

        // The filter comes from orderStatusTab. ALL and unknown tabs send an empty orderStatus.
        // DFH sends the list [1, 2] under orderStatusList instead. DFK, DSH and DPJ send the
        // single values 0, 3 and 4.
        switch (orderStatusTab) {
            case ALL:
                paramMap.put("orderStatus", "");
                break;
            case DFK:
                paramMap.put("orderStatus", 0);
                break;
            case DFH:
                List<Integer> statuslist = new ArrayList<>();
                statuslist.add(1);
                statuslist.add(2);
                paramMap.put("orderStatusList", statuslist);
                break;
            case DSH:
                paramMap.put("orderStatus", 3);
                break;
            case DPJ:
                paramMap.put("orderStatus", 4);
                break;
            default:
                paramMap.put("orderStatus", "");
                break;

        }

        String paramJson = GsonTools.createGsonString(paramMap);
        Log.e("paramJson=", paramJson);
        // The session and device tokens come from the base class and go with every list request,
        // together with the Android channel constant.
        Call<ResponseBody> call = retrofitInterface.getOrderList(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_ORDERLIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {

                if (swipeRefreshLayout != null || swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The cast relies on the TYPE_ORDERLIST parser producing an OrderListBean.
                orderListBean = (OrderListBean) object;
                arrayList.clear();

                // When the response has no order list, arrayList stays empty after the clear
                // above, so the handler message shows the empty state.
                if (orderListBean.getOrderLists() == null) {
                    mDefaultHandler.sendEmptyMessage(0);
                    orderAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Rows are appended to arrayList, which is cleared above so that each
                    // response replaces the list.
                    List<OrderListBean.OrderListsBean> list = orderListBean.getOrderLists();
                    int length = list.size();
                    for (int i = 0; i < length; i++) {
                        arrayList.add(orderListBean.getOrderLists().get(i));
                    }
                    orderAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    mDefaultHandler.sendEmptyMessage(0);

                }

            }
        });
    }

    @Override
    public void initEvent() {

        // Pull-to-refresh drops the current rows and reloads from the first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arrayList.clear();
                page = 0;
                getHttpData(orderStatusTab);
            }
        });
    }


    //    确认收货
    private void confirmOrder(String orderCode) {
        // The order code is the only request field, and it is sent as JSON with the same tokens
        // and channel as the list request.
        final Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orderCode", orderCode);
        String reqjson = GsonTools.createGsonString(paramMap);
        Call<ResponseBody> call = retrofitInterface.confirmOrder(reqjson,
                sessionToken, Constants.CHANNEL_ANDROID, deviceToken);

        // The call goes through enqueue and parses resCode itself. Code 0 reloads the list, any
        // other code shows resMsg, and a non-200 reply or a failure shows a network tip. Parse
        // errors give no tip.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.code() == 200) {
                        // The body is decoded with the platform default charset before being
                        // parsed as JSON. A missing resCode or resMsg throws JSONException, which
                        // is only logged.
                        String result = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(result);
                        int resCode = jsonObject.getInt("resCode");
                        String resMsg = jsonObject.getString("resMsg");
                        // A successful confirmation reloads the current tab from the first page so
                        // the list reflects the new order state.
                        if (resCode == 0) {
                            arrayList.clear();
                            page = 0;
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
        // The spinner is stopped here as well so a failed load does not leave it running.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // onResume and onRefresh clear arrayList before each request, so after a failed load this
        // message usually finds it empty and shows the empty state.
        mDefaultHandler.sendEmptyMessage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from the activities started with request code 1000,
        // discards the rows and reloads. arrayList is created in initData, so this must run after
        // it.
        arrayList.clear();
        page = 0;
        getHttpData(orderStatusTab);
    }
}
