/*
 * Receives throughput reports and state changes from DownloadJob.
 */
package cn.draritro.tools.download2;

public interface DownloadJobListener {
    /** speed: 字节/秒 */
    void onDownloading(DownloadJob job, long speed);

    void onDownloadStateChanged(DownloadJob job, int state);
}
