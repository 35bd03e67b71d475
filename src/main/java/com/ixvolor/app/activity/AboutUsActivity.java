/*
 * Shows an about screen with the installed version, a feedback entry, a store-rating entry and an
 * update entry. initView reads the package's version name and code, and initData posts them to the
 * app-version service. The reply decides whether the new-version row shows the server's version
 * and becomes clickable. Tapping that row repeats the same request in update and hands the result
 * to UpdateManager. The storage-permission result that comes back through
 * onRequestPermissionsResult goes to PermissionUtils, and a grant for request code 0 opens the
 * UpdateManager download dialog.
 */
package com.ixvolor.app.activity;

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
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.PermissionUtils;
import com.ixvolor.app.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AboutUsActivity extends BaseActivity{
    private TextView tvMessage;
    private ImageView ivSearch;
    private ImageView ivBack;
    private TextView tvTitles;
    private ImageView ivShoppingcart;
    private TextView tvVersion,tvNewVersion;
    private RelativeLayout rlNewVersion,rlSuggest,rlSupportUs;
    /**
     * Created in initView. update hands it the fetched version bean, and the permission callback
     * checks it for null before opening the download dialog.
     */
    private UpdateManager mUpdateManager;
    /**
     * Last version reply from the server, written by both checkVersion and update.
     * onRequestPermissionsResult reads its required-upgrade flag and treats a null bean as not
     * required.
     */
    private AppVersionBean appVersionBean;
    /**
     * Request code matched in mPermissionGrant; only this code opens the download dialog, and any
     * other granted code is ignored.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * Filled from the installed package in initView. versionName is sent in version requests, and
     * versionCode is compared with the server's code.
     */
    private String versionName;
    private int versionCode;
    /**
     * Invoked through PermissionUtils.requestPermissionsResult with the request code of a granted
     * permission.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                    if (mUpdateManager != null)
                        mUpdateManager.showDownloadDialog();
                    break;
                default:break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_about_us);
        tvMessage=(TextView)findViewById(R.id.tv_message);
        ivSearch=(ImageView)findViewById(R.id.iv_search);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        tvTitles=(TextView)findViewById(R.id.tv_titles);
        ivShoppingcart=(ImageView)findViewById(R.id.iv_shoppingcart);
        tvVersion=(TextView)findViewById(R.id.tv_version);
        rlNewVersion=(RelativeLayout)findViewById(R.id.rl_new_version);
        rlSuggest=(RelativeLayout)findViewById(R.id.rl_suggest);
        rlSupportUs=(RelativeLayout)findViewById(R.id.rl_support_us);
        tvNewVersion=(TextView)findViewById(R.id.tv_new_version);

        // The shared title bar shows only the back button on this screen.
        ivSearch.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivShoppingcart.setVisibility(View.GONE);

        tvTitles.setText("关于尖叫");

        mUpdateManager = new UpdateManager(this);
        try {
            // If the lookup throws, versionName stays null and versionCode stays 0. checkVersion
            // would then send no version, and any server code above 0 counts as newer.
            versionName=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionCode=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
           LogUtil.e("version:",versionName+" code:"+versionCode);
            tvVersion.setText(""+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Sends whatever versionName holds at this point, which is the value read in initView if
        // that has already run.
        checkVersion();
    }

    @Override
    public void initEvent() {
        // rl_new_version is not registered here. checkVersion attaches or removes its listener
        // once the server reply arrives, so the row does nothing until then.
        ivBack.setOnClickListener(this);
        rlSuggest.setOnClickListener(this);
        rlSupportUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Reachable only after checkVersion has found a newer server version and attached this
            // listener.
            case R.id.rl_new_version:
                update();
                break;
            case R.id.rl_suggest:
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_support_us:
                // Records an analytics event before leaving for the store.
                MobclickAgent.onEvent(getApplicationContext(),"Support_Us");
                try{
                    // First tries a market: URI built from this package's name. If no installed
                    // app handles it, startActivity throws ActivityNotFoundException and the catch
                    // block opens a web page instead.
                    Intent storeIntent = new Intent();
                    storeIntent.setData(Uri.parse("market://details?id="+getPackageName()));
                    storeIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(storeIntent); //跳转到应用详情页
                }catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent storeIntent = new Intent();
                    storeIntent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvolor.app"));
                    storeIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(storeIntent); //跳转到应用中心
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:break;
        }
    }

    /**
     * Asks the server for the latest version and updates the new-version row asynchronously. The
     * row keeps its layout text on network failure, a non-200 status, a non-zero resCode or a
     * parse error.
     */
    private void checkVersion() {
        //传递的参数
        Map<String, Object> dataPostMap = new HashMap<>();
        // The request body is the JSON of this map, e.g.
        // {"appType":1,"platForm":1,"version":"1.2"}; with Gson's default settings a null version
        // is left out.
        dataPostMap.put("appType",1);
        dataPostMap.put("platForm",1);
        dataPostMap.put("version",versionName);

        //将map转为json
        Gson gson=new Gson();
        String paramJson = gson.toJson(dataPostMap);

        // Reuses the version-check interface declared in MainActivity, passing the JSON plus the
        // literal 1 and deviceToken.
        MainActivity.AppVersion service = RetrofitServiceFactory.createService(MainActivity.AppVersion.class);
        Call<ResponseBody> call = service.getAppVersion(paramJson, 1,deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only an HTTP 200 reply is examined; other statuses are dropped without
                        // any change.
                        if (response.code() == 200) {
                        if (response.body().toString().isEmpty()) {
                        return;
                        }
                        try {
                        // The body bytes are decoded with the platform default charset. They must
                        // form a JSON object with an integer resCode and, when resCode is 0, a
                        // data object; a missing key throws and is caught below.
                        String json = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(json);
                        int resCode = jsonObject.getInt("resCode");
                        if (resCode == 0) {
                        appVersionBean = gson.fromJson(jsonObject.getJSONObject("data").toString(), AppVersionBean.class);
                            // Compares integer version codes, not names. A server code of 12
                            // against an installed 11 shows the server's version name and makes
                            // the row clickable. A server code of 11 or lower shows the
                            // no-new-version text and clears the listener.
                            if (appVersionBean.getVersionCode()>versionCode){
                                tvNewVersion.setText(""+appVersionBean.getVersion());
                                rlNewVersion.setOnClickListener(AboutUsActivity.this);
                            }else{
                                tvNewVersion.setText("无新版");
                                rlNewVersion.setOnClickListener(null);
                            }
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

    /**
     * Re-reads the installed version name and repeats the same request as checkVersion. It passes
     * the reply to UpdateManager instead of updating the row.
     */
    private void update() {

        try {
            String pkName = getPackageName();
            versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //传递的参数
        Map<String, Object> dataPostMap = new HashMap<>();
        dataPostMap.put("appType",1);
        dataPostMap.put("platForm",1);
        dataPostMap.put("version",versionName);

        //将map转为json
        Gson gson=new Gson();
        String paramJson = gson.toJson(dataPostMap);

        MainActivity.AppVersion service = RetrofitServiceFactory.createService(MainActivity.AppVersion.class);
        Call<ResponseBody> call = service.getAppVersion(paramJson, 1,deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    if (response.body().toString().isEmpty()) {
                        return;
                    }
                    try {
                        String json = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(json);
                        int resCode = jsonObject.getInt("resCode");
                        if (resCode == 0) {
                            String data = jsonObject.getJSONObject("data").toString();
                            LogUtil.e("appversionbean",data);
                            appVersionBean = gson.fromJson(data, AppVersionBean.class);
                                // Sets the bean first, then calls checkUpdateInfo, so the manager
                                // holds this reply when the check runs.
                                mUpdateManager.setAppVersionBean(appVersionBean);
                                mUpdateManager.checkUpdateInfo();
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Passes along whether the latest reply marks the upgrade as required; with no reply yet,
        // false is passed.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant,appVersionBean != null && appVersionBean.isIsRequiredUpgrade());
    }
}
