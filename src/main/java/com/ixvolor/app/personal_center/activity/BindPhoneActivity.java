/*
 * Registers a new account by phone, or binds a phone number to a WeChat profile that arrives as
 * JSON in the launching intent. The choice depends on the intent's "Type" extra. initView finds
 * the views. initData picks the mode and, for registration, loads an image captcha through Glide
 * with a device-token header. initEvent attaches the submit listener for that mode. Tapping the
 * SMS-code label validates input, detaches its own listener and requests a code; a 60-second
 * countdown or a failed request re-attaches it. On success the submit call stores session fields
 * in shared preferences, reports analytics, broadcasts login_success and opens the next screen.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.WechatUserBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.ResCode;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds a phone number to a WeChat login (mode WECHAT_BIND) or registers a new account by phone
 * (mode CREATE_ACCOUNT). The mode comes from the launching intent's "Type" extra.
 */
public class BindPhoneActivity extends BaseActivity {//微信绑定手机号
    /**
     * The SMS-code label. Its click listener is removed while a code request or countdown is
     * running, and set again by the request callbacks or when the countdown reaches zero.
     */
    private TextView tvIdentifyCode;
    /**
     * Mode values stored in mode. initEvent and onClick branch on them.
     */
    private static final int CREATE_ACCOUNT  = 0;
    private static final int WECHAT_BIND  = 1;
    private EditText et_my_phone;
    private EditText et_password;
    private EditText et_identify_code;
    /**
     * Parsed from the "WechatUserData" extra only in WECHAT_BIND mode and left null otherwise.
     * bindWechat reads it, and only the bind-mode listener calls bindWechat.
     */
    private WechatUserBean wechatUserBean;
    /**
     * The launching intent's full extras. After a successful registration or a new WeChat bind
     * they are forwarded unchanged to PersonalActivity.
     */
    private Bundle wechatDataBundle;
    /**
     * Set by checkData and by the submit methods. The network callbacks read it later for
     * preferences and analytics, so it holds the phone typed when the request was made.
     */
    private String myPhone;
    private String idCode;
    private int mode=CREATE_ACCOUNT;
    private String password;
    private TextView tv_titles;
    private ImageView ivBack;
    private TextView btnBind;
    /**
     * Countdown state: mTimerNumer holds the seconds left. It is decremented on the Timer thread
     * and shown through mTimerHandler on the thread that created the handler.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mTimerHandler;
    private int mTimerNumer;
    private ImageView ivSecurityCode;
    private TextInputEditText etSecurityCode;
    private LinearLayout llSecurityCode;
    private TextView tvSecurityCode;
    /**
     * The base URL comes from the system property "ixvolor.baseUrl", with a built-in fallback,
     * followed by the captcha renew path. initData wraps it in glideUrl.
     */
    private static final String CAPTCHA_RENEW = System.getProperty("ixvolor.baseUrl", "https://api.shop.example/") + "v1/captcha/renew";
    /**
     * True while the create-account submit may run. A tap clears it. Each failed check, and every
     * response or failure of the register call, sets it back.
     */
    private boolean singleClick = true;

    /**
     * Binds every view field and sets the bind-phone title. initData reads tv_titles and btnBind
     * and may change the title to the registration text, so this must run first.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_bind_phone);
        tv_titles=(TextView)findViewById(R.id.tv_titles);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        btnBind= (TextView) findViewById(R.id.btn_bind);
        et_my_phone =(EditText)findViewById(R.id.et_my_phone);
        et_password=(EditText) findViewById(R.id.et_password);
        et_identify_code=(EditText)findViewById(R.id.et_identify_code);
        tvIdentifyCode = (TextView)findViewById(R.id.tv_identify_code);
        tv_titles.setText("绑定手机");

                ivBack.setVisibility(View.VISIBLE);
        ivSecurityCode = (ImageView) findViewById(R.id.iv_security_code);
        tvSecurityCode = (TextView) findViewById(R.id.tv_security_code);
        etSecurityCode = (TextInputEditText) findViewById(R.id.et_security_code);
        llSecurityCode = (LinearLayout) findViewById(R.id.ll_security_code);


    }

    /**
     * Fetches the captcha through Retrofit and decodes the body stream into a Bitmap. The buffer
     * size is the number of bytes the body's source already holds in memory.
     */
    private void getCaptchaImage() {
        Call<ResponseBody> call = retrofitInterface.getCaptchaImage(Constants.CHANNEL_ANDROID,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                InputStream is;
                Bitmap bm = null;
                try {
                    is = response.body().source().inputStream();
                    BufferedInputStream bis = new BufferedInputStream(is, (int)response.body().source().buffer().size());
                     bm = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                }catch(Exception e) {
                    e.printStackTrace();
                }
                // Runs even when decoding threw, in which case bm is still null and the image view
                // is cleared.
                ivSecurityCode.setImageBitmap(bm);


            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onResume() {
        // Counts a page view in Umeng each time the screen returns to the foreground.
        MobclickAgent.onEvent(this, "Bind_Phonepage_Reg");
        super.onResume();
    }

    @Override
    public void initData() {
        // The intent must carry extras with a "Type" string. "wechat_bind" selects bind mode, and
        // any other value selects account creation.
        wechatDataBundle = getIntent().getExtras();
        if(wechatDataBundle.getString("Type").equals("wechat_bind")){
            String wechatUserJson = wechatDataBundle.getString("WechatUserData");
            Log.e("WechatUserData",wechatUserJson);
            wechatUserBean = GsonTools.changeGsonToBean(wechatUserJson,WechatUserBean.class);
            if (wechatUserBean.getProfile_image_url().contains("http://")){
                wechatUserBean.setProfile_image_url(wechatUserBean.getProfile_image_url().replace("http://", "https://"));
            }
            mode = WECHAT_BIND;
                  }else{
            mode = CREATE_ACCOUNT;
            // Registration mode relabels the title and button. In bind mode the texts set in
            // initView stay.
            tv_titles.setText("注册");
            btnBind.setText("确定");
        }
        if(mode==CREATE_ACCOUNT){
            // glideUrl is built only here, for registration. Each load sends the device token in
            // the X-WOW-APP-DT header. Both disk and memory caches are skipped, so every load
            // fetches a new image instead of showing the previous captcha.
            glideUrl = new GlideUrl(CAPTCHA_RENEW, new LazyHeaders.Builder()
                   .addHeader("X-WOW-APP-DT",deviceToken )
                   .build());
            Glide.with(this)
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.drawable.default_image)
                    .into(ivSecurityCode);
            // The image captcha row and the divider view are shown only when registering.
            llSecurityCode.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
        }else{//绑定微信的时候不需要验证码   只有注册的时候需要
            llSecurityCode.setVisibility(View.GONE);
            findViewById(R.id.view).setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        ivSecurityCode.setOnClickListener(this);
        tvSecurityCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // initEvent branches on mode, so initData must already have set it. Left at its default of
        // 0, the create-account listener is attached.
        switch (mode){
            case CREATE_ACCOUNT:
                // Create-account submit. Checks run in order: phone format, SMS code not empty,
                // password length. Only when all pass does createAccount send the request. Each
                // failing branch sets singleClick back to true, so the button works again.
                btnBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         if(singleClick){
                             singleClick = false;
                        MobclickAgent.onEvent(getApplicationContext(), "Bind_Mobile_Bind");
                        if(checkData()){
                            if (et_identify_code.getText().toString().isEmpty()){
                                showTips("请输入手机验证码");
                                singleClick = true;
                            }else {
                                if (checkPassWord(et_password)){
                                    createAccount();
                                }
                            }
                        }
                         }
                    }
                });
                break;
            case WECHAT_BIND:
                // Bind submit. The checks match the create-account path but use no singleClick
                // gate, so every tap that passes them calls bindWechat.
                btnBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getApplicationContext(), "Bind_Mobile_Bind");
                        if(checkData()){
                            if (et_identify_code.getText().toString().isEmpty()){
                                showTips("请输入验证码");
                            }else {
                                if (checkPassWord(et_password)){
                                    bindWechat();
                                }
                            }
                        }
                    }
                });
                break;
        }
        // Routes SMS-code taps to this activity's onClick, which dispatches by view id.
        tvIdentifyCode.setOnClickListener(this);
    }
    /*
    * 计时任务
    * */
    private void startTimerTask() {
        // Called from the SMS request callbacks. The Handler binds to the looper of the thread
        // that creates it, so label updates run there. Trace: the first tick after one second
        // lowers 60 to 59 and shows "(59s)". The sixtieth tick reaches 0, which restores the
        // label, colour and click listener and cancels the Timer.
        mTimerNumer=60;
        mTimerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The zero branch is the only place a successful request gives the label its
                // listener back.
                if (mTimerNumer == 0){
                    tvIdentifyCode.setText("重新获取验证码");
                    tvIdentifyCode.setTextColor(Color.BLACK);
                    tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                    if (mTimer != null){
                        mTimer.cancel();
                    }
                }else{
                    tvIdentifyCode.setText("重新获取(" + mTimerNumer + "s)");
                }
            }
        };
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                        // At zero the task stops decrementing and posting, so the label is reset
                        // only once even before cancel takes effect.
                        if (mTimerNumer!=0) {
                            mTimerNumer--;
                            mTimerHandler.sendEmptyMessage(0);
                        }
                    }
        };

        // Shows the full 60 seconds at once, in grey, before the first tick one second later.
        tvIdentifyCode.setText("重新获取(" + mTimerNumer + "s)");
        tvIdentifyCode.setTextColor(Color.parseColor("#CCCCCC"));
        mTimer.schedule(mTimerTask,1000,1000);
    }

    /**
     * Measures the untrimmed text. On failure it shows a tip and re-enables the create-account
     * submit.
     */
    private boolean checkPassWord(EditText etPassword) {
        String password=etPassword.getText().toString();
        boolean result=true;
        // The length must be 6 to 20 inclusive: 5 characters fail, and 6 and 20 pass.
        if(password.length()<6){
            showTips("密码长度应不少于6位");
            result=false;
            singleClick = true;
        }else if (password.length()>20){
            showTips("密码长度应不超过20位");
            result=false;
            singleClick = true;
        }
      return result;
    }

    /*
    * 绑定微信时发送验证码请求
    * */
    private void getIdentifyCodeForWechatBind(String myPhone) {
        // Sends {"mobile": phone} as a JSON string for the bind-mode SMS code. A resCode of 0
        // starts the countdown. Any other code re-attaches the label's listener and shows the
        // already-registered tip, whatever the code.
        Map<String,String> map = new HashMap<>();
        map.put("mobile",myPhone);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getWechatBindCaptcha(paramJson,Constants.CHANNEL_ANDROID,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = new String(response.body().bytes());
                    int resCode = new JSONObject(json).getInt("resCode");
                    if (resCode == 0){
                        startTimerTask();
                        showTips("验证码已发送");
                    }else{
                        tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                        showTips("此手机已注册");
                    }
                } catch (Exception e) {
                    // A null body or bad JSON lands here. Re-attaching the listener lets the user
                    // request the code again.
                    e.printStackTrace();
                    tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
            }
        });
    }
    /*
    * 注册时发送验证码请求
    * */
    private void getRegistCaptchaForCreateAccount(String myPhone) {
        // Sends the phone together with the typed image captcha for the registration SMS code. The
        // response's resCode picks one of three outcomes.
        Call<ResponseBody> call = retrofitInterface.getRegistCaptcha(myPhone,etSecurityCode.getText().toString(),Constants.CHANNEL_ANDROID,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    if (resCode == 0){
                        startTimerTask();
                        showTips("验证码已发送");
                    }else if(resCode == ResCode.SECURITY_CODE_PAST || resCode == ResCode.SSECURITY_CODE_ERROR){
                        tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                        Glide.with(BindPhoneActivity.this)
                                .load(glideUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .error(R.drawable.default_image)
                                .into(ivSecurityCode);
                        showTips(obj.getString("resMsg"));
                    }else{
                        tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                        showTips(obj.getString("resMsg"));
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
                    }
                }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                tvIdentifyCode.setOnClickListener(BindPhoneActivity.this);
            }
        });
    }

    /*
    * 绑定微信
    * */
    private void bindWechat() {
        // Values are trimmed here, while checkPassWord measured the untrimmed password.
        myPhone =  et_my_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        idCode = et_identify_code.getText().toString().trim();

        Map<String,Object> map = new HashMap<>();
        map.put("mobile",myPhone);
        map.put("password",password);
        map.put("captcha",idCode);

        // Gson writes this nested map as an inner JSON object under "userInfoFromWechat", beside
        // mobile, password and captcha.
        Map<String,Object> userInfoFromWechat = new HashMap<>();
        userInfoFromWechat.put("country",wechatUserBean.getCountry());
        userInfoFromWechat.put("city",wechatUserBean.getCity());
        userInfoFromWechat.put("sex",wechatUserBean.getGender());
        userInfoFromWechat.put("province",wechatUserBean.getProvince());
        userInfoFromWechat.put("language",wechatUserBean.getLanguage());
        userInfoFromWechat.put("unionId",wechatUserBean.getUnionid());
        userInfoFromWechat.put("openId",wechatUserBean.getOpenid());
        userInfoFromWechat.put("wechatNickName", wechatUserBean.getScreen_name());
        userInfoFromWechat.put("wechatAvatar", wechatUserBean.getProfile_image_url());
        map.put("userInfoFromWechat",userInfoFromWechat);

        String paramJson  = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.bindWechat(paramJson,sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.e("wechatBind","onResponse");
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    // resCode is read with getString, which also accepts a numeric value, so both
                    // 0 and "0" match here. The SMS callbacks read it with getInt instead.
                    if (obj.getString("resCode").equals("0")){
                        if (obj.has("data")){
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("sessionToken")){
                                // Each field is stored only when present in data. The phone typed
                                // on this screen is always stored as "mobile".
                                SharePreferenceTools.saveString(mContext,"sessionToken",data.getString("sessionToken"));
                            }
                            if (data.has("nickName")){
                                SharePreferenceTools.saveString(mContext,"nickName",data.getString("nickName"));
                            }
                            SharePreferenceTools.saveString(mContext,"mobile",myPhone);
                            // If the server sends no avatar, the https-upgraded WeChat avatar is
                            // stored instead.
                            if (data.has("avatar")){
                                SharePreferenceTools.saveString(mContext,"avatar",data.getString("avatar"));
                            }else{
                                SharePreferenceTools.saveString(mContext,"avatar",wechatUserBean.getProfile_image_url());
                            }
                            if (data.has("productQtyInCart")){
                                SharePreferenceTools.saveString(mContext,"productQtyInCart",data.getString("productQtyInCart"));
                            }
                            if (data.has("endUserId") && !StringUtil.isNullOrEmpty(data.getString("endUserId"))){
                                SharePreferenceTools.saveString(mContext,"endUserId",data.getString("endUserId"));
                            }
                            // When newUser is true: register and login analytics, then
                            // PersonalActivity with the original extras. When false:
                            // saveUserDataToSharedPreference stores the fuller profile, login
                            // analytics run, then MainActivity. When newUser is absent, the flow
                            // matches the new-user path, with the events sent in another order.
                            if(data.has("newUser")){
                                	if (data.getBoolean("newUser")){//新注册用户
                        		TalkingDataAppCpa.onRegister(myPhone);
                        		TalkingDataAppCpa.onLogin(myPhone);
                        		ArrayMap<String, String> map = new ArrayMap<>();
                        		map.put("user", myPhone);
                        		TCAgent.onEvent(BindPhoneActivity.this.getApplicationContext(), "Regist", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                        		MobclickAgent.onEvent(BindPhoneActivity.this, "Regist", map);
                        		MobclickAgent.onEvent(BindPhoneActivity.this,"Registration_Successful");
                        		TCAgent.onEvent(BindPhoneActivity.this.getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                        		MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);
                        		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.ixvolor.app.login_success"));

                        		Intent intent = new Intent(mContext, PersonalActivity.class);
                                intent.putExtras(wechatDataBundle);
                                startActivity(intent);
                            }else{
                                		saveUserDataToSharedPreference(data);
                        		TalkingDataAppCpa.onLogin(myPhone);
                        		ArrayMap<String, String> map = new ArrayMap<>();
                        		map.put("user", myPhone);
                        		TCAgent.onEvent(BindPhoneActivity.this.getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                        		MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);
                        		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.ixvolor.app.login_success"));
                        		Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                            }
                            }else{
                                // Without a newUser flag the screen follows the new-user path:
                                // register and login events, the broadcast, then PersonalActivity.
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("user", myPhone);
                                TCAgent.onEvent(BindPhoneActivity.this.getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                                MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);
                                TalkingDataAppCpa.onRegister(myPhone);
                                TalkingDataAppCpa.onLogin(myPhone);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.ixvolor.app.login_success"));
                                Intent intent = new Intent(mContext, PersonalActivity.class);
                                intent.putExtras(wechatDataBundle);
                                startActivity(intent);
                            }
                        }else{
                            showTips(obj.getString("resMsg"));
                        }
                    }else{
                        showTips(obj.getString("resMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    /*
    * 注册账号
    * */
    private void createAccount() {
        // Builds the body {mobile, password, captcha} from trimmed inputs and posts it with the
        // device token. No session token is sent.
        myPhone =  et_my_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        idCode = et_identify_code.getText().toString().trim();
        Map<String,Object> map = new HashMap<>();
        map.put("mobile",myPhone);
        map.put("password",password);
        map.put("captcha",idCode);
        String paramJson  = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.register(paramJson,Constants.CHANNEL_ANDROID,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.e("wechatBind","onResponse");
                try {
                    // Set before any parsing, so every server response re-enables the submit
                    // button, including errors and the catch path.
                    singleClick = true;
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    String resCode = obj.getString("resCode");

                    // A "0" code with no data object shows the server message and stores nothing.
                    if (resCode.equals("0")){
                        if (obj.has("data")){
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("sessionToken")){
                                SharePreferenceTools.saveString(mContext,"sessionToken",data.getString("sessionToken"));
                            }
                            if (data.has("productQtyInCart")){
                                SharePreferenceTools.saveString(mContext,"productQtyInCart",data.getString("productQtyInCart"));
                            }
                            if (data.has("endUserId") && !StringUtil.isNullOrEmpty(data.getString("endUserId"))){
                                SharePreferenceTools.saveString(mContext,"endUserId",data.getString("endUserId"));
                            }
                            // The typed phone is stored as "mobile". The session token, cart count
                            // and endUserId are stored above only if present.
                            SharePreferenceTools.saveString(mContext,"mobile",myPhone);
                            
                            Intent loginSuccess = new Intent("com.ixvolor.app.login_success");
                            TalkingDataAppCpa.onRegister(myPhone);
                            TalkingDataAppCpa.onLogin(myPhone);
                    		ArrayMap<String, String> map = new ArrayMap<>();
                    		map.put("user", myPhone);
                    		TCAgent.onEvent(BindPhoneActivity.this.getApplicationContext(), "Regist", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                    		MobclickAgent.onEvent(BindPhoneActivity.this, "Regist", map);
                    		MobclickAgent.onEvent(BindPhoneActivity.this,"Registration_Successful");
                    		TCAgent.onEvent(BindPhoneActivity.this.getApplicationContext(), "Login", Utils.getAppMetaData(mContext, "TD_CHANNEL_ID"), map);
                    		MobclickAgent.onEvent(BindPhoneActivity.this, "Login", map);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginSuccess);
                            Intent intent = new Intent(mContext, PersonalActivity.class);
                            // Here wechatDataBundle holds the registration extras, which
                            // PersonalActivity receives.
                            intent.putExtras(wechatDataBundle);
                            startActivity(intent);
                        }else{
                            showTips(obj.getString("resMsg"));
                        }
                    }else if (resCode.equals("40115")){
                        showTips(obj.getString("resMsg"));
                        Glide.with(BindPhoneActivity.this)
                                .load(glideUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .error(R.drawable.default_image)
                                .into(ivSecurityCode);
                    }else{
                        showTips(obj.getString("resMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures show a generic registration-failed tip. singleClick was
                    // already restored above.
                    showTips("注册失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // A network failure shows nothing but makes the button usable again.
                singleClick = true;
            }
        });
    }

    /*
    * 验证输入
    * */
    private boolean checkData() {
        // Side effect: stores the trimmed phone in myPhone, which onClick then passes to the SMS
        // requests. Failure shows a Toast directly and re-enables the create-account submit.
        boolean result;
        myPhone = et_my_phone.getText().toString().trim();
        // Accepts 11 digits starting with 1, with the second and third digits limited as listed.
        // For example, 13812345678 and 16012345678 match. 15412345678 fails, because 5 may not be
        // followed by 4.
        result = myPhone.matches("^1(3[0-9]|4[0-35-9]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$");
            if (!result){
                Toast.makeText(mContext,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                singleClick = true;
            }
        return result;
    }


    /**
     * The id check and the switch both run for each click, but they test different ids, so at most
     * one of them acts.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_identify_code) {
            MobclickAgent.onEvent(getApplicationContext(), "Bind_Mobile_Validate");  //友盟统计
            // Bind mode needs only a valid phone before requesting the SMS code. Registration also
            // needs the image captcha.
            if (mode == WECHAT_BIND) {
                if(checkData()){
                    tvIdentifyCode.setOnClickListener(null);
                    getIdentifyCodeForWechatBind(myPhone);
                }
            }
            else {//创建账号
                if(checkData()){
                    // The emptiness check trims, but the length check does not. For example "ab1"
                    // fails with the 4-character tip, and "ab12" passes.
                    if(TextUtils.isEmpty(etSecurityCode.getText().toString().trim())){
                        showTips("请输入图形验证码");
                        return;
                    }else if(etSecurityCode.getText().toString().length() != 4){
                        showTips("请输入4位长度的图形验证码");
                        return;
                    }
                    // The listener is detached before the request, so repeated taps send nothing
                    // until a callback or the countdown sets it again.
                    tvIdentifyCode.setOnClickListener(null);
                    getRegistCaptchaForCreateAccount(myPhone);
                }
            }
        }
        switch(v.getId()) {
            // Tapping the captcha image or the text beside it reloads glideUrl with caching off,
            // which shows a new captcha.
            case R.id.iv_security_code:
            case R.id.tv_security_code:
                Glide.with(this)
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .error(R.drawable.default_image)
                        .into(ivSecurityCode);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
    /**
     * Assigned only in initData for registration mode. The same instance is reused by every
     * captcha reload in this class.
     */
    GlideUrl glideUrl;

    /*
      * onDestroy方法中释放计时器资源
      * */
    @Override
    protected void onDestroy() {
        // Stopping both the Timer and its task ends the ticks, so no more messages reach the
        // handler once the activity is destroyed.
        if(mTimer!=null){
            mTimer.cancel();
        }
        if(mTimerTask!=null){
            mTimerTask.cancel();
        }
        super.onDestroy();
    }

    /*保存用户信息到偏好设置
    * */
    private void saveUserDataToSharedPreference(JSONObject data) throws JSONException {
        if (data.has("mobile") && !StringUtil.isNullOrEmpty(data.getString("mobile"))){
            SharePreferenceTools.saveString(mContext,"mobile",data.getString("mobile"));
        }
        if (data.has("sessionToken") && !StringUtil.isNullOrEmpty(data.getString("sessionToken"))){
            SharePreferenceTools.saveString(mContext,"sessionToken",data.getString("sessionToken"));
        }
        if (data.has("nickName") && !StringUtil.isNullOrEmpty(data.getString("nickName"))){
            SharePreferenceTools.saveString(mContext,"nickName",data.getString("nickName"));
        }
        if (data.has("sex") && !StringUtil.isNullOrEmpty(data.getString("sex"))){
            SharePreferenceTools.saveString(mContext,"sex",data.getString("sex"));
        }
        if (data.has("avatar") && !StringUtil.isNullOrEmpty(data.getString("avatar"))){
            SharePreferenceTools.saveString(mContext,"avatar",data.getString("avatar"));
        }
        if (data.has("ageRange") && !StringUtil.isNullOrEmpty(data.getString("ageRange"))){
            SharePreferenceTools.saveString(mContext,"ageRange",data.getString("ageRange"));
        }
        if (data.has("industry") && !StringUtil.isNullOrEmpty(data.getString("industry"))){
            SharePreferenceTools.saveString(mContext,"industry",data.getString("industry"));
        }
        if (data.has("selfIntroduction") && !StringUtil.isNullOrEmpty(data.getString("selfIntroduction"))){
            SharePreferenceTools.saveString(mContext,"selfIntroduction",data.getString("selfIntroduction"));
        }
        if (data.has("constellation") && !StringUtil.isNullOrEmpty(data.getString("constellation"))){
            SharePreferenceTools.saveString(mContext,"constellation",data.getString("constellation"));
        }
        if (data.has("productQtyInCart") && !StringUtil.isNullOrEmpty(data.getString("productQtyInCart"))){
            SharePreferenceTools.saveString(mContext,"productQtyInCart",data.getString("productQtyInCart"));
        }
        if (data.has("endUserId") && !StringUtil.isNullOrEmpty(data.getString("endUserId"))){
            SharePreferenceTools.saveString(mContext,"endUserId",data.getString("endUserId"));
        }
    }
}
