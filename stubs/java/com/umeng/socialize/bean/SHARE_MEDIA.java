package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform names (minimal: the two that util.Utils.share offers).
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
