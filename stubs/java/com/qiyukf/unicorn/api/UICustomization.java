package com.qiyukf.unicorn.api;

/**
 * Stand-in for the customer-service SDK's chat look (minimal: the member util.Utils sets).
 */
public class UICustomization {
    /** Avatar URL shown beside the user's own messages. */
    public String rightAvatar;
}
