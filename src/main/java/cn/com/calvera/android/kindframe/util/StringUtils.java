/*
 * String helpers: an empty check that treats null as empty, and extraction of the host from an
 * address.
 */
package cn.com.calvera.android.kindframe.util;

import android.net.Uri;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 取网址的域名（网页提供方），无法解析时为 null
     */
    public static String fixUrl(String url) {
        if (url == null) {
            return null;
        }
        // Spaces around the address are trimmed before parsing.
        return Uri.parse(url.trim()).getHost();
    }
}
