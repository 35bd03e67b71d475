/*
 * Runs the first-launch guide: a one-page image pager under two button groups. The first group
 * offers browse, log in or join; join animates in the second group, which offers WeChat sign-in,
 * phone registration and skip. WeChat sign-in chains three methods: getWechatUserDataAndLogin
 * fetches the profile through UMeng, wechatLogin posts it to the server, and wechatLoginSuccess
 * stores the returned user, reports analytics, broadcasts the login and routes onward. initData
 * and initEvent use views that initView looks up, so initView must run first. onActivityResult
 * must keep forwarding to mShareAPI for the UMeng callbacks.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.EndUserBean;
import com.ixvolor.app.bean.WechatUserBean;
import com.ixvolor.app.personal_center.activity.BindAccountActivity;
import com.ixvolor.app.personal_center.activity.BindPhoneActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GuideActivity extends BaseActivity {

    private ViewPager viewpager;
    /**
     * Pages served by GuideAdapter, one ImageView per entry of imageResIds, built in initData; the
     * adapter adds and removes these same instances rather than creating new ones.
     */
    public List<ImageView> images;
    /**
     * Drawables for the guide pages; with one entry the pager has a single page.
     */
    public int[] imageResIds = {
            R.drawable.guide_one};
    private LinearLayout rlFirstBtnGroup;
    private LinearLayout rlSecondBtnGroup;
    private TextView tvWalk;
    private TextView tvEnter;
    private TextView tvJoin;
    private Animation fadeOutAnim;
    private Animation fadeInUpAnim;
    private Animation fadeInAnim;
    private TextView tvSkip;
    private TextView tvBindWechat;
    private TextView tvPhoneRegist;
    /**
     * UMeng entry point, assigned in onCreate after super.onCreate and read only by the WeChat
     * click path and onActivityResult.
     */
    private UMShareAPI mShareAPI;
    private SHARE_MEDIA platformWX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        // requestWindowFeature has to come before setContentView, since Android throws once
        // content has been added; the flags then hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //把样式改成全屏显示（隐藏手机顶部的电量条）的样式。所以有两句，一句是定义成无Title的窗口，第二句是定义成全屏范围。
        setContentView(R.layout.activity_guide);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        rlFirstBtnGroup = (LinearLayout) findViewById(R.id.rl_first_btn_group);
        rlSecondBtnGroup = (LinearLayout) findViewById(R.id.rl_second_btn_group);
        tvJoin = (TextView) findViewById(R.id.tv_join);
        tvWalk = (TextView) findViewById(R.id.tv_walk);
        tvEnter = (TextView) findViewById(R.id.tv_enter);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvBindWechat = (TextView) findViewById(R.id.tv_bind_wechat);
        tvPhoneRegist = (TextView) findViewById(R.id.tv_phone_regist);
        platformWX = SHARE_MEDIA.WEIXIN;
    }

    @Override
    public void initData() {
        // Builds a fresh list on each call, so afterwards images matches imageResIds in length and
        // order; CENTER_CROP makes each image fill its page.
        images = new ArrayList<ImageView>();
        for (int i = 0; i < imageResIds.length; i++) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setImageResource(imageResIds[i]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            images.add(iv);
        }
        // The adapter reads images, so it is set only after the list is filled.
        viewpager.setAdapter(new GuideAdapter());
    }

    @Override
    public void initEvent() {
        // All three animations are loaded here and used only by the listeners below, so
        // fadeOutAnim must exist before tvJoin can be clicked.
        fadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_down);
        fadeInUpAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_up);
        fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Swapping groups only when the fade-out ends keeps the first group visible while it
            // animates: hide it, then slide the second group in from below and fade in the skip
            // link.
            @Override
            public void onAnimationEnd(Animation animation) {
                rlFirstBtnGroup.setVisibility(View.GONE);
                rlSecondBtnGroup.setVisibility(View.VISIBLE);
                rlSecondBtnGroup.startAnimation(fadeInUpAnim);
                tvSkip.setVisibility(View.VISIBLE);
                tvSkip.startAnimation(fadeInAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Guide_Join");
                // Starts the swap; the rest happens in fadeOutAnim's end callback.
                rlFirstBtnGroup.startAnimation(fadeOutAnim);

            }
        });
        tvWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Guide_Safari");
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task instead
                // of stacking another; onBackPressed then leaves the guide.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                onBackPressed();
            }
        });
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Guide_Login");
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the browse button, logged under a different event name.
                MobclickAgent.onEvent(getApplicationContext(), "Guide_Skip");
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                onBackPressed();
            }
        });
        tvBindWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Guide_Wx_Bind");
                // Fetching the profile needs the WeChat app, so without it only a tip is shown and
                // no request starts.
                if (!mShareAPI.isInstall(GuideActivity.this, SHARE_MEDIA.WEIXIN)) {
                    showTips("手机上没有安装微信，无法使用微信登录");
                } else {
                    getWechatUserDataAndLogin();
                }
            }
        });
        tvPhoneRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Guide_Mobile_Reg");
                Intent intent = new Intent(GuideActivity.this, BindPhoneActivity.class);
                intent.putExtra("Type", "create_account");
                startActivity(intent);

            }
        });

    }

    /**
     * Left empty because each button here has its own anonymous listener instead of going through
     * this activity-level handler.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        // Logged on every resume, so returning from the login or registration screens counts
        // again.
        MobclickAgent.onEvent(this, "Guide_Page_Reg");
        super.onResume();
    }

    /**
     * Serves the ImageViews from images directly: each view is also its page key, so
     * isViewFromObject is an identity check and destroyItem removes the same instance that
     * instantiateItem added.
     */
    public class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

    }

    private void getWechatUserDataAndLogin() {
        // Asks UMeng for the WeChat profile; only onComplete carries the flow onward, handing a
        // parsed bean to wechatLogin.
        mShareAPI.getPlatformInfo(GuideActivity.this, platformWX, new UMAuthListener() {

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Round-trips the UMeng string map through JSON so its keys bind to WechatUserBean
                // fields.
                String json = GsonTools.createGsonString(map);
                LogUtil.e("json", json);
                WechatUserBean wechatUserBean = GsonTools.changeGsonToBean(json, WechatUserBean.class);
                if (wechatUserBean != null && wechatUserBean.getProfile_image_url() != null && wechatUserBean
                        .getProfile_image_url().contains("http://")) {
                    String replacedImgUrl = wechatUserBean.getProfile_image_url()
                            .replace("http://", "https://");
                    wechatUserBean.setProfile_image_url(replacedImgUrl);
                }
                // A bean that failed to parse ends the flow here, before any server call.
                if (wechatUserBean == null) {
                    return;
                }
                LogUtil.e("wechatUserBean", wechatUserBean.toString());
                wechatLogin(wechatUserBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Sends the WeChat profile as one JSON string, along with the Android channel constant and
     * deviceToken. HttpThreadLauncher parses the reply as an end user, and only a non-null result
     * reaches wechatLoginSuccess.
     */
    private void wechatLogin(final WechatUserBean wechatUserBean) {
        Map<String, String> jsonmap = new HashMap<String, String>();
        jsonmap.put("openId", wechatUserBean.getOpenid());
        jsonmap.put("unionId", wechatUserBean.getUnionid());
        jsonmap.put("country", wechatUserBean.getCountry());
        jsonmap.put("city", wechatUserBean.getCity());
        // The server field sex takes the bean's gender value.
        jsonmap.put("sex", wechatUserBean.getGender());
        jsonmap.put("province", wechatUserBean.getProvince());
        jsonmap.put("wechatNickName", wechatUserBean.getScreen_name());
        jsonmap.put("wechatAvatar", wechatUserBean.getProfile_image_url());
        jsonmap.put("language", wechatUserBean.getLanguage());
        String paramJson = new Gson().toJson(jsonmap);
        Call<ResponseBody> call = retrofitInterface.wechatLoginv2(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_END_USER, GuideActivity.this,
                new HttpResponseSuccessCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        final EndUserBean endUserBean = (EndUserBean) object;
                        if (endUserBean != null) {
                            wechatLoginSuccess(endUserBean, wechatUserBean);
                        }
                    }
                });
    }

    /**
     * Order matters: the user is saved to preferences before the login broadcast goes out, so the
     * stored session already exists when the broadcast is sent.
     */
    private void wechatLoginSuccess(EndUserBean endUserBean, WechatUserBean wechatUserBean) {
        saveUserDataToSharedPreference(endUserBean);
        ArrayMap<String, String> map = new ArrayMap<>();
        // The same map, which keys user to the end-user id, tags both the TalkingData and UMeng
        // login events.
        map.put("user", endUserBean.getEndUserId());
        TCAgent.onEvent(getApplicationContext(), "Login", Utils.getAppMetaData(mContext,
                "TD_CHANNEL_ID"), map);
        MobclickAgent.onEvent(this, "Login", map);
        // 发送登录成功的本地广播
        Intent loginsucess = new Intent("com.ixvolor.app.login_success");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(loginsucess);
        // A first login counts as a registration plus a login and continues to
        // BindAccountActivity. A returning user counts only as a login and opens MainActivity in a
        // fresh task, where CLEAR_TASK drops the guide and everything below it.
        if (endUserBean.isFirstLogin()) {
            TalkingDataAppCpa.onRegister(endUserBean.getEndUserId());
            TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());
            MobclickAgent.onEvent(this, "Regist", map);
            MobclickAgent.onEvent(this, "Registration_Successful");
            Intent intent = new Intent(this, BindAccountActivity.class);
            intent.putExtra("wxFirstLogin", "wxFirstLogin");
            intent.putExtra("hinttext", "请输入手机号");
            startActivity(intent);
        } else {
            TalkingDataAppCpa.onLogin(endUserBean.getEndUserId());
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Stamps newHeadImageToken with the current millis on every save, then writes each profile
     * field only when non-empty, so a field the server leaves blank keeps its previously stored
     * value.
     */
    private void saveUserDataToSharedPreference(EndUserBean endUserBean) {
        SharePreferenceTools.saveString(mContext, "newHeadImageToken", System.currentTimeMillis() + "");
        if (!StringUtil.isNullOrEmpty(endUserBean.getSessionToken())) {
            SharePreferenceTools.saveString(mContext, "sessionToken", endUserBean.getSessionToken());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getDateOfBirth())) {
            SharePreferenceTools.saveString(mContext, "dateOfBirth", endUserBean.getDateOfBirth());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getNickName())) {
            SharePreferenceTools.saveString(mContext, "nickName", endUserBean.getNickName());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getSex())) {
            SharePreferenceTools.saveString(mContext, "sex", endUserBean.getSex());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getAvatar())) {
            SharePreferenceTools.saveString(mContext, "avatar", endUserBean.getAvatar());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getAgeRange())) {
            SharePreferenceTools.saveString(mContext, "ageRange", endUserBean.getAgeRange());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getConstellation())) {
            SharePreferenceTools.saveString(mContext, "constellation", endUserBean.getConstellation());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getProductQtyInCart())) {
            SharePreferenceTools.saveString(mContext, "productQtyInCart", endUserBean.getProductQtyInCart());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getEndUserId())) {
            SharePreferenceTools.saveString(mContext, "endUserId", endUserBean.getEndUserId());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getIndustry())) {
            SharePreferenceTools.saveString(mContext, "industry", endUserBean.getIndustry());
        }

        if (!StringUtil.isNullOrEmpty(endUserBean.getSelfIntroduction())) {
            SharePreferenceTools.saveString(mContext, "selfIntroduction", endUserBean.getSelfIntroduction());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
