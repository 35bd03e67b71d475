/*
 * Stores app settings in three private Android preference files: user settings in "config",
 * message-center counts in the file named by OFFCIAL_MESSAGE, and string lists in "search". Each
 * static helper opens its file on first call with the Context it is given and keeps the handle in
 * a static field, so later calls reuse that handle and ignore their own Context. Every write goes
 * through commit(), which saves to disk before the method returns. The public constants are key
 * names for entries in these files.
 */
package com.ixvolor.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 类描述：<p>用于配置在SharePerferenece中存储的所有keys
 */
public class SharePreferenceTools {
    //SharePreference key
    public static final String AGE_RANGE = "ageRange";
    public static final String INDUSTRY = "industry";
    public static final String NICKNAME = "nickName";
    public static final String DATE_OF_BIRTH = "dateOfBirth";
    public static final String CONSTELLATION = "constellation";
    public static final String AVATAR = "avatar";
    public static final String SEX = "sex";
    public static final String UID = "endUserId";
    public static final String SESSION_TOKEN = "sessionToken";
    public static final String NEW_HEAD_IMG_TOKEN = "newHeadImageToken";
    public static final String SELF_INTRODUCTION = "selfIntroduction";
    public static final String LAST_CHECK_DATA = "lastCheckInDate";//上一次签到的日期
    public static final String IS_FIRST_OPEN_APP = "isFirstOpenApp";//用于记录是否第一次打开App
    public final static String IS_FIRST_OPEN_BETTER_WORK_PAGE = "isFirstOpenBetterWorkPage";
    public final static String IS_FIRST_OPEN_NEW_WORKS_PAGE = "isFirstOpenNewWorkPage";
    public final static String IS_FIRST_OPEN_INSTA_PAGE = "isFirstOpenInstaPage";
    public static final String PRODUCT_QTY_IN_CART = "productQtyInCart";//用于记录购物车中商品数量

    public static final String SYSTEMMESSAGE_UNREAD = "systemMessageUnReadCount";//用于记录系统未读消息
    public static final String USERMESSAGE_UNREAD = "userMessageUnReadCount";//用于记录用户私信未读消息
    public static final String OFFCIAL_MESSAGE = "offcialMessage";//消息中心专用的存储文件名

    public static final String HISTORY_SEARCH_WORD = "historySearch";//搜索关键字
    public static final String IS_IMEI_POST = "identification";//是否上送IMEI码
    public static final String PHONE_NUMBER = "mobile";//用于记录绑定的手机号码

    //用于内部的search
    public final static String SEARCH = "search";

    /**
     * Name of the user-settings file; clear(Context) empties only this file, so counts kept by the
     * WithoutUser methods and saved arrays survive it.
     */
    private static final String SP_NAME = "config";
    /**
     * Filled lazily by whichever config-file method runs first, then shared by all of them for the
     * life of the process.
     */
    private static SharedPreferences sp;
    private static SharedPreferences spWithoutUser;
    private static SharedPreferences search;

    public static void saveBoolean(Context context, String key, boolean value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // The boolean from commit() is dropped, so a failed write is not reported to the caller.
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // Returns defValue when the key is absent; if the key holds a value of another type, the
        // platform throws ClassCastException.
        return sp.getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(key, defValue);
    }


    public static void saveInt(Context context, String key, int value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defValue);
    }

    //专属于消息中心的存储无用户等信息

    public static void saveIntWithoutUser(Context context, String key, int value) {
        // Uses its own cache field and file, separate from sp, so these counts are untouched by
        // either clear method.
        if (spWithoutUser == null) {
            spWithoutUser = context.getSharedPreferences(OFFCIAL_MESSAGE, Context.MODE_PRIVATE);
        }
        spWithoutUser.edit().putInt(key, value).commit();
    }

    public static int getIntWithoutUser(Context context, String key, int defValue) {
        if (spWithoutUser == null) {
            spWithoutUser = context.getSharedPreferences(OFFCIAL_MESSAGE, Context.MODE_PRIVATE);
        }
        return spWithoutUser.getInt(key, defValue);
    }


    public static void clear(Context context) {

        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // Removes every key in the config file at once, whichever constant it was stored under.
        sp.edit().clear().commit();
    }


    public static void clear(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // Removes one key only; a key that isn't present leaves the file as it was.
        sp.edit().remove(key).commit();
    }

    /**
     * Item slots are named Status_0, Status_1 and so on without the key in them, so every array
     * saved in this file shares one set of slots.
     */
    public static void clearByKey(Context context, String key) {
        if (search == null) {
            search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        }
        // The stored count decides how many slots to delete; with no count it is 0, and only the
        // key itself is removed.
        int size = search.getInt(key, 0);
        for (int i = 0; i < size; i++) {
            // Each removal commits on its own, so a count of 3 means three separate writes before
            // the count is removed.
            search.edit().remove("Status_" + i).commit();
        }
        search.edit().remove(key).commit();
    }

    public static boolean saveArray(Context context, String key, ArrayList<String> list) {
        if (search == null) {
            search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = search.edit();

        // Example: a list of two words stores 2 under key, then Status_0 and Status_1; slots left
        // over from a longer earlier list stay in the file but are never read.
        editor.putInt(key, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, list.get(i));
        }
        // The only helper here that returns the commit() result: true when the whole edit was
        // saved.
        return editor.commit();
    }

    public static ArrayList loadArray(Context context, String key, ArrayList<String> list) {
        if (search == null) {
            search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        }
        // The caller's list is emptied and refilled, and that same object is returned.
        list.clear();
        int size = search.getInt(key, 0);
        for (int i = 0; i < size; i++) {
            // A slot missing from the file adds a null element instead of being skipped.
            list.add(search.getString("Status_" + i, null));
        }
        return list;
    }
}
