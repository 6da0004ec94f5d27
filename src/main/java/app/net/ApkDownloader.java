/*
 * Downloads a file through ApkFetcher and saves the stream under an APK folder in external
 * storage, reporting the outcome to a ResultCallback. download records the target name and starts
 * the fetch. ApkFetcher later calls onStream or onError on OkHttp's thread with the same type, and
 * the outcome is reported with code 0 on success or -1 with a fixed message on failure.
 */
package app.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppUtils;

public class ApkDownloader implements StreamCallback {
    Context context;
    ResultCallback callback;
    ApkFetcher fetcher;
    String fileName;
    public ApkDownloader (Context context,ResultCallback c){
        this.context = context;
        this.callback = c;
        fetcher = new ApkFetcher(this);
    }
    /**
     * fileName is shared state that onStream reads later, so starting another download before the
     * first stream arrives changes where the first one is saved. A null url does nothing and no
     * callback fires.
     */
    public void download(String url,String name, int callBackType){
        this.fileName = name;
        if(url != null && fetcher!=null){
            fetcher.fetch(url,callBackType);
        }
    }

    //保存下载的文件
    @Override
    public void onStream(int callBackType, InputStream is) {
        AppUtils.logError("onSuccess = "+callBackType);
        FileOutputStream fos = null;
        File file = null;
        try {
            if (is != null) {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + "APK";
                File appDir = new File(path);
                AppUtils.logError("appDir.exists() = "+appDir.exists());
                if (!appDir.exists()) {
                    // mkdir creates only the last directory level.
                    appDir.mkdir();
                }
                AppUtils.logError("2-appDir.exists() = "+appDir.exists());
                file = new File(appDir, fileName);
                AppUtils.logError("file.exists() = "+file.exists());
                // An existing file with that name is kept and reported as success without reading
                // the stream. The finally block still closes the stream.
                if (!file.exists()) {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    int process = 0;
                    // process only sums the bytes written so far, for the log.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        process += len;
                        AppUtils.logError("process = "+process);
                    }
                }else{
                    if (callback != null) {
                        callback.onResult(callBackType, null, null, 0, null);
                    }
                    return;
                }
            }
            // without a stream fos is still null here and the error path below reports the failure
            fos.flush();
            if (fos != null) {
                fos.close();
            }
            AppUtils.logError("下载完成");
            if (callback != null) {
                callback.onResult(callBackType, null, null, 0, null);
            }
        } catch (Exception e) {
            AppUtils.logError("Exception:" + e.toString());
            // A partly written file is deleted only when the output had been opened. file is
            // always set before fos, so it is non-null here.
            if (fos != null) {
                file.delete();
            }
            if (callback != null) {
                callback.onResult(callBackType, null, null, -1, "网络异常");
            }
        }finally{
            // Closing the stream handed over by ApkFetcher also releases the HTTP response body.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onError(int callbackType,String method,String message) {
        AppUtils.logError("onFailed = "+callbackType);
        if (callback != null) {
            // Fetch errors are reported with code -1 and the same fixed message as write errors,
            // so the two cannot be told apart.
            callback.onResult(callbackType, null, null, -1, "网络异常");
        }
    }
}
