package com.fenmetix.libopensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrappers over SharedPreferences. Every call reopens the named file with MODE_PRIVATE, so
 * only this app can read it. Each write commits its own editor.
 */
public class SharedPrefsUtil {

    /**
     * 保存String类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param value
     */
    public static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        // apply() queues the disk write and returns at once. Reads in this process see the new
        // value immediately, but the value can be lost if the process dies before the write lands.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 保存int类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param value
     */
    public static void putInt(Context context, String fileName, String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * 保存boolean类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param value
     */
    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 保存long类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param value
     */
    public static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * 读取String类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String fileName, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        // In all getters, a key stored under a different type throws ClassCastException instead of
        // returning defaultValue.
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 读取int类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 读取boolean类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 读取long类型键值对
     *
     * @param context
     * @param fileName
     * @param key
     * @param defaultValue
     * @return
     */
    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 移除key
     *
     * @param context
     * @param fileName
     * @param key
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * 清除全部数据
     *
     * @param context
     * @param fileName
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        // Removes every key in this one file only. Files under other fileName values are
        // untouched.
        sharedPreferences.edit().clear().apply();
    }

    private static SharedPreferences getSharedPreferences(Context context, String fileName) {
        if (context == null) {
            // Fails early with a named message when context is null, before any preferences call
            // is made.
            throw new NullPointerException("SharedPrefsUtil context is null!");
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
