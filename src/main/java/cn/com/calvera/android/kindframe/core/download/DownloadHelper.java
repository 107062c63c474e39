/*
 * One shared instance wraps FileDownloader. start binds the download service, and the thread count
 * is applied in the runnable that runs once the service is connected.
 */
package cn.com.calvera.android.kindframe.core.download;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * 文件下载服务
 */
public class DownloadHelper {
    private static final DownloadHelper instance = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return instance;
    }

    /**
     * 启动下载服务，连接后设置同时下载的任务数（未连接时设置无效）
     *
     * @param maxNetworkThreadCount 并行下载数
     */
    public void start(final int maxNetworkThreadCount) {
        FileDownloader.getImpl().bindService(new Runnable() {
            @Override
            public void run() {
                FileDownloader.getImpl().setMaxNetworkThreadCount(maxNetworkThreadCount);
            }
        });
    }
}
