/*
 * Reads and writes values in one private preferences file. The generic get and put choose the
 * typed SharedPreferences call from the runtime class of the default or the value, while the typed
 * helpers call it directly.
 */
package cn.com.calvera.android.kindframe.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，值的类型由默认值（读）或值本身（写）决定
 */
public class SpUtils {
    private static final String SP_NAME = "kind_frame_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取，类型与默认值相同
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = sp(context);
        Object value;
        // The class of the default decides the stored type: a default of 5 reads an int, and 5L
        // reads a long. Any other class, or null, reads a string, with the default's toString as
        // the fallback.
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        // Unchecked cast: T is the type of the default, so the value matches T when the key was
        // written with that same type.
        return (T) value;
    }

    /**
     * 保存，类型与值相同，其它类型存为字符串
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects are stored as their toString text, so get needs a String default to
            // read them back.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // already sees the value.
        editor.apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
