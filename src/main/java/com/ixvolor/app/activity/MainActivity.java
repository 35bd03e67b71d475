/*
 * Hosts the app's bottom tab bar and swaps five fragments in and out of one container, hiding
 * rather than removing them so each keeps its state. The start tab is picked from the launching
 * intent or link in mainInitData, and later intents are handled the same way in onNewIntent. Each
 * switch goes through addFragment, which also closes and opens analytics page spans keyed by
 * currentTabPosition. On start and create it also checks the stored session token and the app
 * version, may show a server-driven floating image dialog, and finishes every open instance
 * through a broadcast when back is pressed twice on the home tab.
 */
package com.ixvolor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixvolor.app.R;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.AppVersionBean;
import com.ixvolor.app.bean.FloatingWindowBean;
import com.ixvolor.app.eventbus.OpenBrandListEvent;
import com.ixvolor.app.eventbus.OpenDesignerListEvent;
import com.ixvolor.app.eventbus.TabSelectEvent;
import com.ixvolor.app.fragment.BrandPolymerFragment;
import com.ixvolor.app.fragment.DiscoveryFragment;
import com.ixvolor.app.fragment.MainFragment;
import com.ixvolor.app.fragment.NewBoomProductFragment;
import com.ixvolor.app.fragment.UnknowFragment;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.personal_center.fragment.MyselfFragment;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.PermissionUtils;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.UpdateManager;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.nicedialog.BaseNiceDialog;
import com.ixvolor.app.widgets.nicedialog.NiceDialog;
import com.ixvolor.app.widgets.nicedialog.ViewConvertListener;
import com.ixvolor.app.widgets.nicedialog.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the share callback: a finished share shows a success toast, an error shows a
 * failure toast, and a cancel does nothing.
 */
public class MainActivity extends BaseActivity implements UMShareListener {

    //************************ 底部button封装的布局  **************************//
    private RadioGroup radioGroup;

    /**
     * The tab position: 1 home, 2 favorite, 3 store, 4 brand, 5 me.
     * getCurrentFragmentName maps these to analytics page names.
     */
    private int currentTabPosition = 1;
    /**
     * The fragment shown by the latest addFragment call; onKeyDown, onActivityResult and the
     * polling runnables in openBrandList and openDesignerList read it to learn which tab is
     * showing.
     */
    private Fragment fragment;

    /**
     * True for two seconds after the first back press on the home tab; a Timer task sets it back
     * to false.
     */
    private Boolean isExit = false;
    /**
     * Id of the last tab button whose fragment was really shown; checkTokenForMyself uses it to
     * put the selection back when the me tab is refused for lack of a login.
     */
    private int lastSelectedId = 0;

    /**
     * Each tag is both the fragment-manager tag and the switch key in createFragmentByTag;
     * FAVORITE is also compared with the "page" extra in onNewIntent.
     */
    public final static String HOME = "HOME";
    public final static String STORE = "STORE";
    public final static String BRAND = "BRAND";
    public final static String FAVORITE = "FAVORITE";
    public final static String MYSELF = "MYSELF";

    private static final int CHECK_CODE = 250;

    /**
     * Filled from the installed package info by checkVersion; versionCode is compared with the
     * code the server reports.
     */
    private int versionCode;
    private String versionName;

    /**
     * Created in initView and released and nulled in onDestroy.
     */
    private UpdateManager mUpdateManager;
    /**
     * Request code that PermissionUtils hands back to mPermissionGrant when the storage permission
     * is granted.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * Copied from each version response and passed to PermissionUtils.requestPermissionsResult.
     */
    private boolean isForceUpdate = false;
    private boolean hasNewIntent = false;
    /**
     * Lets an optional update prompt appear once per activity instance, while a forced update
     * prompts on every onStart.
     */
    private boolean isFirstCheckVersion = true;

    /**
     * 广播退出
     */
    private MainActivity.ExitReceiver exitReceiver;//关闭广播

    /**
     * Once the storage permission is granted, the download dialog of the update manager opens;
     * other request codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                    if (mUpdateManager != null) {
                        mUpdateManager.showDownloadDialog();
                    }
                    break;
            }
        }

    };

    @Override
    public void initView() {

        // The layout must be set first, since mainInitView looks up the radio group in it.
        setContentView(R.layout.activity_main);

        // The receiver stays registered until onDestroy, so an exit broadcast sent by exitBy2Click
        // finishes every live MainActivity that registered it.
        exitReceiver = new ExitReceiver();
        IntentFilter dynamic_filter = new IntentFilter("com.ixvolor.app.exit_ixvolor");
        registerReceiver(exitReceiver, dynamic_filter);  //全局接受退出广播

        mainInitView();

        //版本更新manager实例化
        mUpdateManager = new UpdateManager(this);
        // Records the open time, as a string in milliseconds, with the channel id read from the
        // manifest meta-data.
        Map<String, Object> event = new HashMap<>();
        event.put("Time", System.currentTimeMillis() + "");

        TCAgent.onEvent(this, "HomePage", Utils.getAppMetaData(this, "TD_CHANNEL_ID"), event);

    }

    @Override
    public void initData() {
        // The token check and the floating-window request are both asynchronous, so only
        // mainInitData decides the first visible tab here.
        checkSessionToken();
        mainInitData();
        getFloatWindow();
    }

    /**
     * Asks the server whether the stored token is still valid; on HTTP 200 with a resCode other
     * than 0 the token is cleared, so the next onResume finds it empty and leaves the me tab. A
     * failed call, a non-200 code or an unparsable body leaves the token untouched.
     */
    private void checkSessionToken() {
        Call<ResponseBody> call = retrofitInterface.checkSessionToken(Constants.CHANNEL_ANDROID, SharePreferenceTools.getString(this, "sessionToken", ""), deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    String byteResponseBody = null;
                    try {
                        // The body is decoded with the platform default charset before resCode is
                        // read from the JSON.
                        byteResponseBody = new String(response.body().bytes());
                        int resCode = new JSONObject(byteResponseBody).getInt("resCode");

                        if (resCode != 0) {
                            SharePreferenceTools.clear(mContext, "sessionToken");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void initEvent() {
        mainInitEvent();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Runs on every onStart. The installed name and code are read from the package manager, and
     * the name is sent in a JSON string built by the application's Gson instance.
     */
    private void checkVersion() {

        try {
            String pkName = this.getPackageName();
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final HashMap map = new HashMap();
        map.put("appType", 1);
        map.put("platForm", 1);
        map.put("version", versionName);
        final String paramJson = BaseApplication.getGsonInstance().toJson(map);

        Call<ResponseBody> call = retrofitInterface.getAppVersion(paramJson, Constants.CHANNEL_ANDROID, deviceToken);

        // The response is parsed as the version type and delivered through the success callback;
        // failures go to the shared error callback.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_VERSION_CHECKED, httpResponseErrorCallback, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                AppVersionBean appVersionBean = (AppVersionBean) object;
                if (appVersionBean != null) {
                    isForceUpdate = appVersionBean.isIsRequiredUpgrade();
                    mUpdateManager.setAppVersionBean(appVersionBean);
                    // Only a newer server build prompts: installed 12 with server 13 prompts,
                    // while installed 13 with server 13 does nothing.
                    if (versionCode < appVersionBean.getVersionCode()) {

                        if (isForceUpdate) {
                            mUpdateManager.checkUpdateInfo();
                        } else {
                            // The flag is cleared before prompting, so later onStart calls skip
                            // optional prompts for this instance.
                            if (isFirstCheckVersion) {
                                isFirstCheckVersion = false;
                                mUpdateManager.checkUpdateInfo();
                            }

                        }
                    }
                }

            }

        });

    }

    /**
     * Requests the floating window with the stored token; the dialog is shown only when the
     * response holds a window object and the app is in the foreground at delivery time.
     */
    private void getFloatWindow() {
        Call<ResponseBody> call = retrofitInterface.getFloatingWindow(Constants.CHANNEL_ANDROID,
                SharePreferenceTools.getString(this, "sessionToken", ""), deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_FLOATING_WINDOW, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                FloatingWindowBean floatingWindowBean = (FloatingWindowBean) object;
                if (floatingWindowBean.getFloatingWindow() != null) {
                    if (Utils.isForeground(MainActivity.this)) {
                        showFloatingWindow(floatingWindowBean);
                    }
                }
            }
        }, FloatingWindowBean.class);

    }

    /**
     * PermissionUtils receives isForceUpdate too, so its handling of a denied storage permission
     * can depend on whether the update is forced.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant, isForceUpdate);
    }

    /**
     * Also re-run from onStart when hasNewIntent is true; it resets the last selection to home and
     * must run before mainInitEvent, which attaches the listener to radioGroup.
     */
    private void mainInitView() {

        hasNewIntent = false;
        lastSelectedId = R.id.home_button; //默认选中首页

        radioGroup = (RadioGroup) findViewById(R.id.radio_group); //获取底部button布局
    }

    /**
     * Picks the start tab. A VIEW link takes one of three forms: a path containing "instagram/tab"
     * opens the favorite tab with a sub-tab index from the last segment, an http or https link
     * uses its last path segment as the page, and any other scheme uses its "page" query
     * parameter. Any other intent uses the "page" extra.
     */
    private void mainInitData() {

        String openPage = "";

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    if (uri.getPath().contains("instagram/tab")) {
                        openPage = "favorite";
                        // The index is clamped to 0..1: ".../instagram/tab/3" posts 1 and
                        // ".../instagram/tab/-2" posts 0.
                        int tabIndex = Integer.parseInt(uri.getLastPathSegment());
                        if (tabIndex < 0) {
                            tabIndex = 0;
                        }
                        if (tabIndex > 1) {
                            tabIndex = 1;
                        }
                        // Posted sticky so a favorite fragment created later still receives the
                        // index when it subscribes.
                        EventBus.getDefault().postSticky(new TabSelectEvent(tabIndex));
                    } else if (uri.getScheme().contains("http")) {
                        openPage = uri.getLastPathSegment();
                    } else {
                        openPage = uri.getQueryParameter("page");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                LogUtil.e("Action_URL", uri.toString());
            }
        } else {
            openPage = getIntent().getStringExtra("page");
        }

        // A missing extra or query parameter is null here, which isEmpty treats like "", so the
        // home tab opens.
        if (!TextUtils.isEmpty(openPage)) {
            if (openPage.equals("main")) {
                addFragment(HOME, 1);
                ((RadioButton) findViewById(R.id.home_button)).setChecked(true);
            } else if (openPage.equals("shopping")) {
                addFragment(STORE, 3);
                ((RadioButton) findViewById(R.id.store_button)).setChecked(true);
            } else if (openPage.equals("hotstyle")) {
                addFragment(BRAND, 4);
                ((RadioButton) findViewById(R.id.brand_button)).setChecked(true);
            } else if (openPage.equals("favorite")) {
                addFragment(FAVORITE, 2);
                ((RadioButton) findViewById(R.id.favorite_button)).setChecked(true);
            } else if (openPage.equals("me")) {
                checkTokenForMyself();
                ((RadioButton) findViewById(R.id.myselef_button)).setChecked(true);
            } else {
                addFragment(HOME, 1);
            }
        } else {
            addFragment(HOME, 1);
        }

    }

    /**
     * Each tab button records itself in lastSelectedId before switching, then logs an analytics
     * event; the me button leaves lastSelectedId to checkTokenForMyself, which may refuse the
     * switch.
     */
    private void mainInitEvent() {

        //底部button布局的事件监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.home_button:  //Home
                        lastSelectedId = R.id.home_button;
                        addFragment(HOME, 1);

                        MobclickAgent.onEvent(getApplicationContext(), "Home");
                        break;
                    case R.id.store_button:  //Store
                        lastSelectedId = R.id.store_button;
                        addFragment(STORE, 3);

                        MobclickAgent.onEvent(getApplicationContext(), "Shopping");
                        break;
                    case R.id.brand_button:  //Brand
                        lastSelectedId = R.id.brand_button;
                        addFragment(BRAND, 4);

                        MobclickAgent.onEvent(getApplicationContext(), "Selection");
                        break;
                    case R.id.favorite_button:
                        lastSelectedId = R.id.favorite_button;
                        addFragment(FAVORITE, 2);

                        MobclickAgent.onEvent(getApplicationContext(), "Like");
                        break;

                    case R.id.myselef_button:  //我
                        checkTokenForMyself();

                        MobclickAgent.onEvent(getApplicationContext(), "Me");
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onStart() {
        // The version check repeats each time the activity becomes visible, which is what lets
        // forced updates prompt again.
        super.onStart();
        checkVersion();
        if (hasNewIntent) {
            mainInitView();
        }
    }

    @Override
    protected void onResume() {
        // The token is read again on every resume, so a logout made on another screen is noticed;
        // then, with the me tab showing, checking home fires the radio listener and switches back
        // to home.
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        super.onResume();

        if (TextUtils.isEmpty(sessionToken)) {
            if (currentTabPosition == 5) {
                radioGroup.check(R.id.home_button);
            }

        }

        // onPause removes every queued callback and keeps the handler, so onStart, the polling
        // runnables in openBrandList and openDesignerList and the HTTP launches can use it while
        // the screen is paused; a fresh main-thread handler is still made on each resume.
        handler = new Handler(Looper.getMainLooper());//一定要重新加载handler
        // Opens the page span that onPause closes under the same name.
        TCAgent.onPageStart(this, getCurrentFragmentName());
        MobclickAgent.onPageStart(getCurrentFragmentName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getCurrentFragmentName());
        MobclickAgent.onPageEnd(getCurrentFragmentName());
        MobclickAgent.onPause(this);
        // Drops anything still queued on the handler, including the 80 ms polling runnables of
        // openBrandList and openDesignerList.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Dismissed with state loss allowed because the activity state may be saved right after
        // onPause.
        if (floatingNiceDialog != null) {
            floatingNiceDialog.dismissAllowingStateLoss();
        }

    }

    /**
     * Maps currentTabPosition 1 to 5 to the page names sent to both analytics SDKs; any other
     * value gives "unknown".
     */
    private String getCurrentFragmentName() {
        String name;

        switch (currentTabPosition) {
            case 1:
                name = "首页";
                break;
            case 2:
                name = "品牌";
                break;
            case 3:
                name = "分类";
                break;
            case 4:
                name = "灵感";
                break;
            case 5:
                name = "我";
                break;
            default:
                name = "unknown";
                break;
        }

        return name;

    }

    /**
     * Shows the favorite tab with no token check and records it as the last selection.
     */
    private void checkTokenForFavorite() {
        lastSelectedId = R.id.favorite_button;
        addFragment(FAVORITE, 2);
        ((RadioButton) findViewById(R.id.favorite_button)).setChecked(true);
    }

    /**
     * Logged in, it shows the me tab. Logged out, it either falls back to home, when me was
     * already the last selection, or restores the previous button and opens LoginActivity. For
     * example, tapping me on the store tab while logged out checks store again and starts login,
     * leaving the store fragment in place.
     */
    private void checkTokenForMyself() {


        LogUtil.e("MainActivity", "checkTokenForMyself");


        if (TextUtils.isEmpty(SharePreferenceTools.getString(this, "sessionToken", ""))) {


            if (lastSelectedId == R.id.myselef_button) {
                radioGroup.check(R.id.home_button);  //处理在未登录状态下，调用addFragment1方法 选中"我"，取消"我"执行报错的问题

            } else {
                ((RadioButton) findViewById(lastSelectedId)).setChecked(true);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }

        } else {

            lastSelectedId = R.id.myselef_button;
            addFragment(MYSELF, 5);
            ((RadioButton) findViewById(R.id.myselef_button)).setChecked(true);
        }

    }


    /**
     * Every attached fragment is hidden, then the one for tag is shown, so fragments stay alive
     * and keep their state between tab switches. The page-end event is sent under the old position
     * before currentTabPosition changes, and the page-start under the new one, so each start gets
     * its end.
     */
    private void addFragment(String tag, int positon) {
        // Null slots in the fragment list are skipped before hiding.
        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();
        List<Fragment> list = fg.getFragments();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    ft.hide(list.get(i));
                }
            }
        }
        // The tag lookup reuses an existing instance, so each tab's fragment is created at most
        // once per fragment manager.
        fragment = fg.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragmentByTag(tag);
            if (fragment != null) {
                ft.add(R.id.framelayout, fragment, tag);
            }
        }
        // commitAllowingStateLoss lets the switch run even after state is saved, as can happen
        // from onNewIntent or an event-bus callback.
        ft.show(fragment).commitAllowingStateLoss();
        TCAgent.onPageEnd(this, getCurrentFragmentName());
        MobclickAgent.onPageEnd(getCurrentFragmentName());
        currentTabPosition = positon; //底部按钮title
        TCAgent.onPageStart(this, getCurrentFragmentName());
        MobclickAgent.onPageStart(getCurrentFragmentName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When Utils.removeShareContainer returns true the key is taken as used by the share view,
        // and no tab logic runs; the method returns false in every path.
        if (!Utils.removeShareContainer(this)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (fragment instanceof UnknowFragment) {
                    // On that fragment, a back press while isExpand() is false calls
                    // hideAllCategories(618L), and only when it is true does the app return to the
                    // home tab.
                    if (!((UnknowFragment) fragment).isExpand()) {
                        ((UnknowFragment) fragment).hideAllCategories(618L);
                    } else {
                        addFragment(HOME, 1);
                        ((RadioButton) findViewById(R.id.home_button)).setChecked(true);
                    }
                } else if (fragment instanceof MainFragment) {
                    exitBy2Click();
                } else {
                    addFragment(HOME, 1);
                    ((RadioButton) findViewById(R.id.home_button)).setChecked(true);
                }
            }
        }


        return false;
    }

    //2次点击退出程序
    private void exitBy2Click() {
        Timer tExit;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The TimerTask runs on the Timer's own background thread, not the main thread.
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            // The broadcast finishes every registered instance, and onBackPressed then handles
            // this one.
            Intent intent = new Intent("com.ixvolor.app.exit_ixvolor");
            sendBroadcast(intent);
            onBackPressed();
        }
    }

    /**
     * A null tag gives null; any unknown non-null tag falls back to the home fragment, so
     * addFragment always gets a fragment for a non-null tag.
     */
    private Fragment createFragmentByTag(String fragmentTag) {
        BaseFragment fragment;

        if (fragmentTag == null)
            return null;

        switch (fragmentTag) {
            case HOME:
                fragment = MainFragment.newInstance();
                break;
            case STORE:
                fragment = DiscoveryFragment.newInstance();
                break;
            case BRAND:
                fragment = NewBoomProductFragment.newInstance();
                break;
            case FAVORITE:
                fragment = BrandPolymerFragment.newInstance();
                break;
            case MYSELF:
                fragment = MyselfFragment.newInstanc();
                break;
            default:
                fragment = MainFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current tab's fragment sees the result first, then the base class, then the share
        // SDK so that it can finish pending share callbacks.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(this, "分享成功~", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * Finishes the activity that registered it when the exit action is received.
     */
    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration enables the two @Subscribe handlers below; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // An exception while releasing the receiver or update manager is caught so that the
        // EventBus unregister and super.onDestroy still run.
        try {
            unregisterReceiver(exitReceiver);
            if (mUpdateManager != null) {
                mUpdateManager.uninstall();
                mUpdateManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // A "page" extra of FAVORITE shows the favorite tab and posts the "tab" extra,
            // defaulting to 0, as the sub-tab index without clamping.
            if (FAVORITE.equals(intent.getStringExtra("page"))) {
                checkTokenForFavorite();
                int tabIndex = intent.getIntExtra("tab", 0);
                EventBus.getDefault().postSticky(new TabSelectEvent(tabIndex));
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                String openPage = "";
                if (uri != null) {
                    try {
                        if (uri.getPath().contains("instagram/tab")) {
                            openPage = "favorite";
                            int tabIndex = Integer.parseInt(uri.getLastPathSegment());
                            if (tabIndex < 0) {
                                tabIndex = 0;
                            }
                            if (tabIndex > 1) {
                                tabIndex = 1;
                            }
                            EventBus.getDefault().postSticky(new TabSelectEvent(tabIndex));
                        } else if (uri.getScheme().contains("http")) {
                            openPage = uri.getLastPathSegment();
                        } else {
                            openPage = uri.getQueryParameter("page");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // a link without a page falls back to the home tab
                if (openPage == null) {
                    openPage = "";
                }

                if (openPage.equals("main")) {
                    addFragment(HOME, 1);
                    ((RadioButton) findViewById(R.id.home_button)).setChecked(true);
                } else if (openPage.equals("shopping")) {
                    addFragment(STORE, 3);
                    ((RadioButton) findViewById(R.id.store_button)).setChecked(true);
                } else if (openPage.equals("hotstyle")) {
                    addFragment(BRAND, 4);
                    ((RadioButton) findViewById(R.id.brand_button)).setChecked(true);
                } else if (openPage.equals("favorite")) {
                    addFragment(FAVORITE, 2);
                    ((RadioButton) findViewById(R.id.favorite_button)).setChecked(true);
                } else if (openPage.equals("me")) {
                    checkTokenForMyself();
                    ((RadioButton) findViewById(R.id.myselef_button)).setChecked(true);
                } else {
                    addFragment(HOME, 1);
                    ((RadioButton) findViewById(R.id.home_button)).setChecked(true);
                }
            } else if (!TextUtils.isEmpty(intent.getStringExtra("page"))) {
                String openPage = intent.getStringExtra("page");
                if (openPage.equals("main")) {
                    addFragment(HOME, 1);
                    ((RadioButton) findViewById(R.id.home_button)).setChecked(true);
                } else if (openPage.equals("shopping")) {
                    addFragment(STORE, 3);
                    ((RadioButton) findViewById(R.id.store_button)).setChecked(true);
                } else if (openPage.equals("hotstyle")) {
                    addFragment(BRAND, 4);
                    ((RadioButton) findViewById(R.id.brand_button)).setChecked(true);
                } else if (openPage.equals("favorite")) {
                    addFragment(FAVORITE, 2);
                    ((RadioButton) findViewById(R.id.favorite_button)).setChecked(true);
                } else if (openPage.equals("me")) {
                    checkTokenForMyself();
                    ((RadioButton) findViewById(R.id.myselef_button)).setChecked(true);
                } else {
                    addFragment(HOME, 1);
                    ((RadioButton) findViewById(R.id.home_button)).setChecked(true);
                }
            }
        }

    }

    /**
     * Checking the store button fires the radio listener, which switches to the store fragment;
     * the runnable then checks every 80 ms until the shown fragment is a DiscoveryFragment and
     * selects its brand sub-tab. Polling ends early if onPause clears the handler.
     */
    @Subscribe
    public void openBrandList(OpenBrandListEvent event) {
        radioGroup.check(R.id.store_button);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment instanceof DiscoveryFragment) {
                    ((DiscoveryFragment) fragment).setTabBrand();
                } else {
                    handler.postDelayed(this, 80);
                }
            }
        }, 80);
    }

    /**
     * Same flow as openBrandList, ending in the designer sub-tab.
     */
    @Subscribe
    public void openDesignerList(OpenDesignerListEvent event) {
        radioGroup.check(R.id.store_button);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment instanceof DiscoveryFragment) {
                    ((DiscoveryFragment) fragment).setTabDesigner();
                } else {
                    handler.postDelayed(this, 80);
                }
            }
        }, 80);
    }

    /**
     * Kept as a field so onPause can dismiss it.
     */
    private NiceDialog floatingNiceDialog;

    /**
     * The image edge in pixels is the screen width times the server's width ratio, rounded: 1080 ×
     * 0.8 + 0.5 = 864.5 gives 864. The dialog is sized and shown only after the bitmap loads, so a
     * failed load never shows it.
     */
    private void showFloatingWindow(final FloatingWindowBean floatingWindowBean) {
        floatingNiceDialog = NiceDialog.init();
        View bg = LayoutInflater.from(this).inflate(R.layout.floating_window, null);
        final ImageView ivBackground = (ImageView) bg.findViewById(R.id.iv_background);
        String bannerImgSrc = floatingWindowBean.getFloatingWindow().getBannerImgSrc();
        int size = (int) (Utils.getScreenWidth(this) * floatingWindowBean.getFloatingWindow().getWidth() + 0.5);
        final String imgUrl = Utils.clipImage(bannerImgSrc, size);
        floatingNiceDialog.setLayoutId(R.layout.floating_window)
                .setConvertListener(new ViewConvertListener() {


                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {

                        // The close icon only dismisses the dialog.
                        holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissAllowingStateLoss();
                            }
                        });

                        // Tapping the image dismisses the dialog first, then routes with the
                        // banner's link type, target id, url and title.
                        holder.setOnClickListener(R.id.iv_background, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissAllowingStateLoss();
                                RouterUtil.bannerTurnActivity(v.getContext(), floatingWindowBean.getFloatingWindow().getBannerLinkType(),
                                        floatingWindowBean.getFloatingWindow().getBannerLinkTargetId(),
                                        floatingWindowBean.getFloatingWindow().getBannerLinkUrl(),
                                        floatingWindowBean.getFloatingWindow().getBannerTitle());
                            }
                        });

                        Glide.with(MainActivity.this)
                                .load(imgUrl)
                                .into((ImageView) holder.getConvertView().findViewById(R.id.iv_background));

                    }

                })
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation);

        Glide.with(mContext)
                .load(imgUrl)
                .asBitmap()
                .placeholder(R.drawable.default_image)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivBackground.setImageDrawable(new BitmapDrawable(resource));
                        // The bitmap's pixel size is turned into dp, and 55 dp is added to the
                        // height: a 600 × 800 px bitmap at density 2 gives 300 dp by px2dip(800 +
                        // 110) = 455 dp.
                        floatingNiceDialog.setWidth(Utils.px2dip(MainActivity.this, resource.getWidth()))
                                .setHeight(Utils.px2dip(MainActivity.this, resource.getHeight() + Utils.dip2px(MainActivity.this, 55.0F)));
                        // Showing only after the load makes the analytics event count popups that
                        // really appeared.
                        floatingNiceDialog.show(getSupportFragmentManager());
                        MobclickAgent.onEvent(MainActivity.this,"boot_up_popup_windows");
                    }
                });

    }
}
