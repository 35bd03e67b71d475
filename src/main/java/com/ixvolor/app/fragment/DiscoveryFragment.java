/*
 * Hosts a three-tab pager for the category, brand and designer pages, under a title bar with
 * search, message and shopping-cart entries. initEvent builds the tabs and lets IndicatorViewPager
 * create each page fragment by position through the child fragment manager. onResume refreshes the
 * unread-message dot and the cart badge from shared preferences. Message-bus events update the dot
 * while the fragment is alive. setTabBrand and setTabDesigner let callers switch pages from
 * outside.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.ScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 发现，应该为分类
 */
public class DiscoveryFragment extends BaseFragment {

    private TextView tvTitles;
    private ImageView ivShoppingcart;
    private ImageView ivSearch;

    /**
     * Tab titles in page order. getCount and getViewForTab read it, so its order must match the
     * positions in getFragmentForPage.
     */
    private List<String> tabs;
    private View division;
    private FixedIndicatorView tabBar;
    private ScrollableViewPager svp;
    private TextView tvShoppingCartCount;
    private RelativeLayout rlMessage;
    private TextView tvMessage;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onMessageEvent only receives events while
        // this fragment exists.
        MessageBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        division = findViewById(R.id.division);
        division.setVisibility(View.GONE);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);

        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        // The message entry is shown on this page. Its dot, tvMessage, is toggled separately by
        // the unread counts.
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void initData() {
        tvTitles.setText("全部分类");
        ivShoppingcart.setOnClickListener(this);
        svp.setCanScroll(true);
        rlMessage.setOnClickListener(this);
    }

    @Override
    public void initEvent() {
        ivSearch.setOnClickListener(this);

        tabs = new ArrayList<String>();
        tabs.add("品类");
        tabs.add("品牌");
        tabs.add("设计师");

        // The tab underline is black, 3dp thick and 50dp wide, converted to pixels for the current
        // screen density.
        final ColorBar colorBar = new ColorBar(getActivity(), Color.BLACK, Utils.dip2px(context, 3));
        colorBar.setWidth(Utils.dip2px(context, 50));
        tabBar.setScrollBar(colorBar);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(tabBar, svp);
        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                // Tab views are inflated once and then reused; only the title text is rebound for
                // each position.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.tab_text, container, false);
                }
                TextView textview_item = (TextView) convertView.findViewById(R.id.tab_text);

                textview_item.setText(tabs.get(position));

                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                BaseFragment fragment = null;
                // Positions 0 to 2 map to the category, brand and designer pages. getCount keeps
                // positions in that range while tabs has three entries, so the null result is not
                // reached.
                switch (position) {
                    case 0:
                        fragment = CategoryNewFragment.newInstance();
                        break;
                    case 1:
                        fragment = new BrandFragment();
                        break;
                    case 2:
                        fragment = new DesignerFragment();
                        break;
                }
                return fragment;
            }


        });
        // Tapping a tab switches pages without the indicator animation.
        indicatorViewPager.setClickIndicatorAnim(false);
        tabBar.setCurrentItem(0);

    }

    public void setTabBrand() {
        // Sets both the indicator and the pager, keeping the highlighted tab and the shown page in
        // step. The null checks make these calls do nothing before initView has run.
        if (tabBar != null) {
            tabBar.setCurrentItem(1);
        }
        if (svp != null) {
            svp.setCurrentItem(1);
        }

    }

    public void setTabDesigner() {
        if (tabBar != null) {
            tabBar.setCurrentItem(2);
        }
        if (svp != null) {
            svp.setCurrentItem(2);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shoppingcart:
                Intent intent = new Intent();

                // Without a session token the user is sent to login, started for a result, instead
                // of to the cart.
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
            case R.id.iv_search: {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "Shopping_Page");

        // The dot shows if either the per-user or the device-wide unread count is positive. Both
        // counts default to 0 when unset.
        int userMessageUnReadCount = SharePreferenceTools.getInt(getActivity(), "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(getActivity(), "systemMessageUnReadCount", 0);
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }

        String cartProductQty = SharePreferenceTools.getString(getActivity(), "productQtyInCart", "0");
        // Badge rules: a count of 100 or more shows '99+', an empty string or '0' hides the badge,
        // and anything else shows as stored. Example: '150' gives '99+' and '7' gives '7'. The
        // stored value must parse as an integer for the first test.
        if (!TextUtils.isEmpty(cartProductQty) && Integer.parseInt(cartProductQty) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else if (TextUtils.isEmpty(cartProductQty) || cartProductQty.equals("0")) {
            tvShoppingCartCount.setVisibility(View.GONE);
        } else {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(cartProductQty);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events can arrive after the registration in onCreate but before initView has found the
        // views, so a missing view skips the update. onResume recomputes the dot anyway.
        if (tvMessage == null) {
            return;
        }
        if (messageEvent.messageCound > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }
}
