/*
 * Edits one text field of the user's profile: nickname, self-introduction or industry. The field
 * is chosen by the Type extra, which sets the title, hint and request key. The Value extra
 * prefills the field. Saving sends a one-key JSON body to the update-user endpoint. On a response
 * whose resCode is 0, it sets a result code for that field and stores the new value in shared
 * preferences before closing.
 */
package com.ixvolor.app.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 完善用户资料
 */

public class EditUserInfoActivity extends BaseActivity {
    private TextView tvTitles;
    private TextView tvTopright;
    private ImageView ivBack;
    private View ivSearch;
    private ImageView ivShoppingcart;
    private EditText etUserInfo;
    /**
     * Values the caller passes as the Type extra; they select the title, hint, request key and
     * result code.
     */
    public static final int NAME = 0;
    public static final int SELFINTRODUCTION = 1;
    public static final int INDUSTRY = 2;
    private String value;

    /**
     * Defaults to SELFINTRODUCTION when no Type extra is given.
     */
    private int type = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_user_info);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvTopright = (TextView) findViewById(R.id.tv_topright);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = findViewById(R.id.iv_search);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        etUserInfo = (EditText) findViewById(R.id.et_user_info);

        ivSearch.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        tvTopright.setText("保存");
        tvTopright.setVisibility(View.VISIBLE);
        ivShoppingcart.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Type and Value are read only when Type is present, so without it value stays null
            // and the field starts empty.
            if (extras.containsKey("Type")) {
                type = extras.getInt("Type");
                value = extras.getString("Value");
            }
        }

        // A Type outside 0 to 2 matches no case, so the title and hint keep their layout defaults.
        switch (type) {
            case NAME:
                tvTitles.setText("昵称");
                etUserInfo.setHint("请输入昵称");
                break;
            case SELFINTRODUCTION:
                tvTitles.setText("个性签名");
                etUserInfo.setHint("请输入个性签名");
                break;
            case INDUSTRY:
                tvTitles.setText("职业");
                etUserInfo.setHint("请输入职业");
                break;
        }
        etUserInfo.setText(value);
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTopright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the nickname must be non-empty. An empty self-introduction or industry is
                // sent as an empty string.
                value = etUserInfo.getText().toString();
                if (type == NAME) {
                    if (StringUtil.isNullOrEmpty(value)) {
                        showTips("昵称不能为空");
                    } else {
                        nextStep();
                    }
                } else {
                    nextStep();
                }
            }
        });
    }

    /**
     * The map gets exactly one key for the current type. An unknown type matches no case and sends
     * an empty JSON object.
     */
    private void nextStep() {
        Map<String, Object> map = new HashMap<>();
        switch (type) {
            case NAME:
                map.put("nickName", value);
                break;
            case SELFINTRODUCTION:
                map.put("selfIntroduction", value);
                break;
            case INDUSTRY:
                map.put("industry", value);
                break;
        }
        String paramJson = GsonTools.createGsonString(map);

        Call<ResponseBody> call = retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        // The request is queued asynchronously and the result is handled in the callbacks below.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, for example on an HTTP error status, shows a tip and keeps the
                    // screen open.
                    if (response.body() == null) {
                        showTips("保存失败");
                        return;
                    }
                    String responseText = new String(response.body().bytes());
                    LogUtil.e("str", responseText);
                    JSONObject json = new JSONObject(responseText);
                    // The cancel code is set first, so a resCode other than 0 still closes the
                    // screen, but with a cancel result.
                    setResult(Constants.RESPONCE_CODE_CANCEL);
                    // On resCode 0 the result code is replaced by the one for the edited field,
                    // and the value is saved under the same key that was sent.
                    if (json.getString("resCode").equals("0")) {
                        switch (type) {
                            case NAME:
                                setResult(Constants.RESPONCE_CODE_UPDATE_NAME);
                                SharePreferenceTools.saveString(EditUserInfoActivity.this, "nickName", value);
                                break;
                            case SELFINTRODUCTION:
                                setResult(Constants.RESPONCE_CODE_UPDATE_SELFINTRODUCTION);
                                SharePreferenceTools.saveString(EditUserInfoActivity.this, "selfIntroduction", value);
                                break;
                            case INDUSTRY:
                                setResult(Constants.RESPONCE_CODE_UPDATE_INDUSTRY);
                                SharePreferenceTools.saveString(EditUserInfoActivity.this, "industry", value);
                                break;
                        }
                    }
                    // Runs whatever the resCode was. Only an IO or JSON error in the lines above
                    // skips it, leaving the screen open after printing the trace.
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showTips("保存失败");
            }
        });
    }


    /**
     * Left empty because every click listener in this class is an anonymous one set in initEvent.
     */
    @Override
    public void onClick(View v) {

    }
}
