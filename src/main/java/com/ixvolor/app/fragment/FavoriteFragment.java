/*
 * Shows a favourites screen with a title bar, a three-tab ViewPager whose pages are
 * FavoriteChildFragment instances, an unread-message dot and a cart-count badge. initView binds
 * the views and sets which title-bar icons show. initData and initEvent use those views, so they
 * need initView to have run first. initData opens LoginActivity when no session token is stored
 * and then builds the tabs. onResume refreshes both badges from stored values, and MessageEvent
 * posts on MessageBus update the dot while the fragment is registered between onCreate and
 * onDestroy.
 */
package com.ixvolor.app.fragment;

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
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.activity.MessageCenterActivity;
import com.ixvolor.app.activity.SearchActivity;
import com.ixvolor.app.activity.ShoppingCartActivity;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteFragment extends BaseFragment {
    private TextView tvTitle;
    private ImageView ivShoppingCart;
    private ViewPager vp;
    private FixedIndicatorView fixedIndicator;
    private List<String> tabTitleList;
    private RelativeLayout relativeLayout;
    private static int LOGIN_SUCCESS = 0;
    private RelativeLayout rlMessage;
    private ImageView ivSearch;
    private ImageView ivBack;
    private TextView tvMessage;
    private TextView tvShoppingCartCount;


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
        // Search stays hidden even though initEvent still attaches its listener, so the iv_search
        // branch of onClick runs only if something else makes the icon visible.
        ivSearch.setVisibility(View.GONE);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        // The message area is shown so its unread dot, tvMessage, can be toggled by onResume and
        // onMessageEvent.
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void initData() {
        LogUtil.e("MainActivity Tab2", "click");
        // The login screen is started without waiting for a result, and setup goes on below, so
        // the tabs are built whether or not a token exists.
        if (TextUtils.isEmpty(SharePreferenceTools.getString(getActivity(), "sessionToken", ""))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        tvTitle.setText(getResources().getString(R.string.myfavorite));
        // getCount and getViewForTab both read this list, so its three entries fix the number of
        // pages and the tab labels in that order.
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
                // A view handed back by the indicator is reused, and a new tab_text layout is
                // inflated only when none is supplied.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.tab_text, container, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_text);
                textView.setText(tabTitleList.get(position));
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Pages are numbered from 1 for the child fragment: position 0 gives
                // newInstance(1) and position 2 gives newInstance(3).
                return FavoriteChildFragment.newInstance(position + 1);
            }
        });


        // The tab underline is black, 3 dp thick and 50 dp wide, with both sizes converted to
        // pixels, and it is drawn at the bottom of the indicator.
        ColorBar colorBar = new ColorBar(context, Color.BLACK, Utils.dip2px(context, 3), ScrollBar.Gravity.BOTTOM);
        colorBar.setWidth(Utils.dip2px(context, 50));
        fixedIndicator.setScrollBar(colorBar);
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
        // One Intent is prepared for every click, but only the cart and search branches use it.
        // The message branch builds its own intent, and back closes the host activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_shoppingcart:
                intent.setClass(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_message:
                Intent messageIntent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.iv_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_SUCCESS) {
            getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "Like_Page");
        int userMsg;
        int sysMsg;
        // The user count is read per user and the system count through getIntWithoutUser. The dot
        // shows when either is above zero. INVISIBLE keeps the dot's space in the layout.
        userMsg = SharePreferenceTools.getInt(getActivity(), "userMessageUnReadCount", 0);
        sysMsg = SharePreferenceTools.getIntWithoutUser(getActivity(), "systemMessageUnReadCount", 0);
        if ((userMsg > 0) || (sysMsg > 0)) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
        // An empty or non-numeric stored cart count is treated as zero and hides the badge. For
        // example, "150" shows "99+", "0" hides the badge, and "7" shows "7".
        String cartCount = SharePreferenceTools.getString(getActivity(), "productQtyInCart", "0");
        int cartQty;
        try {
            cartQty = Integer.parseInt(cartCount);
        } catch (NumberFormatException e) {
            cartQty = 0;
        }
        if (cartQty >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else if (TextUtils.isEmpty(cartCount) || cartQty == 0) {
            tvShoppingCartCount.setVisibility(View.GONE);
        } else {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(cartCount);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // Registration happens in onCreate, before initView binds tvMessage, so an event arriving
        // that early is dropped here instead of touching a null view.
        if (tvMessage == null) {
            return;
        }
        // Only the single count carried by the event decides the dot here, unlike onResume, which
        // combines two stored counts.
        if (messageEvent.messageCound > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription for the whole
        // fragment lifetime, including while its view is not shown.
        MessageBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getDefault().unregister(this);
    }

}
