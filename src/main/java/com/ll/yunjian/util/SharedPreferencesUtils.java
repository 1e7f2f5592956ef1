/*
 * Static helpers over one application-wide preferences file whose handle init stores. Any read or
 * write before init throws NullPointerException, because sp is still null.
 */
package com.ll.yunjian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file. init must run first (CustomApplication.onCreate).
 * Writes are committed at once, so a read right after sees them and they survive a restart.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "yunjian";
    private static SharedPreferences sp;

    public static void init(Context context) {
        // The application context is used so that the stored handle keeps no reference to an
        // activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // The commit result is discarded, so a failed write is not reported to the caller.
        sp.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
