package app.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ScrollView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jjyt.mall.com.jjyitao.LoginActivity;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.R;
import jjyt.mall.com.jjyitao.SchemeActivity;
import jjyt.mall.com.jjyitao.StartActivity;
import server.ApiServer;

/** Test helper: the API stand-in where the setting api.base.url points, started once per run. */
public class ApiStandIn {
    public static ApiServer server;
    /** The MainActivity that launch() last started. */
    public static ActivityController<MainActivity> launched;

    public static ApiServer start() throws IOException {
        if (server == null) {
            server = new ApiServer(new File("stubs/api"), URI.create(System.getProperty("api.base.url")).getPort());
        }
        JsonPoster.baseUrl = null;
        // the goods-image size that StartActivity sets at launch, for screens a test opens directly
        MainActivity.goodsImgWidth = 100;
        return server;
    }

    /** Points the app at a loopback port where nothing listens, and returns that address. */
    public static String unreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            JsonPoster.baseUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
        return JsonPoster.baseUrl;
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the bottom once the scroll view's 200 ms guard has passed. */
    public static void scrollToBottom(ScrollView scrollView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        scrollView.scrollTo(0, scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getHeight());
    }

    /** Logs in through LoginActivity with the code the stand-in sent to that mobile. */
    public static void login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.getCode).performClick();
        waitFor(() -> server.codes.containsKey(mobile));
        ((EditText) login.findViewById(R.id.code)).setText(server.codes.get(mobile));
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
    }

    /** The app's launch: SchemeActivity, StartActivity's three loads, then MainActivity. */
    public static MainActivity launch() {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(scheme).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent main = shadowOf(start).getNextStartedActivity();
        launched = Robolectric.buildActivity(MainActivity.class, main).setup();
        return launched.get();
    }
}
