// Stand-in for the Umeng share SDK's platform keys; there is no WeChat to hand them to.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
