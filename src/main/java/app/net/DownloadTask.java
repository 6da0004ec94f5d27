package app.net;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Tells its listener whether the download may start: below sdkLevel no permission is asked at run
 * time, from it on every permission must already be granted.
 */
public class DownloadTask {
    DownloadListener listener;

    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
    }

    public void requestPermissions(Activity activity, String[] permissions, int sdkLevel) {
        if (Build.VERSION.SDK_INT >= sdkLevel) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    listener.onFailed();
                    return;
                }
            }
        }
        listener.onSuccess();
    }
}
