/*
 * Abstract Application that sets up the framework's shared services once per process and exposes
 * the subclass instance as a static singleton. onCreate first lets the subclass run
 * initComponents, then stores createInstance's result. It then sets up routing, utilities, the
 * cache registry, the file downloader with its OkHttp client, logging, QR display and swipe-back.
 * Last, it hands X5 web core setup and crash reporting to TaskExecutor. Activities reach the cache
 * registry through getInstance, and addChuckInterceptor can serve other OkHttp builders too.
 */
package cn.com.calvera.android.kindframe.core.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import cn.com.calvera.android.kindframe.support.KindFrameConfig;
import cn.com.calvera.android.kindframe.download.ServiceRegistry;
import cn.com.calvera.android.kindframe.download.TaskExecutor;
import cn.com.calvera.android.kindframe.util.LogUtils;
import cn.com.calvera.android.kindframe.util.SpUtils;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.alibaba.android.arouter.launcher.ARouter;
import com.billy.android.swipe.SmartSwipeBack;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class BaseApplication extends Application {
    // 单例模式
    private static BaseApplication instance;
    // 缓存管理器
    private ServiceRegistry cacheManager = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate touches
        // any class in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化组件
        initComponents();
        // Set after initComponents, so getInstance returns null inside initComponents; whatever
        // createInstance returns is what getInstance hands out.
        instance = createInstance();
        // Routing log and debug modes are turned on only for debuggable builds, before
        // ARouter.init.
        if (AppUtils.isAppDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        //初始化工具类
        Utils.init(this);

        // From N upward, an empty VmPolicy, with no detections enabled, replaces the current VM
        // policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        //初始化缓存管理器
        cacheManager = ServiceRegistry.create();
        //文件下载组件初始化
        FileDownloader.init(this,
                new DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(new OkHttp3Connection.Creator()));

        // The Chuck interceptor is added only if its preference was on at startup; the 200-second
        // connect and read timeouts go to FileDownloader's second setup through this builder.
        OkHttpClient.Builder builder = addChuckInterceptor(this, new OkHttpClient.Builder());
        builder.connectTimeout(200L, TimeUnit.SECONDS);
        builder.readTimeout(200L, TimeUnit.SECONDS);
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new OkHttp3Connection.Creator(builder)).commit();
        Logger.addLogAdapter(new AndroidLogAdapter());
        //二维码初始化
        ZXingLibrary.initDisplayOpinion(this);

        initSwipeBack();

        // X5 setup runs before crash reporting inside one task given to TaskExecutor.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initX5Environment();
                initCrashReport();
            }
        });
    }

    /**
     * 滑动退出组件初始化
     */
    private void initSwipeBack() {
        // Does nothing unless swipe back is enabled; below LOLLIPOP a different SmartSwipeBack entry point is
        // used.
        if (KindFrameConfig.isSwipeBackEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                SmartSwipeBack.activitySlidingBack(this, KindFrameConfig.getSwipeBackEdge());
            } else {
                SmartSwipeBack.activityBezierBack(this, KindFrameConfig.getSwipeBackEdge());
            }
        }
    }

    /**
     * 创建实例
     *
     * @return 应用实例
     */
    protected abstract BaseApplication createInstance();

    /**
     * 初始化其它组件
     */
    protected abstract void initComponents();

    /**
     * 获取实例
     *
     * @return 应用实例
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Null until onCreate reaches ServiceRegistry.create; activities register here from their own
     * onCreate.
     */
    public ServiceRegistry getCacheManager() {
        return cacheManager;
    }

    /**
     * HTTP检查器开关（chuck_state）打开时，给 OkHttp 加上 Chuck 的拦截器，通知栏按 chuck_notification_state
     */
    public static OkHttpClient.Builder addChuckInterceptor(Context context, OkHttpClient.Builder builder) {
        // Both preferences default to false, so nothing is added unless chuck_state was stored as
        // true; e.g. chuck_state true and notification false gives an interceptor without a
        // notification.
        if (SpUtils.get(context, "chuck_state", false)) {
            builder.addInterceptor(new ChuckInterceptor(context)
                    .showNotification(SpUtils.get(context, "chuck_notification_state", false)));
        }
        return builder;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Requires onCreate to have run, since cacheManager is null before that.
        cacheManager.clear();
    }

    /**
     * 初始化bugly
     */
    private void initCrashReport() {
        // The body runs only when AppUtils.isAppDebug() is false, so both AppUtils.isAppDebug() arguments below are always
        // false.
        if (!AppUtils.isAppDebug()) {
            CrashReport.setIsDevelopmentDevice(this, AppUtils.isAppDebug());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    // Adds the X5 core's crash message under the key x5crashInfo to each crash
                    // report.
                    String x5CrashInfo = WebView.getCrashExtraMessage(getApplicationContext());
                    map.put("x5crashInfo", x5CrashInfo);
                    return map;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    try {
                        // Attaches the fixed text as UTF-8 bytes to each report, or null if
                        // encoding fails.
                        return "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
            // Upload is enabled according to whether this process is the main one.
            strategy.setUploadProcess(ProcessUtils.isMainProcess());
            // getAppChannel supplies the app id passed to the crash reporter; subclasses override
            // it to set theirs.
            CrashReport.initCrashReport(this, getAppChannel(), AppUtils.isAppDebug(), strategy);
        }
    }

    /**
     * 获取初始化bugly所用的appId
     * 若需设置，可重写
     *
     * @return appId
     */
    protected String getAppChannel() {
        return "";
    }

    private void initX5Environment() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtils.log("Qbsdk onViewInitFinished " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.log("Qbsdk onCoreInitFinished");
            }

        };

        //x5內核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // Settings and the download flag are set before initX5Environment starts; cb only logs the
        // two completion events.
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(this, cb);
    }
}
