/*
 * Builds the brand landing page. It requests a module page (pageId 9) from the server, adds two
 * locally built banner modules at the end, and gives the combined list to a RecyclerView adapter.
 * The title bar carries search, message-center and cart icons. Their badges are refreshed from
 * SharedPreferences in onResume, and the message dot also changes on MessageBus events between
 * onCreate and onDestroy. The same request runs from initData, pull-to-refresh and the retry link.
 * A failure swaps the list for the network-error view until a later success swaps them back.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.HomeListBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.SingleBannerBean;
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
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
* 品牌聚合页
* */
public class BrandPolymerFragment extends BaseFragment {

    private RelativeLayout titleLayout;
    private TextView tvTitles, tvMessage;
    private RelativeLayout rlMessage;
    private ImageView ivSearch, ivShoppingcart;
    private TextView tvShoppingcartCount;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerview;
    private ModulesAdapter adapter;
    private LinearLayoutManagerWrapper linearLayoutManager;
    private LinearLayout llNetError;
    private TextView tvRefresh;

    public static BrandPolymerFragment newInstance() {
        return new BrandPolymerFragment();
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's own context; this requires a non-null container.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_brand_polymer, container, false);
    }

    @Override
    public void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setText("品牌");
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);

        // The message-center entry is made visible on this page.
        rlMessage.setVisibility(View.VISIBLE);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);

        linearLayoutManager = new LinearLayoutManagerWrapper(context);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list so the RecyclerView is attached before data
        // arrives; each response replaces the modules through setModules.
        adapter = new ModulesAdapter(activity, new ArrayList<ModulesBean>(),"品牌");
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so message events reach
        // this fragment only between those two callbacks.
        MessageBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        MessageBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
        getPageData();
    }

    private void getPageData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageId", 9);
        String paramJson = GsonTools.createGsonString(map);
        // Guests use the overload without a session token; signed-in users send the token as well.
        Call<ResponseBody> call = StringUtil.isNullOrEmpty(sessionToken) ? retrofitInterface.getModulesPageData(paramJson, Constants.CHANNEL_ANDROID, deviceToken) : retrofitInterface
                .getModulesPageData(paramJson,sessionToken,Constants.CHANNEL_ANDROID, deviceToken);
        // This fragment itself is passed as the error-callback argument, unlike the list fragment,
        // which passes httpResponseErrorCallback.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_MODULES, this, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                final HomeListBean modules = (HomeListBean) object;
                // A successful response turns off any refresh spinner and replaces the error view
                // with the list.
                if (swipeRefresh != null) {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
                llNetError.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                final List<ModulesBean> list = new ArrayList<ModulesBean>();
                list.addAll(modules.getModules());

                // Two banner modules of type 201 are built locally and added after the server's
                // modules, so they always come last, brand banner before designer banner. Each
                // carries its own link type, -100 or -101.
                ModulesBean brandA_Z = new ModulesBean();
                brandA_Z.setModuleType(201);
                SingleBannerBean brandBanner = new SingleBannerBean();
                brandBanner.setBannerLinkType(-100);
                brandBanner.setBannerImgSrc("https://img.shop.example/res/btn_brand_2dimension_1125x264.png");
                brandA_Z.setModuleContent(brandBanner);

                ModulesBean designerA_Z = new ModulesBean();
                designerA_Z.setModuleType(201);
                SingleBannerBean designerBanner = new SingleBannerBean();
                designerBanner.setBannerLinkType(-101);
                designerBanner.setBannerImgSrc("https://img.shop.example/res/btn_designer_2dimension_1125x264.png");
                designerA_Z.setModuleContent(designerBanner);

                list.add(brandA_Z);
                list.add(designerA_Z);
                // Replaces the adapter's whole module list and redraws it; earlier modules are not
                // kept.
                adapter.setModules(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initEvent() {
        ivSearch.setOnClickListener(this);
        ivShoppingcart.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPageData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "Brand_Page");
        MobclickAgent.onEvent(context, "brand_set_page");
        // The unread-user count is read with getInt, while the system count is read with
        // getIntWithoutUser. The dot shows if either count is above zero; INVISIBLE keeps its
        // layout space when hidden.
        int userMessageUnReadCount = SharePreferenceTools.getInt(getActivity(), "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(getActivity(), "systemMessageUnReadCount", 0);
        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
        // The cart count is stored as a string. The empty check runs before parseInt, so an empty
        // value never reaches it. For example, "150" shows "99+", "7" shows "7", and "0" or an
        // empty value hides the badge.
        String cartProductQty = SharePreferenceTools.getString(getActivity(), "productQtyInCart", "0");
        if (!TextUtils.isEmpty(cartProductQty) && Integer.parseInt(cartProductQty) >= 100) {
            tvShoppingcartCount.setVisibility(View.VISIBLE);
            tvShoppingcartCount.setText("99+");
        } else {
            if (TextUtils.isEmpty(cartProductQty) || cartProductQty.equals("0")) {
                tvShoppingcartCount.setVisibility(View.GONE);
            } else {
                tvShoppingcartCount.setVisibility(View.VISIBLE);
                tvShoppingcartCount.setText(cartProductQty);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shoppingcart :

                Intent intent = new Intent();
                // A guest tapping the cart is sent to login through startActivityForResult. The
                // request is tagged with REQUEST_CODE_LOGIN, and REQUEST_POST_LOGIN is passed as
                // the "requestCode" extra.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_message :
                KotlinMessageCenterActivity.Companion.start(getActivity());
                break;
            case R.id.iv_search :
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_refresh :
                // The retry link shows the spinner itself because no pull gesture started it. It
                // skips the request while one is already refreshing, so repeated taps do not stack
                // calls.
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                    getPageData();
                }
                break;
        }
    }


    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Hides the list and shows the network-error layout, whose retry link calls getPageData
        // again.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        llNetError.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.GONE);
    }



    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events can arrive after onCreate but before initView has found tvMessage, so those are
        // dropped.
        if (tvMessage == null) {
            return;
        }
        // The dot shows when messageCound is above zero and becomes invisible otherwise, matching
        // the rule used in onResume.
        if (messageEvent.messageCound > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }
}
