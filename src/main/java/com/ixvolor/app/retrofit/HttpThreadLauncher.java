/*
 * Static entry points that wrap a Retrofit call in an HttpRunnable and submit it to the shared
 * pool from HttpThreadPoolFactory, so the caller's thread never blocks on the network; results
 * come back through the callbacks via the handler.
 */
package com.ixvolor.app.retrofit;

import android.os.Handler;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 开启线程回调http请求请求数据
 */
public class HttpThreadLauncher {

    /**
     * Takes the error callback before the success callback, the reverse of HttpRunnable's
     * constructor order, and swaps them when building it.
     */
    public static void execute(Handler handler, Call<ResponseBody> call, int responseDataType, HttpResponseErrorCallback httpResponseErrorCallback, HttpResponseSuccessCallback httpResponseSuccessCallback) {
        HttpThreadPoolFactory.getHttpThreadPool().execute(new HttpRunnable(handler, call, httpResponseSuccessCallback, httpResponseErrorCallback, responseDataType));
    }

    /**
     * Same as above, but cls is passed on as the class the parser should produce.
     */
    public static void execute(Handler handler, Call<ResponseBody> call, int responseDataType, HttpResponseErrorCallback httpResponseErrorCallback, HttpResponseSuccessCallback httpResponseSuccessCallback,Class cls) {
        HttpThreadPoolFactory.getHttpThreadPool().execute(new HttpRunnable(handler, call, httpResponseSuccessCallback, httpResponseErrorCallback, responseDataType,cls));
    }
}
