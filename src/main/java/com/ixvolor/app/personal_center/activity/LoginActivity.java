/*
 * Signs a user in by one of three paths: an SMS code, a password, or a WeChat profile fetched
 * through the UMeng share SDK. The selected tab sets loginType, and the login button uses it to
 * pick the validator and the request to send. Opening the screen clears the cached session and
 * profile preferences. Each successful login writes the returned profile back, reports analytics,
 * broadcasts "com.ixvolor.app.login_success", and then either returns RESULT_OK to the caller or
 * restarts MainActivity in a cleared task. A successful code request starts a 60-second Timer
 * countdown that updates the code button through a Handler, and onDestroy cancels that Timer.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.EndUserBean;
import com.ixvolor.app.bean.WechatUserBean;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvForget;
    private TextView tvTitle;
    private EditText myAccount;
    private EditText etMyCode;
    private TextView btnMyLogin;
    private LinearLayout llWxLogin;
    private TextView tvNoAccount;
    private SHARE_MEDIA platformWX;
    private FixedIndicatorView tablayout;
    private View division;
    /**
     * Tab titles indexed by tab position. Index 0 is SMS login and index 1 is password login,
     * which are the same values loginType takes.
     */
    private String[] tabs = {"短信登录", "密码登录"};
    /**
     * Set by loginApp from the trimmed account field. passwordLoginSuccess reads it again later to
     * store the mobile and to label the analytics events.
     */
    private String mobile;
    private String password;
    /**
     * Assigned only on a first WeChat login, holding the Gson JSON of the WeChat profile.
     */
    private String beanStr = null;
    /**
     * 0 selects SMS-code login and 1 selects password login. It is copied from the selected tab
     * index, and the initial 0 matches tab 0.
     */
    private int loginType = 0;
    private TextView tvGetIdentifier;
    /**
     * Seconds left in the code countdown. A value of 0 means no countdown is running, and onError
     * checks it before re-enabling the code button.
     */
    private int mTimerNumer;
    /**
     * Created in startTimerTask. The Timer thread posts empty messages here so that only this
     * handler touches the views.
     */
    private Handler mTimerHandler;
    private TimerTask mTimerTask;
    private Timer mTimer;


    @Override
    protected void onDestroy() {
        // Listeners are detached before the activity is torn down.
        ivBack.setOnClickListener(null);
        tvForget.setOnClickListener(null);
        btnMyLogin.setOnClickListener(null);
        llWxLogin.setOnClickListener(null);
        tvNoAccount.setOnClickListener(null);
        // Cancelling stops the background Timer thread, so it no longer decrements mTimerNumer or
        // posts to mTimerHandler after the activity is gone.
        if(mTimer != null){
            mTimer.cancel();
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        // The layout must be inflated first, because assignViews looks up every view by id.
        setContentView(R.layout.activity_login);
        assignViews();
    }

    private void assignViews() {
        ivBack = findViewById(R.id.iv_back);
        tvForget = findViewById(R.id.tv_forget);
        tvTitle = findViewById(R.id.tv_titles);
        myAccount = findViewById(R.id.et_my_acccount);
        etMyCode = findViewById(R.id.et_my_code);
        btnMyLogin = findViewById(R.id.btn_my_login);
        llWxLogin = findViewById(R.id.ll_wx_login);
        tvNoAccount = findViewById(R.id.tv_no_account);
        tvGetIdentifier = findViewById(R.id.tv_get_identifier);
        tablayout = (FixedIndicatorView) findViewById(R.id.tablayout);
        division = findViewById(R.id.division);
        // The divider is hidden on this screen.
        division.setVisibility(View.GONE);
        tvTitle.setText("登录");
        // The platform used later by getWechatUserDataAndLogin.
        platformWX = SHARE_MEDIA.WEIXIN;
        sessionToken = "";
        //每次进入登陆页,去掉之前存在的sessionToken
        SharePreferenceTools.saveString(mContext, "sessionToken","");
        // These keys must be cleared here because saveUserDataToSharedPreference skips empty
        // fields, so an old value would otherwise survive a login that returns no value for it.
        // dateOfBirth, sex and endUserId are cleared here as well.
        SharePreferenceTools.clear(mContext,"dateOfBirth");
        SharePreferenceTools.clear(mContext,"sex");
        SharePreferenceTools.clear(mContext,"endUserId");
        SharePreferenceTools.clear(mContext,"avatar");
        SharePreferenceTools.clear(mContext,"nickName");
        SharePreferenceTools.clear(mContext,"mobile");
        SharePreferenceTools.clear(mContext,"selfIntroduction");
        SharePreferenceTools.clear(mContext,"productQtyInCart");
        SharePreferenceTools.clear(mContext,"industry");
        SharePreferenceTools.clear(mContext,"ageRange");
        SharePreferenceTools.clear(mContext,"constellation");
        LogUtil.e("initView", "LoginActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Every listener registered in initEvent, and
        // re-registered by the countdown, points back here.
        switch (v.getId()) {
            case R.id.tv_get_identifier:
                // The phone check gates the code request. Invalid input shows a toast and leaves
                // the button's listener in place.
                if (checkData(myAccount)) {
                    getIdentifierForMessageLogin();
                    // The listener is removed once the request is sent, so repeated taps cannot
                    // send more codes. It is restored by the countdown reaching zero, or by
                    // onError.
                    tvGetIdentifier.setOnClickListener(null);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            //忘记密码
            case R.id.tv_forget:
                Intent intent = new Intent(this, ForgetActivity.class);
                intent.putExtra("Type", "忘记密码");
                startActivity(intent);
                break;
            case R.id.btn_my_login:
                // The account field must pass the 11-digit phone pattern in both tabs, including
                // password mode, whose hint asks for an account.
                if (checkData(myAccount)) {
                    //短信登录
                    if (loginType == 0) {
                        // In SMS mode only a non-empty code is required before the request is
                        // sent.
                        if (checkCaptcha(etMyCode)) {
                            messageLoginApp();
                        }
                        //密码登录
                    } else if (loginType == 1) {
                        // In password mode the length must be 6 to 20 characters before loginApp
                        // runs.
                        if (checkPassWord(etMyCode)) {
                            loginApp();
                        }
                    }
                }
                break;
            //微信登录
            case R.id.ll_wx_login:
                // WeChat login is refused with a tip when the UMeng SDK reports that WeChat is not
                // installed.
                if (!UMShareAPI.get(getApplicationContext()).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    showTips("手机上没有安装微信，无法使用微信登录");
                } else {
                    // This flag is set on the UMeng Config before the profile request is made.
                    Config.isNeedAuth = true;
                    getWechatUserDataAndLogin();
                    break;
                }
                break;
            //注册
            case R.id.tv_no_account:
                // Registration opens BindPhoneActivity with Type "create_account".
                Intent registerIntent = new Intent(this, BindPhoneActivity.class);
                registerIntent.putExtra("Type", "create_account");
                startActivity(registerIntent);
                break;
        }
    }

    /**
     * 检查验证码
     */
    private boolean checkCaptcha(EditText etMyCode) {
        // Only emptiness is checked after trimming. For example, "  " fails and "1234" passes, and
        // no length or digit rule is applied here.
        boolean result = true;
        String captcha = etMyCode.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(captcha)) {
            result = false;
            showTips("请输入验证码");
        }
        return result;
    }

    /**
     * 短信登录
     */
    private void messageLoginApp() {
        // Both fields are read again here. onClick has already validated them, so no further
        // checks are made.
        final String myPhone = myAccount.getText().toString().trim();
        final String captcha = etMyCode.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);
        map.put("captcha", captcha);
        // The body is a JSON object with "mobile" and "captcha" keys, passed as a string parameter
        // together with the Android channel and the device token.
        String paramJson = GsonTools.createGsonString(map);

        Call<ResponseBody> call = retrofitInterface.loginByCaptcha(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        // TYPE_END_USER makes the launcher parse the response into an EndUserBean, which arrives
        // as the Object in onSuccess. The activity itself is passed along with the shared handler.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_END_USER, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                EndUserBean endUserBean = (EndUserBean) object;
                // A null bean ends the flow silently, and the user stays on this screen.
                if (endUserBean != null) {
                    LogUtil.e("messageLoginApp", "" + endUserBean.toString());
                    // The profile is stored before the broadcast, so any receiver that reads the
                    // preferences sees the new values.
                    saveUserDataToSharedPreference(endUserBean);
                    // This path reports the endUserId to TalkingData, while password login reports
                    // the typed mobile.
                    TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("user", endUserBean.getEndUserId());
                    TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                    MobclickAgent.onEvent(LoginActivity.this, "Login", map);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.ixvolor.app.login_success"));

                    // A caller using REQUEST_POST_LOGIN gets RESULT_OK and this screen closes.
                    // Otherwise MainActivity starts with NEW_TASK and CLEAR_TASK, which removes
                    // the existing task, including this activity.
                    if (requestCode == Constants.REQUEST_POST_LOGIN) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 短信登录时的发送验证码
     */
    private void getIdentifierForMessageLogin() {
        String myPhone = myAccount.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);
        String paramJson = GsonTools.createGsonString(map);

        // The request body carries only the mobile, as a JSON object.
        Call<ResponseBody> call = retrofitInterface.sendMessageLoginCaptcha(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        // TYPE_NONE means no bean is parsed, and onSuccess ignores its argument. The countdown
        // starts only after the server accepts the request, so a failed request starts no
        // countdown.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                startTimerTask();
            }
        });
    }

    /**
     * 检查密码
     */
    private boolean checkPassWord(EditText etPassword) {
        // The length is measured on the untrimmed text, while loginApp trims before sending. For
        // example, "abc12" (5 characters) fails, "abc123" passes, and a 21-character string fails.
        boolean result = true;
        String password = etPassword.getText().toString();
        if (password.length() < 6) {
            result = false;
            showTips("密码长度应不少于6位");
        } else if (password.length() > 20) {
            result = false;
            showTips("密码长度应不超过20位");
        }
        return result;
    }

    @Override
    public void initData() {
        // requestCode comes from the launching intent's extras. If the key is absent, the
        // inherited field keeps its prior value.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("requestCode")) {
            requestCode = extras.getInt("requestCode");
            // A requestCode of 9999 hides the back arrow, so the screen can only be left with the
            // system back key or by logging in.
            if (requestCode == 9999) {
                ivBack.setVisibility(View.GONE);
            }
        }
        // The default result is RESULT_CANCELED, so a caller waiting for a result sees a cancel if
        // the user leaves. Successful logins replace it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        btnMyLogin.setOnClickListener(this);
        llWxLogin.setOnClickListener(this);
        tvNoAccount.setOnClickListener(this);
        tvGetIdentifier.setOnClickListener(this);
        // The indicator has two fixed tabs. getCount returns 2 to match the length of tabs, and
        // each tab is a centered black TextView.
        tablayout.setAdapter(new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                TextView textView = new TextView(LoginActivity.this);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setText(tabs[position]);
                return textView;
            }
        });
        // The selected tab gets a black underline 3dp thick, sized to the text width.
        tablayout.setScrollBar(new TextWidthColorBar(this, tablayout, Color.BLACK, Utils.dip2px(this, 3)));
        tablayout.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // This is the only place loginType changes. It makes the login button follow
                // whichever tab is showing.
                loginType = select;
                switch (select) {
                    case 0:
                        // SMS mode shows the code button and hides "forget password". Both fields
                        // are cleared, so text typed in one mode does not carry over to the other.
                        tvForget.setVisibility(View.GONE);
                        tvGetIdentifier.setVisibility(View.VISIBLE);
                        myAccount.setHint("请输入手机号");
                        etMyCode.setHint("请输入验证码");
                        myAccount.setText("");
                        etMyCode.setText("");
                        // The second field takes digits only while it holds a code.
                        etMyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 1:
                        tvForget.setVisibility(View.VISIBLE);
                        // Hiding the code button does not stop a running countdown, which keeps
                        // ticking in the background.
                        tvGetIdentifier.setVisibility(View.GONE);
                        myAccount.setHint("请输入账号");
                        etMyCode.setHint("请输入密码");
                        myAccount.setText("");
                        etMyCode.setText("");
                        // In password mode the second field masks its input.
                        etMyCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
            }
        });

    }

    /**
     * 验证手机号
     */
    private boolean checkData(EditText my_account) {
        boolean result = true;
        // The whole trimmed string must match, because String.matches anchors the pattern to the
        // full input.
        String account = my_account.getText().toString().trim();
        // Accepts exactly 11 digits starting with 1. The second and third digits must be 3x,
        // 40-43, 45-49, 50-53, 55-59, 6x, 7x, 8x or 9x. For example 13812345678 and 16612345678
        // pass, while 14412345678 and 15412345678 fail.
        String phonePattern = "^1(3[0-9]|4[0-35-9]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$";
        result = account.matches(phonePattern);
        if (!result) {
            result = false;
            // Invalid numbers are reported with a direct Toast rather than through showTips.
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * 登录
     */
    private void loginApp() {
        // mobile and password are kept in fields because passwordLoginSuccess reads mobile after
        // the asynchronous response arrives.
        mobile = myAccount.getText().toString().trim();
        password = etMyCode.getText().toString().trim();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("password", password);
        // The body is a JSON object with "mobile" and "password" keys, serialized by a new Gson
        // instance.
        String paramJson = new Gson().toJson(hashMap);
        Call<ResponseBody> call = retrofitInterface.login(paramJson,Constants.CHANNEL_ANDROID,deviceToken);
        // Password login uses enqueue directly instead of HttpThreadLauncher, so this callback
        // parses resCode itself. resCode 0 means success, and any other value shows resMsg. A
        // non-200 status shows a network error. Parse errors, a null body and onFailure also
        // show a network error.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int resCode;
                if (response.code() == 200) {
                    try {
                        //将ResponseBody转换成string
                        String json = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        resCode = obj.getInt("resCode");
                        if (resCode == 0) {
                            // passwordLoginSuccess can throw JSONException, for example when
                            // "data" is missing. The catch below turns that into the network-error
                            // tip.
                            passwordLoginSuccess(obj);
                        } else {
                            showTips(obj.getString("resMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTips("网络异常");
                    }
                } else {
                    showTips("网络异常");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showTips("网络异常");
            }
        });
    }

    /**
     * 登录成功后，所需要的信息
     */
    private void passwordLoginSuccess(JSONObject obj) throws JSONException {
        // The user object sits under "data". If it is absent, getJSONObject throws and nothing is
        // saved.
        JSONObject data = obj.getJSONObject("data");
        saveUserDataToSharedPreference(data);
        // This runs after the save above, because getMessageCound reads the sessionToken from
        // preferences and must see the new one.
        getMessageCound();
        // The typed mobile overwrites any "mobile" value that the server's data just wrote.
        SharePreferenceTools.saveString(mContext, "mobile", mobile);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.ixvolor.app.login_success"));
        //talkingdata
        TalkingDataAppCpa.onLogin(mobile);
        //登录统计
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("user", mobile);
        TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "Login", map);

        // RESULT_OK is set before any branch, so each of the three outcomes below reports success.
        setResult(RESULT_OK);
        // A requestCode of 200 starts MainActivity in a cleared task without calling finish.
        // REQUEST_POST_LOGIN only finishes this screen. Any other value does both.
        if (requestCode == 200) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (requestCode == Constants.REQUEST_POST_LOGIN) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI, so the SDK can complete the authorization flow it
        // started and call back the listener used in getWechatUserDataAndLogin.
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }



    private void getWechatUserDataAndLogin() {
        // getPlatformInfo returns the WeChat profile as a string map. Round-tripping it through
        // Gson JSON maps keys such as openid, unionid, screen_name and profile_image_url onto
        // WechatUserBean fields.
        UMShareAPI.get(getApplicationContext()).getPlatformInfo(this, platformWX, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                String json = GsonTools.createGsonString(data);
                LogUtil.e("wechatUserBean", json);
                WechatUserBean wechatUserBean = GsonTools.changeGsonToBean(json, WechatUserBean.class);
                wechatLogin(wechatUserBean);
            }

            // Errors and cancellation are ignored, so the user simply stays on the login screen.
            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
            }
        });
    }

    /**
     * 微信登录时，对用户信息的处理
     */
    private void wechatLogin(final WechatUserBean wechatUserBean) {
        if (wechatUserBean.getProfile_image_url() != null && wechatUserBean.getProfile_image_url().contains("http://")) {
            wechatUserBean.setProfile_image_url(wechatUserBean.getProfile_image_url().replace("http://", "https://"));
        }

        // The WeChat profile is renamed into the server's keys, for example screen_name becomes
        // wechatNickName and gender becomes sex.
        Map<String, String> jsonmap = new HashMap<>();
        jsonmap.put("openId", wechatUserBean.getOpenid());
        jsonmap.put("unionId", wechatUserBean.getUnionid());
        jsonmap.put("wechatNickName", wechatUserBean.getScreen_name());
        jsonmap.put("wechatAvatar", wechatUserBean.getProfile_image_url());
        jsonmap.put("country", wechatUserBean.getCountry());
        jsonmap.put("city", wechatUserBean.getCity());
        jsonmap.put("sex", wechatUserBean.getGender());
        jsonmap.put("province", wechatUserBean.getProvince());
        jsonmap.put("language", wechatUserBean.getLanguage());
        String paramJson = new Gson().toJson(jsonmap);

        Call<ResponseBody> call = retrofitInterface.wechatLoginv2(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        // The same TYPE_END_USER pipeline as SMS login is used. A null bean is ignored, so the
        // user stays on this screen.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_END_USER, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                EndUserBean endUserBean = (EndUserBean) object;
                if (endUserBean != null) {
                    wechatLoginSuccess(endUserBean, wechatUserBean);
                }
            }
        });
    }

    /**
     * 微信登录成功后的处理
     */
    private void wechatLoginSuccess(EndUserBean endUserBean, WechatUserBean wechatUserBean) {
        // The profile is saved and the login is reported before branching, so both first-time and
        // returning WeChat users are stored and counted.
        saveUserDataToSharedPreference(endUserBean);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("user", endUserBean.getEndUserId());
        TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "Login", map);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.ixvolor.app.login_success"));
        // On a first login, registration and login events are recorded and BindAccountActivity is
        // opened to collect a phone number. This screen is neither finished nor given a result in
        // that branch.
        if (endUserBean.isFirstLogin()) {
            TalkingDataAppCpa.onRegister(endUserBean.getEndUserId());
            TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());
            MobclickAgent.onEvent(this, "Regist", map);
            MobclickAgent.onEvent(this, "Registration_Successful");

            beanStr = GsonTools.createGsonString(wechatUserBean);

            Intent intent = new Intent(this, BindAccountActivity.class);
            intent.putExtra("wxFirstLogin", "wxFirstLogin");
            intent.putExtra("hinttext", "请输入手机号");
            startActivity(intent);
        } else {
            TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());
            // Returning WeChat users follow the same exit as SMS login: RESULT_OK back to a
            // REQUEST_POST_LOGIN caller, otherwise MainActivity in a cleared task.
            if (requestCode == Constants.REQUEST_POST_LOGIN) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }


    /**
     * 更新本地个人信息
     */
    private void saveUserDataToSharedPreference(EndUserBean endUserBean) {
        // The current epoch milliseconds are stored as a string, so this value changes on every
        // login.
        SharePreferenceTools.saveString(mContext, "newHeadImageToken", "" + System.currentTimeMillis());
        // Each key is written only when the bean's value is non-empty. This overload never writes
        // "mobile", so after an SMS or WeChat login that key stays cleared from assignViews.
        if (!StringUtil.isNullOrEmpty(endUserBean.getSessionToken())) {
            SharePreferenceTools.saveString(mContext, "sessionToken", endUserBean.getSessionToken());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getDateOfBirth())) {
            SharePreferenceTools.saveString(mContext, "dateOfBirth", endUserBean.getDateOfBirth());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getNickName())) {
            SharePreferenceTools.saveString(mContext, "nickName", endUserBean.getNickName());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getSex())) {
            SharePreferenceTools.saveString(mContext, "sex", endUserBean.getSex());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getAvatar())) {
            SharePreferenceTools.saveString(mContext, "avatar", endUserBean.getAvatar());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getAgeRange())) {
            SharePreferenceTools.saveString(mContext, "ageRange", endUserBean.getAgeRange());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getConstellation())) {
            SharePreferenceTools.saveString(mContext, "constellation", endUserBean.getConstellation());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getProductQtyInCart())) {
            SharePreferenceTools.saveString(mContext, "productQtyInCart", endUserBean.getProductQtyInCart());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getEndUserId())) {
            SharePreferenceTools.saveString(mContext, "endUserId", endUserBean.getEndUserId());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getIndustry())) {
            SharePreferenceTools.saveString(mContext, "industry", endUserBean.getIndustry());
        }
        if (!StringUtil.isNullOrEmpty(endUserBean.getSelfIntroduction())) {
            SharePreferenceTools.saveString(mContext, "selfIntroduction", endUserBean.getSelfIntroduction());
        }
    }

    /**
     * 登录过后将返回的JSON数据存入本地
     */
    private void saveUserDataToSharedPreference(JSONObject data) throws JSONException {
        // Used for password login. Unlike the bean overload, it also stores mobile but does not
        // store dateOfBirth.
        SharePreferenceTools.saveString(mContext, "newHeadImageToken", "" + System.currentTimeMillis());

        // A key is written only when present and non-empty. getString converts numbers to text, so
        // a productQtyInCart of 3 is stored as "3".
        if (data.has("mobile") && !StringUtil.isNullOrEmpty(data.getString("mobile"))) {
            SharePreferenceTools.saveString(mContext, "mobile", data.getString("mobile"));
        }
        if (data.has("sessionToken") && !StringUtil.isNullOrEmpty(data.getString("sessionToken"))) {
            SharePreferenceTools.saveString(mContext, "sessionToken", data.getString("sessionToken"));
        }
        if (data.has("nickName") && !StringUtil.isNullOrEmpty(data.getString("nickName"))) {
            SharePreferenceTools.saveString(mContext, "nickName", data.getString("nickName"));
        }
        if (data.has("sex") && !StringUtil.isNullOrEmpty(data.getString("sex"))) {
            SharePreferenceTools.saveString(mContext, "sex", data.getString("sex"));
        }
        if (data.has("avatar") && !StringUtil.isNullOrEmpty(data.getString("avatar"))) {
            SharePreferenceTools.saveString(mContext, "avatar", data.getString("avatar"));
        }
        if (data.has("ageRange") && !StringUtil.isNullOrEmpty(data.getString("ageRange"))) {
            SharePreferenceTools.saveString(mContext, "ageRange", data.getString("ageRange"));
        }
        if (data.has("industry") && !StringUtil.isNullOrEmpty(data.getString("industry"))) {
            SharePreferenceTools.saveString(mContext, "industry", data.getString("industry"));
        }
        if (data.has("selfIntroduction") && !StringUtil.isNullOrEmpty(data.getString("selfIntroduction"))) {
            SharePreferenceTools.saveString(mContext, "selfIntroduction", data.getString("selfIntroduction"));
        }
        if (data.has("constellation") && !StringUtil.isNullOrEmpty(data.getString("constellation"))) {
            SharePreferenceTools.saveString(mContext, "constellation", data.getString("constellation"));
        }
        if (data.has("productQtyInCart") && !StringUtil.isNullOrEmpty(data.getString("productQtyInCart"))) {
            SharePreferenceTools.saveString(mContext, "productQtyInCart", data.getString("productQtyInCart"));
        }
        if (data.has("endUserId") && !StringUtil.isNullOrEmpty(data.getString("endUserId"))) {
            SharePreferenceTools.saveString(mContext, "endUserId", data.getString("endUserId"));
        }

    }

    /**
     * 是否有新信息
     */
    private void getMessageCound() {
        // The token comes from preferences, defaulting to an empty string. It must already hold
        // the value saved by passwordLoginSuccess.
        Call<ResponseBody> call = retrofitInterface.getMessagesUnRead(SharePreferenceTools.getString(LoginActivity.this, "sessionToken", ""),
                Constants.CHANNEL_ANDROID, "", deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                int resCode;
                if (response.code() == 200) {
                    try {
                        //将ResponseBody转换成string
                        String json = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        resCode = obj.getInt("resCode");
                        // Only resCode 0 updates anything. Other codes, HTTP failures and parse
                        // errors are only logged, and none of them affect the login that has
                        // already succeeded.
                        if (resCode == 0) {
                            LogUtil.i("BIGMESSAGE", "成功");
                            JSONObject data = obj.getJSONObject("data");
                            int userMessageUnReadCount = 0;
                            int systemMessageUnReadCount = 0;
                            // Each count is read only when its key is present and non-empty, and
                            // otherwise stays 0.
                            if (data.has("userMessageUnReadCount") && !StringUtil.isNullOrEmpty(data.getString("userMessageUnReadCount"))) {
                                userMessageUnReadCount = data.getInt("userMessageUnReadCount");
                                SharePreferenceTools.saveInt(LoginActivity.this, "userMessageUnReadCount",
                                        userMessageUnReadCount);
                            }
                            if (data.has("systemMessageUnReadCount") && !StringUtil.isNullOrEmpty(data.getString("systemMessageUnReadCount"))) {
                                systemMessageUnReadCount = data.getInt("systemMessageUnReadCount");
                                SharePreferenceTools.saveIntWithoutUser(LoginActivity.this, "systemMessageUnReadCount",
                                        systemMessageUnReadCount);
                            }
                            // The total is posted on the bus. For example, 3 user messages plus 2
                            // system messages posts 5, and if both keys are missing it posts 0.
                            MessageBus.getDefault().post(new MessageEvent(userMessageUnReadCount + systemMessageUnReadCount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * 验证码倒计时
     */
    private void startTimerTask() {
        // The countdown always restarts from 60 seconds, whatever value is left from an earlier
        // run.
        mTimerNumer = 60;
        tvGetIdentifier.setOnClickListener(null);
            // A Handler built without a Looper binds to the calling thread's looper.
            // startTimerTask must therefore run on the UI thread for handleMessage to update
            // views.
            mTimerHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // When the countdown reaches 0, the button shows the retry text in black,
                    // becomes tappable again, and stops the Timer.
                    if (mTimerNumer == 0) {
                        tvGetIdentifier.setText("重新获取验证码");
                        tvGetIdentifier.setTextColor(Color.BLACK);
                        tvGetIdentifier.setOnClickListener(LoginActivity.this);
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    } else {
                        tvGetIdentifier.setText("重新获取(" + mTimerNumer + "s)");
                    }
                }
            };
            // Any earlier Timer is cancelled, so two tasks never decrement the same counter.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick decrements and then posts. Starting from 60, the ticks show 59
                    // down to 1, and the 60th tick posts 0, at which point the handler restores
                    // the button.
                    if (mTimerNumer == 0) {
                    } else {
                        mTimerNumer--;
                        mTimerHandler.sendEmptyMessage(0);
                    }
                }
            };
            // The label shows "重新获取(60s)" in grey immediately, before the first tick arrives.
            tvGetIdentifier.setText("重新获取(" + mTimerNumer + "s)");
            tvGetIdentifier.setTextColor(Color.parseColor("#CCCCCC"));
            // The first tick fires after 1000 ms, and later ticks follow every 1000 ms.
            mTimer.schedule(mTimerTask, 1000, 1000);
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // The code button is re-enabled on error unless a countdown is running, including when
        // the very first code request fails.
        if (mTimerNumer == 0) {
            tvGetIdentifier.setOnClickListener(this);
        }
        // The base class's error handling runs after the button state has been restored.
        super.onError(resCode, resMsg);
    }
}
