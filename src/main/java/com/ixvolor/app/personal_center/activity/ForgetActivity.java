/*
 * Handles both resetting a known account's password and recovering a forgotten one with an SMS
 * captcha. initData picks the mode. When the intent carries "Value", the phone number comes from
 * the intent and is shown masked and locked; otherwise the user types it. Both the captcha button
 * and the confirm button validate the phone through checkData first. Confirm also checks the
 * captcha, the password length and the repeated password before posting the reset request, and
 * success sends the user to LoginActivity.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.CountDownTimerUtils;
import com.ixvolor.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetActivity extends BaseActivity {

    private TextView tv_titles;
    private ImageView iv_back;
    private TextView identify_code;
    private TextView btn_bind;
    private EditText et_id_code;
    private EditText et_set_code;
    private EditText set_code_again;
    private EditText et_my_phone;

    /**
     * Mode values stored in type. They are only compared locally and are never sent.
     */
    private static int TYPE_RESET_PASSWORD = 0;
    private static int TYPE_FORGET_PASSWORD = 1;
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * The unmasked number: taken from the intent in reset mode, or from the field in forget mode.
     */
    private String phoneNumber;
    private String myPhone;
    private String captcha;
    private String newPwd;
    private String newPwd_again;
    private int type;


    @Override
    public void initView() {
        setContentView(R.layout.activity_forget);
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        btn_bind = (TextView) findViewById(R.id.btn_bind);

        et_my_phone = (EditText) findViewById(R.id.et_my_phone);


        et_id_code = (EditText) findViewById(R.id.et_id_code);
        et_set_code = (EditText) findViewById(R.id.et_set_code);
        set_code_again = (EditText) findViewById(R.id.et_set_code_again);
        identify_code = (TextView) findViewById(R.id.identify_code);

        btn_bind.setText("确定");
    }

    @Override
    public void initData() {
        if(getIntent().hasExtra("Value")) {
            tv_titles.setText(getIntent().getStringExtra("Value"));

            phoneNumber = getIntent().getStringExtra("phonenumber");
            // The field shows the masked number, so checkData uses phoneNumber instead of reading
            // the field in this mode.
            et_my_phone.setText(StringUtil.blurPhoneNumber(phoneNumber));
            et_my_phone.setTextColor(Color.BLACK);
            et_my_phone.setFocusable(false);
            et_my_phone.setEnabled(false);
            type = TYPE_RESET_PASSWORD;
        }else{
            tv_titles.setText("忘记密码");
            type = TYPE_FORGET_PASSWORD;
        }
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        identify_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listeners drops the views' references to this activity.
        iv_back.setOnClickListener(null);
        identify_code.setOnClickListener(null);
        btn_bind.setOnClickListener(null);
        super.onDestroy();
    }

    /**
     * Returns true only for an 11-digit number starting with 1 whose next digits fit the pattern.
     * For example, 13912345678 passes, while 14612345678 fails because a 4 there must be followed
     * by 5 or 7. Each failure shows its own message, and myPhone is set for any non-empty number.
     */
    private boolean checkData() {
        boolean result = false;
        if (type == TYPE_FORGET_PASSWORD) {
            phoneNumber = et_my_phone.getText().toString().trim();
        }
        if (StringUtil.isNullOrEmpty(phoneNumber)) {
            showTips("请输入手机号");

        }  else {
            myPhone = phoneNumber;
            if (!myPhone.matches("^1(3[0-9]|4[57]|5[0-35-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$")) {
                Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();

            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.identify_code:
                if (checkData()) {
                    getIdentifyCode(myPhone);
                }
                break;
            case R.id.btn_bind:
                if (checkData()) {
                    if (StringUtil.isNullOrEmpty(et_id_code.getText().toString().trim())) {

                        showTips("请输入验证码");
                    } else {
                        myPhone = phoneNumber;
                        newPwd = et_set_code.getText().toString().trim();
                        // Length is counted after trimming, so 6 to 20 characters are accepted.
                        if (newPwd.length() < 6) {
                            showTips("密码长度应不少于6位");

                        } else if (newPwd.length() > 20) {
                            showTips("密码长度应不超过20位");
                            return;
                        } else {
                            newPwd_again = set_code_again.getText().toString().trim();
                            // Only identical trimmed entries go on to the request.
                            if (TextUtils.equals(newPwd, newPwd_again)) {
                                resetPassword(myPhone, newPwd);
                            } else {
                                showTips("两次输入的密码不一致");

                            }
                        }
                    }
                }
                break;
        }
    }

    private void resetPassword(String myPhone, String newPwd) {
        // The captcha is read when the request is built, so it reflects the field at that moment.
        captcha = et_id_code.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);
        map.put("newPwd", newPwd);
        map.put("captcha", captcha);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.resetPwd(paramJson,Constants.CHANNEL_ANDROID,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json;
                try {
                    // A null body raises a NullPointerException, and a missing resCode or resMsg
                    // raises a JSONException. The catch turns both into the generic retry message.
                    json = new String(response.body().bytes());
                    JSONObject object = new JSONObject(json);
                    String resCode = object.getString("resCode");
                    String resMsg = object.getString("resMsg");
                    if (resCode.equals("0")) {
                        showTips("修改成功");

                        // On success the login screen opens and this one closes, so back does not
                        // return here.
                        startActivity(new Intent(ForgetActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showTips(resMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTips("请求失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showTips("网络连接失败，请检查网络");
            }
        });
    }

    private void getIdentifyCode(String myPhone) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", myPhone);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getResetPwdCaptcha(paramJson,Constants.CHANNEL_ANDROID,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json;
                try {
                    json = new String(response.body().bytes());
                    JSONObject object = new JSONObject(json);
                    String resCode = object.getString("resCode");
                    String resMsg = object.getString("resMsg");
                    if (resCode.equals("0")) {
                        // Starts a timer bound to the captcha button with 60000 ms total and 1000
                        // ms steps, only after the server accepts the send. A failure shows the
                        // server's resMsg instead.
                        mCountDownTimerUtils = new CountDownTimerUtils(identify_code, 60000, 1000);
                        mCountDownTimerUtils.start();
                    } else {
                        showTips(resMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTips("请求失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showTips("网络连接失败，请检查网络");
            }
        });
    }

}
