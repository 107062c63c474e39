/*
 * Launches the system installer for an apk file, compares dotted version strings segment by
 * segment, and reads this app's version name.
 */
package cn.com.calvera.android.kindframe.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 安装包与版本号工具
 */
public class ApkUtils {

    /**
     * 打开系统安装界面安装 apk（file uri：BaseApplication 已关闭 StrictMode 的 VM 检查）
     */
    public static void installApk(File apkFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets this start from a context that is not an activity; the read flag grants
        // the installer read access to the data uri.
        context.startActivity(intent);
    }

    /**
     * 逐段按数字比较版本号，如 "1.2.10" 大于 "1.2.9"，缺少的段按 0
     *
     * @return version1 较小为 -1，相同为 0，较大为 1
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        // Loops to the longer length and counts missing segments as 0, so "1.2" equals "1.2.0".
        // Comparing "1.2.10" with "1.2.9" ends at the third segment, where 10 > 9, and returns 1.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int v1 = i < parts1.length ? leadingNumber(parts1[i]) : 0;
            int v2 = i < parts2.length ? leadingNumber(parts2[i]) : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 段首的数字，如 "3-beta" 为 3，没有数字为 0
     */
    private static int leadingNumber(String part) {
        int value = 0;
        // Stops at the first non-digit, so "3-beta" gives 3, and "beta" or an empty segment gives
        // 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

    /**
     * 当前应用的版本名（versionName）
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string instead of an exception.
            return "";
        }
    }
}
