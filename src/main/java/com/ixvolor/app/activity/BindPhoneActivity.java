/*
 * Runs one screen that either binds a phone number to a WeChat login or registers a new account
 * with phone, password and SMS code. initData picks the mode from the launch extras, and initEvent
 * installs the submit handler for that mode. Tapping the code label checks the number, disables
 * the label and requests a code. A successful reply starts a 60-second countdown that re-enables
 * the label, and any other outcome re-enables it at once. Submitting validates the number, the
 * code and the password length, then posts the form. On success it stores session values in shared
 * preferences, reports analytics events, broadcasts a login-success intent and opens the next
 * screen.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.WechatUserBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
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

/**
 * mContext, retrofitInterface, deviceToken, sessionToken and showTips are inherited from
 * BaseActivity, and the activity itself is passed as the click listener for the code label.
 */
public class BindPhoneActivity extends BaseActivity {

    private TextView tv_titles;
    private ImageView ivBack;
    private TextView btnBind;
    private EditText et_password;
    private EditText et_identify_code;
    private TextView tvIdentifyCode;
    private EditText et_my_phone;
    /**
     * Starts as CREATE_ACCOUNT, so a launch whose Type is not "wechat_bind" stays in registration
     * mode.
     */
    private int mode = CREATE_ACCOUNT;
    /**
     * Launch extras are kept so they can be forwarded to PersonalActivity after a successful bind
     * or registration.
     */
    private Bundle wechatDataBundle;
    /**
     * Set only in WECHAT_BIND mode; bindWechat reads it, and bindWechat is reachable only through
     * the WECHAT_BIND submit handler, so it is set whenever it is read.
     */
    private WechatUserBean wechatUserBean;
    private Timer mTimer;
    /**
     * Seconds left in the code countdown; the Timer thread decrements it and mTimerHandler reads
     * it to redraw the label.
     */
    private int mTimerNumer;
    private Handler mTimerHandler;
    private TimerTask mTimerTask;
    private int mTimerFlag = 0;
    /**
     * checkData writes the trimmed number here before a code request, and bindWechat or
     * createAccount write it again on submit; response handlers read it to store "mobile" and to
     * tag analytics events.
     */
    private String myPhone;
    private String password;
    private String idCode;
    private static final int WECHAT_BIND = 1;
    private static final int CREATE_ACCOUNT = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_bind_phone);
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnBind = (TextView) findViewById(R.id.btn_bind);
        et_my_phone = (EditText) findViewById(R.id.et_my_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_identify_code = (EditText) findViewById(R.id.et_identify_code);
        tvIdentifyCode = (TextView) findViewById(R.id.tv_identify_code);

        //初始化值
        tv_titles.setText("绑定手机");
        ivBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Logged on every resume, so returning to this screen from another activity counts again.
        MobclickAgent.onEvent(this, "Bind_Phonepage_Reg");
        super.onResume();
    }

    @Override
    public void initData() {
        wechatDataBundle = getIntent().getExtras();
        // Only the exact Type "wechat_bind" selects bind mode; every other value falls through to
        // registration.
        if (wechatDataBundle.getString("Type").equals("wechat_bind")) {
            // 微信登录后绑定手机
            String wechatUserData = wechatDataBundle.getString("WechatUserData");
            Log.e("WechatUserData", wechatUserData);
            // WechatUserData holds the WeChat profile as a JSON string, converted here into a
            // WechatUserBean.
            wechatUserBean = GsonTools.changeGsonToBean(wechatUserData, WechatUserBean.class);
            if(wechatUserBean.getProfile_image_url().contains("http://"))
            {
                String replacedImgUrl = wechatUserBean.getProfile_image_url().replace("http://","https://");
                wechatUserBean.setProfile_image_url(replacedImgUrl);
            }
            mode = WECHAT_BIND;
        } else {
            // 注册页面
            mode = CREATE_ACCOUNT;
            // Only registration mode relabels the title and button; bind mode keeps the title set
            // in initView.
            tv_titles.setText("注册");
            btnBind.setText("确定");
        }
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Reads mode, so this must run after initData has set it. While mode is still 0, the
        // registration handler is installed.
        switch (mode) {
            case CREATE_ACCOUNT:
                // 注册页面
                btnBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checks run in this order: phone format, then a non-empty code, then
                        // password length. The first failure shows its own message and nothing is
                        // sent.
                        MobclickAgent.onEvent(getApplicationContext(),"Bind_Mobile_Bind");

                        if (checkData()) {
                            // The code is only checked for presence here; whether it is correct is
                            // decided by the server's reply.
                            if(et_identify_code.getText().toString().isEmpty())
                            {
                                showTips("请输入验证码");
                            }else {

                                if (checkPassWord(et_password)) {
                                    createAccount();
                                }
                            }
                        }
                    }
                });
                break;
            case WECHAT_BIND:
                // 绑定微信页面

                btnBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same validation order as the registration handler; only the final
                        // request differs.
                        MobclickAgent.onEvent(getApplicationContext(),"Bind_Mobile_Bind");

                        if (checkData()) {

                            if(et_identify_code.getText().toString().isEmpty())
                            {
                                showTips("请输入验证码");
                            }else {

                                if (checkPassWord(et_password)) {
                                    bindWechat();
                                }
                            }
                        }
                    }
                });

                break;
        }
        // Label taps go to onClick. Code requests clear this listener, and the request callbacks
        // or the end of the countdown set it again.
        tvIdentifyCode.setOnClickListener(this);

    }

    /**
     * Accepts lengths 6 through 20 inclusive, measured on the untrimmed text. For example, 5
     * characters give the minimum-length message, 21 give the maximum-length message, and 6 or 20
     * pass.
     */
    private boolean checkPassWord(EditText etPassword) {
        String password = etPassword.getText().toString();
        if (password.length()<6)
        {
            showTips("密码长度应不少于6位");
            return false;
        }else if(password.length()>20)
        {
            showTips("密码长度应不超过20位");
            return false;
        }else {
            return true;
        }
    }

    /**
     * Called only after a successful code request. It shows the starting count, then lets a
     * background Timer tick once a second while a Handler redraws the label.
     */
    private void startTimerTask() {

        mTimerNumer = 60;
        // A Handler built without a Looper binds to the thread that calls startTimerTask, here the
        // Retrofit response callback. Label updates from timer ticks therefore run on that thread
        // instead of the Timer thread.
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // When the count reaches 0, the label text and colour are restored, taps are
                // accepted again, and the Timer is stopped.
                if (mTimerNumer == 0) {
                    tvIdentifyCode.setText("重新获取验证码");
                    tvIdentifyCode.setTextColor(Color.BLACK);
                    // This is the only place the label becomes tappable after a successful send,
                    // so it stays inert for the whole countdown.
                    tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);

                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                } else {
                    tvIdentifyCode.setText("重新获取(" + String.valueOf(mTimerNumer) + "s" + ")");
                }
            }
        };

        //定义计时器，实现每秒刷新一次
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {

                // The guard keeps the count from going below 0; the Timer keeps firing harmlessly
                // until the handler cancels it.
                if (mTimerNumer != 0) {
                    mTimerNumer -= 1;
                    // The empty message is only a signal, and the handler reads mTimerNumer itself
                    // when it runs.
                    mTimerHandler.sendEmptyMessage(0);
                }
            }
        };

        //开始定时
        tvIdentifyCode.setText("重新获取(" + String.valueOf(mTimerNumer) + "s" + ")");
        tvIdentifyCode.setTextColor(Color.parseColor("#CCCCCC"));
        // Waits 1000 ms, then repeats every 1000 ms. Ticks show 59, 58 and so on down to 0, so the
        // label unlocks about 60 seconds after the send.
        mTimer.schedule(mTimerTask, 1000, 1000);

    }

    /**
     * Posts {"mobile": number} as a JSON string to the bind-code endpoint, together with the
     * channel constant and device token.
     */
    private void getIdentifyCodeForWechatBind(String myPhone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", myPhone);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getWechatBindCaptcha(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // For a non-2xx HTTP reply, Retrofit's body() is null. The resulting exception
                    // is caught below, which re-enables the label.
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    // Only resCode 0 counts as sent. Any other code shows the already-registered
                    // message, whatever the server's actual reason.
                    if (resCode == 0) {
                        startTimerTask();
                        showTips("验证码已发送");
                    } else {
                        tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                        showTips("此手机已注册");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed reply re-enables the label so another code can be requested; no
                    // message is shown.
                    tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 请求失败时恢复点击，允许重新获取验证码
                tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
            }
        });
    }

    /**
     * Same flow as getIdentifyCodeForWechatBind: on success the countdown starts, and on any
     * failure the label is re-enabled. Only the endpoint and channel argument differ.
     */
    private void getRegistCaptchaForCreateAccount(String myPhone) {
            /*参数封装*/
        Map<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);
        String paramJson = new Gson().toJson(map);
        // The logged JSON holds only the mobile number.
        LogUtil.i("TAGTAG", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getRegistCaptcha(paramJson, 1, deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    if (resCode == 0) {
                        startTimerTask();
                        showTips("验证码已发送");
                    } else {
                        tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                        showTips("此手机已注册");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 请求失败时恢复点击，允许重新获取验证码
                tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
            }
        });
    }

    /**
     * Sends mobile, password and captcha at the top level, plus a nested userInfoFromWechat object
     * built from wechatUserBean. Gson writes the inner map as a nested JSON object.
     */
    private void bindWechat() {
        myPhone = et_my_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        idCode = et_identify_code.getText().toString().trim();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", myPhone);
        map.put("password", password);
        map.put("captcha", idCode);
        Map<String, Object> uifmap = new HashMap<String, Object>();
        uifmap.put("country", wechatUserBean.getCountry());
        uifmap.put("city", wechatUserBean.getCity());
        // The bean's gender is sent under the key "sex".
        uifmap.put("sex", wechatUserBean.getGender());
        uifmap.put("province", wechatUserBean.getProvince());
        uifmap.put("language", wechatUserBean.getLanguage());
        uifmap.put("unionId", wechatUserBean.getUnionid());
        uifmap.put("openId", wechatUserBean.getOpenid());
        uifmap.put("wechatNickName", wechatUserBean.getScreen_name());
        uifmap.put("wechatAvatar", wechatUserBean.getProfile_image_url());
        map.put("userInfoFromWechat", uifmap);
        String paramJson = new Gson().toJson(map);
        // Unlike register, this request carries the current sessionToken.
        Call<ResponseBody> call = retrofitInterface.bindWechat(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.e("wechatBind", "onResponse");
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    // JSONObject.getString turns a numeric value into text, so a numeric 0 and a
                    // string "0" both pass.
                    if (obj.getString("resCode").equals("0")) {
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("sessionToken")) {
                                SharePreferenceTools.saveString(mContext, "sessionToken", data.getString("sessionToken"));
                            }
                            if (data.has("nickName")) {
                                SharePreferenceTools.saveString(mContext, "nickName", data.getString("nickName"));
                            }

                            // The typed number is stored first; for a returning user,
                            // saveUserDataToSharedPreference may overwrite it with the server's
                            // mobile.
                            SharePreferenceTools.saveString(mContext, "mobile", myPhone);

                            // Without a server avatar, the WeChat avatar URL already upgraded in
                            // initData is stored.
                            if (data.has("avatar")) {
                                SharePreferenceTools.saveString(mContext, "avatar", data.getString("avatar"));
                            }else{
                                SharePreferenceTools.saveString(mContext, "avatar", wechatUserBean.getProfile_image_url());
                            }

                            if (data.has("productQtyInCart")) {
                                SharePreferenceTools.saveString(mContext, "productQtyInCart", data.getString("productQtyInCart"));
                            }

                            // An empty or missing endUserId leaves any previously stored value in
                            // place.
                            if (data.has("endUserId") && !StringUtils.isNullOrEmpty(data.getString("endUserId"))) {
                                SharePreferenceTools.saveString(mContext, "endUserId", data.getString("endUserId"));
                            }

                            // Three outcomes: newUser true opens PersonalActivity, newUser false
                            // saves the full profile and opens MainActivity, and a missing newUser
                            // also opens PersonalActivity.
                            if (data.has("newUser")) {
                                // For a new user, both registration and login events go to
                                // TalkingData and Umeng before the broadcast.
                                if (data.getBoolean("newUser")) {
                                    TalkingDataAppCpa.onRegister(myPhone);
                                    TalkingDataAppCpa.onLogin(myPhone);
                                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                                    map.put("user", myPhone);
                                    TCAgent.onEvent(getApplicationContext(), "Regist", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                                    MobclickAgent.onEvent(BindPhoneActivity.this, "Regist", map);
                                    MobclickAgent.onEvent(BindPhoneActivity.this, "Registration_Successful");
                                    TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                                    MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);
                                    //发送登录成功的广播
                                    Intent loginSuccess = new Intent("com.ixvolor.app.login_success");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginSuccess);

                                    Intent intent = new Intent(mContext, PersonalActivity.class);
                                    // The launch extras, including WechatUserData, are passed on
                                    // to PersonalActivity.
                                    intent.putExtras(wechatDataBundle);
                                    startActivity(intent);
                                } else {

                                    // A returning user's profile fields are saved before the login
                                    // broadcast goes out.
                                    saveUserDataToSharedPreference(data);

                                    TalkingDataAppCpa.onLogin(myPhone);
                                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                                    map.put("user", myPhone);
                                    TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                                    MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);
                                    //发送登录成功的广播
                                    Intent loginSuccess = new Intent("com.ixvolor.app.login_success");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginSuccess);
                                    // MainActivity is started without the launch extras.
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                // 返回中没有 newUser 字段

                                ArrayMap<String, String> map = new ArrayMap<String, String>();
                                map.put("user", myPhone);
                                TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                                MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);
                                // This branch reports register and login to TalkingDataAppCpa and
                                // Login to TCAgent and Umeng, but sends none of the Regist or
                                // Registration_Successful events that the newUser true branch
                                // sends.
                                TalkingDataAppCpa.onRegister(myPhone);
                                TalkingDataAppCpa.onLogin(myPhone);
                                //发送登录成功的广播
                                Intent loginSuccess = new Intent("com.ixvolor.app.login_success");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginSuccess);

                                Intent intent = new Intent(mContext, PersonalActivity.class);
                                intent.putExtras(wechatDataBundle);
                                startActivity(intent);
                            }
                        } else {
                            // A reply with resCode 0 but no data object shows the server's resMsg
                            // instead of proceeding.
                            showTips(obj.getString("resMsg"));
                        }
                    } else {  //resCode不为零
                        showTips(obj.getString("resMsg"));
                    }
                } catch (Exception e) {
                    // Parse errors in the bind reply are only printed; no message is shown, and
                    // the screen stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the same mobile, password and captcha form as bindWechat, but with no WeChat info and
     * no session token, to the register endpoint.
     */
    private void createAccount() {
        myPhone = et_my_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        idCode = et_identify_code.getText().toString().trim();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", myPhone);
        map.put("password", password);
        map.put("captcha", idCode);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.register(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.e("wechatBind", "onResponse");
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    if (obj.getString("resCode").equals("0")) {
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("sessionToken")) {
                                SharePreferenceTools.saveString(mContext, "sessionToken", data.getString("sessionToken"));
                            }
                            if (data.has("productQtyInCart")) {
                                SharePreferenceTools.saveString(mContext, "productQtyInCart", data.getString("productQtyInCart"));
                            }

                            if (data.has("endUserId") && !StringUtils.isNullOrEmpty(data.getString("endUserId"))) {
                                SharePreferenceTools.saveString(mContext, "endUserId", data.getString("endUserId"));
                            }

                            // Only the typed number is stored as mobile; this flow writes no
                            // nickName or avatar.
                            SharePreferenceTools.saveString(mContext, "mobile", myPhone);
                            //发送登录成功的广播
                            Intent loginSuccess = new Intent("com.ixvolor.app.login_success");

                            // The broadcast intent is created above but sent only after all
                            // analytics events have been reported.
                            TalkingDataAppCpa.onRegister(myPhone);
                            TalkingDataAppCpa.onLogin(myPhone);
                            ArrayMap<String, String> map = new ArrayMap<String, String>();
                            map.put("user", myPhone);
                            TCAgent.onEvent(getApplicationContext(), "Regist", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                            MobclickAgent.onEvent(BindPhoneActivity.this, "Regist", map);
                            MobclickAgent.onEvent(BindPhoneActivity.this, "Registration_Successful");

                            TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                            MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);

                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginSuccess);

                            Intent intent = new Intent(mContext, PersonalActivity.class);
                            // Passes the launch extras on to PersonalActivity, as the bind flow
                            // does for new users.
                            intent.putExtras(wechatDataBundle);
                            startActivity(intent);

                        } else {
                            showTips(obj.getString("resMsg"));
                        }
                    } else {  //resCode不为零
                        showTips(obj.getString("resMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing body or malformed reply shows a generic "registration failed, try
                    // again later" message.
                    showTips("注册失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Validates only the phone format. Both submit handlers and the code-label tap call it before
     * anything else.
     */
    private boolean checkData() {
        myPhone = et_my_phone.getText().toString().trim();
        // Accepts 11 digits starting with 1 whose second digit is 3 to 9. After 4 or 5
        // the third digit cannot be 4. For example "13812345678" passes and "14412345678" fails.
        // As a side effect, the trimmed number is left in myPhone for the captcha request.
        boolean isPhoneNumber = myPhone.matches("^1(3[0-9]|4[0-35-9]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$");
        if (!isPhoneNumber) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the code label is handled; any other view passed here is ignored.
        switch (v.getId()) {
            case R.id.tv_identify_code:
                MobclickAgent.onEvent(getApplicationContext(),"Bind_Mobile_Validate");
                if (mode == WECHAT_BIND) {
                    // 请求绑定微信手机，获取验证码的接口
                    if (checkData()) {
                        // Clearing the listener before the request blocks repeated taps while it
                        // is in flight; the callbacks or the countdown restore it.
                        tvIdentifyCode.setOnClickListener(null);
                        getIdentifyCodeForWechatBind(myPhone);
                    }
                } else {
                    // 请求注册，获取验证码的接口
                    if (checkData()) {
                        //调用网络接口，获取验证码
                        tvIdentifyCode.setOnClickListener(null);
                        getRegistCaptchaForCreateAccount(myPhone);
                    }
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both the Timer and the task stops the background thread, so no further ticks
        // decrement the count after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        super.onDestroy();
    }


    // 获取信息成功，存入SharedPreferences
    private void saveUserDataToSharedPreference(JSONObject data) throws JSONException {

        // Stores each key only when it is present and passes the StringUtils.isNullOrEmpty check.
        // Missing or empty fields leave earlier stored values unchanged. getString is reached only
        // for keys that exist, and the declared JSONException passes to bindWechat's catch.
        if (data.has("mobile") && !StringUtils.isNullOrEmpty(data.getString("mobile"))) {
            SharePreferenceTools.saveString(mContext, "mobile", data.getString("mobile"));
        }
        if (data.has("sessionToken") && !StringUtils.isNullOrEmpty(data.getString("sessionToken"))) {
            SharePreferenceTools.saveString(mContext, "sessionToken", data.getString("sessionToken"));
        }
        if (data.has("nickName") && !StringUtils.isNullOrEmpty(data.getString("nickName"))) {
            SharePreferenceTools.saveString(mContext, "nickName", data.getString("nickName"));
        }
        if (data.has("sex") && !StringUtils.isNullOrEmpty(data.getString("sex"))) {
            SharePreferenceTools.saveString(mContext, "sex", data.getString("sex"));
        }
        if (data.has("avatar") && !StringUtils.isNullOrEmpty(data.getString("avatar"))) {
            SharePreferenceTools.saveString(mContext, "avatar", data.getString("avatar"));
        }
        if (data.has("ageRange") && !StringUtils.isNullOrEmpty(data.getString("ageRange"))) {
            SharePreferenceTools.saveString(mContext, "ageRange", data.getString("ageRange"));
        }
        if (data.has("industry") && !StringUtils.isNullOrEmpty(data.getString("industry"))) {
            SharePreferenceTools.saveString(mContext, "industry", data.getString("industry"));
        }
        if (data.has("selfIntroduction") && !StringUtils.isNullOrEmpty(data.getString("selfIntroduction"))) {
            SharePreferenceTools.saveString(mContext, "selfIntroduction", data.getString("selfIntroduction"));
        }
        if (data.has("constellation") && !StringUtils.isNullOrEmpty(data.getString("constellation"))) {
            SharePreferenceTools.saveString(mContext, "constellation", data.getString("constellation"));
        }
        if (data.has("productQtyInCart") && !StringUtils.isNullOrEmpty(data.getString("productQtyInCart"))) {
            SharePreferenceTools.saveString(mContext, "productQtyInCart", data.getString("productQtyInCart"));
        }

        // endUserId follows the same rule as in the bind and register handlers, so an empty value
        // never replaces a stored one.
        if (data.has("endUserId") && !StringUtils.isNullOrEmpty(data.getString("endUserId"))) {
            SharePreferenceTools.saveString(mContext, "endUserId", data.getString("endUserId"));
        }

    }

}
