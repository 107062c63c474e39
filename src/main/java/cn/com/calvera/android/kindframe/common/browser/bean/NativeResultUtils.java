/*
 * Wraps a native operation's outcome in a NativeResultModel and serializes it to a JSON string
 * with GsonUtil: code 200, a fixed message and the data on success, or code 201 and the caller's
 * message on failure.
 */
package cn.com.calvera.android.kindframe.common.browser.bean;

import cn.com.calvera.android.kindframe.core.gson.GsonUtil;

public class NativeResultUtils {

    public static String fail(String message) {
        NativeResultModel<Object> nativeResultModel = new NativeResultModel<>();
        nativeResultModel.setCode(201);
        nativeResultModel.setMessage(message);
        return GsonUtil.toJson(nativeResultModel);
    }

    public static String success(Object data) {
        NativeResultModel<Object> nativeResultModel = new NativeResultModel<>();
        nativeResultModel.setCode(200);
        nativeResultModel.setMessage("操作成功");
        nativeResultModel.setResult(data);
        return GsonUtil.toJson(nativeResultModel);
    }
}
