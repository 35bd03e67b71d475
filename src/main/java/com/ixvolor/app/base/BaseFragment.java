/*
 * Base for fragments: it prepares the Retrofit service, response parser, handler and tokens in
 * onCreate, then builds the view through the abstract setContentView and runs initView, initData
 * and initEvent. The login-success receiver lives with the view, registered in onCreateView and
 * removed in onDestroyView, and it refreshes the cached token. getData forwards a request to the
 * shared parser, tagged with a flag. onError handles the shared HTTP error codes, and it only
 * sends the user to LoginActivity when a token was actually stored.
 */
package com.ixvolor.app.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.myorder_about.impl.LoginManager;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseErrorCallback;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;

import okhttp3.ResponseBody;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment implements HttpResponseErrorCallback, View.OnClickListener, LoginManager {

    /**
     * Taken from BaseApplication.getInstance() rather than the host, and used for preferences,
     * local broadcasts and toasts.
     */
    public Context context;
    public Handler handler;
    public HttpResponseErrorCallback httpResponseErrorCallback;
    private HttpResponseSuccessCallback httpResponseSuccessCallback;
    public RetrofitInterface retrofitInterface;
    public HttpResponseParser jsonInstance;
    public String sessionToken;
    /**
     * Static, so one value is shared by all fragments and is overwritten each time any
     * BaseFragment is created.
     */
    public static String deviceToken;
    /**
     * The root returned by setContentView; getView and findViewById both read it.
     */
    View view;
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * The host, set in whichever onAttach overload runs.
     */
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BaseApplication.getInstance();
        // 获取Service实例
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
        httpResponseErrorCallback = this;
        handler = new Handler(Looper.getMainLooper());
        jsonInstance = HttpResponseParser.getInstance();
        sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
        deviceToken = PushAgent.getInstance(context).getRegistrationId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Stored before the hooks run, so findViewById already works inside initView.
        view = setContentView(inflater, container, savedInstanceState);

        //登录成功广播接收器
        loginSuccessReceiver = new LoginSuccessReceiver();
        IntentFilter loginSuccessIntentFilter = new IntentFilter("com.ixvolor.app.login_success");
        // Paired with the unregister in onDestroyView, so each create/destroy cycle of the view
        // registers exactly once.
        LocalBroadcastManager.getInstance(context).registerReceiver(loginSuccessReceiver, loginSuccessIntentFilter);

        // The hooks run each time the view is created, for example when the fragment returns from
        // the back stack, not once per fragment.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        // Read before super.onResume() so subclasses see a token saved elsewhere.
        sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginSuccessReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        // Only an Activity context is kept; any other context leaves activity unchanged.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View getView() {
        // Returns the stored root, not the framework's own view field.
        return view;
    }

    public View findViewById(int Id) {
        // Returns null before onCreateView or after the view is cleared, rather than throwing.
        return view == null ? null : view.findViewById(Id);
    }

    /**
     * 获取数据
     *
     * @param call Retrofit.create(RetrofitInterface.class)获取接口返回的call
     * @param flag 不同的数据请求的标识，onSuccess里可以获取根据对应的标识获取对应的数据
     */
    public void getData(Call<ResponseBody> call, int flag) {
        // The flag is passed through with the callbacks, so a single success handler can tell
        // which of several requests answered.
        jsonInstance.getData(call, flag, httpResponseSuccessCallback, httpResponseErrorCallback);
    }

    /**
     * 弹出提示框
     *
     * @param tips 提示消息
     */
    public void showTips(String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 获取fragment加载的布局
     */
    public abstract View setContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    /**
     * 网络访问异常回调
     *
     * @param resCode retrofit请求返回码
     * @param resMsg  retrofit请求返回信息
     */
    @Override
    public void onError(int resCode, String resMsg) {
        // The same connectivity message check as in BaseActivity.
        if (resMsg.equals("网络异常,真·无法连接到网络")) {
            showTips("网络异常");
            Log.e("HTTP Error:", "resCode:" + resCode);
        } else {
            switch (resCode) {
                case 10000:
                    /**
                     *  存有凭证时清除凭证，打开登陆页面，进行重新登陆
                     */
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_CODE_LOGIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (!SharePreferenceTools.getString(context, "sessionToken", "").equals("")) {
                        SharePreferenceTools.saveString(context, "sessionToken", "");
                        startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    }
                    break;

                case 40001:
                    // Code 40001 means the data format was rejected; it gets a fixed toast.
                    showTips("数据格式不正确");
                    break;
                default:
                    // Unlike BaseActivity, other codes are only logged and the user sees no
                    // message.
                    Log.e("resCode", "resCode = " + resCode);
                    Log.e("resMsg", "resMsg = " + resMsg);
                    break;
            }
        }
    }

    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginSuccess();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Triggered by the local login-success broadcast; subclasses override it to reload after
        // login.
        sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");
    }
}
