// Stand-in for the Qiyu customer-service SDK's options, kept by Unicorn.init.
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
    public OnMessageItemClickListener onMessageItemClickListener;
}
