/*
 * Sets up the shared state for every screen that extends it: it locks portrait, caches the stored
 * session token and push device token, builds the Retrofit service and a main-thread handler, then
 * calls the subclass hooks initView, initData and initEvent in that order. Two receivers tie
 * screens together: a global exit broadcast finishes each live instance, and a local login-success
 * broadcast re-reads the token. onError is the shared HTTP error path; code 10000 clears the token
 * and opens LoginActivity. Page analytics start in onResume and end in onPause, and the
 * unread-count listener added in onCreate is released in onDestroy.
 */
package com.ixvolor.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixvolor.app.eventbus.QiYuMessageBus;
import com.ixvolor.app.eventbus.QiYuMessageEvent;
import com.ixvolor.app.myorder_about.impl.LoginManager;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseErrorCallback;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, HttpResponseErrorCallback, LoginManager {

    /**
     * Holds the application context, not the activity, and is used for preferences, the push agent
     * and toasts.
     */
    public Context mContext;
    public Handler handler;
    public HttpResponseErrorCallback httpResponseErrorCallback;
    public RetrofitInterface retrofitInterface;
    /**
     * Cached copy of the stored "sessionToken" preference, where an empty string means no session.
     * It is re-read in onCreate, onResume and onLoginSuccess.
     */
    public String sessionToken;
    public String deviceToken;

    private ExitReceiver exitReceiver;
    private LoginSuccessReceiver loginSuccessReceiver;

    public UnreadCountChangeListener listener;
    public int requestCode = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = getApplicationContext();
        sessionToken = SharePreferenceTools.getString(mContext, "sessionToken", "");

        // 获取Service实例
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Subclasses pass this callback to their requests, so request failures end up in onError
        // below.
        httpResponseErrorCallback = this;
        // Bound to the main looper so posted work can touch views; onDestroy clears its queue.
        handler = new Handler(Looper.getMainLooper());

        //获取deviceToken
        deviceToken = PushAgent.getInstance(mContext).getRegistrationId();
        LogUtil.i("baseActivity", "" + deviceToken);

        //注册退出的广播接收器
        exitReceiver = new ExitReceiver();
        IntentFilter exitIntentFilter = new IntentFilter("com.ixvolor.app.exit_ixvolor");
        // Registered with the activity rather than the local manager, so one broadcast of this
        // action calls finish() on every live BaseActivity at once.
        registerReceiver(exitReceiver, exitIntentFilter);

        //登录成功广播接收器
        loginSuccessReceiver = new LoginSuccessReceiver();
        IntentFilter loginSuccessIntentFilter = new IntentFilter("com.ixvolor.app.login_success");
        // A local registration, so only broadcasts sent inside this process through
        // LocalBroadcastManager reach onLoginSuccess.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginSuccessReceiver, loginSuccessIntentFilter);

        //统计应用启动
        PushAgent.getInstance(mContext).onAppStart();

        // The hooks run after the service, handler, tokens and receivers are ready, so subclasses
        // can use those fields inside them.
        initView();
        initData();
        initEvent();

        listener = new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int count) {
                LogUtil.e("COUNT", "onUnreadCountChange = " + count);
                QiYuMessageBus.getDefault().post(new QiYuMessageEvent(count));
            }
        };
        // Each unread-count change is reposted as a QiYuMessageEvent on QiYuMessageBus. The true
        // flag here pairs with the same call using false in onDestroy.
        Unicorn.addUnreadCountChangeListener(listener, true);

    }

    @Override
    protected void onResume() {
        // Read before super.onResume(), so a subclass that calls super first already sees a token
        // saved on another screen, such as LoginActivity.
        sessionToken = SharePreferenceTools.getString(mContext, "sessionToken", "");
        LogUtil.e("sessionToken", TextUtils.isEmpty(sessionToken) ? "empty" : "present");
        super.onResume();
        /**
         * 设置Activity开始监测的生命周期方法
         */
        TCAgent.onPageStart(this, getClass().getName());
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Calls setIntent first so getIntent() inside the hooks returns the new intent; the hooks
        // then run again, so subclass setup must tolerate repeating.
        setIntent(intent);
        initView();
        initData();
        initEvent();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getName());
        MobclickAgent.onPageEnd(getClass().getName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * 弹出提示框
     *
     * @param tips 提示消息
     */
    public void showTips(String tips) {
        Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // An exact match on this connectivity message shows a short generic toast in place of the
        // message itself.
        if (resMsg.equals("网络异常,真·无法连接到网络")) {
            showTips("网络异常");
            LogUtil.e("HTTP Error:", "resCode:" + resCode);
        } else {
            switch (resCode) {
                case 10000:
                    /**
                     *  清除凭证，打开登陆页面
                     */
                    SharePreferenceTools.saveString(mContext, "sessionToken", "");
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, Constants.REQUEST_POST_LOGIN);
                    LogUtil.e("resCode", "resCode = " + resCode + " from:" + getLocalClassName());
                    LogUtil.e("resMsg", "resMsg = " + resMsg + " from:" + getLocalClassName());
                    break;
                default:
                    // Any other code shows the server message as is.
                    showTips(resMsg);
                    LogUtil.e("resCode", "resCode = " + resCode + " from:" + getLocalClassName());
                    LogUtil.e("resMsg", "resMsg = " + resMsg + " from:" + getLocalClassName());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so the catch keeps
        // onDestroy going.
        try {
            // A null token removes every pending callback and message, so posted work cannot run
            // against a destroyed screen.
            handler.removeCallbacksAndMessages(null);
            unregisterReceiver(exitReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Unicorn.addUnreadCountChangeListener(listener, false);
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        sessionToken = SharePreferenceTools.getString(mContext, "sessionToken", "");
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * The receiver for the global exit action; it only calls finish().
     */
    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginSuccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
