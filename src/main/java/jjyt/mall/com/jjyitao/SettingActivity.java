/*
 * Runs the settings screen: a fixed version label, a help link, a clear-cache toast and an update
 * check. checkVersion asks ApiClient for version data, and its callback stores the result in
 * versionInfo before posting a message to updateHandler. Message type 10 either reports that no
 * update exists, because appUrl is empty, or shows a confirm dialog. On API 26 and later,
 * confirming opens appUrl through an ACTION_VIEW intent. On older versions it goes through a
 * DownloadTask permission request and then downloadApk. The downloader's reply, posted as type
 * 100, leads to installing the APK from external storage.
 */
package jjyt.mall.com.jjyitao;

import model.VersionInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.net.ApiClient;
import app.net.ApkDownloader;
import app.net.DownloadListener;
import app.net.DownloadTask;
import app.net.ResultCallback;
import app.net.Trigger;
import app.util.AppUtils;
import app.util.ConfirmDialog;

import java.io.File;
import java.util.List;

public class SettingActivity extends AppCompatActivity
{
    /**
     * Shown while a request runs and hidden at the start of every handled message, whatever its
     * type.
     */
    View loadingView;
    /**
     * Written by the version callback before it posts, so the handler and the dialog's trigger
     * read the matching reply.
     */
    VersionInfo versionInfo;

    /**
     * 动态授权
     */
    String[] permissions = {
        "android.permission.REQUEST_INSTALL_PACKAGES",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Hidden first so that every outcome, including an unhandled message type, removes the
            // loading view.
            loadingView.setVisibility(View.GONE);
            switch (msg.what) {
                case -200:
                    Toast.makeText(SettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;

                case 10:
                    // arg1 is the callback's code, where 0 means success; with code 0 but no
                    // VersionInfo, nothing at all is shown.
                    if (msg.arg1 == 0) {
                        if (versionInfo != null) {
                            AppUtils.logError("versionBean.AppUrl =  " + versionInfo.appUrl);
                            // A null or empty appUrl is taken to mean no update exists; break
                            // leaves the switch without showing the dialog.
                            if (versionInfo.appUrl == null || versionInfo.appUrl.isEmpty()) {
                                Toast.makeText(SettingActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // The update path lives in trigger(int options); the no-argument
                            // trigger() is left empty.
                            ConfirmDialog.showConfirmDialog(SettingActivity.this, "版本更新", "检测到新版本，确定更新吗？",
                                    "如果更新失败请联系客服", false, new Trigger() {
                                        @Override
                                        public void trigger(int options) {
                                            // On API 26 and above, the download is handed to
                                            // whichever app handles the URL, instead of being
                                            // fetched in-app.
                                            if (Build.VERSION.SDK_INT >= 26) {
                                                Uri uri = Uri.parse(versionInfo.appUrl);
                                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(it);
                                            }
                                            /**
                                             * 动态授权
                                             */
                                            else {
                                                // onSuccess shows the loading view and starts the
                                                // in-app download; onFailed asks again through
                                                // ActivityCompat with request code 1.
                                                DownloadTask downloadTask = new DownloadTask(new DownloadListener() {

                                                    @Override
                                                    public void onSuccess() {
                                                        AppUtils.logError("onSuccess:downloadApk:" + versionInfo.appUrl);
                                                        loadingView.setVisibility(View.VISIBLE);
                                                        downloadApk(versionInfo.appUrl);
                                                    }

                                                    @Override
                                                    public void onFailed() {
                                                        AppUtils.logError("onFailed:" + versionInfo.appUrl);
                                                        ActivityCompat.requestPermissions(SettingActivity.this, permissions, 1);
                                                    }
                                                });
                                                // Uses the same two-permission array as the onFailed
                                                // path, but with request code 23.
                                                downloadTask.requestPermissions(SettingActivity.this, permissions, 23);
                                            }
                                        }

                                        @Override
                                        public void trigger() {
                                        }
                                    });
                        }
                    } else
                        Toast.makeText(SettingActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                // 100 matches the value passed to ApkDownloader.download, so this case handles the
                // download's reply and installs only when its code is 0.
                case 100:
                    if (msg.arg1 == 0)
                        startUpdateDownload();
                    else
                        Toast.makeText(SettingActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        TextView textView = findViewById(R.id.version);
        // The label is a fixed string; it is not read from the package.
        textView.setText("v1.0.1");
        loadingView = findViewById(R.id.includeSet);
    }

    /**
     * Only shows the completion toast; no data is cleared here.
     */
    public void clean(View v)
    {
        Toast.makeText(this, "清除完毕", Toast.LENGTH_SHORT).show();
    }

    public void back(View v)
    {
        finish();
    }

    public void help(View v)
    {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    public void friends(View view) {
    }

    public void checkVersion(View v)
    {
        loadingView.setVisibility(View.VISIBLE);
        ApiClient client = new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int msgType,
                                 List<Object> results,
                                 Object data,
                                 int code,
                                 String msg)
            {
                // The cast result is stored even when the handler is already null, but no message
                // is sent in that case.
                versionInfo = (VersionInfo) data;
                if (updateHandler != null) {
                    Message message = new Message();
                    message.what = msgType;
                    message.arg1 = code;
                    message.obj = msg;
                    updateHandler.sendMessage(message);
                }
            }
        });
        client.requestVersion();
    }

    void startUpdateDownload()
    {
        // The folder is the external storage root plus "APK"; the file name matches the name given
        // to the downloader in downloadApk.
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "APK";
        String appName = "jjyt_v1.apk";

        AppUtils.installApk(this, file, appName);
    }

    void downloadApk(String url)
    {
        ApkDownloader apkDownloader = new ApkDownloader(this, new ResultCallback() {
            @Override
            public void onResult(int msgType,
                                 List<Object> results,
                                 Object data,
                                 int code,
                                 String msg) {
                Message message = new Message();

                message.what = msgType;
                message.arg1 = code;
                message.obj = msg;
                if (updateHandler != null) updateHandler.sendMessage(message);
            }
        });
        // The last argument is the message type that comes back to updateHandler as case 100.
        apkDownloader.download(url, "jjyt_v1.apk", 100);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        releaseResources();
        System.gc();// to release memory
    }


    /**
     * Removes pending messages before nulling the field; the null then stops the version and
     * download callbacks from posting.
     */
    void releaseResources()
    {
        updateHandler.removeCallbacksAndMessages(null);
        updateHandler = null;
    }
}
