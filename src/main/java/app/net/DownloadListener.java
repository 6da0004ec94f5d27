/*
 * Callback DownloadTask uses to report whether the needed permissions allow a download.
 */
package app.net;

public interface DownloadListener {
    void onSuccess();

    void onFailed();
}
