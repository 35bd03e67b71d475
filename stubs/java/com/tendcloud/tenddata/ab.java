// Stand-in for the TalkingData analytics SDK's holder of the application context that TCAgent.init was given.
package com.tendcloud.tenddata;

import android.content.Context;

public class ab {

    public static Context mContext;
}
