/*
 * Checks app start-up against the ApiServer that ApiStandIn starts before each test. A normal
 * launch must fill MainActivity's static category, hot-goods and goods lists and show its tab
 * view. With an unreachable server, StartActivity must instead show a toast and start no other
 * screen. The static lists are read after ApiStandIn.launch() returns, so their sizes reflect what
 * that launch loaded. The last test reads log lines under the UMConfigure and jjyt tags.
 */
package jjyt.mall.com.jjyitao;

import static app.net.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.net.ApiStandIn;
import model.Category;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // start() runs before every test; tests that need a failing server call unreachable()
        // after it.
        ApiStandIn.start();
    }

    @Test
    public void launchLoadsCategoriesHotGoodsAndFirstPageThenOpensMain() {
        MainActivity main = ApiStandIn.launch();
        assertEquals("推荐", ((Category) MainActivity.categoryList.get(0)).name);
        assertEquals(9, MainActivity.categoryList.size());
        assertEquals(9, MainActivity.hotGoodsList.size());
        assertEquals(10, MainActivity.goodsList.size());
        assertTrue(main.findViewById(R.id.tab) != null);
    }

    @Test
    public void launchWithServerUnreachableShowsNetworkErrorAndStays() throws Exception {
        ApiStandIn.unreachable();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The response arrives asynchronously, so the test polls for the toast before asserting on
        // it.
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // A null result means StartActivity started no activity and the app stayed on it.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void applicationSetsUpUmengAndPushRegistrationIsAnswered() {
        // This test builds no activity, so the checked lines must already have been logged before
        // the test body runs.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").get(0).msg.startsWith("init"));
        assertTrue(ShadowLog.getLogsForTag("jjyt").stream().anyMatch(l -> l.msg.startsWith("注册成功")));
    }
}
