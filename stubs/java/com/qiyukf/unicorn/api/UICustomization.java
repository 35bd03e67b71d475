// Stand-in for the Qiyu customer-service SDK's chat colours and behaviour settings.
package com.qiyukf.unicorn.api;

public class UICustomization {

    public int msgBackgroundColor;
    public int textMsgColorLeft;
    public int msgItemBackgroundLeft;
    public int textMsgColorRight;
    public int msgItemBackgroundRight;
    public boolean hideKeyboardOnEnterConsult;
    /** Avatar URL shown beside the user's own messages. */
    public String rightAvatar;
}
