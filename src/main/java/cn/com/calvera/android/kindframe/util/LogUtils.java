/*
 * Writes debug logs through Logger; log always writes, and debug writes only when AppConfig
 * reports debug mode.
 */
package cn.com.calvera.android.kindframe.util;

import cn.com.calvera.android.kindframe.config.AppConfig;

import com.orhanobut.logger.Logger;

/**
 * 日志工具：经 Logger（BaseApplication 中添加了 AndroidLogAdapter）输出
 */
public class LogUtils {

    /**
     * 输出日志
     */
    public static void log(String msg) {
        // The cast selects Logger's Object overload, so the message is not treated as a format
        // string.
        Logger.d((Object) msg);
    }

    /**
     * 调试日志，仅在开发模式下输出
     */
    public static void debug(String msg) {
        if (AppConfig.isDebugMode()) {
            Logger.d((Object) msg);
        }
    }
}
