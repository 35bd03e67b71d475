package com.qiyukf.unicorn.api;

/**
 * Stand-in for the customer-service SDK's user info: the user's id and a JSON text of details.
 */
public class YSFUserInfo {
    public String userId;
    public String data;
}
