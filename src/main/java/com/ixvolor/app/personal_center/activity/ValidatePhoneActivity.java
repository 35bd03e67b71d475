/*
 * Drives the step that checks the user's current phone number by SMS code before they choose a new
 * one. The phone number arrives as an intent extra. "Get code" validates it, asks the server to
 * send a captcha, and starts a 60-second resend countdown. "Next" sends the number and the typed
 * code for checking and, on success, opens BindAccountActivity for the new number. When that
 * screen reports a completed update, this one passes the same result back and closes. The get-code
 * button is detached while a request or countdown is running and reattached on error or when the
 * countdown ends.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import com.ixvolor.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ValidatePhoneActivity extends BaseActivity{

    private EditText etAccount;
    private EditText etIdentifier;
    private TextView tvGetIdentifier;
    private TextView tvConfirm;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * Seconds left in the resend countdown. startTimerTask sets it to 60, the TimerTask decrements
     * it on the Timer's thread, and mTimerHandler reads it to redraw the button.
     */
    private int mTimerNumer;
    private Handler mTimerHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private String phoneNumber;
    /**
     * Screen mode from the "type" extra. Mode 1 shows the masked current number read-only, mode 2
     * leaves the account field editable, and any other value changes neither.
     */
    private int type;

    @Override
    public void initView() {
        setContentView(R.layout.activity_bind_account);
        etAccount = (EditText) findViewById(R.id.et_account);
        etIdentifier = (EditText) findViewById(R.id.et_identifier);
        tvGetIdentifier = (TextView) findViewById(R.id.tv_get_identifier);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etAccount.setHint("请输入当前手机号");
        tvConfirm.setText("下一步");
    }

    @Override
    public void initData() {
        phoneNumber = getIntent().getStringExtra("phonenumber");
        // getExtras() returns null when the intent has no extras, and the resulting exception
        // falls back to mode 1, the same default getInt uses for a missing key.
        try {
            type = getIntent().getExtras().getInt("type",1);
        }catch (Exception e){
            e.printStackTrace();
            type = 1;
        }

        switch (type){
            case 1:
                tvTitle.setText("修改绑定手机");
                // Only a masked form of the number is displayed, while phoneNumber keeps the full
                // value that is sent to the server.
                etAccount.setText(StringUtil.blurPhoneNumber(phoneNumber));
                etAccount.setTextColor(Color.BLACK);
                etAccount.setFocusable(false);
                etAccount.setEnabled(false);
                break;
            case 2:
                tvTitle.setText("邮箱绑定");
                etAccount.setFocusable(true);
                etAccount.setEnabled(true);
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
        switch (v.getId()){
            case R.id.tv_get_identifier:
                // The listener is removed right after the request is issued so repeated taps
                // cannot send more captchas. onError or the end of the countdown puts it back.
                if(checkPhone()){
                    getIndentifier();
                    tvGetIdentifier.setOnClickListener(null);
                }
                break;
            case R.id.tv_confirm:
                if(checkCode()) {
                    confirm();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 检查验证码
     */
    private boolean checkCode() {
        boolean result = true;
        String code = etIdentifier.getText().toString().trim();
        if(StringUtil.isNullOrEmpty(code)){
            result = false;
            showTips("请输入验证码");
        }
        return result;
    }

    /**
     * 确认修改
     */
    private void confirm() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("captcha", etIdentifier.getText().toString().trim());
        String paramJson = GsonTools.createGsonString(params);
        // The code is checked on the server together with the original number. The new number is
        // only asked for in BindAccountActivity, which is started for a result so onActivityResult
        // can close this screen afterwards.
        Call<ResponseBody> call = retrofitInterface.checkOriginalMobileAndCaptcha(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.e("change Success", "" + (String) result);
                Intent intent = new Intent();
                intent.putExtra("hinttext","请输入新手机号");
                intent.setClass(ValidatePhoneActivity.this, BindAccountActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getIndentifier() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        String paramJson = GsonTools.createGsonString(params);
        // The countdown starts only in the success callback, so a failed send leaves the button
        // reattached by onError without a timer.
        Call<ResponseBody> call = retrofitInterface.sendOriginalMobileCaptha(paramJson,sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                startTimerTask();
            }
        });
    }

    /**
     * 检查电话号码是否合格
     * @return
     */
    private boolean checkPhone() {
        boolean result = false;
        // The number must have 11 digits starting with 1, with the second digit limited as listed.
        // The intent extra is checked, not the text field.
        if (!phoneNumber.matches("^1(3[0-9]|4[0-35-9]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$")){
            Toast.makeText(mContext,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        }else {
            result = true;
        }

        return result;
    }

    private void startTimerTask() {
        mTimerNumer = 60;
        // Each message means one second has passed. At zero it restores the resend label and
        // listener and cancels the Timer; otherwise it shows the seconds left.
        mTimerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mTimerNumer == 0) {
                    tvGetIdentifier.setText("重新获取验证码");
                    tvGetIdentifier.setTextColor(Color.BLACK);
                    tvGetIdentifier.setOnClickListener(ValidatePhoneActivity.this);
                    if (mTimer !=null){
                        mTimer.cancel();
                    }
                }else {
                    tvGetIdentifier.setText("重新获取(" + mTimerNumer + "s)");
                }
            }
        };
        // Cancelling a timer left from an earlier run keeps two tasks from decrementing the same
        // counter.
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Once the count reaches zero, later ticks change nothing, so no extra messages
                // are posted before the Timer is cancelled.
                if (mTimerNumer == 0) {
                    return;
                }
                    // Ticks come from the Timer's own thread, so the view is updated only through
                    // mTimerHandler. Starting from 60, the first tick shows 59s and the sixtieth
                    // shows the resend label.
                    mTimerNumer--;
                    mTimerHandler.sendEmptyMessage(0);
                }
        };
        tvGetIdentifier.setText("重新获取(" + mTimerNumer + "s)");
        tvGetIdentifier.setTextColor(Color.parseColor("#CCCCCC"));
        // The first tick comes after one second, so the "60s" label set just above stays visible
        // for that first second.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stopping the Timer here keeps ticks from reaching views of a destroyed activity.
        if (mTimer != null) mTimer.cancel();
        if (mTimerTask != null) mTimerTask.cancel();
        super.onDestroy();
    }

    @Override
    public void onError(int resCode, String errorMessage) {
        super.onError(resCode, errorMessage);
        // This runs for a failed request of either kind, which also reattaches the get-code button
        // after a failed send.
        tvGetIdentifier.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the phone-update request with the phone-updated result is forwarded. Other results
        // just fall through to the default handling.
        if (requestCode == Constants.REQUEST_CODE_UPDATE && resultCode == Constants.RESPONCE_CODE_UPDATE_PHONENUMBER){
            setResult(Constants.RESPONCE_CODE_UPDATE_PHONENUMBER);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
