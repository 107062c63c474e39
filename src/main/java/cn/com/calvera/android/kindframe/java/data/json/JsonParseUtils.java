/*
 * Parses a paged list response into a CommonRootListModel with the given row type.
 */
package cn.com.calvera.android.kindframe.java.data.json;

import cn.com.calvera.android.kindframe.java.bean.CommonRootListModel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * 返回内容解析
 */
public class JsonParseUtils {
    private static final Gson gson = new Gson();

    /**
     * 解析分页列表，格式错误时为 null
     *
     * @param json 返回的内容
     * @param item 列表项的类型
     */
    public static <T> CommonRootListModel<T> parseListModel(String json, Class<T> item) {
        try {
            // getParameterized builds CommonRootListModel<item> at run time so Gson fills rows
            // with item objects rather than maps; with the raw class the row type would be lost.
            return gson.fromJson(json, TypeToken.getParameterized(CommonRootListModel.class, item).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
