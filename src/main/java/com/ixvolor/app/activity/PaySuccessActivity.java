/*
 * Shows the result of a payment from Intent extras, then leads back to the orders. The singleOrder
 * flag picks the layout: either one order code in a text view or a parcelable list of orders shown
 * by PaySuccessAdapter. The same flag later makes onBackPressed open either that order's detail or
 * the order list. Whenever extras are present, the status reads success, alongside the pay channel
 * and the amount prefixed by the yuan sign.
 */
package com.ixvolor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.activity.MyOrderActivity;
import com.ixvolor.app.myorder_about.activity.OrderDetailActivity;
import com.ixvolor.app.myorder_about.bean.PlaceOrderBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.List;

/**
 * 支付结果信息
 */
public class PaySuccessActivity extends BaseActivity {

    /**
     * 查看订单
     */
    private TextView tvViewOrder;
    private TextView tvTitle;
    /**
     * 订单号
     */
    private TextView tvOrderCode;
    /**
     * 支付方式
     */
    private TextView tvPayMethod;
    /**
     * 支付状态
     */
    private TextView tvPayStatus;
    /**
     * 返回按钮
     */
    private ImageView ivBack;
    /**
     * 支付金额
     */
    private TextView tvTotalAmount;
    /**
     * Set only when singleOrder is true; passed to OrderDetailActivity on leaving.
     */
    private String orderCode;
    private AdaptiveLinearLayout llOrders;
    private boolean singleOrder;
    /**
     * Filled only for multi-order payments and handed to PaySuccessAdapter.
     */
    private List<PlaceOrderBean> orderList;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_success);
        tvViewOrder = (TextView) findViewById(R.id.tv_view_order);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
        tvPayMethod = (TextView) findViewById(R.id.tv_payment);
        tvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        tvTotalAmount = (TextView) findViewById(R.id.tv_order_amount);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ImageView ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivShoppingCart.setVisibility(View.GONE);
        View ivSearch = findViewById(R.id.iv_search);
        llOrders = (AdaptiveLinearLayout) findViewById(R.id.ll_orders);
        ivSearch.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        tvTitle.setText("支付结果");
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is filled in and singleOrder stays false, so leaving opens
        // MyOrderActivity.
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent, which selects the
            // multi-order branch.
            singleOrder = bundle.getBoolean("singleOrder");
            if (singleOrder)
                orderCode = bundle.getString("orderCode");
            else orderList = bundle.getParcelableArrayList("orders");
            String payChannel = bundle.getString("payChannel");
            String totalAmount = bundle.getString("totalAmount");
            tvPayStatus.setText("支付成功");
            if (singleOrder)
                tvOrderCode.setText(orderCode);
            else llOrders.setAdapter(new PaySuccessAdapter(this, orderList));
            tvPayMethod.setText(payChannel);
            tvTotalAmount.setText("\u00A5" + Utils.numStringStatic(totalAmount));
        }
    }

    @Override
    public void initEvent() {
        tvViewOrder.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_view_order:
                // Viewing the order is the same navigation as going back, so both cases delegate
                // to onBackPressed.
                onBackPressed();
                break;
        }
    }

    /**
     * Both back and view-order open an order screen and finish this one. A single order opens its
     * detail page, with CLEAR_TOP removing activities above an existing OrderDetailActivity.
     * Several orders open the order list.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (singleOrder) {
            intent.setClass(this, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderCode", orderCode);
            startActivity(intent);
        } else {
            intent.setClass(this, MyOrderActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Inflates a fresh row per order with no view reuse, labelling it with a one-based index:
     * position 0 reads 订单1编号：, position 1 reads 订单2编号：.
     */
    static class PaySuccessAdapter extends LinearLayoutAdapter<PlaceOrderBean> {

        public PaySuccessAdapter(Context context, List<PlaceOrderBean> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_pay_success_order_cell, parent, false);
            TextView tvOrderNumberText = (TextView) view.findViewById(R.id.tv_order_number_text);
            TextView tvOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
            tvOrderNumberText.setText("订单" + (position + 1) + "编号：");
            tvOrderCode.setText("" + data.get(position).getOrderCode());
            return view;
        }
    }
}
