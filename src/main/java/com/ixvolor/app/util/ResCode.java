/*
 * Named integer result codes for login and verification-code replies; LOGIN_PAST has the same
 * value, 10000, as ErrorCode.LOGIN and Constants.REQUEST_POST_LOGIN.
 */
package com.ixvolor.app.util;

public class ResCode {
    public static final int LOGIN_PAST = 10000;
    public static final int PHONE_REGISTERED = 40106;//该手机号已注册
    public static final int SECURITY_CODE_PAST = 40107;//验证已过期
    public static final int SSECURITY_CODE_ERROR = 40108;//验证码有误
    public static final int OVERTIME = 40407;//请求频率超过限制
    public static final int OVERTIMES = 40408;//您操作过于频繁
    public static final int SECURITY_CODE_LOSE = 40115;//验证码失效

}
