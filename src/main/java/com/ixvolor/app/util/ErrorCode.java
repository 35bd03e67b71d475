/*
 * Single-value holder for the expired-login code; ResCode.LOGIN_PAST carries the same 10000.
 */
package com.ixvolor.app.util;

public class ErrorCode {
    public static final int LOGIN = 10000;//登录过期
}
