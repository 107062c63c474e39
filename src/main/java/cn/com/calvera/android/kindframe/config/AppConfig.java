/*
 * Reads app settings from resources through the application context that Utils.getApp returns. A
 * base url saved under KEY_DEVELOP_BASE_URL takes precedence over the configured one. All storage
 * paths sit under one root directory, which is external when available.
 */
package cn.com.calvera.android.kindframe.config;

import android.content.Context;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.android.kindframe.util.StringUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 应用配置：取值来自 res/values/kindframe_config.xml，开发者选项中切换的请求地址优先
 */
public class AppConfig {
    /**
     * SwitchBaseUrlActivity 保存的请求地址
     */
    private static final String KEY_DEVELOP_BASE_URL = "developmodel_baseurl";

    private static Context context() {
        return Utils.getApp();
    }

    /**
     * 请求地址：切换过的地址优先，否则为配置的默认地址
     */
    public static String getBaseUrl() {
        String baseUrl = SpUtils.get(context(), KEY_DEVELOP_BASE_URL, "");
        // When nothing is saved, the configured default is used.
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = context().getString(R.string.kind_frame_config_base_url);
        }
        return baseUrl;
    }

    /**
     * 首页地址：完整地址原样返回，相对路径接在请求地址之后
     */
    public static String getHomeUrl() {
        String home = context().getString(R.string.kind_frame_config_home_url);
        if (home.startsWith("http://") || home.startsWith("https://")) {
            return home;
        }
        String baseUrl = getBaseUrl();
        // A single slash joins the parts unless home starts with one: base x with home y gives
        // x/y, and base x/ gives the same.
        return baseUrl.endsWith("/") ? baseUrl + home : baseUrl + "/" + home;
    }

    public static String getAppName() {
        return context().getString(R.string.kind_frame_config_app_name);
    }

    /**
     * 分页加载每页条数
     */
    public static int getPageSize() {
        return context().getResources().getInteger(R.integer.kind_frame_config_page_size);
    }

    /**
     * 开发模式：可调试的安装包（debuggable）
     */
    public static boolean isDebugMode() {
        return AppUtils.isAppDebug();
    }

    /**
     * 错误日志目录
     */
    public static String getLogDir() {
        // No trailing separator here, unlike getDownloadDir.
        return new File(rootDir(), "log").getPath();
    }

    /**
     * 下载目录，以分隔符结尾（DownloadManager 直接拼接文件名）
     */
    public static String getDownloadDir() {
        return new File(rootDir(), "download").getPath() + File.separator;
    }

    /**
     * 拍照图片保存目录
     */
    public static String getPictureSavePath() {
        return new File(rootDir(), "picture").getPath();
    }

    /**
     * 应用的外部文件目录，不可用时为内部文件目录
     */
    private static File rootDir() {
        File dir = context().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; falling back to the
        // internal files directory keeps every path non-null.
        return dir != null ? dir : context().getFilesDir();
    }
}
