package com.sollerio.greencar.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for parsing replies by hand.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
