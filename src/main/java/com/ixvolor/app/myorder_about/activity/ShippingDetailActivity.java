/*
 * Shows the tracking trace of one shipment: a header row with the carrier name and tracking code,
 * followed by the trace entries. start passes the shipping code, and initData shows the refresh
 * spinner and sends the first request. Each pull-to-refresh clears the adapter's list before
 * fetching again, so a refresh does not double the rows. Both the success callback and onError
 * stop the spinner. initView must run before initData and initEvent, because they use the views it
 * finds.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.adapter.ShippingInfoAdapter;
import com.ixvolor.app.myorder_about.bean.ShippingDetailsBean;
import com.ixvolor.app.myorder_about.bean.ShippingNameBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 物流详情
 */

public class ShippingDetailActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ShippingInfoAdapter shippingInfoAdapter;

    private String shipCode;

    /**
     * The code is read back under the same "shipCode" key. NEW_TASK allows a context that is not
     * an Activity to start the screen.
     */
    public static void start(Context context, String shippingCode) {
        Intent intent = new Intent();
        intent.putExtra("shipCode", shippingCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ShippingDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_shipping_info_layout);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
    }

    @Override
    public void initData() {
        // The spinner scales in and settles 30 px from the top. Setting it refreshing here shows
        // loading until the first response or onError.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
        swipeRefreshLayout.setRefreshing(true);
        tvTitle.setText("物流详情");
        shipCode = getIntent().getStringExtra("shipCode");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shippingInfoAdapter = new ShippingInfoAdapter(this);
        recyclerView.setAdapter(shippingInfoAdapter);
        getShippingDetails();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the screen while the new request runs. The
                // callback appends to this same list instead of replacing it.
                shippingInfoAdapter.getArrayList().clear();
                shippingInfoAdapter.notifyDataSetChanged();
                getShippingDetails();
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

    private void getShippingDetails() {
        Call<ResponseBody> call = retrofitInterface.getShippingDetails(shipCode, Constants.CHANNEL_ANDROID, sessionToken, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPING_DETAILS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                ShippingDetailsBean shippingDetailsBean = (ShippingDetailsBean) object;
                // The spinner stops even when the bean is null; in that case no rows are added.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (shippingDetailsBean != null) {
                    // Each trace entry is tagged SHIP_DETAIL and the header is tagged SHIP_HEADER.
                    // The tags let the adapter tell the row kinds apart inside its one shared
                    // list.
                    for (int i = 0; i < shippingDetailsBean.getDeliveryOrderTraceItemVos().size(); i++) {
                        shippingDetailsBean.getDeliveryOrderTraceItemVos().get(i).setModuleType(ShippingInfoAdapter.SHIP_DETAIL);
                    }
                    ShippingNameBean shippingNameBean = new ShippingNameBean();
                    shippingNameBean.setDeliveryCompanyName(shippingDetailsBean.getDeliveryCompanyName());
                    shippingNameBean.setLogisticCode(shippingDetailsBean.getLogisticCode());
                    shippingNameBean.setModuleType(ShippingInfoAdapter.SHIP_HEADER);
                    // The header goes in before the entries. With three trace entries the list
                    // holds four rows: the header at position 0 and the entries at 1 to 3.
                    shippingInfoAdapter.getArrayList().add(shippingNameBean);
                    shippingInfoAdapter.getArrayList().addAll(shippingDetailsBean.getDeliveryOrderTraceItemVos());
                    shippingInfoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * When onError is called, this runs the base handling and also stops the spinner that initData
     * or a pull started.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
