// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which is not served: records nothing;
// init keeps the application context in ab.mContext, which the app reads.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {

    public static boolean LOG_ON;

    public static void init(Context context, String appId, String channelId) {
        ab.mContext = context.getApplicationContext();
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> values) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
