/*
 * Typed read and write helpers over one private SharedPreferences file named "xlab", fetched from
 * Xlab's application context on every call. Writes use apply, so memory updates at once and the
 * disk write happens later. The one-argument getters default to false, 0 or an empty string.
 */
package com.gallavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallavik.Xlab;

public class SPUtils {

    private static final String NAME = "xlab";

    private static SharedPreferences sp() {
        // Throws NullPointerException if used before Xlab.onCreate has stored the context.
        return Xlab.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        // Reading a key with a getter of another type throws ClassCastException, for example
        // getInt on a key written as boolean.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
