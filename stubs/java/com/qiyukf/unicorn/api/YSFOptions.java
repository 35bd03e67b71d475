package com.qiyukf.unicorn.api;

/**
 * Stand-in for the customer-service SDK's options (minimal: the member util.Utils sets).
 */
public class YSFOptions {
    public UICustomization uiCustomization;
}
