/*
 * Tests SettingActivity's version label, help link and update check against the server's
 * versionCode. It then tests the APK download path: downloadApk saves APK/jjyt_v1.apk in external
 * storage and starts an install intent. ApkDownloader must report code -1 and leave no file when
 * the stream breaks or the address is unreachable. A download ending after the screen is destroyed
 * must not crash anything, and DownloadTask's answer must depend on the API level passed to
 * requestPermissions. Tests that change the server's versionCode or the uncaught-exception handler
 * restore them in finally blocks.
 */
package jjyt.mall.com.jjyitao;

import static app.net.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.net.ApiStandIn;
import app.net.ApkDownloader;
import app.net.DownloadListener;
import app.net.DownloadTask;
import app.net.ResultCallback;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    ApiServer server;
    SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void showsVersionOpensHelpAndOffersANewerVersion() {
        assertEquals("v1.0.1", ((TextView) setting.findViewById(R.id.version)).getText().toString());
        setting.findViewById(R.id.help).performClick();
        Intent help = shadowOf(setting).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Building HelpActivity from the captured intent checks that the screen starts with it;
        // any exception fails the test.
        Robolectric.buildActivity(HelpActivity.class, help).setup();

        // With the server's own versionCode, checking shows a dialog. Confirming it must start an
        // ACTION_VIEW intent for the server's update.apk address.
        setting.findViewById(R.id.checkVersion).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.baseUrl + "/app/update.apk", open.getDataString());
    }

    @Test
    public void noNewerVersionSaysSo() {
        int current = server.versionCode;
        // versionCode 1 makes the server's version no newer than the app's. The finally block puts
        // the old value back even if an assertion fails.
        server.versionCode = 1;
        try {
            setting.checkVersion(null);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            server.versionCode = current;
        }
    }

    @Test
    public void downloadSavesTheFileAndAsksToInstallIt() {
        setting.downloadApk(server.baseUrl + "/app/update.apk");
        // peek leaves the intent queued, so getNextStartedActivity below still returns the install
        // intent.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        // The file name jjyt_v1.apk comes from downloadApk itself, since only the URL is passed
        // in.
        File apk = new File(Environment.getExternalStorageDirectory(), "APK/jjyt_v1.apk");
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileBehind() {
        AtomicReference<String> result = new AtomicReference<>();
        ApkDownloader downloader = new ApkDownloader(setting, new ResultCallback() {
            @Override
            public void onResult(int type, List<Object> list, Object data, int code, String message) {
                result.set(type + " " + code + " " + message);
            }
        });
        // No URL is given and onStream is fed directly, so no network is used. The stream yields
        // 4096 zero bytes and then throws on the next read. The callback reports 100 as its type,
        // the number passed to both calls.
        downloader.download(null, "cut.apk", 100);
        downloader.onStream(100, new SequenceInputStream(new ByteArrayInputStream(new byte[4096]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        }));
        // The broken stream must reach the callback as type 100, code -1 and the asserted message.
        // The partly written cut.apk must be gone.
        assertEquals("100 -1 网络异常", result.get());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "APK/cut.apk").exists());
    }

    @Test
    public void aDownloadEndingAfterTheScreenClosedIsDropped() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of failing elsewhere, so an
        // error from the download finishing after destroy shows up in crashes. The previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<SettingActivity> closed = Robolectric.buildActivity(SettingActivity.class).setup();
            closed.get().downloadApk(server.baseUrl + "/app/update.apk");
            closed.pause().stop().destroy();
            File apk = new File(Environment.getExternalStorageDirectory(), "APK/jjyt_v1.apk");
            // The wait ends when the saved file matches stubs/api/update.apk's length, so the
            // download finished after the activity was destroyed. The extra 500 ms gives its
            // completion handling time to run.
            waitFor(() -> apk.length() == new File("stubs/api/update.apk").length());
            Thread.sleep(500);
            assertTrue(crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void downloadWaitsForThePermissionsFromTheGivenLevelOn() {
        StringBuilder answers = new StringBuilder();
        DownloadTask task = new DownloadTask(new DownloadListener() {
            @Override
            public void onSuccess() {
                answers.append("success ");
            }

            @Override
            public void onFailed() {
                answers.append("failed ");
            }
        });
        // With level 23 and nothing granted, the listener gets onFailed. With level 99 it gets
        // onSuccess though nothing is granted yet. After granting, level 23 also gets onSuccess,
        // which gives the three recorded answers in order.
        task.requestPermissions(setting, setting.permissions, 23);
        task.requestPermissions(setting, setting.permissions, 99);
        shadowOf(setting.getApplication()).grantPermissions(setting.permissions);
        task.requestPermissions(setting, setting.permissions, 23);
        assertEquals("failed success success ", answers.toString());
    }

    @Test
    public void downloadFromAnUnreachableAddressReportsNetworkError() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        new ApkDownloader(setting, new ResultCallback() {
            @Override
            public void onResult(int type, List<Object> list, Object data, int code, String message) {
                result.set(type + " " + code + " " + message);
            }
        }).download(ApiStandIn.unreachable() + "/app/update.apk", "none.apk", 100);
        waitFor(() -> result.get() != null);
        assertEquals("100 -1 网络异常", result.get());
    }
}
