/*
 * put and get choose the SharedPreferences method from the runtime type of the value or default.
 * The default passed to get must therefore match the type put stored under that key. Otherwise
 * SharedPreferences throws ClassCastException.
 */
package me.weyye.todaynews.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按值的类型（String、Integer、Boolean、Float、Long）存取。
 */
public class SPUtils {
    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // apply writes to disk in the background and returns at once. The new value is visible to
        // get immediately. A null value or one of any other type matches no branch, so an empty
        // edit is applied and nothing changes.
        editor.apply();
    }

    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Reached for a null or unsupported default, so callers casting the result get null.
        return null;
    }
}
