/*
 * Shows the user's orders in five tabs (all, awaiting payment, awaiting shipment, awaiting
 * receipt, awaiting review) on a ViewPager whose pages are MyOrderChildFragment instances. The
 * starting tab comes from the "position" intent extra, and a new intent sent to a running instance
 * reruns the setup to select its tab. Leaving the screen starts MainActivity instead of returning
 * to the previous screen.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.fragment.MyOrderChildFragment;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {
    private TabLayout tab_order;
    private ImageView iv_back;
    private TextView tv_titles;
    private ViewPager vp_my_order;

    private MyOrderAdapter myOrderAdapter;
    private ArrayList<String> arrayList;
    private int position;

    @Override
    public void initView() {
        setContentView(R.layout.activity_myorder);
        tab_order = (TabLayout) findViewById(R.id.tab_order);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        vp_my_order = (ViewPager) findViewById(R.id.vp_my_order);
        tv_titles.setText("我的订单");
    }

    @Override
    public void initData() {
        // Defaults to 0, the all-orders tab; the value is an index into arrayList.
        position = getIntent().getIntExtra("position",0);
        arrayList = new ArrayList<>();
        arrayList.add("全部");
        arrayList.add("待付款");
        arrayList.add("待发货");
        arrayList.add("待收货");
        arrayList.add("待评论");
        myOrderAdapter = new MyOrderAdapter(getSupportFragmentManager());
        tab_order.setTabMode(TabLayout.MODE_FIXED);
        tab_order.setSelectedTabIndicatorColor(Color.BLACK);
        vp_my_order.setAdapter(myOrderAdapter);
        tab_order.setupWithViewPager(vp_my_order);
        vp_my_order.setCurrentItem(position);
        // With five pages, a limit of 4 keeps every page alive from any tab, so no page is torn
        // down while switching tabs.
        vp_my_order.setOffscreenPageLimit(4);
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Logged-in users return to the "me" page of MainActivity and others to "main"; in both
        // cases this screen finishes.
        if (!TextUtils.isEmpty(sessionToken)) {
            intent.putExtra("page", "me");
        } else {
            intent.putExtra("page", "main");
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads the requested tab from getIntent()
        setIntent(intent);
        // Reruns setup, which builds a fresh adapter and selects the tab from the new intent.
        initData();
    }

    class MyOrderAdapter extends FragmentPagerAdapter {

        public MyOrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments get a 1-based number: tab 0 (全部) becomes 1 and tab 4 (待评论) becomes 5.
            return MyOrderChildFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return arrayList.get(position);
        }
    }
}
