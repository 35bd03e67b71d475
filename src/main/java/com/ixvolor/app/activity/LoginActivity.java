/*
 * Signs the user in by one of three routes: a phone number with an SMS code, a phone number with a
 * password, or a WeChat authorization. The returned profile is then stored in shared preferences.
 * initView first wipes the saved session and profile. initEvent wires the clicks and the two-tab
 * indicator, whose selected index is kept in loginType, and onClick picks the route from that
 * index after checking the phone field. After a successful login the code sends a local
 * login_success broadcast, reports analytics events, and then either returns RESULT_OK to the
 * caller or starts MainActivity in a cleared task, depending on requestCode. The button that
 * requests an SMS code is guarded by a 60-second countdown, built from a Timer that sends ticks to
 * a Handler.
 */
package com.ixvolor.app.activity;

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
import com.ixvolor.app.util.StringUtils;
import com.ixvolor.app.util.Utils;

import java.net.HttpURLConnection;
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

    private FixedIndicatorView tablayout;
    /**
     * Tab labels. The index of a label in this array is the value that onItemSelected stores in
     * loginType, so index 0 is the SMS-code route and index 1 is the password route.
     */
    private String[] tabs = {"短信登录", "密码登录"};
    /**
     * Created in startTimerTask. It gets one empty message for each Timer tick and changes the
     * countdown text on the looper of the thread that ran startTimerTask, not on the Timer's own
     * background thread.
     */
    private Handler mTimerHandler;
    private ImageView ivBack;
    private TextView tvForget;
    private TextView tvTitle;
    private EditText myAccount;
    private EditText etMyCode;
    private TextView btnMyLogin;
    private LinearLayout llWxLogin;
    private TextView tvNoAccount;
    private View division;
    /**
     * Set in initView and read by getWechatUserDataAndLogin when asking UMShareAPI for the
     * profile.
     */
    private SHARE_MEDIA platformWX;
    /**
     * JSON form of the WeChat profile. It is filled only on a first WeChat login and passed to
     * PersonalActivity as the WechatUserData extra.
     */
    private String beanStr = null;
    private View.OnClickListener onGetIndentifierListener;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds left in the SMS countdown. startTimerTask sets it to 60 and the Timer task lowers it
     * by one each second until it reaches 0. onError reads it to tell whether a countdown is still
     * running.
     */
    private int mTimerNumer;
    private int mTimerFlag = 0;
    private TextView tvGetIdentifier;
    /**
     * 0 selects SMS-code login and 1 selects password login. It starts at 0, is changed only by
     * tab selection, and is read by onClick when the login button is pressed.
     */
    private int loginType = 0;


    @Override
    protected void onDestroy() {

        // Detaches the listeners that initEvent set, so these views no longer call back into this
        // activity once it is being destroyed.
        ivBack.setOnClickListener(null);
        tvForget.setOnClickListener(null);
        btnMyLogin.setOnClickListener(null);
        llWxLogin.setOnClickListener(null);
        tvNoAccount.setOnClickListener(null);

        // Both the Timer and its task are cancelled so that no further tick reaches mTimerHandler
        // after the views are gone. Either may still be null if no SMS code was ever requested,
        // which is why each is checked.
        if (mTimer != null)
            mTimer.cancel();
        if (mTimerTask != null)
            mTimerTask.cancel();
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);

        // 找到各个控件
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvForget = (TextView) findViewById(R.id.tv_forget);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        myAccount = (EditText) findViewById(R.id.et_my_acccount);
        etMyCode = (EditText) findViewById(R.id.et_my_code);
        btnMyLogin = (TextView) findViewById(R.id.btn_my_login);
        llWxLogin = (LinearLayout) findViewById(R.id.ll_wx_login);
        tvNoAccount = (TextView) findViewById(R.id.tv_no_account);
        tvGetIdentifier = (TextView) findViewById(R.id.tv_get_identifier);
        tablayout = (FixedIndicatorView) findViewById(R.id.tablayout);
        division = findViewById(R.id.division);
        // The divider view is hidden as soon as the layout is inflated.
        division.setVisibility(View.GONE);

        tvTitle.setText("登录");

        // 区分不同第三方登录
        platformWX = SHARE_MEDIA.WEIXIN;

        // 清空SessionToken及已保存的用户信息
        sessionToken = "";
        // The session token is blanked in the inherited field and in preferences, and the profile
        // keys that the save methods refill are cleared. Opening this screen therefore leaves the
        // app logged out, and if the user never finishes a login, none of the previous user's
        // profile stays behind.
        SharePreferenceTools.saveString(mContext, "sessionToken", "");
        SharePreferenceTools.clear(mContext, "dateOfBirth");
        SharePreferenceTools.clear(mContext, "sex");
        SharePreferenceTools.clear(mContext, "endUserId");
        SharePreferenceTools.clear(mContext, "avatar");
        SharePreferenceTools.clear(mContext, "nickName");
        SharePreferenceTools.clear(mContext, "mobile");
        SharePreferenceTools.clear(mContext, "selfIntroduction");
        SharePreferenceTools.clear(mContext, "productQtyInCart");
        SharePreferenceTools.clear(mContext, "industry");
        SharePreferenceTools.clear(mContext, "ageRange");
        SharePreferenceTools.clear(mContext, "constellation");
        LogUtil.e("initView", "LoginActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // One dispatcher serves every view that initEvent registers, and startTimerTask registers
        // tvGetIdentifier again later. The branch is chosen by view id.
        switch (v.getId()) {
            case R.id.tv_get_identifier:
                // The phone format is checked before any SMS request is sent. If the check fails,
                // checkData shows its own toast and the button keeps its listener, so the user can
                // correct the number and tap again.
                if (checkData(myAccount)) {
                    getIdentifierForMessageLogin();
                    // The listener is removed as soon as the request is sent, so repeated taps
                    // cannot send more codes. startTimerTask puts it back when the count reaches
                    // zero. onError puts it back only when no countdown is running.
                    tvGetIdentifier.setOnClickListener(null);
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_forget:

                // Opens ForgetActivity with the Type extra set to the forgot-password label. This
                // link is visible only on the password tab.
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                intent.putExtra("Type", "忘记密码");
                startActivity(intent);
                break;


            case R.id.btn_my_login:
                // Both tabs require a valid phone number first. loginType then picks SMS-code
                // login, which needs a non-empty code, or password login, which needs 6 to 20
                // characters. Any other loginType value does nothing.
                if (checkData(myAccount)) {
                    if (loginType == 0) {
                        if (checkCaptcha(etMyCode)) {
                            messageLoginApp();
                        }
                    } else if (loginType == 1) {
                        if (checkPassWord(etMyCode)) {
                            loginApp();
                        }
                    }

                }
                break;

            case R.id.ll_wx_login:
                //  微信登录的时候需要先判断手机有没有安装微信
                UMShareAPI umShareAPI = UMShareAPI.get(getApplicationContext());
                // If WeChat is missing, only a tip is shown and no authorization starts.
                if (!umShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                    showTips("手机上没有安装微信，无法使用微信登录");
                } else {
                    Config.isNeedAuth = true;
                    getWechatUserDataAndLogin();
                }
                break;

            case R.id.tv_no_account:
                // Opens BindPhoneActivity with Type create_account for users who have no account
                // yet.
                Intent intentNoAccount = new Intent(LoginActivity.this, BindPhoneActivity.class);
                intentNoAccount.putExtra("Type", "create_account");
                startActivity(intentNoAccount);
                break;

            default:
                break;
        }
    }

    // 校验验证码
    private boolean checkCaptcha(EditText etMyCode) {
        // 1.获取验证码
        String captcha = etMyCode.getText().toString().trim();

        // 2.判断是否为空
        if (StringUtils.isNullOrEmpty(captcha)) {
            // Only emptiness is checked, after trimming, so a field of spaces counts as empty.
            // Length and digits are not checked here, so "12" passes and is sent as it is.
            showTips("请输入验证码");
            return false;
        }
        return true;

    }

    /**
     * Sends the trimmed phone and code as one JSON string to the captcha login call, along with
     * the Android channel constant and the inherited deviceToken. HttpThreadLauncher runs the call
     * with the inherited handler and this activity, and parses the reply as TYPE_END_USER before
     * calling onSuccess with the bean.
     */
    private void messageLoginApp() {
        String myPhone = myAccount.getText().toString().trim();
        String captcha = etMyCode.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);
        map.put("captcha", captcha);
        String paramJson = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.loginByCaptcha(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_END_USER, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                EndUserBean endUserBean = (EndUserBean) object;
                // A null bean ends the callback with nothing saved, broadcast or opened.
                if (endUserBean != null) {
                    LogUtil.e("messageLoginApp", "" + endUserBean.toString());
                    // Preferences are written before the broadcast goes out, so a receiver that
                    // reads them on login_success finds the new session token.
                    saveUserDataToSharedPreference(endUserBean);

                    // On this route the analytics events are keyed by the server's endUserId,
                    // while loginApp keys them by the typed mobile number.
                    TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());

                    ArrayMap<String, String> pairs = new ArrayMap<>();
                    pairs.put("user", endUserBean.getEndUserId());
                    TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), pairs);
                    MobclickAgent.onEvent(LoginActivity.this, "Login", pairs);

                    Intent loginsucess = new Intent("com.ixvolor.app.login_success");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginsucess);

                    // When the screen was opened for REQUEST_POST_LOGIN, the caller receives
                    // RESULT_OK and the screen closes. Any other requestCode starts MainActivity
                    // with NEW_TASK and CLEAR_TASK, so the task MainActivity opens in is cleared
                    // first.
                    if (requestCode == Constants.REQUEST_POST_LOGIN) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 正常登录
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // 新的意图不要和之前的意图栈融合
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * Requests an SMS login code for the trimmed phone number. TYPE_NONE means no user bean is
     * parsed from the reply. The countdown starts only in onSuccess, so a failed request never
     * starts a countdown.
     */
    private void getIdentifierForMessageLogin() {
        String myPhone = myAccount.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);
        String paramJson = GsonTools.createGsonString(map);

        Call<ResponseBody> call = retrofitInterface.sendMessageLoginCaptcha(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                startTimerTask();
            }
        });
    }

    // 校验密码
    private boolean checkPassWord(EditText etPassword) {
        // 1.获取密码
        String password = etPassword.getText().toString();

        // 2.逐个判断
        if (password.length() < 6) {
            // Length is counted on the raw text, spaces included. For example, 5 characters fails
            // with the first tip, 21 fails with the second, and 6 or 20 both pass.
            showTips("密码长度应不少于6位");
            return false;
        } else if (password.length() > 20) {
            showTips("密码长度应不超过20位");
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        // The requestCode extra goes into the inherited field that all three login routes read to
        // decide between returning a result and starting MainActivity. Without the extra, the
        // field keeps whatever value it already had.
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("requestCode")) {
            requestCode = extras.getInt("requestCode");

            // For this value, the back arrow is hidden.
            if (requestCode == 9999) {
                ivBack.setVisibility(View.GONE);
            }
        }
        // RESULT_CANCELED is set first, so a caller sees a cancel if the user leaves without
        // logging in. The success paths that return to the caller replace it with RESULT_OK.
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

        // The adapter builds one centered black TextView per entry in tabs, each filling its slot,
        // so the tab count always follows the length of tabs.
        tablayout.setAdapter(new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView textView = new TextView(LoginActivity.this);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setText(tabs[position]);
                return textView;
            }
        });
        // The selection bar is black, matches the width of the tab text, and is 3 dp high,
        // converted to pixels by Utils.dip2px.
        tablayout.setScrollBar(new TextWidthColorBar(this, tablayout, Color.BLACK, Utils.dip2px(this, 3f)));
        tablayout.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {

                // Storing the index first means onClick always follows the visible tab. Both
                // branches clear both fields, so a phone number or code typed in one mode never
                // carries over into the other.
                loginType = select;
                switch (select) {
                    case 0:
                        tvForget.setVisibility(View.GONE);
                        tvGetIdentifier.setVisibility(View.VISIBLE);
                        myAccount.setHint("请输入手机号");
                        etMyCode.setHint("请输入验证码");
                        myAccount.setText("");
                        etMyCode.setText("");
                        // The SMS code field opens a number keypad.
                        etMyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 1:
                        tvForget.setVisibility(View.VISIBLE);
                        tvGetIdentifier.setVisibility(View.GONE);
                        myAccount.setHint("请输入账号");
                        etMyCode.setHint("请输入密码");
                        myAccount.setText("");
                        etMyCode.setText("");
                        // In password mode the second field masks its text.
                        etMyCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        break;


                }
            }
        });
    }

    // 校验手机号格式
    private boolean checkData(EditText my_account) {

        // 1.获取手机号
        String phone = my_account.getText().toString().trim();
        // Accepts exactly 11 digits that start with 1, with a second digit of 3 to 9.
        // After 4 or 5, the third digit may not be 4. "13812345678" and "16612345678" pass, while
        // "14412345678" fails. Both tabs run this check, so the password tab also needs an
        // account that looks like a phone number.
        boolean isPhoneNumber = phone.matches("^1(3[0-9]|4[0-35-9]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$");
        // On failure a Toast is shown directly instead of showTips. Callers only stop when this
        // returns false.
        if (!isPhoneNumber) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * loginApp writes these before sending, and its callback reads mobile again after a successful
     * login.
     */
    private String mobile, password;

    // 登陆到app的服务器主要是为了获取session
    private void loginApp() {
        // 1.获取用户名/密码
        mobile = myAccount.getText().toString().trim();
        password = etMyCode.getText().toString().trim();


        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("password", password);


        // Gson turns the two-entry map into a JSON string, which is sent as a single parameter,
        // the same way the other routes send theirs.
        String paramJson = new Gson().toJson(hashMap);

        // 创建登录请求
        Call<ResponseBody> call = retrofitInterface.login(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        // 准备执行, 并且获取服务端的相应
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Any HTTP status other than 200 gets the same network-error tip as a transport
                // failure in onFailure.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    try {
                        // 解析服务端的相应, 判断是否登陆成功
                        String json = new String(response.body().bytes());
                        // 解析json
                        JSONObject obj = new JSONObject(json);
                        // resCode 0 is the only value treated as success. Any other value shows
                        // the server's resMsg. A missing resCode or resMsg throws a JSONException,
                        // which ends in the network-error tip.
                        int resCode = obj.getInt("resCode");

                        if (resCode == 0) {

                            JSONObject data = obj.getJSONObject("data");
                            // If this throws, everything below is skipped, including the
                            // unread-count request, the broadcast and navigation, and the catch
                            // block shows the network-error tip.
                            saveUserDataToSharedPreference(data);

                            // getMessageCound reads the session token back from preferences, so it
                            // must run after the save above has stored it.
                            getMessageCound();


                            // Overwrites any mobile value from the response with the number the
                            // user typed.
                            SharePreferenceTools.saveString(mContext, "mobile", mobile);

                            Intent loginsucess = new Intent("com.ixvolor.app.login_success");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginsucess);
                            TalkingDataAppCpa.onLogin(mobile);


                            ArrayMap<String, String> pairs = new ArrayMap<>();
                            pairs.put("user", mobile);
                            TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), pairs);
                            MobclickAgent.onEvent(LoginActivity.this, "Login", pairs);

                            // Set before the branches, so the REQUEST_POST_LOGIN branch below only
                            // needs to call finish.
                            setResult(RESULT_OK);

                            // Three outcomes: requestCode 200 starts MainActivity in a cleared
                            // task without calling finish; REQUEST_POST_LOGIN only finishes; any
                            // other code starts MainActivity and also calls finish.
                            if (requestCode == 200) {
                                // 正常登录
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // 新的意图不要和之前的意图栈融合
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            } else if (requestCode == Constants.REQUEST_POST_LOGIN) {
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // 新的意图不要和之前的意图栈融合
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A failed login leaves the fields as they are so the user can retry.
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
                showTips("网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 调用第三方登录, 需要手动添加onActivityResult方法的具体实现
        UMShareAPI umShareAPI = UMShareAPI.get(getApplicationContext());
        // Forwards every activity result to UMShareAPI, which is how the WeChat authorization
        // result reaches the listener registered in getWechatUserDataAndLogin.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void getWechatUserDataAndLogin() {
        UMShareAPI umShareAPI = UMShareAPI.get(getApplicationContext());
        // Asks UMShareAPI for the WeChat profile of the authorizing user. Nothing else happens
        // until one of the three callbacks runs.
        umShareAPI.getPlatformInfo(LoginActivity.this, platformWX, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                // 开发者需要自己解析授权得到回调map,转成json字符串,用自己app服务器登录就行
                String json = GsonTools.createGsonString(data);
                LogUtil.e("wechatUserBean",json);
                WechatUserBean wechatUserBean = GsonTools.changeGsonToBean(json, WechatUserBean.class);

                wechatLogin(wechatUserBean);

            }

            // Errors and cancels show no tip and leave the screen as it was, so the user can tap
            // the WeChat button again.
            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
            }
        });
    }

    private void wechatLogin(WechatUserBean wechatUserBean) {

        if (wechatUserBean.getProfile_image_url() != null) {
            if (wechatUserBean.getProfile_image_url().contains("http://")) {
                String replacedImgUrl = wechatUserBean.getProfile_image_url().replace("http://", "https://");
                wechatUserBean.setProfile_image_url(replacedImgUrl);
            }
        }

        // Builds the WeChat login request from the bean's fields. A null field is still put in the
        // map under its key.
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
        // Parsed as TYPE_END_USER, the same as the SMS-code route, so onSuccess receives an
        // EndUserBean or null.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_END_USER, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // 解析JSON数据
                EndUserBean endUserBean = (EndUserBean) object;
                if (endUserBean != null) {
                    saveUserDataToSharedPreference(endUserBean);

                    ArrayMap<String, String> pairs = new ArrayMap<>();
                    pairs.put("user", endUserBean.getEndUserId());
                    TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), pairs);
                    MobclickAgent.onEvent(LoginActivity.this, "Login", pairs);

                    Intent loginsucess = new Intent("com.ixvolor.app.login_success");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginsucess);

                    // On a first login, the registration and login events are reported and
                    // PersonalActivity opens with Type wechat_bind and the profile JSON. This path
                    // calls neither setResult nor finish, so the screen stays in place underneath.
                    if (endUserBean.isFirstLogin()) {
                        TalkingDataAppCpa.onRegister(endUserBean.getEndUserId());
                        TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());
                        MobclickAgent.onEvent(LoginActivity.this, "Regist", pairs);
                        MobclickAgent.onEvent(LoginActivity.this, "Registration_Successful");
                        // 这里是个人资料的Activity
                        beanStr = GsonTools.createGsonString(wechatUserBean);
                        Intent intent = new Intent(LoginActivity.this, PersonalActivity.class);
                        intent.putExtra("Type", "wechat_bind");
                        intent.putExtra("WechatUserData", beanStr);
                        startActivity(intent);
                    } else {
                        TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());
                        // A returning WeChat user ends the same way as an SMS-code login:
                        // RESULT_OK and finish for REQUEST_POST_LOGIN, otherwise MainActivity in a
                        // cleared task.
                        if (requestCode == Constants.REQUEST_POST_LOGIN) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // 新的意图不要和之前的意图栈融合
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    // 解析请求返回的用户数据，并保存到sharePreference
    private void saveUserDataToSharedPreference(EndUserBean endUserBean) {
        // Written on every save as the current time in milliseconds, so this value changes with
        // each login.
        SharePreferenceTools.saveString(mContext, "newHeadImageToken", System.currentTimeMillis() + "");


        // Each field is written only when it is non-null and non-empty. A field the server leaves
        // out therefore stays as initView cleared it rather than being stored as empty. This
        // version never writes mobile.
        if (!StringUtils.isNullOrEmpty(endUserBean.getSessionToken())) {
            SharePreferenceTools.saveString(mContext, "sessionToken", endUserBean.getSessionToken());
        }

        if (!StringUtils.isNullOrEmpty(endUserBean.getNickName())) {
            SharePreferenceTools.saveString(mContext, "nickName", endUserBean.getNickName());
        }
        if (!StringUtils.isNullOrEmpty(endUserBean.getSex())) {
            SharePreferenceTools.saveString(mContext, "sex", endUserBean.getSex());
        }
        if (!StringUtils.isNullOrEmpty(endUserBean.getAvatar())) {
            SharePreferenceTools.saveString(mContext, "avatar", endUserBean.getAvatar());
        }
        if (!StringUtils.isNullOrEmpty(endUserBean.getAgeRange())) {
            SharePreferenceTools.saveString(mContext, "ageRange", endUserBean.getAgeRange());
        }
        if (!StringUtils.isNullOrEmpty(endUserBean.getConstellation())) {
            SharePreferenceTools.saveString(mContext, "constellation", endUserBean.getConstellation());
        }
        if (!StringUtils.isNullOrEmpty(endUserBean.getProductQtyInCart())) {
            SharePreferenceTools.saveString(mContext, "productQtyInCart", endUserBean.getProductQtyInCart());
        }
        if (!StringUtils.isNullOrEmpty(endUserBean.getEndUserId())) {
            SharePreferenceTools.saveString(mContext, "endUserId", endUserBean.getEndUserId());
        }

        if (!StringUtils.isNullOrEmpty(endUserBean.getIndustry())) {
            SharePreferenceTools.saveString(mContext, "industry", endUserBean.getIndustry());
        }
        if (!StringUtils.isNullOrEmpty(endUserBean.getSelfIntroduction())) {
            SharePreferenceTools.saveString(mContext, "selfIntroduction", endUserBean.getSelfIntroduction());
        }
    }

    /**
     * has() is checked before getString because getString throws JSONException for a missing key.
     * Any other JSONException goes to the caller, where loginApp catches it before getMessageCound
     * has been started.
     */
    private void saveUserDataToSharedPreference(JSONObject data) throws JSONException {

        // Stores the same keys as the bean version plus mobile. getString turns non-string JSON
        // values into text, so a numeric endUserId of 42 is stored as "42".
        SharePreferenceTools.saveString(mContext, "newHeadImageToken", System.currentTimeMillis() + "");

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

        if (data.has("endUserId") && !StringUtils.isNullOrEmpty(data.getString("endUserId"))) {
            SharePreferenceTools.saveString(mContext, "endUserId", data.getString("endUserId"));
        }


    }

    private void getMessageCound() {
        // Sends the session token just read from preferences, so on the password route it must run
        // after the save has stored it. Failures in this request show nothing to the user.
        Call<ResponseBody> call = retrofitInterface.getMessagesUnRead(SharePreferenceTools.getString(LoginActivity.this, "sessionToken", ""), Constants.CHANNEL_ANDROID, "", deviceToken);
        //发送数据
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    try {
                        // 解析服务端的相应
                        String json = new String(response.body().bytes());
                        // 解析json
                        JSONObject obj = new JSONObject(json);
                        int resCode = obj.getInt("resCode");

                        // Each count is stored only when its key is present and non-empty, and a
                        // missing count adds 0 to the event. For example, 3 user and 2 system
                        // messages post a MessageEvent of 5, while only 3 user messages post 3. A
                        // value that getInt cannot read throws, is caught, and no event is posted.
                        if (resCode == 0) {
                            LogUtil.i("BIGMESSAGE", "成功");
                            JSONObject data = obj.getJSONObject("data");
                            int userMessageUnReadCount = 0;
                            int systemMessageUnReadCount = 0;
                            if (data.has("userMessageUnReadCount") && !StringUtils.isNullOrEmpty(data.getString("userMessageUnReadCount"))) {
                                userMessageUnReadCount = data.getInt("userMessageUnReadCount");
                                SharePreferenceTools.saveInt(LoginActivity.this, "userMessageUnReadCount", userMessageUnReadCount);
                            }

                            if (data.has("systemMessageUnReadCount") && !StringUtils.isNullOrEmpty(data.getString("systemMessageUnReadCount"))) {
                                systemMessageUnReadCount = data.getInt("systemMessageUnReadCount");
                                SharePreferenceTools.saveIntWithoutUser(LoginActivity.this, "systemMessageUnReadCount", systemMessageUnReadCount);
                            }
                            MessageBus.getDefault().post(new MessageEvent(userMessageUnReadCount + systemMessageUnReadCount));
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
     * Traced from a successful SMS request: the text shows 60s in grey, and after one second the
     * task lowers the count to 59 and sends a message, so the Handler shows 59s. After 60 ticks
     * the count is 0, and the Handler restores the black text, puts the listener back and cancels
     * the Timer. The task's check for zero keeps the count from going below 0.
     */
    private void startTimerTask() {
        // 定时器的管理
        mTimerNumer = 60;
        // Removed again here even though onClick already did it, so the button stays inactive for
        // the whole countdown however startTimerTask is reached.
        tvGetIdentifier.setOnClickListener(null);
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mTimerNumer == 0) {
                    // 按钮文字修改回来
                    tvGetIdentifier.setText("重新获取验证码");
                    tvGetIdentifier.setTextColor(Color.BLACK);
                    // 按钮点击事件重新设置回来
                    tvGetIdentifier.setOnClickListener(LoginActivity.this);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                } else {
                    tvGetIdentifier.setText("重新获取" + "(" + mTimerNumer + "s)");
                }
            }
        };
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mTimerNumer != 0) {
                    mTimerNumer--;
                    mTimerHandler.sendEmptyMessage(0);
                }
            }
        };
        tvGetIdentifier.setText("重新获取" + "(" + mTimerNumer + "s)");
        tvGetIdentifier.setTextColor(Color.parseColor("#CCCCCC"));
        // The first tick comes one second after scheduling and then one every second, so the text
        // reads 60s for a full second before it changes.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * mTimerNumer is 0 before the first countdown and after one has ended.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        // Re-attaching a listener that is already set just replaces it with the same one, so
        // reaching here with the button active changes nothing. During a countdown the listener
        // stays off until the Handler restores it at zero.
        if (mTimerNumer == 0) {
            tvGetIdentifier.setOnClickListener(this);
        }
        super.onError(resCode, resMsg);
    }
}
