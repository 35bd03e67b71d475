/*
 * Runs one Retrofit call synchronously on whichever thread executes it, then routes the outcome. A
 * 200 response has its whole body read into a String and handed to HttpResponseParser, together
 * with the handler, the data type, both callbacks and, when one was given, the target class. Any
 * other status, or an IOException during the call, is posted to the error callback through the
 * handler, so the callback runs on the handler's thread. If either the handler or the error
 * callback is null, the failure is not reported.
 */
package com.ixvolor.app.retrofit;

import android.os.Handler;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class HttpRunnable<T> implements Runnable {

    private Handler handler;
    private Call<ResponseBody> call;
    private HttpResponseSuccessCallback httpResponseSuccessCallback;
    private HttpResponseErrorCallback httpResponseErrorCallback;
    private int responseDataType;
    /**
     * Stays null when the five-argument constructor is used, and run then calls the parser
     * overload that takes no class.
     */
    private Class cls;

    public HttpRunnable(Handler handler, Call<ResponseBody> call, HttpResponseSuccessCallback httpResponseSuccessCallback, HttpResponseErrorCallback httpResponseErrorCallback, int responseDataType, Class cls) {
        this.handler = handler;
        this.call = call;
        this.httpResponseSuccessCallback = httpResponseSuccessCallback;
        this.httpResponseErrorCallback = httpResponseErrorCallback;
        this.responseDataType = responseDataType;
        this.cls = cls;

    }

    /**
     * Leaves cls null, so run picks the parser overload without a target class.
     */
    public HttpRunnable(Handler handler, Call<ResponseBody> call, HttpResponseSuccessCallback httpResponseSuccessCallback, HttpResponseErrorCallback httpResponseErrorCallback, int responseDataType) {
        this.handler = handler;
        this.call = call;
        this.httpResponseSuccessCallback = httpResponseSuccessCallback;
        this.httpResponseErrorCallback = httpResponseErrorCallback;
        this.responseDataType = responseDataType;
    }

    @Override
    public void run() {
        try {
            Response<ResponseBody> response = call.execute();
            // Declared final so the anonymous Runnable posted below can capture it.
            final int code = response.code();
            if(code==200){
                // bytes() reads the entire body into memory, and new String(byte[]) decodes it
                // with the platform default charset.
                String result =new  String(response.body().bytes());
                if(cls==null) {
                    HttpResponseParser.getInstance().parseAndProcessHttpResponse(handler, result, responseDataType, httpResponseSuccessCallback, httpResponseErrorCallback);
                }else{
                    HttpResponseParser.getInstance().parseAndProcessHttpResponse(handler, result, responseDataType, httpResponseSuccessCallback, httpResponseErrorCallback,cls);
                }
            }else{
                // Non-200 statuses such as 404 or 500 reach the error callback with that status
                // code and a fixed message.
                if (handler != null && httpResponseErrorCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpResponseErrorCallback.onError(code,"网络异常,真·无法连接到网络");
                        }
                    });
                }
            }

        } catch (IOException e) {
            if (handler != null && httpResponseErrorCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 40400 is used as the code when no HTTP status exists because the call
                        // itself threw.
                        httpResponseErrorCallback.onError(40400,"网络异常,真·无法连接到网络");
                    }
                });
            }
            // The stack trace is printed after the error is posted, so the callback may already be
            // queued.
            e.printStackTrace();
        }

    }

}
