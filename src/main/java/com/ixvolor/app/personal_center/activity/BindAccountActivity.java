/*
 * Changes the account's bound mobile number in two steps: request a captcha for the entered
 * number, then submit number and captcha together. Tapping the get-code button validates the
 * number, sends the captcha request and detaches the button's listener; success starts a 60-second
 * countdown, and the listener is restored when it reaches zero or when onError runs. Confirm sends
 * both values, saves the number to shared preferences on success and either returns
 * RESPONCE_CODE_UPDATE_PHONENUMBER or, in the first-login flow marked by the wxFirstLogin extra,
 * opens PersonalActivity. In that flow the back arrow is hidden and key events are not passed on.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BindAccountActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;

    private EditText etAccount;
    private EditText etIdentifier;
    private TextView tvGetIdentifier;
    private TextView tvConfirm;

    private String hintText;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Seconds left in the countdown; decremented on the Timer thread and read on the handler's
     * thread.
     */
    private int mTimerNumer;
    private Handler mTimerHandler;
    private int type; //1、手机绑定2、邮箱绑定
    /**
     * Never null after initData, which replaces a missing extra with an empty string, so the later
     * equals calls do not see null.
     */
    private String wxFirstLogin ="";
    /**
     * Holds the number submitted by confirm so its success callback saves the same value.
     */
    private String mobile;

    @Override
    public void initView() {
        setContentView(R.layout.activity_bind_account);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etAccount = (EditText) findViewById(R.id.et_account);
        etIdentifier = (EditText) findViewById(R.id.et_identifier);
        tvGetIdentifier = (TextView) findViewById(R.id.tv_get_identifier);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // Default result until a successful confirm replaces it, so leaving early reports a
        // cancel.
        setResult(Constants.RESPONCE_CODE_CANCEL);

    }

    @Override
    public void initData() {
        hintText = getIntent().getStringExtra("hinttext");
        wxFirstLogin = getIntent().getStringExtra("wxFirstLogin");

        if (TextUtils.isEmpty(wxFirstLogin)){
            wxFirstLogin = "";
        }else if (wxFirstLogin.equals("wxFirstLogin")) {
            ivBack.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(hintText)){
            hintText = "请输入新手机号";
        }

        etAccount.setHint(hintText);

        try {
            // getExtras returns null when the intent carries no extras; the catch then falls back
            // to type 1, the phone title. Values other than 1 or 2 leave the title unchanged.
            type = getIntent().getExtras().getInt("type", 1);
        } catch (Exception e) {
            e.printStackTrace();
            type = 1;
        }
        switch (type) {
            case 1:
                tvTitle.setText("手机绑定");
                break;
            case 2:
                tvTitle.setText("邮箱绑定");
                break;
            default:
                break;
        }
    }

    @Override
    public void initEvent() {
        tvConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvGetIdentifier.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_identifier:
                if (checkPhone()) {
                    getIndentifier();
                    // Detaching the listener blocks repeated requests while one is pending or
                    // counting down; startTimerTask's reset or onError attaches it again.
                    tvGetIdentifier.setOnClickListener(null);
                }
                break;
            case R.id.tv_confirm:
                if (checkCode()) {
                    confirm();
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the first-login flow every key event is reported as unhandled and the superclass is
        // skipped, so the default handling in Activity.onKeyDown does not run.
        if (wxFirstLogin.equals("wxFirstLogin")){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean checkCode() {
        String code = etIdentifier.getText().toString().trim();
        // Only emptiness is checked; any non-blank text is sent as entered.
        if (StringUtil.isNullOrEmpty(code)) {
            showTips("请输入验证码");
            return false;
        }

        return true;
    }

    private void confirm() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile = etAccount.getText().toString().trim());
        map.put("captcha", etIdentifier.getText().toString().trim());
        String paramJson = GsonTools.createGsonString(map);

        Call<ResponseBody> call = retrofitInterface.changeBindedMobile(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        // Passing this as the error callback routes failures to onError, which also re-attaches
        // the get-code listener.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("change Success", (String) object + "");

                SharePreferenceTools.saveString(mContext, "mobile", mobile);

                // In the first-login flow PersonalActivity is started without finishing this
                // screen; otherwise the new-number result is set and onBackPressed closes it.
                if (wxFirstLogin.equals("wxFirstLogin")){
                    Intent intent = new Intent(BindAccountActivity.this,PersonalActivity.class);
                    intent.putExtra("wxFirstLogin","wxFirstLogin");
                    startActivity(intent);
                }else {
                    setResult(Constants.RESPONCE_CODE_UPDATE_PHONENUMBER);
                    onBackPressed();
                }
            }
        });
    }

    private boolean checkPhone() {
        String phoneNum = etAccount.getText().toString().trim();
        // Accepts 11 digits starting with 1, with the second digit 3 to 9. For example,
        // 13812345678 passes, while 14412345678 and 15412345678 fail.
        if (!phoneNum.matches("^1(3[0-9]|4[0-35-9]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$")) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void getIndentifier() {

        Map<String, String> map = new HashMap<>();
        map.put("mobile", etAccount.getText().toString().trim());
        String paramJson = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.sendNewMobileCaptha(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The countdown starts only after the captcha request succeeds; on failure onError
                // restores the button instead.
                startTimerTask();
            }
        });
    }

    private void startTimerTask() {
        mTimerNumer = 60;
        // A Handler built without a Looper binds to the thread running startTimerTask, so
        // handleMessage updates the views there rather than on the Timer thread.
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // At zero the button text, colour and listener are reset and the timer is
                // cancelled; every other tick just shows the remaining seconds.
                if (mTimerNumer == 0){
                    tvGetIdentifier.setText("重新获取验证码");
                    tvGetIdentifier.setTextColor(Color.BLACK);
                    tvGetIdentifier.setOnClickListener(BindAccountActivity.this);
                    if (mTimer !=null){
                        mTimer.cancel();
                    }
                }else
                tvGetIdentifier.setText("重新获取("+mTimerNumer+"s)");
            }
        };
        // Cancelling the previous Timer keeps two countdowns from decrementing mTimerNumer at
        // once.
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //倒计时
                if (mTimerNumer != 0) {
                    // The check stops the count at zero. Example: from 60, the first tick after
                    // one second shows 59, and the 60th tick, about 60 seconds in, reaches 0 and
                    // triggers the reset.
                    --mTimerNumer;
                    mTimerHandler.sendEmptyMessage(0);
                }
            }
        };
        tvGetIdentifier.setText("重新获取(" + mTimerNumer + "s)");
        tvGetIdentifier.setTextColor(Color.parseColor("#CCCCCC"));
        // First run after 1000 ms, then every 1000 ms, matching the one-second label steps.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling both here stops ticks after destruction, when the handler would otherwise
        // keep receiving view updates for a finished screen.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onError(int code, String msg) {
        super.onError(code, msg);
        tvGetIdentifier.setOnClickListener(this);
    }
}
