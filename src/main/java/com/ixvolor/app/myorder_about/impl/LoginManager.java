/*
 * Single-method callback for reacting to a successful login.
 */
package com.ixvolor.app.myorder_about.impl;

public interface LoginManager {

    void onLoginSuccess();
}
