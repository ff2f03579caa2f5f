/*
 * Callbacks for a download: start, integer progress, finish, or failure text.
 */
package co.velmezo.stopmotion.network.download;

/**
 * 描述：下载回调监听器
 */
public interface JsDownloadListener {
    void onStartDownload();
    void onProgress(int progress);
    void onFinishDownload();
    void onFail(String errorInfo);
}
