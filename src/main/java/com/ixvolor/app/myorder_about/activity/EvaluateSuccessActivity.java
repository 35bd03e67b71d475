/*
 * Confirmation screen opened after comments are published. It shows the title "评论成功" with only a
 * back button, hides the search, message and shopping cart views of the shared title bar, and
 * loads no data.
 */
package com.ixvolor.app.myorder_about.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;

public class EvaluateSuccessActivity extends BaseActivity {


    private ImageView ivSearch;
    private ImageView ivBack;
    private TextView tvTitles;
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    private ImageView ivShoppingcart;
    private TextView tvShoppingcartCount;

    @Override
    public void initView() {
        setContentView(R.layout.activity_evaluate_success);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        // The title view is made visible on purpose, since the shared title bar layout may not
        // show it by default.
        tvTitles.setVisibility(View.VISIBLE);
        tvTitles.setText("评论成功");
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.GONE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setVisibility(View.GONE);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivShoppingcart.setVisibility(View.GONE);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        tvShoppingcartCount.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Back is the only control wired up; this class handles its click through onClick.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Simply leaves the screen; the comment screen has already finished, so going back
                // does not return to it.
                onBackPressed();
                break;
        }
    }
}
