/*
 * Offers the after-sale choices for one order item as clickable rows. Which rows appear depends on
 * the delivered flag and the order status passed in. Each row opens RefundApplyActivity with its
 * own type constant, the item id, the order code and the delivered flag, and the whole-order flag
 * is true only for rl_zhengdantui. The screen listens on RefundCreateBus and closes when a
 * creation event arrives with refundCreate true.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.eventbus.RefundCreateBus;
import com.ixvolor.app.eventbus.RefundCreateEvent;
import com.ixvolor.app.util.Constants;

import org.greenrobot.eventbus.Subscribe;

public class RefundActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitles;
    private RelativeLayout rlTuiHuanHuo, rlTuiKuan, rlHuanHuo, rlZhengDanTui;
    private boolean isDeliveryed = false;
    private String orderCode = "";
    /**
     * These defaults apply only until initView copies the intent extras over them.
     */
    private int saleOrderItemId = 0, orderStatus = 0;


    /**
     * The extra keys here must match the keys read in initView. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity start this screen.
     */
    public static final void start(Context context, boolean isDeliveryed, String orderCode, int saleOrderItemId, int orderStatus) {
        Intent intent = new Intent();
        intent.setClass(context, RefundActivity.class);
        intent.putExtra("isDeliveryed", isDeliveryed);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("saleOrderItemId", saleOrderItemId);
        intent.putExtra("orderStatus", orderStatus);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_after_service_layout);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlTuiHuanHuo = (RelativeLayout) findViewById(R.id.rl_tuihuokuan);
        rlTuiKuan = (RelativeLayout) findViewById(R.id.rl_tuikuan);
        rlHuanHuo = (RelativeLayout) findViewById(R.id.rl_huanhuo);
        rlZhengDanTui = (RelativeLayout) findViewById(R.id.rl_zhengdantui);
        isDeliveryed = getIntent().getBooleanExtra("isDeliveryed", false);
        // Without an orderCode extra this field becomes null instead of keeping the empty default.
        orderCode = getIntent().getStringExtra("orderCode");
        saleOrderItemId = getIntent().getIntExtra("saleOrderItemId", 0);
        orderStatus = getIntent().getIntExtra("orderStatus", 0);
        // For a delivered item, three rows are shown and rlZhengDanTui is hidden. Otherwise only
        // rlTuiKuan is always shown, and rlZhengDanTui appears unless orderStatus equals one of
        // the two listed constants.
        if (isDeliveryed) {
            rlTuiHuanHuo.setVisibility(View.VISIBLE);
            rlHuanHuo.setVisibility(View.VISIBLE);
            rlTuiKuan.setVisibility(View.VISIBLE);
            rlZhengDanTui.setVisibility(View.GONE);
        } else {
            rlTuiHuanHuo.setVisibility(View.GONE);
            rlHuanHuo.setVisibility(View.GONE);
            rlTuiKuan.setVisibility(View.VISIBLE);
            if (orderStatus == Constants.ORDER_STATUS_BFFH || orderStatus == Constants.ORDER_STATUS_DSH) {
                rlZhengDanTui.setVisibility(View.GONE);
            } else {
                rlZhengDanTui.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        tvTitles.setText("申请售后");
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        rlTuiHuanHuo.setOnClickListener(this);
        rlTuiKuan.setOnClickListener(this);
        rlHuanHuo.setOnClickListener(this);
        rlZhengDanTui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tuikuan:
                // The final argument, the whole-order flag, is false for every row except
                // rl_zhengdantui.
                RefundApplyActivity.start(this, RefundApplyActivity.TUIKUAN, saleOrderItemId, orderCode, isDeliveryed, false);
                break;
            case R.id.rl_tuihuokuan:
                RefundApplyActivity.start(this, RefundApplyActivity.TUIHUANHUO, saleOrderItemId, orderCode, isDeliveryed, false);
                break;
            case R.id.rl_zhengdantui:
                RefundApplyActivity.start(this, RefundApplyActivity.ZHENGDANTUIKUAN, saleOrderItemId, orderCode, isDeliveryed, true);
                break;
            case R.id.rl_huanhuo:
                RefundApplyActivity.start(this, RefundApplyActivity.HUNAHUO, saleOrderItemId, orderCode, isDeliveryed, false);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The matching registration is in onCreate, so creation events are received only while
        // this screen exists.
        RefundCreateBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RefundCreateBus.getDefault().register(this);
    }

    @Subscribe
    public void RefundCreate(RefundCreateEvent refundCreateEvent) {
        // An event with refundCreate false is ignored. A true event closes this menu after an
        // application is created.
        if (refundCreateEvent.refundCreate) {
            finish();
        }
    }
}
