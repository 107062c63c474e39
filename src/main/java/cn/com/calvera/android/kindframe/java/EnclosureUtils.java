/*
 * Builds the download address of an attachment from its path and the configured base address.
 */
package cn.com.calvera.android.kindframe.java;

import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.java.bean.Enclosure;

/**
 * 附件工具
 */
public class EnclosureUtils {

    /**
     * 附件的下载地址：完整网址原样返回，相对路径接在请求地址之后
     */
    public static String getUrl(Enclosure enclosure) {
        String path = enclosure.getPath();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String baseUrl = AppConfig.getBaseUrl();
        // Exactly one slash joins the two parts: base "api/" with path "/file.apk" gives
        // "api/file.apk", and base "api" with path "file.apk" gives the same.
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }
}
