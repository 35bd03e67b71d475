/*
 * Shows one product's detail page. It reads the product id from a VIEW link or an extra, asks
 * ProductDetailsPresenter for the main info, favorite state and SKU spec, and gets the results
 * back through the ProductDetailsView callbacks, which fill the list adapter, the like icon and a
 * SKU adapter. Add-to-cart and buy-now open a bottom popup that is built fresh on each open;
 * ProductStandardsAdapter reports the picked SKU and quantity into productsBean and productQty,
 * and the popup's confirm button then calls the presenter or opens the order screen. A
 * ListVideoUtil plays videos inside the list, shrinks to a small window when the playing row
 * scrolls away, and pauses off Wi-Fi. Four event buses are registered in onCreate and dropped in
 * onDestroy; they update the unread badge, rebuild the SKU list, open the image viewer and forward
 * favorite changes.
 */
package com.ixvolor.app.product_details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ImageViewActivity;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.eventbus.AddCartBus;
import com.ixvolor.app.eventbus.AddCartEvent;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.eventbus.HorizontalSkuBus;
import com.ixvolor.app.eventbus.HorizontalSkuEvent;
import com.ixvolor.app.eventbus.ProductImageBus;
import com.ixvolor.app.eventbus.ProductImageEvent;
import com.ixvolor.app.eventbus.QiYuMessageBus;
import com.ixvolor.app.eventbus.QiYuMessageEvent;
import com.ixvolor.app.myorder_about.activity.EditOrdersActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.adapter.ProductDetailsAdapter;
import com.ixvolor.app.product_details.adapter.ProductStandardsAdapter;
import com.ixvolor.app.product_details.bean.DoubleImageBean;
import com.ixvolor.app.product_details.bean.ProductCommentBean;
import com.ixvolor.app.product_details.bean.ProductInformationsBean;
import com.ixvolor.app.product_details.bean.ProductMainInfoBean;
import com.ixvolor.app.product_details.bean.TitleOrImageOrTextBean;
import com.ixvolor.app.product_details.callback.SimpleCallback;
import com.ixvolor.app.product_details.presenter.ProductDetailsPresenter;
import com.ixvolor.app.product_details.view.ProductDetailsView;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.ErrorCode;
import com.ixvolor.app.util.KotlinLogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.CircleImageView;
import com.ixvolor.app.widgets.NougatPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Each login-gated action checks the inherited sessionToken and sends the user to LoginActivity
 * while it is empty. The inherited handler, mContext, deviceToken and httpResponseErrorCallback
 * are shared with the presenter calls.
 */
public class ProductDetailsActivity extends BaseActivity implements UMShareListener, ProductDetailsView {

    /**
     * Key for the product id extra, and also the JSON key in every request body built here, such
     * as {"productId":42}.
     */
    public static final String PRODUCT_ID = "productId";

    /**
     * Result code passed to setResult after a successful add to cart, with no data Intent.
     */
    public static final int ADDCART = 10086;

    /**
     * Result code passed to setResult when a favorite toggle is reported, together with the
     * likeState and stateChanged extras.
     */
    public static final int LIKESTATE = 10087;

    /**
     * 界面布局
     */
    private RecyclerView rvProductDetails;

    /**
     * Starts as the page root and is handed to ListVideoUtil as the full-screen container in
     * initData. showPopupWindow later reassigns this field to the popup's content panel.
     */
    private RelativeLayout mainContainer;

    /**
     * Unread customer-service badge. It is visible whenever the count from Unicorn or from a
     * QiYuMessageEvent is non-zero.
     */
    private TextView tvUnreadMsg;

    private TextView tvAddToCart;

    private TextView tvBuyNow;

    private ImageView ivCart;

    private ImageView ivLike;

    private ImageView ivHomeBack;

    private ImageView ivService;

    private ProductDetailsAdapter productDetailsAdapter;

    private ProductDetailsPresenter productDetailsPresenter;

    private ListVideoUtil listVideoUtil;

    private LinearLayout llLost;

    private SwipeRefreshLayout swipeRefreshLayout;

    private CircleImageView ciTopBack;

    private CircleImageView ciShare;

    /**
     * Cart count badge: hidden for 0 or empty, the number itself up to 99, and "99+" from 100 up.
     */
    private TextView tvQuality;

    /**
     * Pauses playing video when a connectivity change leaves Wi-Fi. It is registered in initEvent
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    //popupwindow布局里的界面布局
    private NougatPopupWindow popupWindow;

    /**
     * First and last visible list rows. The first scroll listener refreshes them on every scroll,
     * and onQuitSmallWidget reads them again when the small video window closes.
     */
    private int firstItem;

    private int lastItem;

    private LinearLayoutManager layoutManager;
    /**
     * 商品详情数据
     */
    private ProductMainInfoBean productMainInfoBean;

    /**
     * Full SKU spec with its attributes and every SKU. It stays null until getProductSpec runs,
     * and initPopupData checks it before binding anything.
     */
    private ProductStandardsBean productStandardsBean;

    /**
     * Introduction modules. They are used only to collect the image list for the full-screen
     * viewer in onProductImageEvent.
     */
    private ProductInformationsBean productInformationsBean;

    /**
     * The SKU currently picked in the popup, set by the spec adapter's filter callback. While it
     * is null, confirm shows a prompt instead of acting.
     */
    private ProductStandardsBean.ProductsBean productsBean;

    /**
     * Starts as the id from the launching Intent. showResultProduct overwrites it with a picked
     * SKU's id, so later refreshes, favorite calls and share links use that SKU.
     */
    private int productId;

    /**
     * Quantity kept as text. It starts at "1", is replaced by the spec adapter's quantity
     * callback, and is parsed with Integer.parseInt when added to the cart count.
     */
    private String productQty = "1";

    private ProductStandardsAdapter productStandardsAdapter;

    ProductBean productBean;

    /**
     * Set to the launching Intent in initView. onClick and onProductImageEvent then reuse it for
     * navigation, adding setClass and extras on top; a new Intent is created only when it is null.
     */
    private Intent intent;

    private AppBarLayout appBarLayout;

    /**
     * Running sum of every vertical scroll delta, in pixels. It is compared with screenHeight2 to
     * decide when the back-to-top button shows.
     */
    private long scrollOffset = 0;

    //从详情页跳转到购物车
    private static final int ADDTOSHOPPINGCART = 0;

    //从详情页直接购买
    private static final int BUYNOW = 1;

    //选择产品规格
    private static final int CHOOSESTANDARD = 2;

    /**
     * Becomes true after the first successful add to cart. It is sent as the stateChanged extra in
     * the favorite result Intent.
     */
    private boolean addCartAction = false;

    /**
     * Cart count as text, read from shared preferences under the key productQtyInCart in
     * addToShoppingCart.
     */
    private String productQtyInCart;

    /**
     * JSON body {"productId": id} for the favorite and spec requests. showResultProduct rebuilds
     * it whenever it changes productId.
     */
    private String paramJson;

    /**
     * Optional listener for the SKU picked in the popup; every call to it goes through a null
     * check.
     */
    OnFliterProductListener onFliterProductListener;

    /**
     * onFavoriteEvent calls this without a null check, so it has to be set before any
     * FavoriteEvent arrives. This activity is itself registered on FavoriteBus, which
     * productFavoriteState posts to.
     */
    OnProductLikeListener onProductLikeListener;

    //滚动超过该高度时显示回到顶部按钮
    private int screenHeight2 = 3840;

    /**
     * Opens the page for a product id from any Context. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it.
     */
    public static void start(Context contxt, int productId) {
        Intent intent = new Intent(contxt, ProductDetailsActivity.class);
        intent.putExtra(ProductDetailsActivity.PRODUCT_ID, productId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contxt.startActivity(intent);
    }

    /**
     * uri 形如：.../item/{id} 或 ...?id={id}
     * 根据uri.tostring()是否包含"id="和"?"判断使用哪种方式取商品id
     */
    @Override
    public void initView() {
        // The presenter gets the shared handler and this activity as its view, and every load
        // result comes back through the ProductDetailsView methods below.
        setContentView(R.layout.activity_product_details_layout);
        productDetailsPresenter = new ProductDetailsPresenter(handler, this);
        // Clears the video player's default cache each time the page is built.
        GSYVideoManager.clearAllDefaultCache(this);
        mainContainer = findViewById(R.id.main_container);
        tvBuyNow = findViewById(R.id.tv_buy_now);
        tvQuality = findViewById(R.id.tv_quality);
        tvAddToCart = findViewById(R.id.tv_add_to_cart);
        tvUnreadMsg = findViewById(R.id.tv_have_message);
        ivLike = findViewById(R.id.iv_like);
        ivService = findViewById(R.id.iv_service);
        ivCart = findViewById(R.id.iv_shoppingcart);
        ivHomeBack = findViewById(R.id.iv_home_back);
        rvProductDetails = findViewById(R.id.rv_product_details);
        llLost = findViewById(R.id.ll_lost);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        ciTopBack = findViewById(R.id.ci_top_back);
        ciShare = findViewById(R.id.ci_share);
        appBarLayout = findViewById(R.id.appbarlayout);
        // Three sources are tried in order: a VIEW link, then an int extra, then a String extra
        // under the same key.
        intent = getIntent();
        //通过链接打开详情页
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    // When the link has both "id=" and "?", the query parameter is read, so
                    // ...?id=42 gives 42. Otherwise the segment after the first one containing
                    // "item" is used, so .../item/42 gives 42.
                    if (uri.toString().contains("id=")) {
                        if (uri.toString().contains("?")) {
                            productId = Integer.parseInt(uri.getQueryParameter("id"));
                        } else {
                            List<String> params = uri.getPathSegments();
                            for (int i = 0; i < params.size(); i++) {
                                if (params.get(i).contains("item")) {
                                    // An "item" segment with nothing after it, or a non-numeric
                                    // id, throws here. The catch below then leaves productId at
                                    // its default of 0.
                                    productId = Integer.parseInt(params.get(i + 1));
                                    break;
                                }
                            }
                        }
                    } else {
                        List<String> params = uri.getPathSegments();
                        for (int i = 0; i < params.size(); i++) {
                            if (params.get(i).contains("item")) {
                                productId = Integer.parseInt(params.get(i + 1));
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().getIntExtra(PRODUCT_ID, -1) != -1) {
            productId = getIntent().getIntExtra(PRODUCT_ID, 0);
        } else {
            // Reached when the id arrives as a String extra. Nothing here catches the exception
            // that parseInt throws on a missing or non-numeric value.
            productId = Integer.parseInt(getIntent().getStringExtra(PRODUCT_ID));
        }
        KotlinLogUtil.INSTANCE.e("productDetail", productId);
        MobclickAgent.onEvent(this, "Product_Detail");
    }

    @Override
    public void initData() {
        // The spinner starts at once; getProductDetailsInfo or onError stops it.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
        swipeRefreshLayout.setRefreshing(true);
        // Sets the initial unread badge from Unicorn; later updates arrive through onMessageEvent.
        if (Unicorn.getUnreadCount() == 0) {
            tvUnreadMsg.setVisibility(View.INVISIBLE);
        } else {
            tvUnreadMsg.setVisibility(View.VISIBLE);
        }
        productDetailsAdapter = new ProductDetailsAdapter(this);
        // One ListVideoUtil is shared with the adapter, so the list rows and the scroll listeners
        // in initEvent control the same player. Full-screen playback goes into mainContainer.
        listVideoUtil = new ListVideoUtil(this);
        listVideoUtil.setHideActionBar(true);
        listVideoUtil.setHideStatusBar(true);
        listVideoUtil.setAutoRotation(true);
        listVideoUtil.setNeedShowWifiTip(false);
        listVideoUtil.setFullLandFrist(false);
        listVideoUtil.setNeedLockFull(false);
        listVideoUtil.setFullViewContainer(mainContainer);
        productDetailsAdapter.setListVideoUtil(listVideoUtil);
        layoutManager = new LinearLayoutManager(this);
        rvProductDetails.setLayoutManager(layoutManager);
        rvProductDetails.setAdapter(productDetailsAdapter);
        // Service-phone dialog, shown from the sheet built in openService. Its only action button,
        // at position 0, dials through Utils.phoneCall; cancel and any other position just dismiss
        // it.
        alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone), "客服电话", "取消", null,
                new String[]{"拨打"}, this, AlertView.Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewServicePhone.dismiss();
                        break;
                    case 0:
                        alertViewServicePhone.dismiss();
                        Utils.phoneCall(ProductDetailsActivity.this);
                        break;
                    default:
                        alertViewServicePhone.dismiss();
                        break;
                }
            }
        });
        // Builds the shared request body; for productId 42, Gson gives {"productId":42}.
        Map<String, Integer> map = new HashMap<>();
        map.put(PRODUCT_ID, productId);
        paramJson = new Gson().toJson(map);
        productDetailsPresenter.setProductId(productId);
        // Three independent requests: main detail, favorite state and SKU spec. Pull-to-refresh
        // runs the same three again.
        productDetailsPresenter.getProductDetail(productId, sessionToken, deviceToken, httpResponseErrorCallback);
        productDetailsPresenter.isUserFavoriteProduct(paramJson, sessionToken, deviceToken, httpResponseErrorCallback);
        productDetailsPresenter.loadStandardInfo(paramJson, sessionToken, deviceToken, httpResponseErrorCallback);
        // Replaces the 3840 default with twice the screen height. A 1920 px screen gives 3840, the
        // scroll distance at which the back-to-top button appears.
        screenHeight2 = Utils.getScreenHeight(mContext) * 2;
    }

    @Override
    public void initEvent() {
        // Every one of these goes to onClick, which switches on the view id.
        ivCart.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        ciShare.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);
        ivService.setOnClickListener(this);
        ciTopBack.setOnClickListener(this);
        ivHomeBack.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting isFirstin stops picks reported while the spec reloads from reaching
                // onFliterProductListener until a popup is opened again.
                isFirstin = true;
                productDetailsPresenter.getProductDetail(productId, sessionToken, deviceToken, httpResponseErrorCallback);
                productDetailsPresenter.isUserFavoriteProduct(paramJson, sessionToken, deviceToken, httpResponseErrorCallback);
                productDetailsPresenter.loadStandardInfo(paramJson, sessionToken, deviceToken, httpResponseErrorCallback);
            }
        });

        //add scroll listener
        rvProductDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Moves the playing video between its row and a small floating window. It shrinks
                // once its row leaves the visible range and returns to the row when it comes back.
                super.onScrolled(recyclerView, dx, dy);

                //这里得到的为RecyclerView在屏幕展示的第一个 和 最后一个子view item的索引值
                firstItem = layoutManager.findFirstVisibleItemPosition();
                lastItem = layoutManager.findLastVisibleItemPosition();
                //大于等于0说明有播放
                if (listVideoUtil.getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = listVideoUtil.getPlayPosition();
                    //对应的播放列表TAG
                    if (listVideoUtil.getPlayTAG().equals("this is a tag")) {
                        // Only the player whose tag is "this is a tag" is handled here. For
                        // example, with rows 3 to 7 visible, a video playing at row 1 shrinks,
                        // while one at row 5 stays in its row or returns to it.
                        if (position < firstItem || position > lastItem) {
                            //如果滑出播放位置就小窗播放，如果不想小窗播放直接调用 releaseVideoPlayer();
                            if (!listVideoUtil.isSmall() && !listVideoUtil.isFull()) {
                                // The small window is 150 dp wide and 0.5625 of that tall; at a
                                // density of 3 that is 450 by 253 px. It opens only when the
                                // player is neither small already nor full screen.
                                int size = CommonUtil.dip2px(getApplicationContext(), 150f);
                                listVideoUtil.showSmallVideo(new Point(size, (int) (size * 0.5625)), true, true);
                            }
                        } else {
                            if (listVideoUtil.isSmall()) {
                                listVideoUtil.smallVideoToNormal();
                            }
                        }
                    }
                }
            }
        });
        // Callbacks on the shared player. Closing the small window while its row is off screen
        // releases the player, and starting or resuming playback off Wi-Fi pauses it and asks the
        // user.
        listVideoUtil.setVideoAllCallBack(new SimpleCallback() {
            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
                if (listVideoUtil.getPlayPosition() >= 0) {
                    //退出小窗的时候等于当前播放
                    int position = listVideoUtil.getPlayPosition();
                    if (listVideoUtil.getPlayTAG().equals("this is a tag")) {
                        if (position < firstItem || position > lastItem) {
                            // Releasing stops playback entirely. The adapter refresh is posted to
                            // the list so it runs after this callback returns.
                            listVideoUtil.releaseVideoPlayer();
                            rvProductDetails.post(new Runnable() {
                                @Override
                                public void run() {
                                    productDetailsAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                // Any network type other than Wi-Fi triggers the check. objects[1] is cast to
                // View, and its message queue runs the pause and warning 100 ms later.
                if (NetworkUtils.getNetWorkType(mContext) != NetworkUtils.NETWORK_WIFI) {
                    if (objects != null && objects.length >= 2 && objects[1] != null) {
                        ((View) objects[1]).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.onPause();
                                showWifiWarning();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                // Same check as onClickResume, but the pause and warning run 200 ms later.
                if (NetworkUtils.getNetWorkType(mContext) != NetworkUtils.NETWORK_WIFI) {
                    if (objects != null && objects.length >= 2 && objects[1] != null) {
                        ((View) objects[1]).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.onPause();
                                showWifiWarning();
                            }
                        }, 200);
                    }
                }
            }
        });
        //监听网络变化
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on every connectivity broadcast, and pauses only when the network is not
                // Wi-Fi and the player reports state 2.
                if (NetworkUtils.getNetWorkType(context) != NetworkUtils.NETWORK_WIFI) {
                    //2 为正在播放
                    if (listVideoUtil.getGsyVideoPlayer().getCurrentState() == 2) {
                        GSYVideoManager.onPause();
                        showTips("已退出WIFI环境,视频暂停播放");
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy, so each run of initEvent has to be
        // matched by one onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
        // Second scroll listener. It keeps scrollOffset, makes the app bar transparent only while
        // the list cannot scroll further up, and toggles the back-to-top button.
        rvProductDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is negative when scrolling up, so the sum falls back toward 0 as the list
                // returns to the top.
                scrollOffset = scrollOffset + dy;
                if (!rvProductDetails.canScrollVertically(-1)) {
                    appBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // Visibility changes only when it differs from the wanted value. With
                // screenHeight2 at 3840, an offset of 3900 shows the button and 3800 hides it.
                if (scrollOffset >= screenHeight2) {
                    if (ivHomeBack.getVisibility() != View.VISIBLE) {
                        ivHomeBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivHomeBack.getVisibility() != View.GONE) {
                        ivHomeBack.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Created lazily on the first showWifiWarning call and reused after that.
     */
    private AlertView alertVideoPlayNotInWifi;

    private AlertView alertViewServicePhone;

    /**
     * Non-Wi-Fi dialog. Cancel keeps the video paused, the single action button at position 0
     * resumes it, and any other position only dismisses.
     */
    private void showWifiWarning() {
        if (alertVideoPlayNotInWifi == null) {
            alertVideoPlayNotInWifi = new AlertView(null, "\n" + "您正在使用非WIFI网络?", "停止播放", null,
                    new String[]{"继续播放"}, this, AlertView.Style.Alert, new OnItemClickListener() {
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case AlertView.CANCELPOSITION:
                            alertVideoPlayNotInWifi.dismiss();
                            GSYVideoManager.onPause();
                            break;
                        case 0:
                            alertVideoPlayNotInWifi.dismiss();
                            GSYVideoManager.onResume();
                            break;
                        default:
                            alertVideoPlayNotInWifi.dismiss();
                            break;
                    }
                }
            });
        }
        alertVideoPlayNotInWifi.show();
    }

    @Override
    public void onClick(View view) {
        // intent normally holds the launching Intent from initView, so it is non-null here, and
        // each branch below reuses it with setClass.
        if (intent == null) {
            intent = new Intent();
        }
        switch (view.getId()) {
            case R.id.iv_like:
                // Without a session token, like opens login with startActivity, while cart, buy,
                // service and add-to-cart use startActivityForResult with REQUEST_CODE_LOGIN.
                if (TextUtils.isEmpty(sessionToken)) {
                    //本地存储没有用户信息，跳转到登录界面
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivity(intent);
                } else {
                    // The toggle's result arrives in productFavoriteState with changeAction true.
                    productDetailsPresenter.changeFavoriteStatus(paramJson, sessionToken, deviceToken, httpResponseErrorCallback);
                }
                break;
            case R.id.iv_shoppingcart:
                //跳转到购物车页面
                if (TextUtils.isEmpty(sessionToken)) {
                    //本地存储没有用户信息，跳转到登录界面
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_buy_now:
                //立即购买
                if (TextUtils.isEmpty(sessionToken)) {
                    //本地存储没有用户信息，跳转到登录界面
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    // Both buy-now and add-to-cart anchor the popup on tvBuyNow. The second
                    // argument decides what the popup's confirm button does.
                    buyNow(tvBuyNow, BUYNOW);
                }
                break;
            case R.id.iv_service:
                //跳转到客服
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    startService();
                }
                break;
            case R.id.tv_add_to_cart:
                //判断用户是否登录，没有登录跳转到登录页面
                if (TextUtils.isEmpty(sessionToken)) {
                    //本地存储没有用户信息，跳转到登录界面
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    addToCart(tvBuyNow, ADDTOSHOPPINGCART);
                }
                break;
            case R.id.iv_home_back:
                if (rvProductDetails != null) {
                    // Scrolls to the top and re-expands the app bar. The smooth scroll's negative
                    // deltas shrink scrollOffset, which hides this button again once it drops
                    // below screenHeight2.
                    rvProductDetails.smoothScrollToPosition(0);
                    appBarLayout.setExpanded(true, true);
                }
                break;
            case R.id.ci_top_back:
                // Finishes the activity, running any shared-element return transition.
                supportFinishAfterTransition();
                break;
            case R.id.ci_share:
                // Does nothing until the main info has loaded. The link uses the current
                // productId, which may already be a picked SKU's id.
                if (productMainInfoBean != null) {
                    Utils.share(this, productMainInfoBean.getProductTitle(),
                            productMainInfoBean.getSellingPoint(),
                            new UMImage(ProductDetailsActivity.this, productMainInfoBean.getProductImg()),
                            "https://m.shop.example/item/" + productId);
                }
                break;
            case R.id.ll_service:
                //跳转到客服
                openService();
                MobclickAgent.onEvent(this, "online_customer_service_button_product_detail");
                break;
            //关闭规格界面
            case R.id.iv_close_popup:
                // popupWindow is set in showPopupWindow, which also builds the close button that
                // routes here.
                if (popupWindow.isShowing()) {
                    MobclickAgent.onEvent(this, "Standard_Cancel");
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // backFromFull returns true when it has left full-screen video; the back press is then
        // consumed and the page stays.
        if (listVideoUtil == null || !listVideoUtil.backFromFull()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes on return only on Wi-Fi, while onPause always pauses it.
        if (NetworkUtils.getNetWorkType(this) == NetworkUtils.NETWORK_WIFI) {
            GSYVideoManager.onResume();
        }
        // Cart badge from the stored count: "120" shows "99+", "5" shows "5", and "0" or empty
        // hides it.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvQuality.setVisibility(View.VISIBLE);
            tvQuality.setText("99+");
        } else {
            if (!TextUtils.isEmpty(productQtyInCart) && !productQtyInCart.equals("0")) {
                tvQuality.setVisibility(View.VISIBLE);
                tvQuality.setText(productQtyInCart);
            } else {
                tvQuality.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These four buses deliver to the @Subscribe methods below; each one is unregistered again
        // in onDestroy.
        QiYuMessageBus.getDefault().register(this);
        FavoriteBus.getDefault().register(this);
        HorizontalSkuBus.getDefault().register(this);
        ProductImageBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
        // The banner holder exists only after the adapter has bound that row, so it is checked for
        // null before its auto-turning is stopped.
        if (productDetailsAdapter.getProductStandardBannerViewHolder() != null) {
            productDetailsAdapter.getProductStandardBannerViewHolder().getConvenientBanner().stopTurning();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop the presenter, release this page's player and every GSY player,
        // then drop the connectivity receiver before clearing the view references.
        productDetailsPresenter.release();
        listVideoUtil.releaseVideoPlayer();
        GSYVideoPlayer.releaseAllVideos();
        unregisterReceiver(broadcastReceiver);

        // These fields are cleared so this instance stops referencing its views and adapters.
        rvProductDetails = null;
        tvQuality = null;
        tvUnreadMsg = null;
        tvAddToCart = null;
        tvBuyNow = null;
        ivCart = null;
        ivLike = null;
        ivService = null;
        productDetailsAdapter = null;
        llLost = null;
        swipeRefreshLayout = null;
        ciTopBack = null;
        ciShare = null;
        tvBuy = null;
        tvPrice = null;
        tvPopupProductName = null;
        tvPopupProductSize = null;
        tvPopupProductPrice = null;
        ivPopupProduct = null;
        ivClosePopup = null;
        rvParams = null;
        super.onDestroy();
        QiYuMessageBus.getDefault().unregister(this);
        FavoriteBus.getDefault().unregister(this);
        HorizontalSkuBus.getDefault().unregister(this);
        ProductImageBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Forwards the event unchanged. Favorite changes made on this page reach FavoriteBus
        // through productFavoriteState.
        onProductLikeListener.onProductLike(favoriteEvent);
    }

    @Subscribe
    public void onMessageEvent(QiYuMessageEvent messageEvent) {
        // messageCound is the unread count; any non-zero value shows the badge.
        if (messageEvent.messageCound == 0) {
            tvUnreadMsg.setVisibility(View.INVISIBLE);
        } else {
            tvUnreadMsg.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onHorizontalSkuBus(HorizontalSkuEvent horizontalSkuEvent) {
        // Rebuilds the SKU adapter for the product id carried by the event. This needs
        // getProductSpec to have created productStandardsAdapter first.
        productStandardsAdapter.init();
        productStandardsAdapter.setProductId(horizontalSkuEvent.productId);
        productStandardsAdapter.reSetStandard();
        productStandardsAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onProductImageEvent(ProductImageEvent productImageEvent) {
        // Ignored when the event carries no URL or the introductions have not loaded yet.
        if (!TextUtils.isEmpty(productImageEvent.imgUrl) && productInformationsBean != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            // Collects images in module order: the content of each TitleOrImageOrTextBean of type
            // 2, and every entry of each DoubleImageBean of type 4.
            for (int i = 0; i < productInformationsBean.getIntroductions().size(); i++) {
                ModulesBean modulesBean = productInformationsBean.getIntroductions().get(i);
                if (modulesBean.getModuleContent() instanceof TitleOrImageOrTextBean) {
                    if (((TitleOrImageOrTextBean) modulesBean.getModuleContent()).getType() == 2) {
                        arrayList.add(((TitleOrImageOrTextBean) modulesBean.getModuleContent()).getContent());
                    }
                    //介绍栏
                } else if (modulesBean.getModuleContent() instanceof DoubleImageBean) {
                    if (((DoubleImageBean) modulesBean.getModuleContent()).getType() == 4) {
                        for (int j = 0; j < ((DoubleImageBean) modulesBean.getModuleContent()).getContent().size(); j++) {
                            arrayList.add(((DoubleImageBean) modulesBean.getModuleContent()).getContent().get(j).getImage());
                        }
                    }
                }
            }
            if (intent == null) {
                intent = new Intent();
            }
            // The viewer gets the whole list plus the tapped URL, with position -1 because the
            // index is not worked out here.
            intent.putStringArrayListExtra("ImageViewActivity", arrayList);
            intent.putExtra("position", -1);
            intent.putExtra("imgurl", productImageEvent.imgUrl);
            intent.setClass(mContext, ImageViewActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 分享监听
     *
     * @param shareMedia
     */
    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        // Share results from Utils.share: success and failure each show a toast, and onCancel
        // below does nothing.
        Toast.makeText(this, "分享成功~", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {

    }

    /**
     * 数据回调
     */
    @Override
    public void getProductDetailsInfo(ProductMainInfoBean productMainInfoBean) {
        //拿到数据后停止刷新
        if (swipeRefreshLayout != null) {
            // Guarded because onDestroy sets this field to null.
            swipeRefreshLayout.setRefreshing(false);
        }
        this.productMainInfoBean = productMainInfoBean;
        // showNormalView has to run before showBuyState. It re-enables both buttons and their
        // listeners, and showBuyState then removes whatever the buy constraint forbids.
        showNormalView();
        showBuyState(productMainInfoBean);
        // Analytics run only when a sell price exists. Both the view-item hit and the event map
        // take the amount from Utils.amountInFen.
        if (this.productMainInfoBean.getSellPrice() != null) {
            //talking 数据埋点
            TalkingDataAppCpa.onViewItem(productId + "", "", this.productMainInfoBean.getProductTitle(), Utils.amountInFen(this.productMainInfoBean.getSellPrice()));
            //talking 数据埋点
            Map<String, String> eventMap = new ArrayMap<>();
            eventMap.put("productId", productId + "");
            eventMap.put("productName", this.productMainInfoBean.getProductTitle());
            eventMap.put("sellprice", Utils.amountInFen(this.productMainInfoBean.getSellPrice()) + "");
            TCAgent.onEvent(mContext, "ViewItem", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), eventMap);
            MobclickAgent.onEvent(this, "ViewItem", eventMap);
        }
    }

    @Override
    public void productDetailsLose() {
        //商品失效，直接显示页面缺失
        showLostView();
    }

    @Override
    public void productFavoriteState(boolean state, boolean changeAction) {
        // state picks the icon. When changeAction is true, the activity result is also set and a
        // FavoriteEvent is posted.
        if (state) {
            ivLike.setImageResource(R.drawable.liked);
        } else {
            ivLike.setImageResource(R.drawable.like);
        }
        if (changeAction) {
            Intent intent = new Intent();
            intent.putExtra("likeState", state);
            // stateChanged carries addCartAction, which records whether the cart was added to on
            // this page, not whether the favorite changed.
            intent.putExtra("stateChanged", addCartAction);
            setResult(LIKESTATE, intent);
            FavoriteBus.getDefault().post(new FavoriteEvent(productId, state));
        }
    }

    @Override
    public void getProductComment(ProductCommentBean productCommentBean) {
    }

    @Override
    public void getNoneProductComment() {
    }

    @Override
    public void getRelatedProduct(ProductBean productBean) {
        this.productBean = productBean;
    }

    @Override
    public void getNoneRelateProduct() {
    }

    @Override
    public void addToShoppingCart() {
        // Success callback for the presenter's add-to-cart request. It closes the popup and
        // re-enables the confirm button that was disabled on click.
        popupWindow.dismiss();
        if (tvBuy != null) {
            tvBuy.setEnabled(true);
        }
        // Adds the picked quantity to the stored count: stored "3" with productQty "2" saves "5".
        // The handler also receives the new count as message 1 under the key Qua.
        productQtyInCart = SharePreferenceTools.getString(mContext, "productQtyInCart", "0");
        int cartQty = Integer.parseInt(productQtyInCart);
        cartQty = cartQty + Integer.parseInt(productQty);
        SharePreferenceTools.saveString(mContext, "productQtyInCart", "" + cartQty);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("Qua", cartQty);
        message.setData(bundle);
        message.what = 1;
        handler.sendMessage(message);

        //talking数据埋点
        TalkingDataAppCpa.onAddItemToShoppingCart(productsBean.getProductId() + "", "", productsBean.getProductTitle(),
                Utils.amountInFen(productsBean.getSellPrice()), Integer.parseInt(productQty));
        Map<String, String> map = new ArrayMap<>();
        map.put("SubProductId", productsBean.getProductId() + "");
        map.put("ProductName", productsBean.getProductTitle());
        map.put("sellprice", Utils.amountInFen(productsBean.getSellPrice()) + "");
        map.put("count", productQty + "");
        TCAgent.onEvent(mContext, "AddItemToShoppingCart", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "AddItemToShoppingCart", map);
        // Same badge rule as onResume: 0 hides it and 100 or more shows "99+".
        if (cartQty == 0) {
            tvQuality.setVisibility(View.INVISIBLE);
        } else {
            if (cartQty >= 100) {
                tvQuality.setVisibility(View.VISIBLE);
                tvQuality.setText("99+");
            } else {
                tvQuality.setVisibility(View.VISIBLE);
                tvQuality.setText(cartQty + "");
            }
        }
        showTips("加入购物车成功");
        addCartAction = true;
        MobclickAgent.onEvent(mContext, "Add_To_Cart_Successful");
        // ADDCART becomes the result for the caller, and AddCartEvent tells the bus's other
        // subscribers that the cart changed.
        setResult(ADDCART);
        AddCartBus.getDefault().post(new AddCartEvent(true));
    }

    @Override
    public void addToShoppingCartFail(String resMsg) {
        // Re-enables confirm so the user can try again after the failure message.
        if (tvBuy != null) {
            tvBuy.setEnabled(true);
        }
        showTips("" + resMsg);
    }

    @Override
    public void getProductSpec(ProductStandardsBean productStandardsBean) {
        // Each spec load makes a new adapter. fliterStandard wires its callbacks before
        // reSetStandard, so any selection the reset reports already reaches productsBean.
        this.productStandardsBean = productStandardsBean;
        productStandardsAdapter = new ProductStandardsAdapter(mContext, productId);
        productStandardsAdapter.setListBeen(productStandardsBean.getAttributes());
        productStandardsAdapter.setSkuList(productStandardsBean.getProducts());
        fliterStandard();
        productStandardsAdapter.reSetStandard();
        productStandardsAdapter.notifyDataSetChanged();
    }

    @Override
    public void getProductInformations(ProductInformationsBean productInformationsBean) {
        this.productInformationsBean = productInformationsBean;
    }

    @Override
    public void packData(Object obj) {
        // obj is cast to a raw ArrayList, so the presenter has to pass the list in the form the
        // adapter expects.
        productDetailsAdapter.setArrayList((ArrayList) obj);
        productDetailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Every error ends the refresh spinner first.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (resCode) {
            case ErrorCode.LOGIN:
                // A login error only clears the stored session token; RESCODE_NO_PRODUCT shows the
                // missing-product view, and other codes go to the base handler.
                SharePreferenceTools.saveString(this, "sessionToken", "");
                break;
            case Constants.RESCODE_NO_PRODUCT:
                showLostView();
                break;
            default:
                super.onError(resCode, resMsg);
                break;
        }
    }

    /**
     * Swaps the list for the missing-product placeholder and turns buy-now into a disabled "已失效"
     * label. showNormalView reverses each of these changes.
     */
    private void showLostView() {
        //商品失效，直接显示页面缺失
        llLost.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        tvAddToCart.setVisibility(View.INVISIBLE);
        tvBuyNow.setEnabled(false);
        tvBuyNow.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
        tvBuyNow.setTextColor(Color.parseColor("#FFFFFF"));
        tvBuyNow.setText("已失效");
    }

    /**
     * Restores the default state: both buttons visible, listeners attached and normal text colors.
     * showBuyState may narrow this afterwards.
     */
    private void showNormalView() {
        llLost.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        tvAddToCart.setVisibility(View.VISIBLE);
        tvBuyNow.setVisibility(View.VISIBLE);
        tvBuyNow.setEnabled(true);
        tvBuyNow.setBackgroundColor(Color.parseColor("#FFD444"));
        tvBuyNow.setTextColor(Color.parseColor("#000000"));
        tvBuyNow.setText("立即购买");
        tvAddToCart.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);
        tvAddToCart.setTextColor(Color.parseColor("#000000"));
    }

    private void showBuyState(ProductMainInfoBean productMainInfoBean) {
        // Constraint 0 disables both buttons, 2 keeps only buy-now, 3 keeps only add-to-cart, and
        // 1 or any other value restores both. A button is disabled by removing its listener and
        // switching to the #1A000000 text color.
        switch (productMainInfoBean.getUserBuyConstraint()) {
            case 0:
                tvAddToCart.setTextColor(Color.parseColor("#1A000000"));
                tvBuyNow.setTextColor(Color.parseColor("#1A000000"));

                tvAddToCart.setOnClickListener(null);
                tvBuyNow.setOnClickListener(null);
                break;
            case 1:
                //控制添加购物车和立即购买状态
                showNormalView();
                break;
            case 2:
                tvBuyNow.setTextColor(Color.parseColor("#000000"));
                tvAddToCart.setTextColor(Color.parseColor("#1A000000"));
                tvBuyNow.setOnClickListener(this);
                tvAddToCart.setOnClickListener(null);
                break;
            case 3:
                tvBuyNow.setOnClickListener(null);
                tvAddToCart.setOnClickListener(this);
                tvBuyNow.setTextColor(Color.parseColor("#1A000000"));
                tvAddToCart.setTextColor(Color.parseColor("#000000"));
                break;
            default:
                showNormalView();
                break;
        }
    }

    private void addToCart(View clickItem, int requestCode) {
        // Opens the spec popup only when none is showing, so repeated taps do not stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            MobclickAgent.onEvent(this, "Add_To_Cart");
            showPopupWindow(clickItem, requestCode);
        }
    }

    /**
     * Same guard as addToCart, with buy-now analytics events instead.
     */
    private void buyNow(View clickItem, int requestCode) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            //防止点击事件重复调用
            MobclickAgent.onEvent(this, "Immebuy_Button");
            MobclickAgent.onEvent(this, "Buy_It_Now");
            showPopupWindow(clickItem, requestCode);
        }
    }

    private boolean isFirstin = true;
    private View contentView;

    /**
     * A new popup and content view are inflated on every open, so all popup views and listeners
     * are bound again each time. isFirstin turns false so later SKU picks reach
     * onFliterProductListener.
     */
    private void showPopupWindow(View clickItem, final int type) {
        isFirstin = false;
        if (onFliterProductListener != null) {
            // Reports the current pick, which may be null, before the popup shows.
            onFliterProductListener.onFliterProduct(productsBean);
        }
        contentView = LayoutInflater.from(mContext).inflate(R.layout.params_layout, null);
        popupWindow = new NougatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        // From here mainContainer points at the popup's content panel, sized to three quarters of
        // the screen height and aligned to the bottom; a 1920 px screen gives 1440 px.
        mainContainer = contentView.findViewById(R.id.rl_parame_content);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.height = 3 * Utils.getScreenHeight(mContext) / 4;
        relativeParams.width = Utils.getScreenWidth(mContext);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainContainer.setLayoutParams(relativeParams);
        //点击窗口以外，如果显示就消失
        contentView.findViewById(R.id.rl_parame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        //如果点击规格选择窗口，不让它消失
        mainContainer.setOnClickListener(new View.OnClickListener() {
            // This empty handler consumes taps on the panel so they never reach the backdrop
            // behind it, which would dismiss the popup.
            @Override
            public void onClick(View view) {

            }
        });
        // Order matters: views are found first, then data is bound, and then showProductState may
        // make confirm unclickable. That last step must follow initPopupView, because
        // setOnClickListener makes a view clickable again.
        initPopupView(contentView, type);
        initPopupData();
        showProductState(productsBean);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Dims the activity window to 0.4 alpha while the popup shows; the dismiss listener sets
        // it back to 1.
        changeWindowBgc(0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowBgc(1f);
            }
        });
        // The popup is placed above its anchor: y is the anchor's top on screen minus the
        // content's measured height.
        int[] location = new int[2];
        clickItem.getLocationOnScreen(location);
        popupHeight = contentView.getMeasuredHeight();
        popupWidth = contentView.getMeasuredWidth();
        popupWindow.showAtLocation(clickItem, Gravity.NO_GRAVITY, 0, location[1] - popupHeight);
    }

    private TextView tvPrice;

    private TextView tvPopupProductName;

    private TextView tvPopupProductSize;

    private TextView tvPopupProductPrice;

    private ImageView ivPopupProduct;

    private ImageView ivTag;

    private ImageView ivClosePopup;

    private TextView tvBuy;
    private RecyclerView rvParams;

    /**
     * Binds the popup views and the confirm action for the given type. CHOOSESTANDARD hides
     * confirm, and the other types show it.
     */
    private void initPopupView(View contentView, final int type) {
        tvBuy = contentView.findViewById(R.id.tv_buy);
        tvPrice = contentView.findViewById(R.id.tv_popup_product_price_early);
        tvPopupProductName = contentView.findViewById(R.id.tv_popup_product_name);
        tvPopupProductSize = contentView.findViewById(R.id.tv_popup_product_size);
        tvPopupProductPrice = contentView.findViewById(R.id.tv_popup_product_price);
        ivPopupProduct = contentView.findViewById(R.id.iv_popup_product);
        ivTag = contentView.findViewById(R.id.iv_tag);
        rvParams = contentView.findViewById(R.id.rv_params);
        if (type == CHOOSESTANDARD) {
            tvBuy.setVisibility(View.GONE);
        } else {
            tvBuy.setVisibility(View.VISIBLE);
            tvBuy.setBackgroundColor(Color.parseColor("#FFFFD444"));
        }
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "Standard_Confirm");
                switch (type) {
                    case ADDTOSHOPPINGCART:
                        // Nothing is sent while no SKU is picked.
                        if (productsBean == null) {
                            showTips("请选择产品规格");
                        } else {
                            // Confirm stays disabled until addToShoppingCart or
                            // addToShoppingCartFail re-enables it. The request carries the picked
                            // SKU's productId and promotionId plus productQty.
                            tvBuy.setEnabled(false);
                            Map<String, Object> map = new HashMap<>();
                            map.put(PRODUCT_ID, productsBean.getProductId());
                            map.put("productQty", productQty);
                            map.put("promotionId", productsBean.getPromotionId());
                            String paramJson = new Gson().toJson(map);
                            productDetailsPresenter.addToShoppingCart(paramJson, sessionToken, deviceToken);
                        }
                        break;
                    case BUYNOW:
                        if (productsBean == null) {
                            showTips("请选择产品规格");
                        } else {
                            // Buy-now puts only productId and productQty into paramJson and passes
                            // promotionId to EditOrdersActivity as a separate extra; the popup is
                            // closed afterwards.
                            Map<String, Object> map = new HashMap<>();
                            map.put(PRODUCT_ID, productsBean.getProductId());
                            map.put("productQty", productQty);
                            String paramJson = new Gson().toJson(map);
                            Intent intent = new Intent();
                            intent.setClass(ProductDetailsActivity.this, EditOrdersActivity.class);
                            intent.putExtra("paramJson", paramJson);
                            intent.putExtra(PRODUCT_ID, productsBean.getProductId());
                            intent.putExtra("productQty", productQty);
                            intent.putExtra("promotionId", productsBean.getPromotionId());
                            startActivity(intent);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        ivClosePopup = contentView.findViewById(R.id.iv_close_popup);
        // The close button routes to the iv_close_popup case in onClick.
        ivClosePopup.setOnClickListener(this);
    }


    private void initPopupData() {
        // Binding waits for the spec; without it the popup shows empty fields and no SKU list.
        if (productStandardsBean != null) {
            // Shows the picked SKU, or the first SKU when none is picked yet.
            showResultProduct(productsBean);
            // The viewer opens on productsBean's image, so this tap needs a picked SKU.
            ivPopupProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ProductDetailsActivity.this, ImageViewActivity.class);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(productsBean.getProductImg());
                    intent.putStringArrayListExtra("ImageViewActivity", arrayList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            rvParams.setLayoutManager(linearLayoutManager);
            // The single adapter from getProductSpec is attached to each new popup's list.
            rvParams.setAdapter(productStandardsAdapter);
        }
    }

    private void showProductState(ProductStandardsBean.ProductsBean productsBean) {
        if (productsBean != null) {
            // Status 1 depends on stock, status 2 always blocks confirm, and any other status
            // leaves the button as initPopupView set it.
            switch (productsBean.getProductStatus()) {
                case 1:
                    //判断是否有库存
                    if (productsBean.isHasStock()) {
                        tvBuy.setText("确定");
                        tvBuy.setClickable(true);
                        tvBuy.setBackgroundColor(Color.parseColor("#FFFFD444"));
                    } else {
                        // A sold-out or off-shelf SKU makes confirm unclickable, and its text
                        // shows the reason.
                        tvBuy.setText("已售罄");
                        tvBuy.setClickable(false);
                        tvBuy.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                    }
                    break;
                case 2:
                    tvBuy.setText("已下架");
                    tvBuy.setClickable(false);
                    tvBuy.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup.
     */
    private void changeWindowBgc(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 启动在线客服界面
     */
    private void startService() {
        // Does nothing when the Unicorn service is not available.
        if (Unicorn.isServiceAvailable()) {
            // 访客来源页，指访客咨询发起时所在页的页面标识和页面名称(必填项)
            ConsultSource source = new ConsultSource("", "商品详情页", "custom information string");
            // A product card is attached only when both a SKU and the main info are loaded. Length
            // 30, width 20, height 10 and net weight 1.5 give "L30xW20xH10cm" and "1.5kg".
            if (productsBean != null && productMainInfoBean != null) {//此处为设置商品详情信息，不需要的不传；
                ProductDetail.Builder builder = new ProductDetail.Builder();
                builder.setTitle(productsBean.getProductTitle() + "");
                String productSize = "L" + productsBean.getLength() + "xW" + productsBean.getWidth() + "xH" + productsBean.getHeight() + "cm";
                String productWeight = productsBean.getNetWeight() + "kg";
                builder.setDesc("尺寸: " + productSize + "  重量: " + productWeight);
                builder.setNote("¥ " + productsBean.getSellPrice());
                builder.setPicture(productsBean.getProductImg() + "");
                builder.setUrl("https://m.shop.example/item/" + productsBean.getProductId());
                builder.setShow(1);//是否在 服务器侧防止二次发送 （只对一次会话有效）
                builder.setAlwaysSend(true);//是否在每次进会话时都发送该商品
                ProductDetail productDetail = builder.create();
                source.productDetail = productDetail;
            }
            // User info and options are uploaded before ServiceActivity starts the session with
            // this source.
            Utils.upLoadUserInfo(mContext, "");
            Utils.upYSFOptions(mContext, new Intent());
            ServiceActivity.start(ProductDetailsActivity.this, "消息中心", source);
        }
    }

    private View maskView;

    /**
     * Builds a bottom sheet over the page: a full-size container tagged serviceContainer holds a
     * black mask at 0.7 alpha, which closes the sheet when tapped, and the sheet itself aligned to
     * the bottom. Both are animated in.
     */
    private void openService() {
        final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        container.setTag("serviceContainer");

        maskView = new View(mContext);
        maskView.setTag("vMaskView");
        ViewGroup.LayoutParams maskLP = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskLP);

        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(0.7f);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideServiceView(contentView, maskView);
            }
        });
        container.addView(maskView);
        // Added to android.R.id.content so the sheet covers the whole page; hideServiceView finds
        // it again by its tag.
        contentView.addView(container);

        // Inflated with the container as parent but not attached, so getLayoutParams below returns
        // RelativeLayout params that rules can be added to.
        View view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        Animation maskAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_in);
        View servicePhone = view.findViewById(R.id.ll_service_phone);
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertViewServicePhone.show();
            }
        });
        View serviceLine = view.findViewById(R.id.ll_service_line);
        //添加点击跳转到七鱼客服
        serviceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat, then closes the sheet.
                startService();
                hideServiceView(contentView, maskView);
            }
        });
        RelativeLayout.LayoutParams sheetParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        sheetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view, sheetParams);
        maskView.startAnimation(maskAnimation);
        view.startAnimation(animation);
    }

    /**
     * Animates the sheet out and removes the whole container when that animation ends, so the mask
     * is only hidden here. Nothing happens when no tagged container is found.
     */
    private void hideServiceView(final FrameLayout contentView, final View maskView) {
        final View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (serviceContainer != null) {
            // service_window is looked up inside the container, so the inflated sheet layout has
            // to contain a view with that id.
            View view = serviceContainer.findViewById(R.id.service_window);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.removeView(serviceContainer);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            Animation maskAnimation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_out);
            maskAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    maskView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            maskView.startAnimation(maskAnimation);
            view.startAnimation(animation);
        }
    }

    //规格界面的支持
    private void fliterStandard() {
        // Wires the spec adapter's three callbacks: the picked SKU, the quantity text and the
        // image to show.
        productStandardsAdapter.setFliterProductListener(new ProductStandardsAdapter.FliterProductListener() {
            @Override
            public void fliterProduct(ProductStandardsBean.ProductsBean product) {
                // Picks reach onFliterProductListener only after a popup has opened since the last
                // refresh.
                if (!isFirstin) {
                    if (onFliterProductListener != null) {
                        onFliterProductListener.onFliterProduct(product);
                    }
                }
                // productsBean follows the adapter even when the popup is closed or the pick is
                // null. The popup is redrawn only while it shows and the pick is non-null.
                productsBean = product;
                if (popupWindow != null && popupWindow.isShowing()) {
                    if (product != null) {
                        showResultProduct(product);
                        showProductState(product);
                    }
                }
            }
        });
        productStandardsAdapter.setProductQtyListener(new ProductStandardsAdapter.ProductQtyListener() {
            @Override
            public void productQty(String qty) {
                // The quantity stays as text here and is parsed only when it is added to the cart
                // count.
                productQty = qty;
            }
        });
        productStandardsAdapter.setProductPictureListener(new ProductStandardsAdapter.ProductPictureListener() {
            @Override
            public void getPicture(String imgUrl) {
                // ivPopupProduct is set only once a popup has been built.
                Glide.with(mContext).load(imgUrl).into(ivPopupProduct);
            }
        });
    }


    /**
     * Null means no SKU has been picked yet, so the first entry of the spec's product list is
     * shown for display only, and productId stays; that list must then hold at least one item.
     * Returns at once when the spec itself has not loaded.
     */
    private void showResultProduct(ProductStandardsBean.ProductsBean resultProduct) {
        ProductStandardsBean.ProductsBean productsBean;
        if (resultProduct == null) {
            if (productStandardsBean == null) {
                return;
            }
            productsBean = productStandardsBean.getProducts().get(0);
        } else {
            productsBean = resultProduct;
        }
        List<SignInfo> signs = productsBean.getSigns();
        ivTag.setVisibility(View.GONE);
        if (signs != null) {
            for (int i = 0; i < signs.size(); i++) {
                switch (signs.get(i).id) {
                    case 7:
                        if (ivTag != null) {
                            ivTag.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (productsBean.getPromotionType() == 3) {
            if (ivTag != null) {
                ivTag.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivTag != null) {
                ivTag.setVisibility(View.GONE);
            }
        }
        Glide.with(mContext).load(productsBean.getProductImg()).into(ivPopupProduct);
        tvPopupProductName.setText(productsBean.getProductTitle());
        // Prices are formatted with Utils.numBigDecimalStatic and shown with a "¥ " prefix.
        tvPopupProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getSellPrice()));
        if (productsBean.getOriginalPrice() != null) {
            // The struck-through original price is shown only when it is greater than the sell
            // price. For example, 199 against 159 shows "¥ 199" crossed out. A null original price
            // hides it.
            if (productsBean.getOriginalPrice().compareTo(productsBean.getSellPrice()) <= 0) {
                tvPrice.setVisibility(View.GONE);
            } else {
                tvPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
                // The strike-through flag is OR-ed into the existing paint flags, so the other
                // flags are kept.
                tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice.setVisibility(View.VISIBLE);
            }
        } else {
            tvPrice.setVisibility(View.GONE);
        }
        String productSize = "L" + productsBean.getLength() + "xW" + productsBean.getWidth() + "xH" + productsBean.getHeight() + "cm";
        String productWeight = productsBean.getNetWeight() + "kg";
        tvPopupProductSize.setText("尺寸: " + productSize + "  重量: " + productWeight);
        if (resultProduct == null) {
            return;
        }
        // From here the picked SKU becomes the page's product: productId and paramJson change, and
        // the favorite state is fetched again for it.
        productId = productsBean.getProductId();
        Map<String, Integer> map = new HashMap<>();
        map.put(PRODUCT_ID, productId);
        paramJson = new Gson().toJson(map);
        productDetailsPresenter.isUserFavoriteProduct(paramJson, sessionToken, deviceToken, httpResponseErrorCallback);
    }

    /**
     * Taken from the popup content's measured size in showPopupWindow to place the popup.
     */
    private int popupHeight;

    private int popupWidth;

    /**
     * Plain setter; only one listener of each kind is held at a time.
     */
    public void setOnFliterProductListener(OnFliterProductListener onFliterProductListener) {
        this.onFliterProductListener = onFliterProductListener;
    }

    /**
     * Receives the SKU picked in the popup, or null when none is picked.
     */
    public interface OnFliterProductListener {
        void onFliterProduct(ProductStandardsBean.ProductsBean productsBean);
    }

    public void setOnProductLikeListener(OnProductLikeListener onProductLikeListener) {
        this.onProductLikeListener = onProductLikeListener;
    }

    /**
     * Receives each FavoriteEvent that onFavoriteEvent gets from FavoriteBus.
     */
    public interface OnProductLikeListener {
        void onProductLike(FavoriteEvent favoriteEvent);
    }

}
