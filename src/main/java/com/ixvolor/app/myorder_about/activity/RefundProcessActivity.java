/*
 * Shows where a refund's money went, as a list fetched for one refund id. A caller opens the
 * screen through start, which puts the id into the intent. initData reads the id back, attaches a
 * RefundProcessAdapter to the RecyclerView and sends the request. The success callback then pushes
 * the response fields into the adapter and redraws it. initView must run before initData and
 * initEvent, because both use the views it looks up.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.adapter.RefundProcessAdapter;
import com.ixvolor.app.myorder_about.bean.RefundProcessBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RefundProcessActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private RefundProcessAdapter refundProcessAdapter;

    private int saleOrderItemRefundId;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application
     * context, start this screen. The extra key must match the one initData reads.
     */
    public static final void start(Context context, int saleOrderItemRefundId) {
        Intent intent = new Intent();
        intent.setClass(context, RefundProcessActivity.class);
        intent.putExtra("saleOrderItemRefundId", saleOrderItemRefundId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activit_money_gone_layout);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

    }

    @Override
    public void initData() {
        tvTitle.setText("钱款去向");
        // A missing extra gives 0, and 0 is still sent to the server as the refund id.
        saleOrderItemRefundId = getIntent().getIntExtra("saleOrderItemRefundId", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refundProcessAdapter = new RefundProcessAdapter(mContext);
        recyclerView.setAdapter(refundProcessAdapter);
        getRefundProcess();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getRefundProcess() {
        Map<String, Object> map = new HashMap<>();
        map.put("saleOrderItemRefundId", saleOrderItemRefundId);
        // The id travels as a JSON string: id 42 becomes {"saleOrderItemRefundId":42}. It is sent
        // with the Android channel constant and the device and session tokens.
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getRefundProcess(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_REFUND_PROCESS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The cast relies on the TYPE_REFUND_PROCESS parser producing a RefundProcessBean.
                // All three values are set before the single notifyDataSetChanged call, so the
                // list redraws once with the full set.
                RefundProcessBean refundProcessBean = (RefundProcessBean) object;
                refundProcessAdapter.setRefundProcessList(refundProcessBean.getRefundProcessList());
                refundProcessAdapter.setActualRefundAmount(refundProcessBean.getActualRefundAmount());
                refundProcessAdapter.setCurrentRefundEventTypeName(refundProcessBean.getCurrentRefundEventTypeName());
                refundProcessAdapter.notifyDataSetChanged();
            }
        });
    }
}
