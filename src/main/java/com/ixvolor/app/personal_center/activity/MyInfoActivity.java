/*
 * Shows the signed-in user's profile and lets them edit it: nickname, introduction, sex, age
 * range, birthday, constellation, industry, default address, phone number, WeChat binding and
 * avatar. initData first fills the screen from shared preferences. getUserInfo then fetches the
 * server copy, and checkUserInfo merges it field by field, writing every changed value back to
 * preferences. Choice fields are edited in dialogs here and sent as partial JSON through
 * updateUserInfo. Text fields are edited in other activities, and onActivityResult reads them back
 * from preferences. A new avatar passes through the image picker, an upload-token request, a Qiniu
 * upload and upDataUserHeadImg, with alertDialog kept up across those steps.
 */
package com.ixvolor.app.personal_center.activity;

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

import com.android.datetimepicker.date.DatePickerDialog;
import com.ixvolor.app.widgets.AlertView.AlertView;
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
import com.ixvolor.app.bean.WechatUserBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.personal_center.bean.UserInfoBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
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
import com.ixvolor.app.widgets.dialog.CustomProgressDialog;
import com.ixvolor.app.widgets.dialog.StyleDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles every row click in onClick, since each row gets this activity as its listener.
 * sessionToken, deviceToken, retrofitInterface, handler and mContext are inherited from
 * BaseActivity, and every request here sends the session and device tokens along with the Android
 * channel constant.
 */
public class MyInfoActivity extends BaseActivity {
    /**
     * Arrow on the WeChat row, hidden once getUserInfo reports that the account is bound.
     */
    private ImageView rightArrow11;
    private RelativeLayout rlEditHead;
    private ImageView ivBack;
    private CircleImageView ivHeadImg;
    private TextView tvTitles, tvEditNickname, tvEditIntroduce, tvEditSex, tvEditAge, tvBirthday,
            tvEditConstellation, tvEditIndustry, tvEditAddress, tvEditPhonenumber, tvWechat;
    private LinearLayout llNickname, llSelfintroduction, llIndustry, llPhonenumber, llChangePassword, llMail, llWechat;
    private RelativeLayout rlSex, rlAgeRange, rlBirthday, rlConstellation, rlAddress;

    /**
     * Request code for the image picker, used both by the avatar row and by the permission-grant
     * callback; onActivityResult matches on it.
     */
    private int SELECT_IMAGE = 20;
    /**
     * Profile values held as strings, as stored in preferences. setInitPosition expects sex as "1"
     * to "3", ageRange as "0" to "7" and constellation as "1" to "12"; the rest are free text.
     */
    private String nickName, sex, avatar, ageRange, birthday, industry, selfIntroduction, constellation,
            productQtyInCart, phoneNumber;
    private StyleDialog dialog;
    /**
     * Sex code n is shown as entry n-1, and the third entry is the label used whenever the code is
     * missing or out of range.
     */
    private String[] itemsSex = {"男", "女", "保密"};
    /**
     * Unlike sex and constellation, the age-range code is used directly as the index, so code 0 is
     * the first entry.
     */
    private String[] itemsAge = {"保密", "60后", "70后", "80后", "85后", "90后", "95后", "00后"};
    /**
     * Twelve entries, so constellation code 1 maps to index 0 and code 12 maps to index 11.
     */
    private String[] itemsStar = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
            "摩羯座", "水瓶座", "双鱼座"};
    /**
     * sexList, ageList and starList are built on the first call to setSex, setAgeRange and
     * setConstellation. dataList points at whichever of them the open dialog is showing.
     */
    private ArrayList<String> sexList, ageList, starList, dataList;
    /**
     * Zero-based list indexes, derived by setInitPosition and updated on each confirm, used to
     * preselect the row when a choice dialog opens.
     */
    private int sexPosition = 0, starPosition = 0, agePosition = 0;
    /**
     * Progress dialog for the avatar upload. It is created on the first pick and reused, and each
     * step of the upload chain dismisses it when that step ends the chain.
     */
    private Dialog alertDialog;
    private AlertView confirmBirthDayView;
    /**
     * Set in initView and used by authAndBindWechat to request the WeChat profile.
     */
    private SHARE_MEDIA platformWX;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void initView() {
        // The layout must be set before any findViewById call below, or those calls would find no
        // views.
        setContentView(R.layout.activity_myinfo_layout);
        rightArrow11 = findViewById(R.id.right_arrow11);
        // This id is the avatar row; onClick opens the image picker for it.
        rlEditHead = findViewById(R.id.rl_service);
        ivBack = findViewById(R.id.iv_back);
        ivHeadImg = findViewById(R.id.iv_head_img);
        tvTitles = findViewById(R.id.tv_titles);
        tvEditNickname = findViewById(R.id.tv_edit_nickname);
        tvEditIntroduce = findViewById(R.id.tv_edit_introduce);
        tvEditSex = findViewById(R.id.tv_edit_sex);
        tvEditAge = findViewById(R.id.tv_edit_age);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvEditConstellation = findViewById(R.id.tv_edit_constellation);
        tvEditIndustry = findViewById(R.id.tv_edit_industry);
        tvEditAddress = findViewById(R.id.tv_edit_address);
        llNickname = findViewById(R.id.ll_nickname);
        llSelfintroduction = findViewById(R.id.ll_selfintroduction);
        rlSex = findViewById(R.id.rl_sex);
        rlAgeRange = findViewById(R.id.rl_age_range);
        rlBirthday = findViewById(R.id.rl_birthday);
        rlConstellation = findViewById(R.id.rl_constellation);
        llIndustry = findViewById(R.id.ll_industry);
        rlAddress = findViewById(R.id.rl_address);
        llPhonenumber = findViewById(R.id.ll_phonenumber);
        tvEditPhonenumber = findViewById(R.id.tv_edit_phonenumber);
        llChangePassword = findViewById(R.id.ll_change_password);
        llWechat = findViewById(R.id.ll_wechat);
        tvWechat = findViewById(R.id.tv_edit_wechat);
        llMail = findViewById(R.id.ll_mail);
        tvTitles.setText("账户设置");
        platformWX = SHARE_MEDIA.WEIXIN;
    }

    @Override
    protected void onResume() {
        // The picker is a shared singleton, so the single-image limit is set again on each resume.
        // onActivityResult reads only the first returned item.
        ImagePicker.getInstance().setSelectLimit(1);
        MobclickAgent.onEvent(this, "Personal_Information_Page");
        super.onResume();
    }

    @Override
    public void initData() {
        // Sets a default result for the caller even when nothing is edited. onActivityResult may
        // replace it later with a code for one specific field.
        setResult(Constants.RESPONCE_CODE_UPDATE_ALL);
        // With no session token the login screen is opened, but loading continues and the cached
        // values are still shown underneath it.
        if (StringUtil.isNullOrEmpty(sessionToken)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE);
            showTips("登录信息已过期");
        }
        // Each value is read with a default and checked again, so that a null from preferences
        // also ends up as the default. Later code calls equals on these fields without null
        // checks.
        nickName = SharePreferenceTools.getString(this, "nickName", "");
        if (StringUtil.isNullOrEmpty(nickName))
            nickName = "";

        sex = SharePreferenceTools.getString(this, "sex", "");
        if (StringUtil.isNullOrEmpty(sex))
            sex = "";

        // Avatar falls back to the string "null" rather than empty, so the empty check in
        // checkUserInfo still lets the server URL replace it.
        avatar = SharePreferenceTools.getString(this, "avatar", "null");
        if (StringUtil.isNullOrEmpty(avatar))
            avatar = "null";

        ageRange = SharePreferenceTools.getString(this, "ageRange", "");
        if (StringUtil.isNullOrEmpty(ageRange))
            ageRange = "";

        birthday = SharePreferenceTools.getString(this, "birthday", "");
        if (StringUtil.isNullOrEmpty(birthday))
            birthday = "";

        industry = SharePreferenceTools.getString(this, "industry", "");
        if (StringUtil.isNullOrEmpty(industry))
            industry = "";

        selfIntroduction = SharePreferenceTools.getString(this, "selfIntroduction", "");
        if (StringUtil.isNullOrEmpty(selfIntroduction))
            selfIntroduction = "";

        constellation = SharePreferenceTools.getString(this, "constellation", "");
        if (StringUtil.isNullOrEmpty(constellation))
            constellation = "";

        productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (StringUtil.isNullOrEmpty(productQtyInCart))
            productQtyInCart = "0";

        phoneNumber = SharePreferenceTools.getString(this, "mobile", "");
        if (StringUtil.isNullOrEmpty(phoneNumber))
            phoneNumber = "";

        // This second read of birthday, from the dateOfBirth key, replaces the value read from the
        // birthday key above, so dateOfBirth is the one that is shown.
        birthday = SharePreferenceTools.getString(this, "dateOfBirth", "");
        if (StringUtil.isNullOrEmpty(birthday))
            birthday = "";

        tvEditNickname.setText(nickName);
        tvEditIntroduce.setText(selfIntroduction);
        tvEditIndustry.setText(industry);
        // Must run before any choice dialog opens, because the dialogs preselect from the
        // positions set here. Integer.parseInt throws NumberFormatException if a stored code is
        // not numeric.
        setInitPosition();
        setAgeRange();
        setConstellation();
        setSex();
        setPhoneNumber();
        // Both requests run asynchronously. Their callbacks may later overwrite the cached values
        // written just above and below.
        getDefaultAddress();
        getUserInfo();
        tvBirthday.setText(birthday);
    }

    /**
     * A stored number is shown through StringUtil.blurPhoneNumber; an empty one clears the text.
     */
    private void setPhoneNumber() {
        if (StringUtil.isNullOrEmpty(phoneNumber)) {
            tvEditPhonenumber.setText("");
        } else {
            tvEditPhonenumber.setText(StringUtil.blurPhoneNumber(phoneNumber));
        }
    }

    /**
     * Turns stored codes into zero-based dialog indexes. Examples: sex "2" gives 1 and sex "7"
     * gives 2 (the default third entry); ageRange "3" gives 3 and "9" gives 0; constellation "12"
     * gives 11 and "0" gives 0. An out-of-range constellation therefore preselects the first sign
     * even though setConstellation shows it as empty.
     */
    private void setInitPosition() {
        if (StringUtil.isNullOrEmpty(sex)) {
            sexPosition = 2;
        } else {
            sexPosition = Integer.parseInt(sex);
            if (sexPosition <= 0) {
                sexPosition = 2;
            } else if (sexPosition > 3) {
                sexPosition = 2;
            } else {
                sexPosition = sexPosition - 1;
            }
        }

        if (StringUtil.isNullOrEmpty(ageRange)) {
            agePosition = 0;
        } else {
            agePosition = Integer.parseInt(ageRange);
            if (agePosition < 0) {
                agePosition = 0;
            } else if (agePosition > 7) {
                agePosition = 0;
            }
        }

        if (StringUtil.isNullOrEmpty(constellation)) {
            starPosition = 0;
        } else {
            starPosition = Integer.parseInt(constellation);
            if (starPosition <= 0) {
                starPosition = 0;
            } else if (starPosition > 12) {
                starPosition = 0;
            } else {
                starPosition = starPosition - 1;
            }
        }
    }

    /**
     * The list is built only on the first call, and the label is set on every call. The stored age
     * range is used directly as the list index.
     */
    private void setAgeRange() {
        if (ageList == null) {
            ageList = new ArrayList<>();
            for (int i = 0; i < itemsAge.length; i++) {
                ageList.add(itemsAge[i]);
            }
        }
        if (StringUtil.isNullOrEmpty(ageRange))
            tvEditAge.setText("");
        else
            tvEditAge.setText(ageList.get(Integer.parseInt(ageRange)));
    }

    /**
     * Builds the list on the first call, then shows code n as entry n-1. Empty, zero, negative or
     * above-12 codes show an empty label; for example "3" shows starList.get(2).
     */
    private void setConstellation() {
        if (starList == null) {
            starList = new ArrayList<>();
            for (int i = 0; i < itemsStar.length; i++) {
                starList.add(itemsStar[i]);
            }
        }

        if (StringUtil.isNullOrEmpty(constellation)) {
            tvEditConstellation.setText("");
        } else {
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

    /**
     * Builds the list on the first call, then shows code 1 to 3 as entries 0 to 2. Any other or
     * empty code shows the third label, the same one the dialog preselects by default.
     */
    private void setSex() {
        if (sexList == null) {
            sexList = new ArrayList<>();
            for (int i = 0; i < itemsSex.length; i++) {
                sexList.add(itemsSex[i]);
            }
        }

        if (StringUtil.isNullOrEmpty(sex))
            tvEditSex.setText("保密");
        else {
            int sexint = Integer.parseInt(sex);
            if (sexint <= 0)
                tvEditSex.setText("保密");
            else if (sexint > 3)
                tvEditSex.setText("保密");
            else
                tvEditSex.setText(sexList.get(sexint - 1));
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // HttpThreadLauncher runs the call and, for TYPE_USERINFO, hands onSuccess a parsed
        // UserInfoBean. A password change is offered only when the account has a mobile number.
        Call<ResponseBody> call = retrofitInterface.getUserInfo(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_USERINFO, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                UserInfoBean userInfoBean = (UserInfoBean) object;
                LogUtil.i("BBBB", "userInfoBeanString = " + userInfoBean.toString());
                if (!TextUtils.isEmpty(userInfoBean.getMobile())) {
                    llChangePassword.setVisibility(View.VISIBLE);
                } else {
                    llChangePassword.setVisibility(View.GONE);
                }

                // A bound account makes the WeChat row inert by removing its listener. An unbound
                // one re-attaches this activity so that onClick can start the binding.
                if (userInfoBean.isBindWechat()) {
                    tvWechat.setText("已绑定");
                    llWechat.setOnClickListener(null);
                    rightArrow11.setVisibility(View.GONE);
                } else {
                    tvWechat.setText("去绑定");
                    llWechat.setOnClickListener(MyInfoActivity.this);
                    rightArrow11.setVisibility(View.VISIBLE);
                }
                checkUserInfo(userInfoBean);
            }
        });
    }

    /**
     * Merges the server profile into the local fields. For most fields, a server value that
     * differs from the local one replaces it, is saved to preferences and is rendered. Nickname
     * and birthday are taken from the server whenever it has them. For sex, age range and
     * constellation, an empty local value is only rendered, so in that case the server value is
     * not adopted.
     */
    private void checkUserInfo(UserInfoBean userInfoBean) {
        if (TextUtils.isEmpty(userInfoBean.getNickName())) {
            nickName = "";
        } else {
            SharePreferenceTools.saveString(MyInfoActivity.this, "nickName", userInfoBean.getNickName());
            nickName = userInfoBean.getNickName();
        }
        tvEditNickname.setText("" + nickName);

        // The image is reloaded only when the server URL differs from the cached one, which
        // initEvent has already loaded. Glide's error drawable covers a missing or unloadable URL.
        if (!StringUtil.isNullOrEmpty(avatar)) {
            if (!avatar.equals(userInfoBean.getAvatar())) {
                avatar = userInfoBean.getAvatar();
                SharePreferenceTools.saveString(MyInfoActivity.this, "avatar", userInfoBean.getAvatar());
                Glide.with(this).load(avatar).transform(new ImageRoundTransform(MyInfoActivity.this, 1000)).error(R.drawable.default_head).into(ivHeadImg);
            }
        }


        // Birthday can be set only once: the row stays clickable only while the server has no
        // date, and a known date removes the listener.
        if (StringUtil.isNullOrEmpty(userInfoBean.getDateOfBirth())) {
            tvBirthday.setText("");
            rlBirthday.setOnClickListener(this);
        } else {
            birthday = userInfoBean.getDateOfBirth();
            SharePreferenceTools.saveString(MyInfoActivity.this, "dateOfBirth", userInfoBean.getDateOfBirth());
            tvBirthday.setText(userInfoBean.getDateOfBirth());
            rlBirthday.setOnClickListener(null);
        }


        // Introduction and industry take the server value whenever it differs from the local one.
        // When both are empty, the view is just cleared.
        if (TextUtils.isEmpty(selfIntroduction) && TextUtils.isEmpty(userInfoBean.getSelfIntroduction())) {
            tvEditIntroduce.setText("");
        } else {
            if (!selfIntroduction.equals(userInfoBean.getSelfIntroduction())) {
                selfIntroduction = userInfoBean.getSelfIntroduction();
                SharePreferenceTools.saveString(MyInfoActivity.this, "selfIntroduction", userInfoBean.getSelfIntroduction());
                tvEditIntroduce.setText("" + selfIntroduction);
            }
        }

        // Integer.valueOf turns the local code into an Integer, which is compared with the
        // server's code by value. Example: local "1" and server 2 differ, so "2" is saved and
        // setSex shows the second entry.
        if (sex == null)
            sex = "";
        if (StringUtil.isNullOrEmpty(sex)) {
            setSex();
        } else {
            if (!Integer.valueOf(sex).equals(userInfoBean.getSex())) {
                sex = String.valueOf(userInfoBean.getSex());
                SharePreferenceTools.saveString(MyInfoActivity.this, "sex", sex);
                setSex();
            }
        }

        if (ageRange == null)
            ageRange = "";
        if (StringUtil.isNullOrEmpty(ageRange)) {
            setAgeRange();
        } else {
            if (!Integer.valueOf(ageRange).equals(userInfoBean.getAgeRange())) {
                ageRange = String.valueOf(userInfoBean.getAgeRange());
                SharePreferenceTools.saveString(MyInfoActivity.this, "ageRange", ageRange);
                setAgeRange();
            }
        }

        // A null constellation becomes "0", which setConstellation shows as empty and
        // setInitPosition maps to index 0.
        if (constellation == null)
            constellation = "0";
        if (StringUtil.isNullOrEmpty(constellation)) {
            setConstellation();
        } else {
            if (!Integer.valueOf(constellation).equals(userInfoBean.getConstellation())) {
                constellation = String.valueOf(userInfoBean.getConstellation());
                SharePreferenceTools.saveString(MyInfoActivity.this, "constellation", constellation);
                setConstellation();
            }
        }
        // Recomputed after the merge, so the next dialog preselects the merged values rather than
        // the ones from initData.
        setInitPosition();

        if (TextUtils.isEmpty(industry) && TextUtils.isEmpty(userInfoBean.getIndustry())) {
            tvEditIndustry.setText("");
        } else {
            if (!industry.equals(userInfoBean.getIndustry())) {
                industry = userInfoBean.getIndustry();
                SharePreferenceTools.saveString(MyInfoActivity.this, "industry", industry);
                tvEditIndustry.setText("" + industry);
            }
        }

        if (phoneNumber == null)
            phoneNumber = "";
        // Compared on every call. A server value of null also differs from the local value, and
        // then setPhoneNumber clears the displayed number.
        if (!phoneNumber.equals(userInfoBean.getMobile())) {
            phoneNumber = userInfoBean.getMobile();
            SharePreferenceTools.saveString(MyInfoActivity.this, "mobile", phoneNumber);
            setPhoneNumber();
        }
    }


    /**
     * Stores the uploaded image's public URL as the profile avatar. The URL is the base image URL
     * plus the storage key, with the current time as a v query, so each upload yields a different
     * URL even when the key repeats. The request body is {"avatar": url}.
     */
    private void upDataUserHeadImg(String key) {
        final String headimgUrl = RetrofitServiceFactory.BASE_IMAGE_URL + key + "?v=" + System.currentTimeMillis();
        Log.e("headimgUrl", headimgUrl);
        Map map = new HashMap<String, String>();
        map.put("avatar", headimgUrl);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so such a reply
                    // throws here and is handled by the catch block below.
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    int resCode = obj.getInt("resCode");
                    String resMsg = obj.getString("resMsg");
                    // resCode 0 saves the new URL to preferences together with a newHeadImageToken
                    // timestamp. The progress dialog is closed 2000 ms later through the shared
                    // handler.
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
                        // Any non-zero resCode is handled as an expired login: the dialog closes
                        // and the login screen opens under REQUEST_POST_LOGIN, a code that
                        // onActivityResult does not handle specifically.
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
                    // A body that cannot be read or parsed is reported through onError as a 404
                    // network error.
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
     * Shows the default shipping address as province, city and county names joined with no
     * separator; for example "A", "B" and "C" show as "ABC". A null result clears the text, while
     * an object whose string form is empty leaves the current text as it is.
     */
    private void getDefaultAddress() {
        Call<ResponseBody> call = retrofitInterface.getDefaultShippingAddress(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SHIPPING_INFO, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    if (!object.toString().isEmpty()){
                        ShippingInfoBean shippingInfoBean = (ShippingInfoBean) object;
                        String totalAddress = shippingInfoBean.getProvinceName()+shippingInfoBean.getCityName()+shippingInfoBean.getCountyName();
                        tvEditAddress.setText(totalAddress);
                    }
                }else{
                    tvEditAddress.setText("");
                }
            }
        });
    }


    /**
     * Only forwards to BaseActivity. The avatar flow calls it directly with 404 when a reply
     * cannot be parsed.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
    }

    /**
     * Attaches this activity as the listener for every row. The birthday row is the only exception
     * and is attached only while no birthday is cached. The WeChat and birthday listeners may
     * later be removed by getUserInfo, checkUserInfo, bindWechat or confirmBirthday.
     */
    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        rlEditHead.setOnClickListener(this);
        llNickname.setOnClickListener(this);
        llSelfintroduction.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlAgeRange.setOnClickListener(this);
        rlConstellation.setOnClickListener(this);
        llIndustry.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        if (StringUtil.isNullOrEmpty(birthday))
            rlBirthday.setOnClickListener(this);
        llPhonenumber.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llMail.setOnClickListener(this);
        // Loads the cached avatar URL. When the cached value is the "null" fallback, loading fails
        // and the default_head drawable is shown.
        Glide.with(this).load(avatar).transform(new ImageRoundTransform(MyInfoActivity.this, 1000)).error(R.drawable.default_head).into(ivHeadImg);
    }


    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases. Each case that starts a screen sets its target class
        // itself.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_service:
                intent.setClass(this, ImageGridActivity.class);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            // EditUserInfoActivity receives a Type (0 nickname, 1 introduction, 2 industry) and
            // the current Value. Its result comes back under REQUEST_CODE_UPDATE, and
            // onActivityResult rereads the field from preferences.
            case R.id.ll_nickname:
                intent.setClass(this, EditUserInfoActivity.class);
                intent.putExtra("Type", 0);
                intent.putExtra("Value", nickName);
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
            case R.id.rl_birthday:
                // The picker opens on today's date, and setMaxDate blocks future dates.
                // monthOfYear is zero-based, so year 1990, month 4, day 7 becomes "1990-5-7", with
                // no zero padding.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        LogUtil.e("onDateSet", "year: " + year + "  month: " + monthOfYear + "  day: " + dayOfMonth);
                        birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        confirmBirthday();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.setMaxDate(calendar);
                dialog.show(getFragmentManager(), "dialog");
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
                // With no number on record, the bind screen asks for one. Otherwise the existing
                // number is validated first. Both screens receive type 1.
                if (StringUtil.isNullOrEmpty(phoneNumber)) {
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
                // WeChat authorization is attempted only when the WeChat app is installed;
                // otherwise a tip is shown.
                if (!UMShareAPI.get(getApplicationContext()).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    showTips("手机上没有安装微信，无法使用微信登录");
                } else {
                    Config.isNeedAuth = true;
                    authAndBindWechat();
                }

                break;
        }
    }

    private void confirmBirthday() {
        // Asks the user to confirm the birthday, because it cannot be changed later. The single
        // extra button is position 0. On confirm, the date is sent, shown, saved to preferences
        // and the row is disabled, all without waiting for the server reply. setCancelable(false)
        // forces a choice between the two buttons.
        confirmBirthDayView = new AlertView(null, "\n输入后不能修改,请再次确认", "取消", null, new String[]{"确定"}, MyInfoActivity.this, AlertView.Style.Alert, new com.ixvolor.app.widgets.AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        // 关闭对话框
                        confirmBirthDayView.dismiss();
                        break;
                    case 0:
                        confirmBirthDayView.dismiss();
                        Map map = new HashMap<String, String>();
                        map.put("dateOfBirth", birthday);
                        String paramJson = GsonTools.createGsonString(map);
                        updateUserInfo(paramJson);
                        tvBirthday.setText(birthday);
                        rlBirthday.setOnClickListener(null);
                        SharePreferenceTools.saveString(mContext, "dateOfBirth", birthday);
                        break;
                    default:
                        confirmBirthDayView.dismiss();
                        break;
                }
            }
        });
        confirmBirthDayView.setCancelable(false);
        confirmBirthDayView.show();
    }


    private void authAndBindWechat() {
        // Fetches the WeChat profile through UMShareAPI. The returned map is converted to JSON and
        // then into WechatUserBean before binding. Errors are only printed and a cancel does
        // nothing. onActivityResult forwards every result to UMShareAPI so that this flow can
        // finish.
        UMShareAPI.get(getApplicationContext()).getPlatformInfo(this, platformWX, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                String json = GsonTools.createGsonString(data);
                LogUtil.e("wechatUserBean", json);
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
     * Sends the WeChat openId, unionId, screen name and avatar URL to bind them to the account. On
     * success the row shows the bound label and its listener is removed.
     */
    private void bindWechat(WechatUserBean wechatUserBean) {
        Map map = new HashMap<String, String>();
        map.put("openId", wechatUserBean.getOpenid());
        map.put("unionId", wechatUserBean.getUnionid());
        map.put("wechatNickName", wechatUserBean.getScreen_name());
        map.put("wechatAvatar", wechatUserBean.getProfile_image_url());
        String paramJson = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.bindWechatInfo(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                llWechat.setOnClickListener(null);
                tvWechat.setText("已绑定");
            }
        });

    }

    /**
     * type is the clicked row's id and selects which lazily built list the dialog shows. Those
     * lists exist because initData builds all three. Any other id keeps the previous dataList and
     * falls into the default branches, which act as the sex case.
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
        dialog.setConfirmORCancelListener(new StyleDialog.ItemClick() {
            @Override
            public void confirm(String s, int position) {
                Map map = new HashMap<String, String>();
                switch (type) {
                    case R.id.rl_sex:
                        sexPosition = position;
                        tvEditSex.setText(sexList.get(position));
                        map.put("sex", (sexPosition + 1));
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "sex", String.valueOf(sexPosition + 1));
                        sex = String.valueOf(sexPosition + 1);
                        break;
                    case R.id.rl_age_range:
                        agePosition = position;
                        tvEditAge.setText(ageList.get(position));
                        map.put("ageRange", agePosition);
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "ageRange", String.valueOf(agePosition));
                        ageRange = String.valueOf(agePosition);
                        break;
                    case R.id.rl_constellation:
                        starPosition = position;
                        tvEditConstellation.setText(starList.get(position));
                        map.put("constellation", (starPosition + 1));
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "constellation", String.valueOf(starPosition + 1));
                        constellation = String.valueOf(starPosition + 1);
                        break;
                    default:
                        sexPosition = position;
                        tvEditSex.setText(s);
                        map.put("sex", (sexPosition + 1));
                        LogUtil.e("map", GsonTools.createGsonString(map));
                        SharePreferenceTools.saveString(MyInfoActivity.this, "sex", String.valueOf(sexPosition + 1));
                        sex = String.valueOf(sexPosition + 1);
                        break;
                }
                // Preferences are written before the request is sent. A failed update reloads the
                // user info, so the server value replaces the local one again.
                dialog.dismiss();
                updateUserInfo(GsonTools.createGsonString(map));
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        // Preselects the current choice, using the zero-based positions kept by setInitPosition
        // and confirm.
        switch (type) {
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

        dialog.show();
    }

    private void updateUserInfo(String paramJson) {
        // With no session token nothing is sent. A response is only logged, whatever its
        // content; an unreadable one or a failure reloads the user info.
        if (!StringUtil.isNullOrEmpty(sessionToken)) {
            Call<ResponseBody> call = retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        LogUtil.e("refresh response", new String(response.body().bytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        getUserInfo();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    getUserInfo();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, whatever the request code, so that the WeChat authorization started by
        // authAndBindWechat receives its result.
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == SELECT_IMAGE) {
            if (alertDialog == null) {
                alertDialog = CustomProgressDialog.create(this);
            }
            // The progress dialog stays up until upDataUserHeadImg dismisses it or a step of the
            // upload fails. While it is showing, onBackPressed ignores the back key.
            alertDialog.show();
            // The picker returns its selection under extra_result_items. Only the first image is
            // used, which matches the single-image limit set in onResume.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            try {
                final File srcFile = new File(images.get(0).getPath());
                // The picked file is shown at once, before any upload, so the avatar changes on
                // screen even if a later step fails.
                Glide.with(this).load(srcFile).transform(new ImageRoundTransform(this, 1000)).into(ivHeadImg);

                final Map map = new HashMap<String, String>();
                // The storage key is "user/avatar/" followed by the Hashids encoding of the stored
                // endUserId. The same user therefore always uploads to the same key, and only when
                // no id is stored does the current time stand in for it.
                String uid = SharePreferenceTools.getString(mContext, "endUserId", System.currentTimeMillis() + "");
                final String encodeUID = new Hashids(uid).encode();
                final String key = "user/avatar/" + encodeUID;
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
                            if (resCode == 0) {
                                // resCode 0 carries an upload token in data.token.
                                // UploadManager.put then sends the file under the key, and its
                                // completion handler passes the key on to upDataUserHeadImg when
                                // the upload succeeds.
                                String token = (obj.getJSONObject("data")).getString("token");
                                Log.e("qiniu token", "received");
                                QiNiuUpLoad.getInstance().getUploadManager().put(
                                        srcFile, key, token, new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key,
                                                                 ResponseInfo info,
                                                                 JSONObject response) {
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
                        t.printStackTrace();
                        if (alertDialog != null && alertDialog.isShowing())
                            alertDialog.dismiss();
                    }
                });

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Results from the edit, address, phone and login screens all arrive under
        // REQUEST_CODE_UPDATE. Each field code makes this screen reread that field from
        // preferences, and the name, introduction and industry codes are also passed on to this
        // activity's caller through setResult. Any other code, including the login screen's,
        // reloads the whole profile from the server.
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
                    // Once a phone number is bound, a password can be changed, so the row is shown
                    // without waiting for getUserInfo.
                    llChangePassword.setVisibility(View.VISIBLE);
                    setPhoneNumber();
                    break;
                default:
                    getUserInfo();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 申请储存卡读取权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils reports each grant through mPermissionGrant, which opens the picker for
        // request code 7.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant, true);
    }

    @Override
    public void onBackPressed() {
        if (alertDialog != null && alertDialog.isShowing()) {
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only request code 7 is acted on: it opens the image grid under SELECT_IMAGE, the same as
     * tapping the avatar row. Other granted codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 7:
                    Intent intent = new Intent(MyInfoActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, SELECT_IMAGE);
                    break;
            }
        }
    };
}
