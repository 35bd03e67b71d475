/*
 * Shows a refund warning message chosen by the caller, plus a partly coloured line that opens
 * after-sales customer service. start passes a string resource id in the intent, and initData
 * turns it into text and builds the coloured span. A tap on that line goes to startService, which
 * first checks that the Unicorn service is available. It then sets up options and user info and
 * opens ServiceActivity.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;

/**
 * 退款告警页
 */

public class RefundWarningActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRefundWarning;
    private TextView tvRefundService;

    private int warnResourceId = 0;

    /**
     * resourceId must be a string resource id, because initData passes it to getString. NEW_TASK
     * allows a context that is not an Activity to start the screen.
     */
    public static void start(Context context, int resourceId) {
        Intent intent = new Intent();
        intent.setClass(context, RefundWarningActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("resourceId", resourceId);
        context.startActivity(intent);
    }
    @Override
    public void initView() {
        setContentView(R.layout.activity_refund_warning_layout);
        tvRefundWarning = (TextView) findViewById(R.id.tv_refund_warning);
        tvRefundService = (TextView) findViewById(R.id.tv_refund_service);

        tvTitle = (TextView) findViewById(R.id.tv_titles);
        // INVISIBLE rather than GONE hides the title text but keeps the space it takes in the
        // header.
        tvTitle.setVisibility(View.INVISIBLE);
        ivBack = (ImageView) findViewById(R.id.iv_back);

    }

    @Override
    public void initData() {
        // Without the extra, the overtime tip is shown.
        warnResourceId = getIntent().getIntExtra("resourceId", R.string.refund_overtime_tip);
        tvRefundWarning.setText(getString(warnResourceId));
        SpannableString spannableString = new SpannableString(getString(R.string.refund_service_tip));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#006BFF"));
        // Colours the characters at indices 1 to 4, since the end index 5 is exclusive. The tip
        // string must be at least 5 characters long, or setSpan throws.
        spannableString.setSpan(colorSpan, 1, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRefundService.setText(spannableString);
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvRefundService.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refund_service:
                startService();
                break;
        }
    }

    private void startService(){
        // When the service is unavailable the tap is only logged and no screen opens.
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用");
            return;
        }
        // The source title and the title passed to ServiceActivity.start are the same after-sales
        // label.
        ConsultSource source = new ConsultSource("", "售后服务", "custom information string");
        Utils.upYSFOptions(mContext, new Intent());
        Utils.upLoadUserInfo(mContext,"");
        ServiceActivity.start(this, "售后服务", source);
    }

}
