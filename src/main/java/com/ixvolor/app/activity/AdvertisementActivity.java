/*
 * Shows a startup advertisement screen with a countdown, then moves on to the guide, the main
 * screen or a deep-link target. It fetches the ad image and, only on the first launch, a deferred
 * deep link from the server. Both requests run asynchronously, while countDownHandler ticks the
 * skip label down and routes once the count reaches zero. The deep-link callback stores an intent
 * in the shared intent field, and the final countdown tick reads that field to pick a destination.
 * A tap on the ad or the skip label can end the countdown early.
 */
package com.ixvolor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ADImageBean;
import com.ixvolor.app.bean.DefferedDeepLinkBean;
import com.ixvolor.app.retrofit.HttpResponseErrorCallback;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.SharePreferenceTools;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AdvertisementActivity extends BaseActivity {

    private TextView tvSkip;
    private Intent intent;
    private ImageView adImageView;

    private ADImageBean adImageBean;
    private boolean isFirstOpenApp;
    private boolean isImeiPost;

    /**
     * Remaining ticks. Starting from 3, onResume's first message after 1500 ms shows 2, then 1 a
     * second later, and the next tick reaches 0 and navigates, about 3.5 seconds in all.
     */
    private int countTime = 3;

    private final Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Decrementing before the check lets a skip tap that forces 0 drop to -1 and still
            // take the navigation branch.
            countTime--;
            if (countTime > 0) {
                tvSkip.setText("跳过 " + countTime);
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tvSkip.setText("跳过");
                // The first-launch flag is cleared only here, so leaving through an ad tap keeps
                // the next launch counted as the first.
                if (isFirstOpenApp) {

                    SharePreferenceTools.saveBoolean(AdvertisementActivity.this, "isFirstOpenApp", false);

                    // A null intent means no usable deep link has arrived yet. If the response
                    // comes after this tick, the guide is shown anyway.
                    if (intent == null) {
                        intent = new Intent(getApplicationContext(),
                                GuideActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // MainActivity is started before the deep-link intent so that it sits
                        // beneath the target in the back stack.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        startActivity(intent);
                        finish();
                    }
                } else {

                    intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_advertisement);
        // The analytics session continues if the app returns within 60000 ms.
        MobclickAgent.setSessionContinueMillis(60000);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Both flags default so that a fresh install counts as a first launch whose identifier has
        // not been sent.
        isFirstOpenApp = SharePreferenceTools.getBoolean(this, "isFirstOpenApp", true);
        isImeiPost = SharePreferenceTools.getBoolean(this, "identification", false);
        adImageView = (ImageView) findViewById(R.id.iv_advertisement);
        tvSkip = (TextView) findViewById(R.id.tv_skip);

    }

    @Override
    public void initData() {

        // On a failed ad request, the bundled default image is shown instead.
        httpResponseErrorCallback = new HttpResponseErrorCallback() {
            @Override
            public void onError(int resCode, String resMsg) {
                Glide.with(getApplicationContext()).load(R.drawable.ad_img).crossFade(2000).into(adImageView);
            }
        };

        getAdImage();
        // The deferred deep link only matters on first launch, because only that branch of the
        // countdown reads intent.
        if (isFirstOpenApp) {
            checkDeepLink();
        }
    }

    private void checkDeepLink() {
        LogUtil.e("advertisement func","get deep link");
        Call<ResponseBody> call = retrofitInterface.getDefferedDeepLink(Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_DEFFERED_DEEP_LINK, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("advertisement succ","get deep link");
                DefferedDeepLinkBean deepLinkBean = (DefferedDeepLinkBean) object;
                // The object is null-checked only after the cast. A null cast succeeds, so the
                // check still prevents a null dereference.
                if (object != null && deepLinkBean.getDeepLinkUrl() != null) {

                    try {
                        // The returned path is appended to the app's own scheme and host. Any exception
                        // leaves the intent null, which leads to the guide.
                        Uri uri = Uri.parse("ixvolor://m.shop.example" + deepLinkBean.getDeepLinkUrl());
                        RouterUtil.checkAPPURL(uri);
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void initEvent() {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pending ticks are dropped first so that an already scheduled tick cannot
                // decrement again or navigate twice.
                countDownHandler.removeCallbacksAndMessages(null);
                countTime = 0;
                countDownHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        TCAgent.onPageStart(this, getClass().getName());
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        super.onResume();
        // Clearing before posting keeps a single tick chain. The count resumes from its current
        // value rather than restarting at 3.
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    protected void onPause() {
        TCAgent.onPageEnd(this, getClass().getName());
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // Stopping ticks while paused keeps navigation from firing while the screen is in the
        // background.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void getAdImage() {
        LogUtil.e("advertisement func","get ad image");
        // An empty string is sent unless a device identifier is read below.
        String paramJson = "";

        // The identifier is read only until a successful ad response has set the saved flag.
        if (!isImeiPost) {
            try {
                LogUtil.e("imei test","start imei");
                TelephonyManager telephonyManager = (TelephonyManager) getApplication()
                        .getSystemService(Context.TELEPHONY_SERVICE);

                LogUtil.e("imei test","getService success");
                String imei;
                // getDeviceId can throw without the phone permission. The catch then leaves
                // paramJson empty and the ad request still goes out.
                imei = telephonyManager.getDeviceId();
                LogUtil.e("imei test","get imei : " + imei);
                if (!TextUtils.isEmpty(imei)) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("identification", imei);
                    paramJson = GsonTools.createGsonString(paramsMap);
                    LogUtil.e("imei test paramJson",paramJson);
                }
            } catch (Exception e) {
                LogUtil.e("imei test","can not get imei");
                e.printStackTrace();
            }
        }

        LogUtil.e("ADImage paramJson", paramJson);
        Call<ResponseBody> call = retrofitInterface.getADImage(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_AD_IMAGE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                adImageBean = (ADImageBean) object;
                // The flag is saved on any successful response, even when paramJson was empty, so
                // later launches stop attempting the lookup.
                SharePreferenceTools.saveBoolean(AdvertisementActivity.this, "identification", true);
                try {
                    LogUtil.e("advertisement success", "" + adImageBean.toString());
                    // Glide falls back to the bundled image if the banner URL fails to load. A
                    // null startup image throws into the catch, which shows the same image.
                    Glide.with(getApplicationContext()).load(adImageBean.getStartupImage().getBannerImgSrc())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.ad_img).crossFade(2000).into(adImageView);
                    adImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The countdown is cancelled so that it cannot start a second
                            // navigation after this tap.
                            countDownHandler.removeCallbacksAndMessages(null);
                            Intent intent = new Intent(getApplicationContext(),
                                    MainActivity.class);
                            startActivity(intent);
                            // The main screen is started first, then routing opens the banner's
                            // link on top of it using its type, target id, URL and title.
                            RouterUtil.bannerTurnActivity(
                                    getApplicationContext(),
                                    adImageBean.getStartupImage().getBannerLinkType(),
                                    adImageBean.getStartupImage().getBannerLinkTargetId(),
                                    adImageBean.getStartupImage().getBannerLinkUrl(),
                                    adImageBean.getStartupImage().getBannerTitle());
                            finish();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Glide.with(getApplicationContext()).load(R.drawable.ad_img).crossFade(2000).into(adImageView);

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Any queued ticks are removed so that none run against a destroyed activity.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
