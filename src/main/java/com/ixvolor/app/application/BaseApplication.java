/*
 * Application subclass that sets up the third-party SDKs in order inside onCreate: Fresco, the
 * Unicorn chat SDK, the Cockroach exception handler, TalkingData, Umeng analytics, share and push,
 * Universal Image Loader, the image picker, Bugly, and finally activity start/stop counting. It
 * exposes shared static state: the application context, a lazily built Gson, a TalkingData
 * ShoppingCart, and the PushAgent. It installs MultiDex before onCreate runs, and it clears image
 * memory caches when the system asks the app to trim memory.
 */
package com.ixvolor.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.appcpa.ShoppingCart;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.wanjian.cockroach.Cockroach;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.AdvertisementActivity;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.qiyuImageLoader.FrescoImageLoader;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GlideImageLoader;

/**
 * 主要初始化操作
 */
public class BaseApplication extends MultiDexApplication {


    /**
     * Null until onCreate assigns it, so getInstance returns null for code that runs earlier.
     */
    private static Context instance;
    private static Gson gsonInstance;
    private static ShoppingCart shoppingCart;
    /**
     * Rises on each activity start and falls on each stop; it returns to 0 once every started
     * activity has stopped.
     */
    public int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco is initialized before Unicorn.init, which receives a Fresco-based image loader.
        Fresco.initialize(this);
        // Must be assigned before Unicorn.init, because the FrescoImageLoader below is built from
        // this static field.
        instance = this;

        Unicorn.init(this,
                "YOUR_QIYU_APP_KEY",
                options(),
                new FrescoImageLoader(BaseApplication.instance));

        // Registers the exception handler defined in install(); each exception it receives is
        // reported on the main thread.
        install();

        TCAgent.LOG_ON = false;
        // TalkingData analytics and the CPA SDK both read their channel from the manifest
        // meta-data key TD_CHANNEL_ID.
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID",
                Utils.getAppMetaData(this, "TD_CHANNEL_ID"));
        TalkingDataAppCpa.init(this, "YOUR_TALKINGDATA_CPA_APP_ID",
                Utils.getAppMetaData(this, "TD_CHANNEL_ID"));

        TalkingDataAppCpa.setVerboseLogDisable();
        TCAgent.setReportUncaughtExceptions(true);

        MobclickAgent.setDebugMode(false);
        // Turns off the SDK's automatic activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(instance));

        // Created eagerly here; getShoppingCart can also create one lazily if it is still null.
        shoppingCart = ShoppingCart.createShoppingCart();

        // umeng消息推送
        Config.DEBUG = true;
        //获取消息推送代理示例
        mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            // The custom notification click handler is installed only here, so no handler is set
            // until registration succeeds; onFailure below does nothing.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtil.i("umeng", "callback deviceToken = " + deviceToken);
                mPushAgent.setNotificationPlaySound(1);
                mPushAgent.setNotificationPlayLights(1);
                mPushAgent.setNotificationPlayVibrate(1);
                mPushAgent.setPushIntentServiceClass(null);
                UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
                    @Override
                    public void dismissNotification(Context context, UMessage msg) {
                        // A click is recorded when clickOrDismiss is true and a dismissal
                        // otherwise, before the default dismissal runs.
                        if (msg.clickOrDismiss) {
                            //trackMsgClick(msg) 调用时,才会进行相应的数据统计工作
                            UTrack.getInstance(context).trackMsgClick(msg);
                            //trackMsgDismissed(msg)调用时，才会进行数据统计工作。
                        } else {
                            UTrack.getInstance(context).trackMsgDismissed(msg);
                        }
                        super.dismissNotification(context, msg);
                    }

                    @Override
                    public void dealWithCustomAction(Context context, UMessage msg) {
                        LogUtil.e("dealWithCustomAction", msg.custom);
                        Intent intent;
                        if (msg.clickOrDismiss) {
                            //trackMsgClick(msg) 调用时,才会进行相应的数据统计工作
                            UTrack.getInstance(context).trackMsgClick(msg);
                            //trackMsgDismissed(msg)调用时，才会进行数据统计工作。
                        } else {
                            UTrack.getInstance(context).trackMsgDismissed(msg);
                        }
                        intent = new Intent();
                        if (msg.custom.startsWith("ixvolor://")) {
                            String uri = msg.custom.trim();
                            // A URL the router recognises is opened with ACTION_VIEW; any other
                            // one opens AdvertisementActivity with no data. NEW_TASK is set
                            // because these start from the application context, not an Activity.
                            if (RouterUtil.checkAPPURL(uri)) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(uri));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(context, AdvertisementActivity.class);
                                startActivity(intent);
                            }
                        }

                        // 发通知使侧边栏新新数量发生变化
                        MessageBus.getDefault().post(new MessageEvent(1));
                        // Runs after the MessageEvent(1) has been posted for every custom action,
                        // whether or not an activity was started.
                        super.dealWithCustomAction(context, msg);
                    }
                };
                mPushAgent.setNotificationClickHandler(notificationClickHandler);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        // Read right after register() returns, independent of the success callback above.
        LogUtil.i("umeng", "deviceToken = " + mPushAgent.getRegistrationId());
        // 图片多选选择器
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader(this));   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setSelectLimit(5);              //选中数量限制
        imagePicker.setCrop(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // Both sides of the crop box use the screen width, giving a square as wide as the screen.
        imagePicker.setFocusWidth(Utils.getScreenWidth(this));                             //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(Utils.getScreenWidth(this));                            //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);

        // Activity counting is registered last, after every SDK is set up.
        initActivityStackTrace();
    }

    // ActivityStack Count
    private void initActivityStackTrace() {
        // Only the start and stop callbacks are used; they drive the count field.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                count++;
                LogUtil.e("AppStackTraceCount", count + "");
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                LogUtil.e("AppStackTraceCount", count + "");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    public static Context getInstance() {
        return instance;
    }

    /**
     * Created on the first call and reused on every later call.
     */
    public static Gson getGsonInstance() {
        if (gsonInstance == null) {
            gsonInstance = new Gson();
        }

        return gsonInstance;
    }


    /**
     * Falls back to creating a cart when called before onCreate has built one.
     */
    public static ShoppingCart getShoppingCart() {
        if (shoppingCart == null) {
            shoppingCart = ShoppingCart.createShoppingCart();
        }

        return shoppingCart;
    }

    /**
     * Assigned in onCreate and shared statically, so the push callbacks and other classes use the
     * same agent.
     */
    public static PushAgent mPushAgent;

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on production devices, so this
        // uninstall rarely runs.
        Cockroach.uninstall();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in the secondary dex files can be loaded
        // before onCreate uses them.
        MultiDex.install(base);
    }

    private void install() {
        Cockroach.install(new Cockroach.ExceptionHandler() {

            @Override
            public void handlerException(final Thread thread, final Throwable e) {
                // Reporting is posted to the main looper, so handlerException returns at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure while reporting is caught and ignored, so a failing reporter
                        // cannot throw again from inside the exception handler.
                        try {
                            CrashReport.postCatchedException(e);
                            MobclickAgent.reportError(instance, e);
                            Log.e("AndroidRuntime", "--->CockroachException:" + thread + "<---", e);
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the Unicorn options: default notification and power configs, light chat colours, and
     * a handler for links tapped in chat messages.
     */
    private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        options.uiCustomization = new UICustomization();
        options.uiCustomization.msgBackgroundColor = Color.parseColor("#f5f5f5");// 消息列表的背景颜色
        options.uiCustomization.textMsgColorLeft = Color.parseColor("#000000");// 左条信息气泡的字体颜色
        options.uiCustomization.msgItemBackgroundLeft = Color.parseColor("#ffffff");
        options.uiCustomization.textMsgColorRight = Color.parseColor("#000000");// 右条信息气泡的字体颜色
        options.uiCustomization.msgItemBackgroundRight = R.color.yellow;
        options.uiCustomization.hideKeyboardOnEnterConsult = true;

        // 设置消息item点击事件，不设置则不做任何操作
        options.onMessageItemClickListener = new OnMessageItemClickListener() {
            // A single Intent is created on the first click and reused; each later click
            // overwrites its action, data and flags.
            private android.content.Intent intent;

            @Override
            public void onURLClicked(Context context, String url) {
                if (intent == null) {
                    intent = new android.content.Intent();
                }
                String custom = url;
                int schemeIndex = url.indexOf("://");
                if (schemeIndex < 0) {
                    return;
                }
                url = "ixvolor" + url.substring(schemeIndex, url.length());
                if (RouterUtil.checkAPPURL(url)) {
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(custom);
                    intent.setData(content_url);
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }

        };

        return options;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clears the Glide and Fresco memory caches at every trim level, then requests garbage
        // collection.
        Glide.get(getApplicationContext()).clearMemory();
        Fresco.getImagePipeline().clearCaches();
        System.gc();
    }
}
