/*
 * Shows the after-sale log for one refund record whose id arrives in the intent. initData sets up
 * a vertical list and then calls getRefundLog once. getRefundLog posts the id as JSON through
 * retrofitInterface on HttpThreadLauncher, and on success appends the returned entries and redraws
 * the list. Failures go to the inherited httpResponseErrorCallback.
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
import com.ixvolor.app.myorder_about.adapter.RefundLogIItemAdapter;
import com.ixvolor.app.myorder_about.bean.RefundLogBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RefundLogActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private int saleOrderItemRefundId;
    private RefundLogIItemAdapter refundLogIItemAdapter;

    public static final void start(Context context, int saleOrderItemRefundId) {
        Intent intent = new Intent();
        intent.setClass(context, RefundLogActivity.class);
        intent.putExtra("saleOrderItemRefundId", saleOrderItemRefundId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_consult_details_layout);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        tvTitle.setText("售后明细");
        // A missing extra gives id 0, which is still sent in the request.
        saleOrderItemRefundId = getIntent().getIntExtra("saleOrderItemRefundId", 0);
        refundLogIItemAdapter = new RefundLogIItemAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(refundLogIItemAdapter);
        // The adapter must already be attached here, because the success callback writes into its
        // list.
        getRefundLog();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getRefundLog() {
        // The body is a JSON object with one key, saleOrderItemRefundId, holding the id from the
        // intent.
        Map<String, Object> map = new HashMap<>();
        map.put("saleOrderItemRefundId", saleOrderItemRefundId);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getRefundLog(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        // HttpResponseParser.TYPE_REFUND_LOG selects the parser for this response, and the cast to
        // RefundLogBean in onSuccess depends on it. The handler passed in is used to deliver the
        // result back to this screen.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_REFUND_LOG, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                RefundLogBean refundLogBean = (RefundLogBean) object;
                // The entries are appended, not swapped in. Because the request runs once per
                // screen, the list starts empty, and the whole list is redrawn afterwards.
                refundLogIItemAdapter.getRefundLogList().addAll(refundLogBean.getRefundLogList());
                refundLogIItemAdapter.notifyDataSetChanged();
            }
        });
    }
}
