/*
 * Builds the home screen's header and tab pager. initData seeds one default tab and requests the
 * tab list. The success callback or onError then calls showTabs, which hides the tab bar when
 * there is a single tab and builds a pager adapter over the shared tabs list. initEvent must
 * already have created indicatorViewPager by then. onResume refreshes the message dot and cart
 * badge from stored counts, and bus events update the dot while the fragment lives.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.PageTabsBean;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.ScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页：标题栏（搜索、消息、购物车）和页面tab，每个tab是一个HomeFragment
 */
public class MainFragment extends BaseFragment {

    private TextView tvTitles;
    private ImageView ivShoppingcart;
    private ImageView ivSearch;
    private FixedIndicatorView tabBar;
    private ScrollableViewPager svp;
    private TextView tvShoppingCartCount;
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    /**
     * This list is shared by initData, the request callback and the adapter, which reads it live.
     * From initData on, it holds at least one tab, because it is cleared only right before a
     * non-empty list is added.
     */
    private List<PageTabsBean.TabsBean> tabs = new ArrayList<>();
    private IndicatorViewPager indicatorViewPager;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, before the view exists, which is why onMessageEvent
        // checks tvMessage for null.
        MessageBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the subscription ends with the fragment.
        MessageBus.getDefault().unregister(this);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    public void initView() {
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tabBar = (FixedIndicatorView) findViewById(R.id.fixed_indicator);
        svp = (ScrollableViewPager) findViewById(R.id.svp_discovery_container);
        findViewById(R.id.division).setVisibility(View.GONE);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void initData() {
        tvTitles.setText(R.string.app_name);
        svp.setCanScroll(true);
        // 取不到tab数据时只显示一个默认的推荐页
        PageTabsBean.TabsBean recommend = new PageTabsBean.TabsBean();
        recommend.setTabId(1);
        recommend.setTabName("推荐");
        tabs.add(recommend);
        // Until the answer arrives, the pager has no adapter, so no page is shown.
        getPageTabs();
    }

    private void getPageTabs() {
        HttpThreadLauncher.execute(handler, retrofitInterface.getPageTabs("{}", Constants.CHANNEL_ANDROID, deviceToken),
                HttpResponseParser.TYPE_PAGE_TABS, this, new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object results) {
                        PageTabsBean pageTabsBean = (PageTabsBean) results;
                        // A null or empty list keeps the default tab: 3 tabs returned give 3
                        // pages, and none returned leaves the single default page.
                        if (pageTabsBean.getTabs() != null && !pageTabsBean.getTabs().isEmpty()) {
                            tabs.clear();
                            tabs.addAll(pageTabsBean.getTabs());
                        }
                        showTabs();
                    }
                });
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // showTabs runs before the base handling so that a failed request still shows the default
        // page.
        showTabs();
        super.onError(resCode, resMsg);
    }

    private void showTabs() {
        // One tab needs no switcher: 1 tab hides the bar, while 2 or more show it.
        tabBar.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        // A fresh adapter is built on each call. It reads tabs at call time, so the page count
        // follows the list's current size.
        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                // Inflate only when the pager offers no view to reuse, then set the text either
                // way.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.tab_text, container, false);
                }
                ((TextView) convertView.findViewById(R.id.tab_text)).setText(tabs.get(position).getTabName());
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Each page gets its own HomeFragment, built from the tab's id, name and position.
                return HomeFragment.newInstance(tabs.get(position).getTabId(), tabs.get(position).getTabName(), position);
            }
        });
        // Selects the first tab after every rebuild.
        tabBar.setCurrentItem(0);
    }

    @Override
    public void initEvent() {
        ivShoppingcart.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        // A black indicator bar, sized from 3dp and 50dp through Utils.dip2px.
        ColorBar colorBar = new ColorBar(getActivity(), Color.BLACK, Utils.dip2px(context, 3));
        colorBar.setWidth(Utils.dip2px(context, 50));
        tabBar.setScrollBar(colorBar);
        // The bar stays hidden until showTabs knows how many tabs there are.
        tabBar.setVisibility(View.GONE);
        indicatorViewPager = new IndicatorViewPager(tabBar, svp);
        indicatorViewPager.setClickIndicatorAnim(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_shoppingcart:
                // Without a session token the cart isn't opened. Instead, LoginActivity starts for
                // a result under REQUEST_CODE_LOGIN, with REQUEST_POST_LOGIN as its requestCode
                // extra.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_message:
                KotlinMessageCenterActivity.Companion.start(context);
                break;
            case R.id.iv_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "Home_Page");
        // The two counts are read through different getters, getInt and getIntWithoutUser. The dot
        // shows if either count is above 0, and INVISIBLE, unlike GONE, keeps the dot's space in
        // the layout.
        int userMessageUnReadCount = SharePreferenceTools.getInt(getActivity(), SharePreferenceTools.USERMESSAGE_UNREAD, 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(getActivity(), SharePreferenceTools.SYSTEMMESSAGE_UNREAD, 0);
        tvMessage.setVisibility(userMessageUnReadCount > 0 || systemMessageUnReadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // The cart count is stored as text and defaults to "0"; an empty value or "0" hides the
        // badge.
        String cartProductQty = SharePreferenceTools.getString(getActivity(), SharePreferenceTools.PRODUCT_QTY_IN_CART, "0");
        if (TextUtils.isEmpty(cartProductQty) || cartProductQty.equals("0")) {
            tvShoppingCartCount.setVisibility(View.GONE);
        } else {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            // Counts of 100 or more collapse to 99+: "42" shows 42, "99" shows 99, and "150" shows
            // 99+.
            tvShoppingCartCount.setText(Integer.parseInt(cartProductQty) >= 100 ? "99+" : cartProductQty);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events can arrive before initView has set the view fields; onResume sets the dot again
        // from stored counts.
        if (tvMessage == null) {
            return;
        }
        // A bus event overrides the dot with its own count until the next onResume.
        tvMessage.setVisibility(messageEvent.messageCound > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
