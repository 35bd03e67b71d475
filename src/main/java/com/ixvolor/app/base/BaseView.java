/*
 * Lets a presenter report an error code and message to its view.
 */
package com.ixvolor.app.base;

public interface BaseView {

    void onError(int code,String message);
}
