/*
 * Lists the packages of one order, one row per package, and shows a tip instead when there are
 * none. start passes the order code, and initData shows the refresh spinner and fetches. A
 * pull-to-refresh clears the shared adapter list and fetches again. The success callback appends
 * the packages and switches between the list and the tip. Both the success callback and onError
 * stop the spinner; initView must run before initData and initEvent, which use its views.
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
import com.ixvolor.app.myorder_about.bean.ShippingLogistBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 物流信息
 */

public class ShippingInfoActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNoDataTip;

    private ShippingInfoAdapter shippingInfoAdapter;

    private String orderCode;

    /**
     * NEW_TASK allows a context that is not an Activity to start the screen. The code is read back
     * under the same "orderCode" key.
     */
    public static void start(Context context, String orderCode) {
        Intent intent = new Intent();
        intent.putExtra("orderCode", orderCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ShippingInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_shipping_info_layout);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // This tip takes the list's place when the order has no packages.
        tvNoDataTip = (TextView) findViewById(R.id.nonedata_tip);
    }

    @Override
    public void initData() {
        // The spinner scales in to 30 px from the top and runs until the first response arrives or
        // onError is called.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
        swipeRefreshLayout.setRefreshing(true);
        tvTitle.setText("物流信息");
        orderCode = getIntent().getStringExtra("orderCode");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shippingInfoAdapter = new ShippingInfoAdapter(this);
        recyclerView.setAdapter(shippingInfoAdapter);
        getShippingLogisticList();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied on screen before the new request, because the callback
                // appends rather than replaces.
                shippingInfoAdapter.getArrayList().clear();
                shippingInfoAdapter.notifyDataSetChanged();
                getShippingLogisticList();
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

    private void getShippingLogisticList() {
        Call<ResponseBody> call = retrofitInterface.getShippingLogisticList(orderCode, Constants.CHANNEL_ANDROID, sessionToken, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPING_LOGISTIC, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The spinner stops before the null check, so a null bean still ends the loading
                // state and leaves the list as it was.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                ShippingLogistBean shippingLogistBean = (ShippingLogistBean) object;
                if (shippingLogistBean != null) {
                    // Each package is tagged SHIP_INFO so the shared ShippingInfoAdapter treats it
                    // as a package row.
                    for (int i = 0; i < shippingLogistBean.getOrderPackageInfoVos().size(); i++) {
                        shippingLogistBean.getOrderPackageInfoVos().get(i).setModuleType(ShippingInfoAdapter.SHIP_INFO);
                    }
                    shippingInfoAdapter.getArrayList().addAll(shippingLogistBean.getOrderPackageInfoVos());
                    shippingInfoAdapter.notifyDataSetChanged();
                    // Zero packages hides the whole refresh layout, list included, and shows the
                    // tip. One or more packages shows the layout and hides the tip. For example,
                    // two packages give two rows and a hidden tip.
                    if (shippingLogistBean.getOrderPackageInfoVos().size() == 0) {
                        tvNoDataTip.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        tvNoDataTip.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * When onError is called, this runs the base handling and also stops the spinner, so a failed
     * load or refresh does not leave it running.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
