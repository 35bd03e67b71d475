package com.ixvolor.app.util;

import com.google.gson.Gson;

/**
 * JSON text to and from objects with Gson's default settings (null values are left out).
 */
public class GsonTools {
    private static final Gson GSON = new Gson();

    public static String createGsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
