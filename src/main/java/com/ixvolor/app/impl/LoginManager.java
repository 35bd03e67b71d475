/*
 * Callback contract with one method, onLoginSuccess, taking no arguments and returning nothing.
 */
package com.ixvolor.app.impl;

public interface LoginManager {
    void onLoginSuccess();
}
