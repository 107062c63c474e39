/*
 * Launches route planning in map apps by building each app's custom-scheme URI from optional
 * parameters and starting a view intent. The Baidu and Amap methods first check installation with
 * isAppInstalled. When the app is missing they pass a fallback URL to openUriOrChooser, which
 * shows a chooser only when some activity can handle it and shows a toast otherwise. The Tencent
 * method skips any installation check, so startActivity throws ActivityNotFoundException when
 * nothing handles its URI.
 */
package cn.com.calvera.intelligentxiapu.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

/**
 * 地图导航工具类
 */
public class MapNavigator {

    /**
     * Package names are compared against installed applications. These fields are public and
     * non-final, so callers can reassign them before a call.
     */
    public static String baiduPackage = "com.baidu.BaiduMap";
    public static String amapPackage = "com.autonavi.minimap";
    public static String tencentPackage = "com.tencent.map";
    public static String googlePackage = "com.google.android.apps.maps";

    /**
     * These URLs are opened through openUriOrChooser when the matching map app is not installed.
     */
    public static String baiduFallbackUrl = "";
    public static String amapFallbackUrl = "";


    private static void openUriOrChooser(Context context,String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // resolveActivity returns null when no installed activity accepts the intent, and checking
        // first keeps startActivity from throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, ""));
        } else {
            ToastUtils.showShort("");
        }
    }


    /**
     * Each optional parameter is appended only when non-empty. Values are concatenated exactly as
     * given, with no URL encoding, so callers must pass text that is already encoded.
     */
    public static void openBaiduRoute(Context context, String origin, String destination, String mode, String region,
                                      String originRegion, String destinationRegion, String coord, String index,
                                      String target, String coord_type) {
        if (isAppInstalled(context, baiduPackage)) {
            // mode is appended unconditionally, so a null mode is written as the text null.
            StringBuffer baiStringBuffer = new StringBuffer("baidumap://map/direction?mode=").append(mode);
            boolean hasOrigin = false;
            boolean hasDestination = false;
            if (!TextUtils.isEmpty(origin)) {
                hasOrigin = true;
                baiStringBuffer.append("&origin=" + origin);
            }
            if (!TextUtils.isEmpty(destination)) {
                hasDestination = true;
                baiStringBuffer.append("&destination=" + destination);
            }
            if (!hasOrigin && !hasDestination) {
                ToastUtils.showShort("请输入起点或目的地");
                return;
            }
            if (!TextUtils.isEmpty(region)) {
                baiStringBuffer.append("&region=" + region);
            }
            if (!TextUtils.isEmpty(originRegion)) {
                baiStringBuffer.append("&origin_region=" + originRegion);
            }
            if (!TextUtils.isEmpty(destinationRegion)) {
                baiStringBuffer.append("&destination_region=" + destinationRegion);
            }
            if (!TextUtils.isEmpty(coord)) {
                baiStringBuffer.append("" + coord);
            }
            if (!TextUtils.isEmpty(index)) {
                baiStringBuffer.append("&index=" + index);
            }
            if (!TextUtils.isEmpty(target)) {
                baiStringBuffer.append("&target=" + target);
            }
            if (!TextUtils.isEmpty(coord_type)) {
                baiStringBuffer.append("&coord_type=" + coord_type);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(baiStringBuffer.toString()));
            context.startActivity(intent);
        } else {
            openUriOrChooser(context, baiduFallbackUrl);
        }

    }

    /**
     * 打开高德地图路线规划，未安装时打开备用地址
     */
    public static void openAmapRoute(Context context, String sourceApplication, String sid, String slat,
                                     String slon, String sname, String did, String dlat,
                                     String dlon, String dname, String dev, String routeType) {
        if (isAppInstalled(context, amapPackage)) {
            StringBuffer stringBuffer = new StringBuffer("androidamap://route/plan?sourceApplication=").append(sourceApplication);
            if (!TextUtils.isEmpty(sid)) {
                stringBuffer.append("" + sid);
            }
            if (!TextUtils.isEmpty(slat)) {
                stringBuffer.append("" + slat);
            }
            if (!TextUtils.isEmpty(slon)) {
                stringBuffer.append("&slon=" + slon);
            }
            if (!TextUtils.isEmpty(sname)) {
                stringBuffer.append("&sname=" + sname);
            }
            if (!TextUtils.isEmpty(did)) {
                stringBuffer.append("&did=" + did);
            }
            // Destination coordinates, name, dev and route type are appended unconditionally,
            // unlike the start fields. A null argument here is written as the text null.
            stringBuffer.append("&dlat=" + dlat);
            stringBuffer.append("&dlon=").append(dlon);
            stringBuffer.append("&dName=").append(dname);
            stringBuffer.append("&dev=").append(dev);
            stringBuffer.append("").append(routeType);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(stringBuffer.toString()));
            context.startActivity(intent);
        } else {
            openUriOrChooser(context, amapFallbackUrl);
        }

    }

    /**
     * type 为空时默认使用 drive
     */
    public static void openTencentRoute(Context context, String type, String from, String fromcoord,
                                        String to, String tocoord) {

        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=");
        stringBuffer.append(TextUtils.isEmpty(type) ? "drive" : type);

        if (!TextUtils.isEmpty(from)) {
            stringBuffer.append("&from=" + from);
        }
        if (!TextUtils.isEmpty(fromcoord)) {
            stringBuffer.append("&fromcoord=" + fromcoord);
        }
        if (!TextUtils.isEmpty(to)) {
            stringBuffer.append("" + to);
        }
        if (!TextUtils.isEmpty(tocoord)) {
            stringBuffer.append("&tocoord=" + tocoord);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);

    }

    /**
     * @param context     上下文
     * @param packageName 应用包名
     * @return 是否已安装该应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty or null package name is treated as not installed.
        if (TextUtils.isEmpty(packageName)) return false;
        PackageManager pm = context.getPackageManager();
        // On Android 11 and later this list holds only packages visible to this app, so the result
        // depends on the manifest's package visibility declarations.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        // This is a linear scan that returns true on the first exact package name match.
        for (ApplicationInfo packageInfo : packages) {
            if (packageName.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
