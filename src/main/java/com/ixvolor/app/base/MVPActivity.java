/*
 * Base activity for the MVP screens. It sets up the presenter and views in a fixed order and keeps
 * a session token, a main-thread Handler and the push registration id for subclasses to use.
 * onCreate and onNewIntent both run initPresenter, initViews, attachView, initData and initEvent,
 * in that order, so views exist before the presenter is attached and data loads only after
 * attachment. The activity finishes itself when it receives the exit broadcast. onResume reloads
 * the token. onError turns server codes into tips or a redirect to login.
 */
package com.ixvolor.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class MVPActivity<T extends BasePresenter> extends SupportActivity implements BaseView,View.OnClickListener{

    protected T mPresenter;
    public Handler handler;
    /**
     * Read from shared preferences, and empty when no one is logged in. Subclasses and item views
     * read it directly to decide whether a request may be sent.
     */
    public String sessionToken;
    protected MVPActivity<T> mActivity;

    protected String deviceToken;

    protected ExitReceiver exitReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        handler = new Handler(getMainLooper());
        deviceToken = PushAgent.getInstance(this).getRegistrationId();
        exitReceiver = new ExitReceiver();
        // Any broadcast with this action finishes every live instance of this activity. The
        // receiver is unregistered in onDestroy.
        IntentFilter exitIntentFilter = new IntentFilter("com.ixvolor.app.exit_ixvolor");
        registerReceiver(exitReceiver,exitIntentFilter);
        PushAgent.getInstance(this).onAppStart();
        setContentView(getLayoutID());
        this.mActivity = this;
        mPresenter = initPresenter();
        initViews();
        // initPresenter may return null. In that case nothing is attached, and initData and
        // initEvent still run.
        if(mPresenter != null){
            mPresenter.attachView(this);
        }
        initData();
        initEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old presenter is detached before it is replaced, so it no longer points at this
        // activity. Views and data are then set up again for the new intent.
        if(mPresenter != null){
            mPresenter.detachView();
            mPresenter = null;
        }
        mPresenter = initPresenter();
        initViews();
        if(mPresenter != null){
            mPresenter.attachView(this);
        }
        initData();
        initEvent();

    }

    protected abstract int getLayoutID();

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract void initViews();

    protected abstract T initPresenter();

    @Override
    protected void onDestroy() {
        if(mPresenter != null){
            mPresenter.detachView();
            mPresenter = null;
        }
        if(handler != null){
            // Queued callbacks are removed before the Handler is dropped, so posted work does not
            // run against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(exitReceiver != null){
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
        sessionToken = null;
        deviceToken = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The token is read again on every resume, so a login finished in another screen is seen
        // here.
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        super.onResume();
        TCAgent.onPageStart(this, getClass().getName());
        MobclickAgent.onPageStart( getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getName());
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    protected void showTips(String tips) {
        Toast.makeText(this,""+tips,Toast.LENGTH_SHORT).show();
    }

    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MVPActivity.this.finish();
        }
    }

    @Override
    public void onError(int code, String msg) {
        // One specific connection-failure message only shows a short tip and logs the code. Every
        // other message is handled by its code.
        if (msg.equals("网络异常,真·无法连接到网络")) {
            showTips("网络异常");
            LogUtil.e("HTTP Error:", "resCode:" + code);
        } else {
            switch (code) {
                //跳转登录页面
                case 10000:
                // Codes 10000 and 40114 clear the stored token and open login for a result.
                // SINGLE_TOP keeps a second login screen from being launched when one is already
                // on top.
                case 40114:
                    SharePreferenceTools.saveString(this, "sessionToken", "");
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, Constants.REQUEST_POST_LOGIN);
                    LogUtil.e("resCode", "resCode = " + code + " from:" + getLocalClassName());
                    LogUtil.e("resMsg", "resMsg = " + msg + " from:" + getLocalClassName());

                    break;
                // Code 40001 shows a fixed data-format tip instead of the server's message.
                case 40001:
                    showTips("数据格式不正确");
                    break;
                default:
                    showTips(msg);
                    LogUtil.e("resCode", "resCode = " + code + " from:" + getLocalClassName());
                    LogUtil.e("resMsg", "resMsg = " + msg + " from:" + getLocalClassName());
            }
        }
    }
}
