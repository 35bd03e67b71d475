/*
 * Shows the about screen: the installed version name, a row that checks the server for a newer
 * build, a feedback entry and a link to the app's store page. initView reads versionName and
 * versionCode from the package manager, and checkVersion, run from initData, sends versionName to
 * the server and compares the returned versionCode with the installed one. The update row gets a
 * click listener only when the server reports a higher code, and tapping it hands the stored
 * AppVersionBean to UpdateManager. A granted storage permission then reaches mPermissionGrant,
 * which asks UpdateManager to show its download dialog.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.AppVersionBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.PermissionUtils;
import com.ixvolor.app.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AboutUsActivity extends BaseActivity {
    /**
     * Request code matched in mPermissionGrant; a grant for this code opens the update download
     * dialog.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private ImageView ivBack;
    private ImageView ivSearch;
    private TextView tvTitles;
    private ImageView ivShoppingcart;
    private TextView tvVersion;
    private RelativeLayout rlSuggest;
    private RelativeLayout rlSupportUs;
    private TextView tvMessage;
    private String versionName;
    /**
     * Installed build number; stays 0 if the package lookup fails, so any positive server
     * versionCode would then count as newer.
     */
    private int versionCode;
    private RelativeLayout rlNewVersion;
    private TextView tvNewVersion;//版本状态
    private UpdateManager mUpdateManager;
    /**
     * Null until checkVersion succeeds; onRequestPermissionsResult treats null as not a required
     * upgrade.
     */
    private AppVersionBean appVersionBean;

    @Override
    public void initView() {
        setContentView(R.layout.activity_about_us);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        rlNewVersion = (RelativeLayout) findViewById(R.id.rl_new_version);
        rlSuggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        rlSupportUs = (RelativeLayout) findViewById(R.id.rl_support_us);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        ivSearch.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivShoppingcart.setVisibility(View.GONE);
        tvTitles.setText("关于尖叫");
        mUpdateManager = new UpdateManager(this);

        //获取版本信息
        try {
            // Both values come from this app's own package info; on NameNotFoundException
            // versionName stays null and the version label keeps its layout text.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            LogUtil.e("version:", versionName + " code:" + versionCode);
            tvVersion.setText("" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        checkVersion();
    }

    @Override
    public void initEvent() {
        // The new-version row is not registered here; checkVersion attaches or removes its
        // listener once the server answer arrives.
        ivBack.setOnClickListener(this);
        rlSuggest.setOnClickListener(this);
        rlSupportUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_new_version:
                update();
                break;
            case R.id.rl_suggest:
                Intent intent = new Intent();
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_support_us:
                MobclickAgent.onEvent(getApplicationContext(), "Support_Us");
                try {
                    Intent storeIntent = new Intent();
                    // Opens the app's page through a market: URI; if no installed app can handle
                    // it, the ActivityNotFoundException branch opens a web page instead.
                    storeIntent.setData(Uri.parse("market://details?id=" + getPackageName()));// 设置跳转的网址
                    storeIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(storeIntent);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();

                    Intent storeIntent = new Intent();
                    storeIntent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvolor.app"));// 设置跳转的网址
                    storeIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(storeIntent);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", 1);
        params.put("platForm", 1);
        // Sends the installed versionName, so this relies on initView having already read it.
        params.put("version", versionName);
        String paramJson = new Gson().toJson(params);

        Call<ResponseBody> call = retrofitInterface.getAppVersion(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_VERSION_CHECKED, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                appVersionBean = (AppVersionBean) object;
                mUpdateManager.setAppVersionBean(appVersionBean);
                // Example: installed code 5 and server code 6 shows the server's version name and
                // makes the row tappable; server code 5 or lower shows the no-new-version text and
                // clears the listener so taps do nothing.
                if (appVersionBean.getVersionCode() > versionCode) {
                    tvNewVersion.setText("" + appVersionBean.getVersion());
                    rlNewVersion.setOnClickListener(AboutUsActivity.this);
                } else {
                    tvNewVersion.setText("无新版");
                    rlNewVersion.setOnClickListener(null);
                }
            }
        });
    }

    private void update() {
        // Re-passes the bean stored by checkVersion before checkUpdateInfo, so UpdateManager works
        // from the latest server answer.
        mUpdateManager.setAppVersionBean(appVersionBean);
        mUpdateManager.checkUpdateInfo();
    }

    //********************权限处理********************
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode | 0) {
                // Only the storage request code is acted on; the null check skips the dialog if no
                // UpdateManager exists.
                case WRITE_EXTERNAL_STORAGE_REQUEST_CODE://写入SD卡存储权限
                    if (mUpdateManager != null) {
                        mUpdateManager.showDownloadDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The last argument is true only when a server answer exists and marks the upgrade as
        // required; with no answer yet it is false.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant,appVersionBean != null && appVersionBean.isIsRequiredUpgrade());
    }

}
