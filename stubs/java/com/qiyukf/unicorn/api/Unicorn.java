package com.qiyukf.unicorn.api;

/**
 * Stand-in for the customer-service SDK's entry point (minimal: the members util.Utils calls). The
 * service cannot be reached here, so what is handed in goes nowhere.
 */
public class Unicorn {

    public static void setUserInfo(YSFUserInfo info) {
    }

    public static void updateOptions(YSFOptions options) {
    }
}
