package com.ixvolor.app.personal_center.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteFragment extends BaseFragment {

    private ViewPager vp;
    private TextView tvTitle;
    private ImageView ivShoppingCart,ivSearch,ivBack;
    private TextView tvShoppingCartCount;
    private FixedIndicatorView fixedIndicator;
    private RelativeLayout relativeLayout;
    private List<String> tabTitleList;
    private static int LOGIN_SUCCESS=0;
    private RelativeLayout rlMessage;
    private TextView tvMessage;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_fragment_layout, container, false);
    }

    @Override
    public void initView() {
        vp = (ViewPager) findViewById(R.id.viewpager);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        fixedIndicator = (FixedIndicatorView) findViewById(R.id.fixed_indicator);
        relativeLayout = (RelativeLayout) findViewById(R.id.favorite_title);
        relativeLayout.findViewById(R.id.division).setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void initData() {
        LogUtil.e("MainActivity Tab2", "click");
        if (TextUtils.isEmpty(SharePreferenceTools.getString(getActivity(),
                "sessionToken", ""))){
            Intent intent=new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);

        }
        tvTitle.setText(getResources().getString(R.string.myfavorite));

        tabTitleList = new ArrayList<>();
        tabTitleList.add("单品");
        tabTitleList.add("品牌");
        tabTitleList.add("设计师");
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicator, vp);
        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getChildFragmentManager()) {


            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.tab_text, container, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_text);
                textView.setText(tabTitleList.get(position));
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                return FavoriteChildFragment.newInstance(position+1);
            }
        });

        ColorBar scrollBar = new ColorBar(context, Color.BLACK, Utils.dip2px(context, 3), ScrollBar.Gravity.BOTTOM);
        scrollBar.setWidth(Utils.dip2px(context,50));
        fixedIndicator.setScrollBar(scrollBar);
        fixedIndicator.setCurrentItem(0);
    }

    @Override
    public void initEvent() {
        ivSearch.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_shoppingcart:
                intent.setClass(getActivity(),ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_message:
                KotlinMessageCenterActivity.Companion.start(context);
                break;
            case R.id.iv_search://商品搜索
                intent.setClass(getActivity(),SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==LOGIN_SUCCESS){
            getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "Like_Page");
        int userMessageUnReadCount = SharePreferenceTools.getInt(getActivity(), "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(getActivity(), "systemMessageUnReadCount", 0);

        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);

        }
        String count = SharePreferenceTools.getString(getActivity(), "productQtyInCart", "0");
        if(parseCount(count)>=100){
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        }else if (!TextUtils.isEmpty(count) && !count.equals("0")) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(count);
        } else {
            tvShoppingCartCount.setVisibility(View.GONE);

        }

    }

    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        if (tvMessage == null) {
            return;
        }
        if (messageEvent.messageCound > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getDefault().unregister(this);
    }

}
