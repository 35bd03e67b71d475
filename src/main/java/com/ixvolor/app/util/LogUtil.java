/*
 * Thin wrappers over android.util.Log that write only when BooleanUtil.BELOG is true; since that
 * flag is a false compile-time constant, every call currently logs nothing, though callers still
 * build their message strings before the check.
 */
package com.ixvolor.app.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        if (BooleanUtil.BELOG)
            Log.i(tag, msg);
    }
    public static void v(String tag, String msg) {
        if (BooleanUtil.BELOG)
            Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (BooleanUtil.BELOG)
            Log.w(tag, msg);

    }
    public static void e(String tag, String msg) {
        if (BooleanUtil.BELOG)
            Log.e(tag, msg);

    }
    public static void d(String tag, String msg) {
        if (BooleanUtil.BELOG)
            Log.d(tag, msg);

    }
    public static void e(String tag, String msg, Throwable e) {
        if (BooleanUtil.BELOG) {
            Log.e(tag, msg, e);
        }
    }
}
