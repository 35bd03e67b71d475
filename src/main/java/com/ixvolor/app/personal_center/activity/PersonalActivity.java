/*
 * Profile-completion screen: it prefills avatar, phone and nickname from SharePreferenceTools,
 * lets the user edit nickname and self-introduction, and lets them pick a new avatar. initView
 * must run before initData and initEvent, because both use the views it looks up. Saving posts a
 * JSON map through updateUser. On resCode 0 it copies the values into preferences and opens
 * OtherUserInfoActivity; any other resCode sends the user to LoginActivity. A picked avatar is
 * previewed at once and then saved through three chained async steps: request an upload token for
 * a per-user key, upload the file with that token, then record the resulting URL with updateUser.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.Hashids;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.PermissionUtils;
import com.ixvolor.app.util.QiNiuUpLoad;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.CircleImageView;
import com.ixvolor.app.widgets.ImageRoundTransform;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人资料填写界面
 */
public class PersonalActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_titles;
    private TextView tv_right;
    private CircleImageView iv_Headphoto;
    private EditText et_Nickname;
    private EditText et_Individuation;
    private EditText et_PersonalPhone;
    private TextView btn_person_next;
    /**
     * Cached profile values; nickName and selfIntroduction are read from the edit texts in
     * upDateUser and reused inside its callback.
     */
    private String avatar;
    private String nickName;
    private String selfIntroduction;
    private String phoneNumber;
    /**
     * Request code shared by the avatar tap and the permission-granted path; onActivityResult only
     * acts on results carrying it.
     */
    private int SELECT_IMAGE = 20;
    /**
     * Holds "wxFirstLogin" when the screen is opened after a first WeChat login; that value
     * reroutes the back icon and key presses to MainActivity.
     */
    private String wxFirstLogin = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_myinfo);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_Headphoto = (CircleImageView) findViewById(R.id.iv_headphoto);
        et_Nickname = (EditText) findViewById(R.id.et_nickname);
        et_Individuation = (EditText) findViewById(R.id.et_individuation);
        et_PersonalPhone = (EditText) findViewById(R.id.et_personal_phone);
        btn_person_next = (TextView) findViewById(R.id.btn_person_next);
    }
    @Override
    protected void onResume() {
        // ImagePicker is a shared singleton, so the one-image limit is set again on each resume;
        // onActivityResult reads only the first picked item.
        ImagePicker.getInstance().setSelectLimit(1);
        MobclickAgent.onEvent(PersonalActivity.this,"Personal_Linfropage_Reg");
        super.onResume();
    }
    @Override
    public void initData() {
        tv_titles.setText("个人资料");
        tv_right.setText("跳过");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(Color.BLACK);

        wxFirstLogin = getIntent().getStringExtra("wxFirstLogin");
        // A missing extra gives null; replacing it with "" lets the later wxFirstLogin.equals
        // checks run without a NullPointerException.
        if(TextUtils.isEmpty(wxFirstLogin)){
            wxFirstLogin = "";
        }
        //获取用户之前的个人信息（头像，昵称，微信-个人信息也可能没有）
        avatar = SharePreferenceTools.getString(mContext, "avatar", "");
        // Glide is only asked to load when a URL was stored; an empty value leaves the image view
        // as it is.
        if (!StringUtil.isNullOrEmpty(avatar)) {
            Glide.with(PersonalActivity.this)
                    .load(avatar)
                    .into(iv_Headphoto);
        }

        // The stored mobile number is shown as is, including "" when none was saved.
        phoneNumber = SharePreferenceTools.getString(PersonalActivity.this,"mobile","");
        et_PersonalPhone.setText(phoneNumber);

        // This local only prefills the field; the nickName field is filled from the edit text when
        // saving.
        String nickName = SharePreferenceTools.getString(mContext, "nickName", "");
        if (!StringUtil.isNullOrEmpty(nickName)) {
            et_Nickname.setText(nickName);
        }
    }

    @Override
    public void initEvent() {
        btn_person_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面
                MobclickAgent.onEvent(getApplicationContext(), "Bind_My_Next");
                // Navigation waits for the server reply inside upDateUser, not for this click.
                upDateUser();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a first WeChat login, back opens MainActivity; otherwise the screen just
                // closes.
                if(wxFirstLogin.equals("wxFirstLogin")){
                    Intent intent = new Intent();
                    intent.setClass(PersonalActivity.this,MainActivity.class);
                    startActivity(intent);
                }else{
                    finish();
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Bind_My_Skip");
                Intent intent = new Intent(mContext, MainActivity.class);
                // NEW_TASK with CLEAR_TASK leaves MainActivity as the only activity in the new
                // task, so skipping drops this screen and everything before it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        iv_Headphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, ImageGridActivity.class);
                // The picked image comes back through onActivityResult with SELECT_IMAGE as its
                // request code.
                startActivityForResult(intent, SELECT_IMAGE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyNumber,KeyEvent event) {
        boolean ret = true;
        // Same routing as the back icon, but applied to any key: in the first-login case
        // MainActivity is opened and false is returned; otherwise the default key handling
        // decides.
        if(wxFirstLogin.equals("wxFirstLogin")){
            Intent intent = new Intent();
            intent.setClass(PersonalActivity.this,MainActivity.class);
            startActivity(intent);
            ret = false;
        }else{
            ret = super.onKeyDown(keyNumber,event);
        }

        return ret;
    }

    private void upDataUserHeadImg(String key) {
        // The "?v=" timestamp makes each upload produce a new URL even though the storage key per
        // user stays the same. For example, key "user/avatar/abc" becomes BASE_IMAGE_URL +
        // "user/avatar/abc?v=" plus the current milliseconds.
        final String headimgUrl = RetrofitServiceFactory.BASE_IMAGE_URL+key+"?v="+System.currentTimeMillis();
        Map map = new HashMap();
        map.put("avatar", headimgUrl);
        String paramJson = new Gson().toJson(map);
        // Only the avatar entry is sent in this request body.
        Call<ResponseBody> call = retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    String resMsg = obj.getString("resMsg");
                    // On success the URL is stored, together with a timestamp that marks the
                    // avatar as changed.
                    if (resCode == 0) {
                        SharePreferenceTools.saveString(mContext, "avatar", headimgUrl);
                        //保存用户是否换过头像的标志
                        SharePreferenceTools.saveString(mContext,"newHeadImageToken",System.currentTimeMillis()+"");
                    } else {
                        // Any non-zero resCode shows the server message and opens LoginActivity
                        // for a fresh login.
                        showTips(resMsg);
                        Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                        intent.putExtra("requestCode",Constants.REQUEST_POST_LOGIN);
                        startActivityForResult(intent,Constants.REQUEST_POST_LOGIN);
                    }
                } catch (Exception e) {
                    // A null body or bad JSON is only logged here; the preview set earlier stays
                    // on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    private void upDateUser() {
        nickName = et_Nickname.getText().toString().trim();
        selfIntroduction = et_Individuation.getText().toString().trim();
        Map<String, String> map = new HashMap();
        // An empty nickname is left out of the map, while selfIntroduction is always sent, even as
        // "". For example, blank fields send {"selfIntroduction":""}.
        if (!StringUtil.isNullOrEmpty(nickName)) {
            map.put("nickName", nickName);
        }
        map.put("selfIntroduction", selfIntroduction);
        String paramJson = new Gson().toJson(map);

        Call<ResponseBody> call = retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body throws here and ends in the catch below, which shows "保存失败".
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    String resMsg = obj.getString("resMsg");
                    if (resCode == 0) {
                        // The same emptiness check keeps a previously stored nickname when the
                        // field was left blank.
                        if (!StringUtil.isNullOrEmpty(nickName)) {
                            SharePreferenceTools.saveString(mContext,"nickName",nickName);
                        }
                        SharePreferenceTools.saveString(mContext,"selfIntroduction",selfIntroduction);
                        //跳转页面
                        Intent intent = new Intent(PersonalActivity.this, OtherUserInfoActivity.class);
                        startActivity(intent);
                    } else {
                        showTips(resMsg);
                        // A non-zero resCode is treated as an expired session: the user is sent to
                        // log in again.
                        Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                        intent.putExtra("requestCode",Constants.REQUEST_POST_LOGIN);
                        startActivityForResult(intent,Constants.REQUEST_POST_LOGIN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTips("保存失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures only show a tip; the user stays on this screen and can retry.
                showTips("网络异常");
            }
        });
    }

    /**
     * Left empty: every listener in this screen is an anonymous class set in initEvent.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 原生调用相机/相册被回调的方法将照片上传
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker reports a pick with RESULT_CODE_ITEMS rather than RESULT_OK, so both that
        // code and SELECT_IMAGE must match.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == SELECT_IMAGE) {
                // With the select limit of 1, index 0 is the only chosen image; an empty list
                // throws and is caught by the outer catch.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                //获取图片的实际路径，直接请求后台时用到
                try {
                    final File srcFile = new File(images.get(0).getPath());
                    // The local file is previewed right away, before any network step has
                    // finished.
                    Glide.with(PersonalActivity.this)
                            .load(srcFile)
                            .transform(new ImageRoundTransform(PersonalActivity.this,1000))
                            .into(iv_Headphoto);

                    Map map = new HashMap();
                    String keyPath = "";
                    // Without a stored endUserId, the current milliseconds serve as the id. The
                    // Hashids value of the id forms the key, so the same stored id always yields
                    // the same key.
                    String uid = SharePreferenceTools.getString(mContext, "endUserId", System.currentTimeMillis() + "");
                    String encodeUID = new Hashids(uid).encode();
                    keyPath = "user/avatar/" + encodeUID;

                    // The inner callbacks need a final copy of the key.
                    final String key = keyPath;

                    // The body {"bucket":..., "key":...} asks the server for an upload token tied
                    // to this exact key.
                    map.put("bucket", "ixvolor");
                    map.put("key", key);
                    String paramJson = GsonTools.createGsonString(map);
                    LogUtil.e("paramJson", paramJson);
                    Call<ResponseBody> call = retrofitInterface.getHeadImgToken(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
                    call.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                            try {
                                String json = new String(response.body().bytes());
                                JSONObject obj = new JSONObject(json);
                                int resCode = obj.getInt("resCode");
                                // A non-zero resCode ends the chain silently: nothing is uploaded
                                // and no tip is shown.
                                if (resCode == 0) {
                                    String token = obj.getJSONObject("data").getString("token");
                                    // The upload runs in the background with no extra options
                                    // (null). Its completion handler receives the stored key,
                                    // which shadows the outer key.
                                    QiNiuUpLoad.getInstance().getUploadManager().put(srcFile, key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                            // The server learns the new avatar URL only after a
                                            // successful upload; a failed upload leaves the stored
                                            // avatar unchanged.
                                            if (info.isOK()) {
                                                upDataUserHeadImg(key);
                                            }
                                        }
                                    }, null);
                                }

                            } catch (IOException e) {
                                // Errors while reading or parsing the token response are reported
                                // as "上传失败".
                                e.printStackTrace();
                                showTips("上传失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showTips("上传失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                } catch (Exception e) {
                    // Catches picker-side problems such as a missing list or path; these are only
                    // logged.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is handed to PermissionUtils, with mPermissionGrant as the
        // callback for granted requests.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant, true);
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Request code 7 opens the picker exactly as tapping the avatar does; other codes are
            // ignored.
            switch (requestCode) {
                case 7:
                    Intent intent = new Intent(PersonalActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, SELECT_IMAGE);
                    break;
                default:
                    break;
            }
        }
    };
}
