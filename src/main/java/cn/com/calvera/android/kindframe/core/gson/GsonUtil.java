/*
 * Converts objects to and from JSON through one shared Gson instance, so every call uses the same
 * default Gson settings.
 */
package cn.com.calvera.android.kindframe.core.gson;

import com.google.gson.Gson;

/**
 * Gson 序列化工具
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
