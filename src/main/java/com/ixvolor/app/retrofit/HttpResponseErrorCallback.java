/*
 * Callback for a failed request, given a status code and a message.
 */
package com.ixvolor.app.retrofit;

public interface HttpResponseErrorCallback {

    void onError(int code,String error);
}
