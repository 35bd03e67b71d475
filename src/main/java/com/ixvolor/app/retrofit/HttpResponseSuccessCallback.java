/*
 * Callback that receives the result of a successful request as a plain Object.
 */
package com.ixvolor.app.retrofit;

public interface HttpResponseSuccessCallback {

    void onSuccess(Object obj);

}
