/*
 * Drives LoginActivity's mobile-and-code login against the ApiServer that ApiStandIn.start()
 * returns. The successful case reads the code the server recorded for the number from server.codes
 * and types it back. It then expects the screen to finish, with AppUtils' static username, token
 * and userId set and the same values stored in preferences. A wrong code must show the server's
 * message and keep the screen open, and an empty number must raise exactly one toast.
 */
package jjyt.mall.com.jjyitao;

import static app.net.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.net.ApiStandIn;
import app.util.AppUtils;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    ApiServer server;
    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Writes text into the EditText with the given id on the current login screen; the tests call
     * it before clicking getCode or login.
     */
    void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void loginWithTheCodeSentStoresTheLogin() {
        type(R.id.mobile, "13900000001");
        login.findViewById(R.id.getCode).performClick();
        // The code is sent asynchronously. Once server.codes holds the number, its value is the
        // code the server expects, so the test can log in with it directly.
        waitFor(() -> server.codes.containsKey("13900000001"));
        type(R.id.code, server.codes.get("13900000001"));
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("13900000001", AppUtils.username);
        assertFalse(AppUtils.token.isEmpty());
        // Each value kept in preferences must match the in-memory value the login set on AppUtils.
        assertEquals(AppUtils.token, AppUtils.getFromPrefs(login, "token", "token"));
        assertEquals("13900000001", AppUtils.getFromPrefs(login, "username", "username"));
        assertEquals(AppUtils.userId, AppUtils.getFromPrefs(login, "userid", "userid"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        type(R.id.mobile, "13900000002");
        type(R.id.code, "x");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyMobileSendsNothing() throws Exception {
        login.findViewById(R.id.getCode).performClick();
        // The real sleep lets any background work start before the main looper advances 500 ms.
        // Any toast from a request would then also be counted, and the count of 1 would fail.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }
}
