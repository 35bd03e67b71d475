/*
 * Settings screen. Password reset, cache clearing, back and the quit button are handled in one
 * onClick switch on the view id. Logout goes through the confirmation sheet built in initView.
 * Once the confirm button is chosen, the logout endpoint is called. If its resCode is "0", all
 * preferences are wiped except four first-open flags, Unicorn is signed out, MainActivity is
 * opened and then LoginActivity on top. initEvent shows the quit button only when sessionToken is
 * non-empty.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.util.Constants;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiyukf.unicorn.api.Unicorn;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.util.SharePreferenceTools;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout rlIdea;
    private ImageView ivBack;
    private RelativeLayout rlResetPassword;
    private RelativeLayout rlClearCache;
    private TextView tvQuitAccount;
    private TextView tvTitles;
    /**
     * Built once in initView and shown again on each quit tap; the cancel position dismisses it,
     * and position 0 is the single "确定" button.
     */
    private AlertView confirmAlert;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        rlIdea = (RelativeLayout) findViewById(R.id.rl_idea);
        rlResetPassword = (RelativeLayout) findViewById(R.id.rl_reset_password);
        rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        tvQuitAccount = (TextView) findViewById(R.id.tv_quit_account);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvTitles.setText("设置");

        confirmAlert = new AlertView("确定退出吗？",null,"取消",null,
                new String[]{"确定"},this,AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position){
                    case AlertView.CANCELPOSITION:
                        confirmAlert.dismiss();
                        break;
                    case 0:
                        logout();
                        break;
                }
            }
        });
    }

    /**
     * 用户登出
     */
    private void logout() {
        // No body is sent; the session is identified by sessionToken and deviceToken.
        Call<ResponseBody> call = retrofitInterface.logout(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    // getString returns a numeric resCode as text, so a JSON 0 also matches "0".
                    if (obj.getString("resCode").equals("0")) {
                        sessionToken = "";
                        // These four flags are read before clear(), which empties every
                        // preference, and are written back afterwards so only they survive logout.
                        // The defaults are false for isFirstOpenApp and true for the page flags.
                        boolean isFirstOpenApp = SharePreferenceTools.getBoolean(SettingActivity.this,"isFirstOpenApp",false);

                        boolean isFirstOpenBetterWorkPage = SharePreferenceTools.getBoolean(SettingActivity.this,"isFirstOpenBetterWorkPage",true);
                        boolean isFirstOpenInstaPage = SharePreferenceTools.getBoolean(SettingActivity.this,"isFirstOpenInstaPage",true);
                        boolean isFirstOpenNewWorksPage = SharePreferenceTools.getBoolean(SettingActivity.this,"isFirstOpenNewWorkPage",true);


                        SharePreferenceTools.clear(SettingActivity.this);
                        SharePreferenceTools.saveBoolean(SettingActivity.this,"isFirstOpenApp",isFirstOpenApp);

                        SharePreferenceTools.saveBoolean(SettingActivity.this,"isFirstOpenInstaPage",isFirstOpenInstaPage);
                        SharePreferenceTools.saveBoolean(SettingActivity.this,"isFirstOpenBetterWorkPage",isFirstOpenBetterWorkPage);
                        SharePreferenceTools.saveBoolean(SettingActivity.this,"isFirstOpenNewWorkPage",isFirstOpenNewWorksPage);

                        //退出七鱼.
                        Unicorn.logout();

                        // MainActivity is started first with page "main", and LoginActivity opens
                        // on top of it. finish() then removes this settings screen from the stack.
                        Intent main = new Intent(SettingActivity.this, MainActivity.class);
                        main.putExtra("page", "main");
                        startActivity(main);

                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // Any other resCode leaves the user logged in and shows the server
                        // message.
                        showTips(obj.getString("resMsg"));
                    }
                } catch (Exception e) {
                    // A null body or bad JSON reports "退出失败" and leaves the session untouched.
                    e.printStackTrace();
                    showTips("退出失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }


    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        rlIdea.setOnClickListener(this);
        tvQuitAccount.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlResetPassword.setOnClickListener(this);

        //如果当前页面没有登录则隐藏用户退出操作
        if(TextUtils.isEmpty(sessionToken)){
            tvQuitAccount.setVisibility(View.GONE);
        }else{
            tvQuitAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_reset_password:
                intent.setClass(this, MyInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_clear_cache:
                // Glide's memory cache is cleared on the main thread, while its disk cache is
                // cleared on a new thread because Glide refuses to clear the disk on the main
                // thread. The success tip therefore appears before the disk clearing finishes.
                Glide.get(getApplicationContext()).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(getApplicationContext()).clearDiskCache();
                    }
                }).start();
                // Fresco's image caches and Unicorn's cache are cleared as well.
                Fresco.getImagePipeline().clearCaches();
                Unicorn.clearCache();

                showTips("清除成功");
                break;

            case R.id.tv_quit_account:
                // Without a session the button leads to the login page instead of the confirmation
                // sheet.
                if(TextUtils.isEmpty(sessionToken)){//如果当前未登录，那么该按钮点击之后跳转到登录/注册页面
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Logout itself only starts from the sheet's confirm button.
                confirmAlert.show();
                break;
        }
    }



}
