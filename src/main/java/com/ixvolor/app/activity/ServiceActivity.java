/*
 * Hosts an online customer-service chat on a single screen. start() packs a title and a
 * ConsultSource into the launch intent. initData calls init, which builds the chat fragment from
 * that "source" extra with a fixed chat-window title and swaps it into the R.id.linearlayout
 * container, then sets the page heading.
 */
package com.ixvolor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;

public class ServiceActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void initView() {
        setContentView(R.layout.activity_service_layout);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        init();
        tvTitle.setText("在线客服");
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

    private void init() {
        String title = "聊天窗口的标题";
        ServiceMessageFragment serviceMessageFragment = Unicorn.newServiceFragment(title, (ConsultSource) getIntent().getSerializableExtra("source"), null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.linearlayout, serviceMessageFragment);
        try {
            // commitAllowingStateLoss lets the commit proceed even after the activity state is
            // saved, and any exception is swallowed, leaving the container without the chat
            // fragment.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // a failed commit is ignored
        }
    }

    @Override
    protected void onResume() {
        // The analytics event is recorded before super.onResume runs.
        MobclickAgent.onEvent(this, "online_cutomer_service_detailpage");
        super.onResume();
    }

    /**
     * The source must be a ConsultSource, because init casts the "source" extra back to that type.
     */
    public static void start(Context context, String sourceTitle, ConsultSource consultSource) {
        Intent intent = new Intent();
        intent.putExtra("titleName", sourceTitle);
        intent.putExtra("source", consultSource);
        intent.setClass(context, ServiceActivity.class);
        context.startActivity(intent);
    }
}
