/*
 * Shows and edits the signed-in user's profile: avatar, nickname, self-introduction, sex, age
 * range, constellation, industry, default address, phone number and WeChat binding. initData fills
 * the views from values cached in SharePreferenceTools, then requests the default address and the
 * server profile; checkUserInfo writes server values that differ back into both the cache and the
 * views. Sex, age range and constellation are picked in a StyleDialog and sent at once as a
 * one-field JSON map, while the text fields open edit activities whose results return through
 * onActivityResult. A new avatar passes through image picking, an upload-token request, a Qiniu
 * upload and a profile update, with a progress dialog that also blocks the back key until the
 * chain ends.
 */
package com.ixvolor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.bean.UserInfoBean;
import com.ixvolor.app.bean.WechatUserBean;
import com.ixvolor.app.dialog.CustomProgressDialog;
import com.ixvolor.app.dialog.StyleDialog;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.Hashids;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.PermissionUtils;
import com.ixvolor.app.util.QiNiuUpLoad;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人资料页面
 */

public class MyInfoActivity extends BaseActivity {
    /**
     * Request code for the image grid picker, used both by the avatar row click and by the
     * permission grant for request code 7; onActivityResult only handles a picked image when the
     * result arrives under this code.
     */
    private int SELECT_IMAGE = 20;

    private RelativeLayout rlEditHead;
    private TextView tvEditNickname;//昵称
    private TextView tvEditIntroduce;//自我介绍
    private TextView tvEditSex;//性别
    private TextView tvEditAge;//年龄
    private TextView tvEditConstellation;//星座
    private TextView tvEditIndustry;//行业
    private TextView tvEditAddress;
    private TextView tvEditPhonenumber;//手机号
    private ImageView ivBack;
    private CircleImageView ivHeadImg;
    private TextView tvTitles;
    private LinearLayout rlNickname;
    private LinearLayout rlSelfintroduction;
    private RelativeLayout rlSex;
    private RelativeLayout rlAgeRange;
    private RelativeLayout rlConstellation;
    private LinearLayout rlIndustry;
    private RelativeLayout rlAddress;
    private LinearLayout llPhonenumber;
    private LinearLayout llChangePassword;
    private LinearLayout llMail;

    private LinearLayout llWechat;
    private TextView tvWechat;
    /**
     * Index is the stored sex code minus one, so a stored "2" shows itemsSex[1]; code 3 and every
     * out-of-range code land on index 2.
     */
    private String[] itemsSex = new String[]{"男", "女", "保密"};
    /**
     * Unlike sex and constellation, the stored age code is used as the index directly, so a stored
     * "3" shows itemsAge[3] and "0" is the undisclosed entry.
     */
    private String[] itemsAge = new String[]{"保密", "60后", "70后", "80后", "85后", "90后", "95后", "00后"};
    /**
     * Stored constellation codes run 1 to 12 and map to index code minus one, so "1" shows
     * itemsStar[0].
     */
    private String[] itemsStar = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * Local copies of the profile fields as strings. initData loads them from the cache, with ""
     * for a missing value except avatar, whose missing marker is the text "null".
     */
    private String nickName;
    private String sex;
    private String avatar;
    private String ageRange;
    private String industry;
    private String selfIntroduction;
    private String constellation;
    private String phoneNumber;

    /**
     * Points at whichever of the three option lists the currently open dialog shows.
     */
    private ArrayList<String> dataList;
    private ArrayList<String> sexList;
    private ArrayList<String> ageList;
    private ArrayList<String> starList;
    private StyleDialog dialog;
    /**
     * Zero-based list indexes used as each dialog's initial selection; setInitPosition recomputes
     * them from the stored codes and a dialog confirm overwrites them.
     */
    private int sexPosition = 0;
    private int agePosition = 0;
    private int starPosition = 0;
    private String productQtyInCart;
    /**
     * Progress dialog created on the first image pick and reused afterwards; every end of the
     * upload chain dismisses it, and onBackPressed ignores the back key while it is showing.
     */
    private Dialog alertDialog;
    /**
     * Platform handed to getPlatformInfo when binding WeChat.
     */
    private SHARE_MEDIA platformWX;
    /**
     * Arrow on the WeChat row, hidden once the account is bound.
     */
    private ImageView rightArrow11;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void initView() {
        // The layout has to be set before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.activity_myinfo_layout);
        rightArrow11 = (ImageView) findViewById(R.id.right_arrow11);
        // The avatar row carries the id rl_service, which is the id onClick matches to open the
        // image picker.
        rlEditHead = (RelativeLayout) findViewById(R.id.rl_service);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivHeadImg = (CircleImageView) findViewById(R.id.iv_head_img);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        tvEditNickname = (TextView) findViewById(R.id.tv_edit_nickname);
        tvEditIntroduce = (TextView) findViewById(R.id.tv_edit_introduce);
        tvEditSex = (TextView) findViewById(R.id.tv_edit_sex);
        tvEditAge = (TextView) findViewById(R.id.tv_edit_age);
        tvEditConstellation = (TextView) findViewById(R.id.tv_edit_constellation);
        tvEditIndustry = (TextView) findViewById(R.id.tv_edit_industry);
        tvEditAddress = (TextView) findViewById(R.id.tv_edit_address);
        rlNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        rlSelfintroduction = (LinearLayout) findViewById(R.id.ll_selfintroduction);
        rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        rlAgeRange = (RelativeLayout) findViewById(R.id.rl_age_range);
        rlConstellation = (RelativeLayout) findViewById(R.id.rl_constellation);
        rlIndustry = (LinearLayout) findViewById(R.id.ll_industry);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        llPhonenumber = (LinearLayout) findViewById(R.id.ll_phonenumber);
        tvEditPhonenumber = (TextView) findViewById(R.id.tv_edit_phonenumber);
        llChangePassword = (LinearLayout) findViewById(R.id.ll_change_password);
        llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        tvWechat = (TextView) findViewById(R.id.tv_edit_wechat);
        llMail = (LinearLayout) findViewById(R.id.ll_mail);
        tvTitles.setText("账户设置");

        platformWX = SHARE_MEDIA.WEIXIN;
    }

    @Override
    protected void onResume() {
        // Limiting the picker to one image matches onActivityResult, which only uploads the first
        // selected item.
        ImagePicker.getInstance().setSelectLimit(1);

        MobclickAgent.onEvent(this, "Personal_Information_Page");
        super.onResume();
    }

    @Override
    public void initData() {
        // Default result for the caller; onActivityResult replaces it with a field-specific code
        // when a single field is edited.
        setResult(Constants.RESPONCE_CODE_UPDATE_ALL);
        // Without a session token the login screen is opened for a result, but execution
        // continues, so the requests below are still sent with the empty token.
        if (StringUtils.isNullOrEmpty(sessionToken)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
            showTips("登录信息已过期");
        }
        // Each cached value is read and normalised so a null or empty entry becomes its default;
        // the avatar default "null" is non-empty, which lets checkUserInfo still compare it with
        // the server avatar.
        nickName = SharePreferenceTools.getString(this, "nickName", "");
        if (StringUtils.isNullOrEmpty(nickName)) nickName = "";
        sex = SharePreferenceTools.getString(this, "sex", "");
        if (StringUtils.isNullOrEmpty(sex)) sex = "";
        avatar = SharePreferenceTools.getString(this, "avatar", "null");
        if (StringUtils.isNullOrEmpty(avatar)) avatar = "null";
        ageRange = SharePreferenceTools.getString(this, "ageRange", "");
        if (StringUtils.isNullOrEmpty(ageRange)) ageRange = "";
        industry = SharePreferenceTools.getString(this, "industry", "");
        if (StringUtils.isNullOrEmpty(industry)) industry = "";
        selfIntroduction = SharePreferenceTools.getString(this, "selfIntroduction", "");
        if (StringUtils.isNullOrEmpty(selfIntroduction)) selfIntroduction = "";
        constellation = SharePreferenceTools.getString(this, "constellation", "");
        if (StringUtils.isNullOrEmpty(constellation)) constellation = "";
        productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (StringUtils.isNullOrEmpty(productQtyInCart)) productQtyInCart = "0";
        phoneNumber = SharePreferenceTools.getString(this, "mobile", "");
        if (StringUtils.isNullOrEmpty(phoneNumber)) phoneNumber = "";

        tvEditNickname.setText(nickName);
        tvEditIntroduce.setText(selfIntroduction);
        tvEditIndustry.setText(industry);
        // Positions are computed before the labels are rendered so the dialogs open on the cached
        // selection even before the server reply arrives.
        setInitPosition();
        setAgeRange();
        setConstellation();
        setSex();
        setPhoneNumber();
        // Both requests complete asynchronously, and getUserInfo may later overwrite the values
        // the views show from the cache.
        getDefaultAddress();
        getUserInfo();
    }

    /**
     * An empty number shows a blank label; otherwise StringUtils.blurPhoneNumber decides how much
     * of the number is displayed.
     */
    private void setPhoneNumber() {
        if (StringUtils.isNullOrEmpty(phoneNumber)) {
            tvEditPhonenumber.setText("");
        } else {
            tvEditPhonenumber.setText(StringUtils.blurPhoneNumber(phoneNumber));
        }
    }

    /**
     * Converts stored codes to list indexes and expects numeric strings, since Integer.parseInt
     * throws on anything else. Example: sex "1" gives 0, sex "5" gives 2, an empty sex gives 2;
     * ageRange "8" gives 0; constellation "12" gives 11 and "0" gives 0.
     */
    private void setInitPosition() {
        if (!StringUtils.isNullOrEmpty(sex)) {
            sexPosition = Integer.parseInt(sex);
            if (sexPosition <= 0) {
                sexPosition = 2;
            } else if (sexPosition > 3) {
                sexPosition = 2;
            } else {
                sexPosition = sexPosition - 1;
            }
        } else {
            sexPosition = 2;
        }
        if (!StringUtils.isNullOrEmpty(ageRange)) {
            // Age codes are already zero-based, so only the range 0 to 7 is checked and no one is
            // subtracted.
            agePosition = Integer.parseInt(ageRange);
            if (agePosition < 0) {
                agePosition = 0;
            } else if (agePosition > 7) {
                agePosition = 0;
            }
        } else {
            agePosition = 0;
        }
        if (!StringUtils.isNullOrEmpty(constellation)) {
            starPosition = Integer.parseInt(constellation);
            if (starPosition <= 0) {
                starPosition = 0;
            } else if (starPosition > 12) {
                starPosition = 0;
            } else {
                starPosition = starPosition - 1;
            }
        } else {
            starPosition = 0;
        }
    }

    /**
     * Builds the age list only once. The text is set on every call.
     */
    private void setAgeRange() {
        if (ageList == null) {
            ageList = new ArrayList<String>();
            for (int i = 0; i < itemsAge.length; i++) {
                ageList.add(itemsAge[i]);
            }
        }
        // The stored code indexes ageList directly, so "4" shows itemsAge[4]; the code is expected
        // to lie between 0 and 7.
        if (StringUtils.isNullOrEmpty(ageRange)) {
            tvEditAge.setText("");
        } else {
            tvEditAge.setText(ageList.get(Integer.parseInt(ageRange)));
        }
    }

    private void setConstellation() {
        if (starList == null) {
            starList = new ArrayList<String>();
            for (int i = 0; i < itemsStar.length; i++) {
                starList.add(itemsStar[i]);
            }
        }
        if (StringUtils.isNullOrEmpty(constellation)) {
            tvEditConstellation.setText("");
        } else {
            // Out-of-range codes blank the label here, whereas setInitPosition falls back to index
            // 0 for the dialog's selection.
            int star = Integer.parseInt(constellation);
            if (star <= 0) {
                tvEditConstellation.setText("");
            } else if (star > 12) {
                tvEditConstellation.setText("");
            } else {
                tvEditConstellation.setText(starList.get(star - 1));
            }
        }
    }

    private void setSex() {
        if (sexList == null) {
            sexList = new ArrayList<String>();
            for (int i = 0; i < itemsSex.length; i++) {
                sexList.add(itemsSex[i]);
            }
        }
        // Empty or out-of-range codes show the same text as itemsSex[2], matching the fallback
        // index chosen in setInitPosition.
        if (StringUtils.isNullOrEmpty(sex)) {
            tvEditSex.setText("保密");
        } else {
            int sexint = Integer.parseInt(sex);
            if (sexint <= 0) {
                tvEditSex.setText("保密");
            } else if (sexint > 3) {
                tvEditSex.setText("保密");
            } else {
                tvEditSex.setText(sexList.get(sexint - 1));
            }
        }
    }

    private void getUserInfo() {
        // HttpThreadLauncher parses the reply with TYPE_USERINFO and passes the parsed object to
        // onSuccess, which is why the cast to UserInfoBean below holds.
        Call<ResponseBody> call = retrofitInterface.getUserInfo(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler,call, HttpResponseParser.TYPE_USERINFO, MyInfoActivity.this,new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                    UserInfoBean userInfoBean = (UserInfoBean) object;
                    LogUtil.i("BBBB","userInfoBeanString = "+userInfoBean.toString());
                    // The password-change row is offered only when the account has a mobile
                    // number.
                    if (!TextUtils.isEmpty(userInfoBean.getMobile())){
                        llChangePassword.setVisibility(View.VISIBLE);
                    }else {
                        llChangePassword.setVisibility(View.GONE);
                    }
                    // When already bound, the row's click listener is removed so the ll_wechat
                    // case in onClick cannot start a second binding; otherwise the activity is
                    // reattached as listener.
                    if (userInfoBean.isBindWechat()){
                        tvWechat.setText("已绑定");
                        llWechat.setOnClickListener(null);
                        rightArrow11.setVisibility(View.GONE);
                    }else {
                        tvWechat.setText("去绑定");
                        llWechat.setOnClickListener(MyInfoActivity.this);
                        rightArrow11.setVisibility(View.VISIBLE);
                    }
                    checkUserInfo(userInfoBean);
            }
        });
    }

    /**
     * Reconciles each cached field with the server profile: a differing server value replaces the
     * local field and the cache and refreshes its label, then the dialog positions are recomputed.
     */
    private void checkUserInfo(UserInfoBean userInfoBean) {
        // A non-empty server nickname is cached; an empty one only blanks the local field and
        // leaves the cached value as it was.
        if (TextUtils.isEmpty(userInfoBean.getNickName())) {
            nickName = "";
        } else {
            SharePreferenceTools.saveString(this, "nickName", userInfoBean.getNickName());
            nickName = userInfoBean.getNickName();
        }
        tvEditNickname.setText("" + nickName);

        // Because initData turns a missing avatar into "null", this check still passes on first
        // use and the server avatar is loaded; afterwards Glide runs only when the server URL
        // changes, falling back to default_head on error.
        if (!StringUtils.isNullOrEmpty(avatar) && !avatar.equals(userInfoBean.getAvatar())) {
            avatar = userInfoBean.getAvatar();
            SharePreferenceTools.saveString(this, "avatar", userInfoBean.getAvatar());

            Glide.with(this)
                    .load(avatar)
                    .transform(new ImageRoundTransform(this, 1000))
                    .error(R.drawable.default_head)
                    .into(ivHeadImg);
        }

        if (TextUtils.isEmpty(selfIntroduction) && TextUtils.isEmpty(userInfoBean.getSelfIntroduction())) {
            tvEditIntroduce.setText("");
        } else {
            // The server value replaces the cached one whenever it differs. When both are empty,
            // the text is just cleared.
            if (!selfIntroduction.equals(userInfoBean.getSelfIntroduction())) {
                selfIntroduction = userInfoBean.getSelfIntroduction();
                SharePreferenceTools.saveString(this, "selfIntroduction", userInfoBean.getSelfIntroduction());
                tvEditIntroduce.setText("" + selfIntroduction);
            }
        }
        // When the cached sex is empty, the label is only re-rendered and the server sex is not
        // adopted; otherwise a different server number replaces it. Integer.valueOf expects the
        // cached text to be numeric.
        if (sex == null) {
            sex = "";
        }
        if (StringUtils.isNullOrEmpty(sex)) {
            setSex();
        } else {
            if (!Integer.valueOf(sex).equals(userInfoBean.getSex())) {
                sex = String.valueOf(userInfoBean.getSex());
                SharePreferenceTools.saveString(this, "sex", sex);
                setSex();
            }
        }
        // Same rule as sex: an empty cached age range is only re-rendered, a numeric one is
        // replaced when the server number differs.
        if (ageRange == null) {
            ageRange = "";
        }
        if (StringUtils.isNullOrEmpty(ageRange)) {
            setAgeRange();
        } else {
            if (!Integer.valueOf(ageRange).equals(userInfoBean.getAgeRange())) {
                ageRange = String.valueOf(userInfoBean.getAgeRange());
                SharePreferenceTools.saveString(this, "ageRange", ageRange);
                setAgeRange();
            }
        }
        // A null constellation becomes "0" rather than "", so it goes through the comparison and
        // the server value is adopted whenever it is not 0.
        if (constellation == null) {
            constellation = "0";
        }
        if (StringUtils.isNullOrEmpty(constellation)) {
            setConstellation();
        } else {
            if (!Integer.valueOf(constellation).equals(userInfoBean.getConstellation())) {
                constellation = String.valueOf(userInfoBean.getConstellation());
                SharePreferenceTools.saveString(this, "constellation", constellation);
                setConstellation();
            }
        }
        // Recomputed after the fields may have changed so the next dialog opens on the server's
        // selection.
        setInitPosition();
        // Same rule as the self-introduction: both empty blanks the label, otherwise a differing
        // server value is cached and shown.
        if (TextUtils.isEmpty(industry) && TextUtils.isEmpty(userInfoBean.getIndustry())) {
            tvEditIndustry.setText("");
        } else {
            if (!industry.equals(userInfoBean.getIndustry())) {
                industry = userInfoBean.getIndustry();
                SharePreferenceTools.saveString(this, "industry", industry);
                tvEditIndustry.setText("" + industry);
            }
        }
        // The server mobile number is adopted whenever it differs, including when it is empty, and
        // setPhoneNumber re-renders the masked label.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        if (!phoneNumber.equals(userInfoBean.getMobile())) {
            phoneNumber = userInfoBean.getMobile();
            SharePreferenceTools.saveString(this, "mobile", phoneNumber);
            setPhoneNumber();
        }
    }

    private void upDataUserHeadImg(String key) {
        // The timestamp query makes each update's URL distinct even when the upload key is the
        // same as before.
        final String headimgUrl = "https://img.shop.example/" + key + "?v=" + System.currentTimeMillis();
        Log.e("headimgUrl", headimgUrl);
        Map<String, String> map = new HashMap<>();
        map.put("avatar", headimgUrl);

        Gson gson = new Gson();
        String paramJson = gson.toJson(map);
        // Sends a profile update containing only the avatar URL.
        Call<ResponseBody> call =  retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    String resMsg = obj.getString("resMsg");
                    // resCode 0 caches the new URL plus a timestamp under newHeadImageToken and
                    // closes the progress dialog after 2000 ms; any other code is treated as an
                    // expired login and opens the login screen.
                    if (resCode == 0) {

                        SharePreferenceTools.saveString(mContext, "avatar", headimgUrl);
                        SharePreferenceTools.saveString(mContext, "newHeadImageToken", System.currentTimeMillis() + "");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (alertDialog != null && alertDialog.isShowing())
                                    alertDialog.dismiss();
                            }
                        }, 2000);
                    } else {
                        if (alertDialog != null && alertDialog.isShowing())
                            alertDialog.dismiss();
                        Log.e("resMsg", resMsg);
                        showTips("登录已过期");
                        Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                        intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                        startActivityForResult(intent, Constants.REQUEST_POST_LOGIN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure reading or parsing the reply is reported through the
                    // BaseActivity error handler with code 404.
                    onError(404, "网络异常");
                    if (alertDialog != null && alertDialog.isShowing())
                        alertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            }
        });
    }

    /**
     * The parser delivers a ShippingInfoBean for TYPE_SHIPPING_INFO. The label joins province,
     * city and county names with no separator; a null result blanks it, and a non-null result
     * whose text is empty leaves the label unchanged.
     */
    private void getDefaultAddress() {
        Call<ResponseBody> call = retrofitInterface.getDefaultShippingAddress(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler,call, HttpResponseParser.TYPE_SHIPPING_INFO, this,new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if ((object != null)) {
                    if (!object.toString().isEmpty()) {
                        ShippingInfoBean shippingInfoBean = (ShippingInfoBean) object;
                        String totalAddress = shippingInfoBean.getProvinceName() + shippingInfoBean.getCityName() + shippingInfoBean.getCountyName();
                        tvEditAddress.setText(totalAddress);
                    }
                } else {
                    tvEditAddress.setText("");
                }
            }
        });
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);

    }

    @Override
    public void initEvent() {
        // The activity is the click listener for every row; getUserInfo and bindWechat may later
        // remove the WeChat row's listener.
        ivBack.setOnClickListener(this);
        rlEditHead.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlSelfintroduction.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlAgeRange.setOnClickListener(this);
        rlConstellation.setOnClickListener(this);
        rlIndustry.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        llPhonenumber.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llMail.setOnClickListener(this);

        // Loads the cached avatar URL; when it is the "null" marker or fails to load, the error
        // drawable default_head is shown.
        Glide.with(this).load(avatar).
                transform(new ImageRoundTransform(this, 1000)).
                error(R.drawable.default_head).
                into(ivHeadImg);

    }

    @Override
    public void onClick(View v) {
        // One Intent is reused and each case sets its target; the nickname, self-introduction and
        // industry cases pass Type 0, 1 or 2 with the current Value to the same editor activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_service:
                intent.setClass(this, ImageGridActivity.class);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            case R.id.ll_nickname:
                intent.setClass(this, EditUserInfoActivity.class);
                intent.putExtra("Type", 0);
                intent.putExtra("Value", nickName);
                // Field editors return under REQUEST_CODE_UPDATE, and onActivityResult picks the
                // field to refresh from the result code.
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.ll_selfintroduction:
                intent.setClass(this, EditUserInfoActivity.class);
                intent.putExtra("Type", 1);
                intent.putExtra("Value", selfIntroduction);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.rl_sex:
                showDiaglog(R.id.rl_sex);
                break;
            case R.id.rl_age_range:
                showDiaglog(R.id.rl_age_range);
                break;
            case R.id.rl_constellation:
                showDiaglog(R.id.rl_constellation);
                break;
            case R.id.ll_industry:
                intent.setClass(this, EditUserInfoActivity.class);
                intent.putExtra("Type", 2);
                intent.putExtra("Value", industry);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.rl_address:
                intent.setClass(this, AddressActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.ll_phonenumber:
                // Without a number the user goes to the binding screen; with one, the existing
                // number is validated first. Both screens receive type 1.
                if (StringUtils.isNullOrEmpty(phoneNumber)) {
                    intent.putExtra("hinttext", "请输入手机号");
                    intent.setClass(this, BindAccountActivity.class);
                } else {
                    intent.setClass(this, ValidatePhoneActivity.class);
                    intent.putExtra("phonenumber", phoneNumber);
                }
                intent.putExtra("type", 1);
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.ll_change_password:
                intent.setClass(this, ForgetActivity.class);
                intent.putExtra("phonenumber", phoneNumber);
                intent.putExtra("Value", "修改密码");
                startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
                break;
            case R.id.ll_wechat:
                // The binding flow needs the WeChat app installed; otherwise only a tip is shown.
                // Config.isNeedAuth is set before the platform info request is started.
                if (!UMShareAPI.get(getApplicationContext()).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    showTips("手机上没有安装微信，无法使用微信登录");
                } else {
                    Config.isNeedAuth = true;
                    authAndBindWechat();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Asks UMShareAPI for the WeChat user data; the returned string map is turned into JSON and
     * read back as a WechatUserBean before binding. Errors are only printed and a cancel does
     * nothing.
     */
    private void authAndBindWechat() {
            UMShareAPI.get(getApplicationContext()).getPlatformInfo(MyInfoActivity.this, platformWX, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                    String json = GsonTools.createGsonString(data);
                    WechatUserBean wechatUserBean = GsonTools.changeGsonToBean(json, WechatUserBean.class);
                    bindWechat(wechatUserBean);

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int action) {

                }
            });

    }

    /**
     * Maps the WeChat fields onto the server's parameter names; on success the row stops reacting
     * to clicks and shows the bound text.
     */
    private void bindWechat(WechatUserBean wechatUserBean) {
        Map<String,String> map = new HashMap<>();
        map.put("openId", wechatUserBean.getOpenid());
        map.put("unionId", wechatUserBean.getUnionid());
        map.put("wechatNickName", wechatUserBean.getScreen_name());
        map.put("wechatAvatar", wechatUserBean.getProfile_image_url());
        String paramJson = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.bindWechatInfo(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler,call, HttpResponseParser.TYPE_NONE, this,new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                        llWechat.setOnClickListener(null);
                        tvWechat.setText("已绑定");
            }
        });
    }

    /**
     * Builds a new StyleDialog on every call, picking the option list by the clicked row's id and
     * preselecting the matching stored position.
     */
    private void showDiaglog(final int type) {
        switch (type) {
            case R.id.rl_sex:
                dataList = sexList;
                break;
            case R.id.rl_age_range:
                dataList = ageList;
                break;
            case R.id.rl_constellation:
                dataList = starList;
                break;
        }
        dialog = new StyleDialog(dataList, this);
        dialog.setCanceledOnTouchOutside(false);

        switch (type) {
            // 性别，年龄段，星座
            case R.id.rl_sex:
                dialog.setInitPosition(sexPosition);
                break;
            case R.id.rl_age_range:
                dialog.setInitPosition(agePosition);
                break;
            case R.id.rl_constellation:
                dialog.setInitPosition(starPosition);
                break;
            default:
                dialog.setInitPosition(sexPosition);
                break;
        }

        dialog.setConfirmORCancelListener(new StyleDialog.ItemClick() {
            @Override
            public void confirm(String text, int position) {
                // The map carries just the changed field, and cache, local field and label are
                // updated before the server replies. Sex and constellation are sent as position
                // plus one, age as the position itself: picking itemsStar[2] sends constellation
                // 3.
                Map<String, Object> map = new HashMap<>();
                switch (type) {
                    case R.id.rl_sex:
                        sexPosition = position;
                        tvEditSex.setText(sexList.get(sexPosition));
                        map.put("sex", sexPosition + 1);
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "sex", sexPosition + 1 + "");
                        sex = sexPosition + 1 + "";
                        break;
                    case R.id.rl_age_range:
                        agePosition = position;
                        tvEditAge.setText(ageList.get(agePosition));
                        map.put("ageRange", agePosition);
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "ageRange", agePosition + "");
                        ageRange = agePosition + "";
                        break;
                    case R.id.rl_constellation:
                        starPosition = position;
                        tvEditConstellation.setText(starList.get(starPosition));
                        map.put("constellation", starPosition + 1);
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "constellation", starPosition + 1 + "");
                        constellation = starPosition + 1 + "";
                        break;
                    // Any other row id is handled exactly like sex.
                    default:
                        sexPosition = position;
                        tvEditSex.setText(text);
                        map.put("sex", sexPosition + 1);
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "sex", sexPosition + 1 + "");
                        sex = sexPosition + 1 + "";
                        break;
                }
                dialog.dismiss();
                //Map<String, Object> map变量以及转换到json串，然后传递到服务器
                refreshUserInfo(GsonTools.createGsonString(map));
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }

        });
        dialog.show();

    }

    /**
     * Does nothing without a session token. The reply body is only logged; when it cannot be read
     * or the request fails, getUserInfo reloads the profile so the views follow the server again.
     */
    private void refreshUserInfo(String paramJson) {
        if (!StringUtils.isNullOrEmpty(sessionToken)) {
            Call<ResponseBody> call = retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String data = new String(response.body().bytes());
                        Log.e("refresh response", data);
                    } catch (Exception e) {
                        getUserInfo();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getUserInfo();
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI first, since the WeChat authorisation started in
        // authAndBindWechat reports back through this callback.
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        // A picked image arrives only with ImagePicker's result code, non-null data and the
        // SELECT_IMAGE request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == SELECT_IMAGE) {
            if (alertDialog == null)
                alertDialog = CustomProgressDialog.create(this);
            alertDialog.show();
            // Only the first item is used, matching the selection limit of one set in onResume.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            try {
                final File srcFile = new File(images.get(0).getPath());

                // The local file is shown at once as a preview while the upload runs.
                Glide.with(this)
                        .load(srcFile)
                        .transform(new ImageRoundTransform(this, 1000))
                        .into(ivHeadImg);

                Map<String, String> map = new HashMap<>();
                // The upload key is built from the stored endUserId through Hashids; when no id is
                // stored, the current time is used as the input instead.
                String uid = SharePreferenceTools.getString(mContext, "endUserId", System.currentTimeMillis() + "");
                Hashids hashids = new Hashids(uid);
                String encodeUID = hashids.encode();
                final String key = "user/avatar/" + encodeUID;

                // The token request names the bucket and key the upload will use.
                map.put("bucket", "ixvolor");
                map.put("key", key);
                String paramJson = GsonTools.createGsonString(map);
                LogUtil.e("paramJson", paramJson);

                Call<ResponseBody> call = retrofitInterface.getHeadImgToken(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String json = new String(response.body().bytes());
                            JSONObject obj = new JSONObject(json);
                            int resCode = obj.getInt("resCode");
                            // A non-zero resCode ends the chain by closing the progress dialog.
                            if (resCode == 0) {
                                String token = obj.getJSONObject("data").getString("token");
                                // The upload runs only after the server hands back an upload token
                                // for this exact key. On successful completion, the key is passed on
                                // so the profile can be pointed at the new image.
                                QiNiuUpLoad.getInstance().getUploadManager().put(srcFile, key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // On success the dialog stays open, because
                                        // upDataUserHeadImg closes it once the profile update
                                        // finishes; a failed upload closes it here.
                                        if (info.isOK()) {
                                            upDataUserHeadImg(key);
                                        } else if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                }, null);
                            } else if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (alertDialog != null && alertDialog.isShowing())
                                alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (alertDialog != null && alertDialog.isShowing())
                            alertDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Field editors save their value to the cache before returning, so each field-specific
        // code rereads the cache and passes the same code up to the caller. The address code
        // reloads the address, the phone code shows the password row, and any other result, a
        // cancel included, reloads the whole profile.
        if (requestCode == Constants.REQUEST_CODE_UPDATE) {
            Log.e("resultCode", resultCode + "");
            switch (resultCode) {
                case Constants.RESPONCE_CODE_UPDATE_NAME:
                    setResult(Constants.RESPONCE_CODE_UPDATE_NAME);
                    nickName = SharePreferenceTools.getString(mContext, "nickName", "");
                    tvEditNickname.setText(nickName);
                    break;
                case Constants.RESPONCE_CODE_UPDATE_SELFINTRODUCTION:
                    setResult(Constants.RESPONCE_CODE_UPDATE_SELFINTRODUCTION);
                    selfIntroduction = SharePreferenceTools.getString(mContext, "selfIntroduction", "");
                    tvEditIntroduce.setText(selfIntroduction);
                    break;
                case Constants.RESPONCE_CODE_UPDATE_INDUSTRY:
                    setResult(Constants.RESPONCE_CODE_UPDATE_INDUSTRY);
                    industry = SharePreferenceTools.getString(mContext, "industry", "");
                    tvEditIndustry.setText(industry);
                    break;
                case Constants.RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS:
                    getDefaultAddress();
                    break;
                case Constants.RESPONCE_CODE_UPDATE_PHONENUMBER:
                    phoneNumber = SharePreferenceTools.getString(this, "mobile", "");
                    llChangePassword.setVisibility(View.VISIBLE);
                    setPhoneNumber();
                    break;
                default:
                    getUserInfo();
                    break;
            }
        }
        // The superclass handler runs last, after both branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Request code 7 opens the same image grid as the avatar row, with its result handled under
     * SELECT_IMAGE.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 7:
                    Intent intent = new Intent(MyInfoActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, SELECT_IMAGE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionUtils receives the grant results together with mPermissionGrant and decides
        // whether to call it.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant, true);
    }

    @Override
    public void onBackPressed() {
        // The back key, including the on-screen back button routed here from onClick, is ignored
        // while the upload progress dialog is showing.
        if (alertDialog == null || !alertDialog.isShowing())
            super.onBackPressed();
    }
}
