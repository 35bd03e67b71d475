/*
 * Hosts a web page in a WebView inside a native screen with back, forward, refresh and share
 * buttons, a cart badge and an unread-message dot. initView chooses the start URL, either from the
 * "url" query parameter of a VIEW intent (replaced by a fixed fallback unless it passes isAppHost
 * or starts with BASE_SHARE_URL) or from the "url" extra. It then appends the platform markers,
 * writes session cookies and loads the page, and asks the server for share info that later fills
 * the share dialog. The WebViewClient takes over every navigation: coupon links go to getCoupon or
 * to login, other sites load in place, and links on the app's own hosts are turned into app-scheme
 * intents. onResume refreshes the cart badge and message dot from shared preferences each time the
 * screen returns.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.H5ShareInfoBean;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActionWebActivity extends BaseActivity {

    private ImageView ivBack, ivBackWeb, ivForwardWeb, ivRefresh, ivShare;
    private View ivSearch;
    private ImageView ivShoppingCart;
    private TextView tvShoppingCartCount;
    private TextView tvTitles;
    private WebView webView;
    /**
     * shareUrl holds the start URL before the platform markers are appended. The other three stay
     * null until the share-info request succeeds, and onClick uses built-in defaults while
     * shareImage is null.
     */
    private String shareTitle, shareDesc, shareImage, shareUrl;
    private RelativeLayout rlMessage;
    private TextView tvMessage;
    private ProgressBar progressBar;

    @Override
    public void initView() {
        setContentView(R.layout.activity_actionweb);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTitles.setText("尖叫设计");
        ivSearch = findViewById(R.id.iv_search);
        webView = (WebView) findViewById(R.id.webView);
        ivBackWeb = (ImageView) findViewById(R.id.iv_back_web);
        ivForwardWeb = (ImageView) findViewById(R.id.iv_forward_web);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        //消息中心
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        rlMessage.setOnClickListener(this);

        // If a VIEW intent carries no data URI, url stays empty. It is not null, so it reaches
        // loadUrl with only the markers appended.
        String url = "";
        try {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    // getQueryParameter gives null when the parameter is absent. isAppHost(null)
                    // is false and the null check then forces the fallback URL.
                    url = uri.getQueryParameter("url");
                    LogUtil.e("Action_URL", uri.toString());
                    if (!isAppHost(url) && (url == null || !url.startsWith(RetrofitServiceFactory.BASE_SHARE_URL))) {
                        url = "https://m.ixvolor.com";
                    }
                }

            } else {
                // A launch with no extras makes getExtras() null and throws, and the catch below
                // falls back to the fixed URL. A missing "url" key gives null, which is handled
                // where the markers are appended.
                url = getIntent().getExtras().getString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "https://m.ixvolor.com";
        }
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 更新前进后退按钮状态
             */
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (view.canGoBack()) {
                    ivBackWeb.setImageResource(R.drawable.arrow_back_black);
                } else {
                    ivBackWeb.setImageResource(R.drawable.arrow_back_gray);
                }
                if (view.canGoForward()) {
                    ivForwardWeb.setImageResource(R.drawable.arrow_forward_black);
                } else {
                    ivForwardWeb.setImageResource(R.drawable.arrow_forward_gray);
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.e("H5url", url);
                // Coupon claims are checked before any other routing. Without the inherited
                // sessionToken the user is sent to login and nothing is claimed.
                if (url.contains("coupon/obtain")) {
                    //H5领券
                    if (StringUtil.isNullOrEmpty(sessionToken)) {
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(mContext, LoginActivity.class);
                        loginIntent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(loginIntent);
                    } else {
                        getCoupon(url);
                    }
                } else {
                    Intent intent = null;
                    String ixvolorUrl = "";
                    //拦截 ixvolor
                    if (url.contains("?")) {
                        ixvolorUrl = url + "&platform=android&ixvolor=true";
                    } else {
                        ixvolorUrl = url + "?platform=android&ixvolor=true";
                    }

                    // This is a substring test, not a host parse. Any URL that mentions none of
                    // the three strings is reloaded in this WebView with the markers. The icons
                    // are set by hand because a new page always makes back possible and clears
                    // forward.
                    if (!ixvolorUrl.contains("ixvolor://") && !ixvolorUrl.contains("m.ixvolor.com") && !ixvolorUrl.contains("m.intra.ixvolor.com")) {
                        view.loadUrl(ixvolorUrl.trim());
                        ivBackWeb.setImageResource(R.drawable.arrow_back_black);
                        ivForwardWeb.setImageResource(R.drawable.arrow_forward_gray);
                    } else {
                        intent = new Intent();
                        if (!ixvolorUrl.contains("url=")) {
                            if (ixvolorUrl.contains("https://")) {
                                ixvolorUrl = ixvolorUrl.replace("https://", "ixvolor://");
                            } else if (ixvolorUrl.contains("http://")) {
                                ixvolorUrl = ixvolorUrl.replace("http://", "ixvolor://");
                            } else {
                                if (!ixvolorUrl.contains("ixvolor://")) {
                                    ixvolorUrl = "ixvolor://" + ixvolorUrl;
                                }
                            }
                        }
                        // If RouterUtil.checkAPPURL accepts the rewritten string, it is sent as an
                        // ACTION_VIEW intent for the system to resolve. Otherwise MainActivity is
                        // opened and the link is dropped.
                        if (RouterUtil.checkAPPURL(ixvolorUrl)) {
                            Uri uri = Uri.parse(ixvolorUrl.trim());
                            //判断是否需要登录
                            if ((ixvolorUrl.contains("coupon") || ixvolorUrl.contains("seckill/gotoSeckillStatementsPage")) && StringUtil.isNullOrEmpty(sessionToken)) {
                                intent.setClass(mContext, LoginActivity.class);
                                intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                return true;
                            }
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                        } else {
                            intent.setClass(mContext, MainActivity.class);
                        }

                        startActivity(intent);

                    }
                }

                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, and onDestroy also clears the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //更新进度
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    progressBar.setProgress(newProgress); //设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        webView.requestFocusFromTouch();
        // Returning true consumes the long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                //屏蔽长按事件
                return true;
            }
        });

        // The map takes the URL before the markers are added, so the share-info lookup and
        // shareUrl both use the bare address.
        Map<String, Object> map = new HashMap<>();
        map.put("h5Url", url);

        shareUrl = url;

        // A null URL (a missing extra) gets the fallback without markers. Every other URL,
        // including an empty one, gets them.
        if (url != null) {
            if (url.contains("?")) {
                url = url + "&platform=android&ixvolor=true";
            } else {
                url = url + "?platform=android&ixvolor=true";
            }
        } else {
            url = "https://m.ixvolor.com";
        }
        LogUtil.e("h5Urlencode", url + "");
        // The cookies are written before loadUrl so that the very first request already carries
        // the session cookie.
        syncCookie(url);
        webView.loadUrl(url);

        ivBackWeb.setImageResource(R.drawable.arrow_back_gray);
        ivForwardWeb.setImageResource(R.drawable.arrow_forward_gray);

        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);

        ivShoppingCart.setVisibility(View.VISIBLE);

        String paramJson = GsonTools.createGsonString(map);
        LogUtil.e("paramJson", paramJson);

        Call<ResponseBody> call;
        // The two overloads differ only in whether the session token is sent, so logged-out users
        // still get share info.
        if (!TextUtils.isEmpty(sessionToken)) {
            call = retrofitInterface.getH5ShareInfo(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);//h5 分享
        } else {
            call = retrofitInterface.getH5ShareInfo(paramJson, Constants.CHANNEL_ANDROID, deviceToken);//h5 分享
        }
        // onSuccess runs only once the response has been parsed as TYPE_H5_SHARE_INFO. A null bean
        // leaves the share fields unchanged, and the share button then uses its defaults.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_H5_SHARE_INFO, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                H5ShareInfoBean shareInfoBean = (H5ShareInfoBean) object;
                if (shareInfoBean != null) {
                    shareTitle = shareInfoBean.getH5Title();
                    shareDesc = shareInfoBean.getH5Desc();
                    shareImage = shareInfoBean.getH5ImgUrl();
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);

        ivShoppingCart.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBackWeb.setOnClickListener(this);
        ivForwardWeb.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new intent is made for every click, but only the cart branch uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back_web:
                // Stepping back always makes forward possible, so forward turns black at once. The
                // back icon depends on how much history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                    if (webView.canGoBack()) {
                        ivBackWeb.setImageResource(R.drawable.arrow_back_black);
                    } else {
                        ivBackWeb.setImageResource(R.drawable.arrow_back_gray);
                    }
                    ivForwardWeb.setImageResource(R.drawable.arrow_forward_black);
                }
                break;
            case R.id.iv_forward_web:
                if (webView.canGoForward()) {
                    webView.goForward();
                    if (webView.canGoForward()) {
                        ivForwardWeb.setImageResource(R.drawable.arrow_forward_black);
                    } else {
                        ivForwardWeb.setImageResource(R.drawable.arrow_forward_gray);
                    }
                    ivBackWeb.setImageResource(R.drawable.arrow_back_black);
                }
                break;
            case R.id.iv_share:
                if (shareImage == null) {
                    // With no share image loaded, a fixed title, description and the app icon are
                    // shared, but the link is still shareUrl.
                    Utils.share(this, "尖叫设计", "生活即风格", new UMImage(this, R.drawable.app_icon), shareUrl, false);
                } else {
                    Utils.share(this, shareTitle, shareDesc, new UMImage(this, shareImage), shareUrl, false);
                }
                break;
            case R.id.iv_refresh:
                webView.reload();
                break;
            case R.id.iv_back:
                // The WebView is destroyed here right after finish(), and onDestroy runs its own
                // teardown on the same instance afterwards.
                finish();
                webView.destroy();
                break;
            case R.id.iv_shoppingcart: //购物车按钮
                // Unlike the coupon gates, this login is opened with startActivityForResult and
                // REQUEST_CODE_LOGIN.
                if (TextUtils.isEmpty(sessionToken)) {
                    //未登录 跳转到登录页面
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.rl_message://消息中心
                KotlinMessageCenterActivity.Companion.start(this);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // System back walks the WebView history first and leaves the screen only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            if (webView.canGoBack()) {
                ivBackWeb.setImageResource(R.drawable.arrow_back_black);
            } else {
                ivBackWeb.setImageResource(R.drawable.arrow_back_gray);
            }
            ivForwardWeb.setImageResource(R.drawable.arrow_forward_black);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is stored as a string with a default of "0". Examples: "150" and "100" show
        // "99+", "7" shows "7", and "0" or an empty value hides the badge.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else {
            if (!TextUtils.isEmpty(productQtyInCart) && !productQtyInCart.equals("0")) {
                tvShoppingCartCount.setVisibility(View.VISIBLE);
                tvShoppingCartCount.setText(productQtyInCart);
            } else {
                tvShoppingCartCount.setVisibility(View.GONE);
            }
        }
        // This runs on every resume, so the dot reflects counts changed while another screen was
        // in front.
        showMessageTip();
    }

    /**
     * H5领取优惠券
     */
    private void getCoupon(String url) {
        // The couponId is everything after the last "/". For example ".../coupon/obtain/123" gives
        // "123".
        String couponId = url.substring(url.lastIndexOf("/") + 1);
        Map<String, String> map = new HashMap<>();
        map.put("couponId", couponId);

        String paramJson = new Gson().toJson(map);

        Call<ResponseBody> call = retrofitInterface.getH5CouponInfo(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);//h5领券
        // enqueue sends the request asynchronously, and on Android Retrofit delivers the callbacks
        // on the main thread, so showTips can touch the UI.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A status other than 200 shows a generic network tip. If the body cannot be read
                // or parsed, the error is only logged, and a transport failure in onFailure shows
                // nothing to the user.
                if (response.code() == 200) {
                    try {
                        String json = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        Log.e("obj",obj.toString());
                        int resCode = obj.getInt("resCode");
                        // resCode 0 means the coupon was granted. Any other code shows the
                        // server's resMsg text.
                        if(resCode == 0){
                            showTips("恭喜您获得一张优惠券");
                        } else {
                            showTips(obj.getString("resMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showTips("网络异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void showMessageTip() {

        // The user count is read with a per-user key and the system count without one. The dot
        // shows if either count is positive, and INVISIBLE keeps its space in the layout.
        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(this, "systemMessageUnReadCount", 0);

        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // Loading stops and child views are removed before destroy(), and super.onDestroy() runs
        // last.
        webView.stopLoading();
        //删除缓存数据
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 同步一下cookie
     */
    private void syncCookie(String url) {
        try {

            // CookieSyncManager.getInstance() throws unless createInstance has run, so the order
            // here matters. Everything is wrapped so that a cookie failure never stops the page
            // from loading.
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // All old cookies are cleared first, so a previous session's token cannot remain. Only
            // URLs that pass isAppHost receive the new token and channel cookies.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            if (isAppHost(url)) {
                cookieManager.setCookie(url, "crossPlatformSessionToken=" + sessionToken);
                cookieManager.setCookie(url, "crossPlatformChannel=1");
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAppHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("ixvolor.com") || host.endsWith(".ixvolor.com");
    }
}
