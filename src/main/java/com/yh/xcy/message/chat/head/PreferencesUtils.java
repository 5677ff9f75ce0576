/*
 * Thin static wrappers over the app's default SharedPreferences, which are fetched again from the
 * given context on every call. Each put writes one key with commit and returns whether the write
 * succeeded. Each get returns the stored value or the default.
 */
package com.yh.xcy.message.chat.head;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的静态读写方法。字符串默认值为 ""，布尔默认值为 false。
 */
public class PreferencesUtils {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit rather than apply: the caller gets a success flag, at the cost of blocking on
        // disk I/O on the calling thread.
        return getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * There is no overload without a default for ints, so callers always pass their own.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
}
