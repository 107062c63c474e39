/*
 * Checks the installed app version against one the server reports, and offers an update through a
 * popup. The update is either a browser link or an in-app download of the first attached file.
 * onResult (code 2) fills versionModel, calls onVersionCompared, and shows the popup when the
 * result is -1. The popup's button then either opens the link or calls downloadApk, which writes
 * progress onto that same button and hands the finished file to ApkUtils.installApk. versionModel
 * and updatePopupWindow are shared state, so showUpdatePopup must run before any download method.
 */
package cn.com.calvera.android.kindframe.java.common.downloadapk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.download.DownloadManager;
import cn.com.calvera.android.kindframe.core.base.BaseApplication;
import cn.com.calvera.android.kindframe.core.base.BasePresenter;
import cn.com.calvera.android.kindframe.core.gson.GsonUtil;
import cn.com.calvera.android.kindframe.utils.ApkUtils;
import cn.com.calvera.android.kindframe.util.LogUtils;
import cn.com.calvera.android.kindframe.util.StringUtils;
import cn.com.calvera.android.kindframe.java.EnclosureUtils;
import cn.com.calvera.android.kindframe.java.bean.Enclosure;
import cn.com.calvera.android.kindframe.java.bean.VersionModel;
import cn.com.calvera.android.kindframe.java.core.base.BaseJavaActivity;
import cn.com.calvera.android.kindframe.java.net.callback.ResponseHandler;
import cn.com.calvera.android.kindframe.widget.AppUpdatePopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.io.IOException;

public abstract class CommonDownloadApkActivity<P extends BasePresenter> extends BaseJavaActivity<P>
        implements ResponseHandler.ResponseListener {
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * re-run the permission check.
     */
    private static final int INSTALL_REQUEST_CODE = 10086;// 未知应用来源
    /**
     * Null until a code-2 response containing APP_VERSION_BEAN arrives; the popup and download
     * methods read it without a null check.
     */
    public VersionModel versionModel;
    /**
     * Created only by showUpdatePopup; downloadApk and its callbacks write status text onto its
     * button.
     */
    private AppUpdatePopupWindow updatePopupWindow;

    protected abstract void initViews();

    @Override
    protected void initData() {
        // Subclasses build their UI in initViews; this class adds no data loading of its own.
        initViews();
    }

    /**
     * 下载apk
     *
     */
    public void downloadApk() {
        // Requires updatePopupWindow and versionModel to be set already, or this throws
        // NullPointerException.
        updatePopupWindow.getUpdateButton().setText("连接中...");

        // Only the first enclosure is downloaded; a null or empty file list shows a toast and
        // starts nothing.
        if(versionModel.getINFO_FILES() != null && versionModel.getINFO_FILES().size() > 0){
            Enclosure enclosure = versionModel.getINFO_FILES().get(0);
            // Name and suffix are appended straight to the download dir, e.g. name "app" with
            // suffix "apk" gives dir + "app.apk".
            String savePath = AppConfig.getDownloadDir()+enclosure.getName()+ "." + enclosure.getSuffix();
            // The name comes from the response, so a name with parent-directory segments could
            // resolve outside the download dir; such paths stop with "下载失败" and no request is
            // made.
            if (!isInsideDir(AppConfig.getDownloadDir(), savePath)) {
                updatePopupWindow.getUpdateButton().setText("下载失败");
                return;
            }
            DownloadManager.downloadWithCallback(mContext, EnclosureUtils.getUrl(enclosure), savePath, new DownloadManager.DownloadCallback() {
                @Override
                public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Either count can be -1 when the size is unknown, so the percentage is
                    // skipped; e.g. 512 of 2048 bytes shows 25%. The button is disabled on every
                    // progress event so a second download can't start.
                    if (soFarBytes != -1 && totalBytes != -1) {
                        updatePopupWindow.getUpdateButton().setText("下载中..." + (int) (soFarBytes * 1.0 / totalBytes * 100) + "%");
                    }
                    updatePopupWindow.getUpdateButton().setClickable(false);
                }

                @Override
                public void onError(String error) {
                    // Re-enables the button so the user can retry after a failure.
                    updatePopupWindow.getUpdateButton().setText("下载失败");
                    updatePopupWindow.getUpdateButton().setClickable(true);
                    ToastUtils.showLong(error);
                }

                @Override
                public void onSuccess(String path) {
                    updatePopupWindow.getUpdateButton().setText("下载成功");
                    // 打开安装包
                    ApkUtils.installApk(new File(path), mContext);
                    // For a forced update (FORCE_UPDATE == 1), the application cache is cleared
                    // right after the installer call.
                    if (versionModel.getFORCE_UPDATE() == 1) {
                        BaseApplication.getInstance().clearCache();
                    }

                }
            });
        }else {
            ToastUtils.showShort("安装包未上传，请联系管理员上传！");
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so that "/x/dl" does not match "/x/dl2/a.apk". Any IOException counts as outside, which
     * refuses the download.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 权限判断
     */
    public void checkInstallPermission() {
        /**
         * 判断install permission
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !getPackageManager().canRequestPackageInstalls()) {
            // On Android O and above without install permission, shows a non-cancelable dialog
            // whose only action is opening settings. The download is not started here; it resumes
            // through onActivityResult.
            new MaterialDialog.Builder(mContext)
                    .content("安装应用需要打开未知来源安装权限，请去设置中开启权限")
                    .cancelable(false)
                    .positiveText("去设置")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // This repeated version check satisfies the @RequiresApi(O) rule on
                            // openUnknownSourcesSettings.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                openUnknownSourcesSettings();
                            }
                        }
                    })
                    .autoDismiss(true)
                    .show();
        } else {
            // Below Android O, or when the permission is already granted, the download starts at
            // once.
            downloadApk();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // The "package:" URI scopes the settings screen to this app, and the result comes back
        // with INSTALL_REQUEST_CODE.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_REQUEST_CODE);
    }

    /**
     *
     * 提示更新
     */
    public void showUpdatePopup() {

        //弹出更新框
        updatePopupWindow = AppUpdatePopupWindow.create(mContext)
                .setVersion(versionModel.getVERSION_NUM())
                .setUpdateLog(versionModel.getUPDATE_LOG())
                .setForceUpdate(1 == versionModel.getFORCE_UPDATE())
                .setOnUpdateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty LINK means an in-app download; this calls downloadApk directly
                        // rather than going through checkInstallPermission. Otherwise the link
                        // opens in a browser.
                        if (StringUtils.isEmpty(versionModel.getLINK()))
                            downloadApk();
                        else
                            openUrlInBrowser(mContext, versionModel.getLINK());
                    }
                });
        // The popup is forced when FORCE_UPDATE equals 1.
        updatePopupWindow.showPopup();
    }

    /**
     * No-op hook for every response code other than 2; subclasses override it to handle their own
     * requests.
     */
    protected void handleOtherResponse(String response, int code) {

    }

    /**
     * 版本比较
     *
     * @param result 比较结果，-1 表示当前版本需更新
     */
    protected abstract void onVersionCompared(int result);

    @Override
    public void onResult(String response, int code) {
        // Code 2 is treated as the version-check response.
        if (code == 2) {

            // JsonParser throws if the response is not a JSON object. Without APP_VERSION_BEAN
            // nothing happens, and versionModel keeps its old value.
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            if(jsonObject.has("APP_VERSION_BEAN")){
                versionModel = GsonUtil.fromJson(jsonObject.get("APP_VERSION_BEAN").getAsJsonObject().toString(),VersionModel.class);
                if (!StringUtils.isEmpty(versionModel.getVERSION_NUM())) {
                    // Strips "V"/"v" first, e.g. "V1.2.3" becomes "1.2.3". onVersionCompared gets
                    // every result, but only -1 (update needed) opens the popup.
                    int result = ApkUtils.compareVersion(ApkUtils.getAppVersion(mContext), versionModel.getVERSION_NUM().replace("V", "").replace("v", ""));
                    onVersionCompared(result);
                    if (result == -1) {
                        showUpdatePopup();
                    }
                } else {
                    // An empty version string only shows a toast; no comparison or callback
                    // happens.
                    ToastUtils.showLong("版本号为空");

                }
            }
        } else {
            handleOtherResponse(response, code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the settings screen triggers a re-check; any other result leaves
        // things as they are.
        if (resultCode == RESULT_OK) {
            if (requestCode == INSTALL_REQUEST_CODE) {
                // Re-checking starts the download if permission was granted, or shows the dialog
                // again if not.
                checkInstallPermission();//再次执行权限判断
            }
        }
    }

    /**
     * 打开浏览器下载链接
     */
    public static void openUrlInBrowser(Context context, String url) {
        // Implicit VIEW intent for the URL. If no activity resolves it, a toast asks the user to
        // install a browser; otherwise a chooser is always shown.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW); // 设置隐式意图
        intent.setData(Uri.parse(url));// 为Intent设置数据
        if (intent.resolveActivity(context.getPackageManager()) != null) {  // 判断上面的Intent是否有Activity能够去响应
            // The intent is resolved a second time only to log the matched component's class name.
            LogUtils.log("componentName = " + intent.resolveActivity(context.getPackageManager()).getClassName());
            Intent wrapperIntent = Intent.createChooser(intent, "请选择浏览器");
            context.startActivity(wrapperIntent);
        } else {  // 没有能够匹配这个Intent的Activity
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
