/*
 * Starts file downloads through the FileDownloader library. Each one takes a full URL, or a path
 * relative to the configured base URL, and saves to an explicit save path or to a location below
 * the configured download directory. Every public overload ends in downloadWithCallback or,
 * through downloadWithWaitingDialog, in downloadWithDialog; both run the same checks, build the
 * URL and save path the same way, shorten the file name, force a fresh download and start the
 * task. Listener events go to the DownloadCallback when one is given; otherwise a finished file is
 * opened and errors become toasts. The dialog route also shows its dialog when the task is pending
 * and dismisses it on completion or error.
 */
package cn.com.calvera.android.kindframe.download;

import android.content.Context;
import android.util.Log;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.util.FileUtils;
import cn.com.calvera.android.kindframe.util.LogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 描述: 文件下载管理类
 */
public class DownloadManager {
    /**
     * Single log tag shared by the resolver and by the listeners of both download routes.
     */
    protected static final String TAG = "KindDownloadManager";
    /**
     * Matched as a substring of the exception message in both error handlers, not as a parsed
     * status code.
     */
    private static final String NOT_FOUND_CODE = "404";
    /**
     * Reported by both routes when resolveInDownloadDir returns null, through the callback if
     * there is one and otherwise as a toast.
     */
    private static final String INVALID_PATH_MSG = "文件下载路径不合法";

    // Resolves a path below the download dir; returns null if it would end up outside of it
    private static String resolveInDownloadDir(String relativePath) {
        String baseDir = String.valueOf(AppConfig.getDownloadDir());
        // The two strings are joined without adding a separator, so the result has a separator
        // there only if the configured base dir text already ends with one.
        String fullPath = baseDir + relativePath;
        try {
            // Canonical paths resolve ".." parts and links, so a relative path such as "../x" is
            // judged by where it really points rather than by its raw text.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(fullPath).getCanonicalPath();
            // The trailing separator stops a sibling from matching by prefix: with base
            // "/data/dl", a target "/data/dl2/a" fails the test against "/data/dl/".
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            // The base dir itself fails this test, because it lacks the trailing separator, so an
            // empty relative path yields null.
            if (target.startsWith(basePrefix)) {
                // Returns the joined path as written, not the canonical form that was checked.
                return fullPath;
            }
        } catch (IOException e) {
            // An I/O failure while canonicalising counts as an invalid path and falls through to
            // null.
            Log.e(TAG, "resolveInDownloadDir: " + e.getMessage());
        }
        return null;
    }

    /**
     * These overloads pass null for whatever they omit: a null savePath makes the save location
     * follow the download path below the download dir, and a null callback makes completion open
     * the file and errors show a toast.
     */
    public static void download(Context context, String downloadPath,String savePath){
        downloadWithCallback(context,downloadPath,savePath, null);
    }

    public static void downloadWithWaitingDialog(Context context, String downloadPath){
        downloadWithWaitingDialog(context,downloadPath, null, null);
    }
    public static void download(Context context, String downloadPath){
        downloadWithCallback(context,downloadPath,null, null);
    }

    public static void downloadWithWaitingDialog(Context context, String downloadPath, String savePath){
        downloadWithWaitingDialog(context,downloadPath,savePath, null);
    }

    public static void downloadWithCallback(Context context, String downloadPath, DownloadCallback callback){
        downloadWithCallback(context,downloadPath, null, callback);
    }

    public static void downloadWithWaitingDialog(Context context, String downloadPath, DownloadCallback callback){
        downloadWithWaitingDialog(context,downloadPath, null, callback);
    }

    /**
     * 文件下载
     * @param context
     * @param downloadPath 下载路径或者Url
     * @param savePath 保存路径,不需要的时候传null
     */
    public static void downloadWithCallback(Context context, String downloadPath, String savePath, DownloadCallback callback) {
        // An empty path only shows a toast; the callback is not told and no task is created.
        if (StringUtils.isEmpty(downloadPath)) {
            ToastUtils.showLong("文件下载路径不能为空");
            return;
        }
        // Only one leading slash is removed, so "//a" keeps one. The stripped path is used both
        // for the URL and for the default save location.
        if (downloadPath.startsWith("/")) {
            downloadPath = downloadPath.substring(1, downloadPath.length());
        }

        String downloadUrl = "";
        // Text starting with "http://" or "https://" is used as the URL as is. Everything else,
        // a relative path whose first name begins with "http" included, is appended to the base URL.
        if (!downloadPath.startsWith("http://") && !downloadPath.startsWith("https://")) {
            downloadUrl = AppConfig.getBaseUrl() + downloadPath;
        } else {
            downloadUrl = downloadPath;
        }

        LogUtils.debug("downloadFile: downloadUrl---" + downloadUrl);

        String saveFullPath = "";
        if (StringUtils.isEmpty(savePath)) {
            saveFullPath = resolveInDownloadDir(downloadPath);
            // Each rejection is reported once, either to the callback or as a toast, and no task
            // is started.
            if (saveFullPath == null) {
                if (callback != null) {
                    callback.onError(INVALID_PATH_MSG);
                } else {
                    ToastUtils.showLong(INVALID_PATH_MSG);
                }
                return;
            }
        } else {
            // A caller-supplied savePath is used as given and does not pass through the
            // download-dir check.
            saveFullPath = savePath;
        }

        LogUtils.debug("downloadFile: savePath---" + saveFullPath);

        // setForceReDownload(true) fetches the file again even if one already exists at the path.
        // The path given here is shortened, so the file can end up under a different name than
        // saveFullPath; that is why completion reads getTargetFilePath.
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl)
                .setPath(shortenFileName(saveFullPath)).setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        Log.d(TAG, "blockComplete: ");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "connected: 连接成功，正在下载");
                        // Progress is also reported on connect, so the callback can get its first
                        // onProgress before any progress event.
                        if(callback != null){
                            callback.onProgress(task,soFarBytes,totalBytes);
                        }
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "pending: 正在建立连接。。。");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if(callback != null){
                            callback.onProgress(task,soFarBytes,totalBytes);
                        }
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "retry: ");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d(TAG, "warn: ");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d(TAG, "onCompleted: 下载完成");
                        // With a callback, the finished path only goes to onSuccess and nothing is
                        // opened; without one, FileUtils.openFile opens the file using the passed
                        // context.
                        if (callback != null){
                            callback.onSuccess(task.getTargetFilePath());
                        }else{
                            FileUtils.openFile(new File(task.getTargetFilePath()), context);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "paused: ");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.e(TAG, "error: " + e.getMessage());
                        String errMsg = "";
                        // Any message containing "404" anywhere maps to "file does not exist".
                        // Other messages are shown unchanged, and an exception without one by its name.
                        if (e.getMessage() != null && e.getMessage().contains(NOT_FOUND_CODE)) {
                            errMsg = "文件不存在";
                        } else {
                            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                        }
                        // Like the other outcomes, the message goes either to the callback or to a
                        // toast, never both.
                        if (callback != null) {
                            callback.onError(errMsg);
                        } else {
                            ToastUtils.showLong(errMsg);
                        }
                    }
                });
        // start returns at once; the listener methods above are called later as the task moves
        // through its states.
        task.start();
    }

    public static void downloadWithWaitingDialog(Context context, String downloadPath, String savePath, DownloadCallback callback) {
        // The dialog is indeterminate (progress(true, 0)) and not cancelable. It is only built
        // here; the pending listener in downloadWithDialog shows it.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(context.getResources().getString(R.string.kind_frame_string_download_waiting))
                .progress(true, 0)
                .cancelable(false)
                .build();

        downloadWithDialog(context,downloadPath,savePath,dialog,callback);
    }

    // Shortens a file name longer than 20 characters, keeping its first extension part
    private static String shortenFileName(String path) {
        // The last "/" segment is taken as the file name; String.split drops trailing empty
        // strings, so for "a/b/" that segment is "b".
        String fullFileName = "";
        String[] split = path.split("/");
        fullFileName = split[split.length - 1];

        // The name is split at every dot and nameParts[0] is the text before the first dot, so
        // names without a dot are never changed.
        String[] nameParts = fullFileName.split("\\.");
        if (nameParts.length > 1) {
            String fileName = nameParts[0];
            // Example: "quarterly_financial_report_final.pdf" has 32 characters before the dot, so
            // it becomes "quarterly_financial_...pdf". For "x.tar.gz" only "tar" would follow the
            // "...".
            if (fileName.length() > 20) {
                String shortName = fileName.substring(0, 20);
                shortName = shortName + "..." + nameParts[1];
                String shortenPath = "";
                // Rebuilds the path from its segments with "/" between them; a leading "/"
                // survives because split yields an empty first segment.
                for (int i = 0; i < split.length; i++) {
                    if (i == split.length - 1) {
                        shortenPath += shortName;
                    } else {
                        shortenPath += (split[i] + "/");
                    }
                }

                path = shortenPath;
            }
        }

        return path;
    }

    /**
     * Runs the same checks and path building as downloadWithCallback. Here the connected event
     * does not report progress, and the dialog, which may be null, follows the task's state.
     */
    public static void downloadWithDialog(Context context, String downloadPath, String savePath, MaterialDialog dialog, DownloadCallback callback) {
        // An empty path returns before any task exists, so the dialog is never shown and needs no
        // dismissal.
        if (StringUtils.isEmpty(downloadPath)) {
            ToastUtils.showLong("文件下载路径不能为空");
            return;
        }
        if (downloadPath.startsWith("/")) {
            downloadPath = downloadPath.substring(1, downloadPath.length());
        }

        String downloadUrl = "";
        if (!downloadPath.startsWith("http://") && !downloadPath.startsWith("https://")) {
            downloadUrl = AppConfig.getBaseUrl() + downloadPath;
        } else {
            downloadUrl = downloadPath;
        }
        Log.d(TAG, "downloadFile: downloadUrl---" + downloadUrl);

        String saveFullPath = "";
        if (StringUtils.isEmpty(savePath)) {
            saveFullPath = resolveInDownloadDir(downloadPath);
            // The invalid-path return also comes before pending, so the dialog has not been shown
            // yet.
            if (saveFullPath == null) {
                if (callback != null) {
                    callback.onError(INVALID_PATH_MSG);
                } else {
                    ToastUtils.showLong(INVALID_PATH_MSG);
                }
                return;
            }
        } else {
            saveFullPath = savePath;
        }
        Log.d(TAG, "downloadFile: saveFullPath---" + saveFullPath);
//        附件下载到一个路径，之后获取这个路径打开就可以了
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl)
                .setPath(shortenFileName(saveFullPath)).setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "connected: 连接成功，正在下载");
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "pending: 正在建立连接。。。");
                        // The dialog appears only once the task reaches pending, not when this
                        // method is called.
                        if (dialog != null) {
                            dialog.show();
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (callback != null) {
                            callback.onProgress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d(TAG, "warn: ");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        Log.d(TAG, "blockComplete: ");
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "retry: ");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "paused: ");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d(TAG, "onCompleted: 下载完成");
                        // Completion and error are the only places the dialog is dismissed; paused
                        // and warn leave it showing.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onSuccess(task.getTargetFilePath());
                        } else {
                            FileUtils.openFile(new File(task.getTargetFilePath()), context);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.e(TAG, "error: " + e.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String errMsg = "";
                        // Same message mapping as in downloadWithCallback: any message containing
                        // "404" becomes "file does not exist".
                        if (e.getMessage() != null && e.getMessage().contains(NOT_FOUND_CODE)) {
                            errMsg = "文件不存在";
                        } else {
                            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                        }
                        if (callback != null) {
                            callback.onError(errMsg);
                        } else {
                            ToastUtils.showLong(errMsg);
                        }
                    }
                });
        task.start();
    }



    /**
     * onProgress gets the byte counts from listener events, onSuccess gets the task's target file
     * path (possibly shortened), and onError gets either the mapped error text or the invalid-path
     * message. It is not called for an empty download path.
     */
    public interface DownloadCallback{
        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
        void onSuccess(String savePath);
        void onError(String errMsg);
    }
}
