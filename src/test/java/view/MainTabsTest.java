/*
 * Tests MainActivity's tabs after ApiStandIn.launch(). It covers the home pager with one tab per
 * category and the recommend page's turning banner, hot-goods grid and bottom paging, including
 * retry after a failure and behaviour once destroyed. Other tests cover adapters rebinding reused
 * rows, opening a good, starring favourites, and the search, favourites and me tabs with and
 * without a login made by ApiStandIn.login. Favourites are read and seeded through the server's
 * favorites map keyed by AppUtils.userId. rows counts only the wrapped adapter's items, so header
 * and footer rows are ignored.
 */
package view;

import static app.net.ApiStandIn.scrollToBottom;
import static app.net.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.net.ApiStandIn;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.LoginActivity;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.NetActivity;
import jjyt.mall.com.jjyitao.R;
import model.CollectItem;
import model.Product;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    static int rows(ListView listView) {
        // Assumes the ListView has header or footer views, so its adapter is a
        // HeaderViewListAdapter; a plain adapter would throw ClassCastException at the cast.
        ListAdapter adapter = listView.getAdapter();
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    @Test
    public void homeTabHasATabPerCategoryOverTheirPages() {
        MainActivity main = ApiStandIn.launch();
        TabLayout tabs = main.findViewById(R.id.tab);
        ViewPager pager = main.findViewById(R.id.vp);
        assertEquals(9, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("母婴", tabs.getTabAt(1).getText());
        // Position 0 must be a RecommendFragment and position 1 an OptionFragment.
        assertTrue(((CategoryPagerAdapter) pager.getAdapter()).getItem(0) instanceof RecommendFragment);
        assertTrue(((CategoryPagerAdapter) pager.getAdapter()).getItem(1) instanceof OptionFragment);
    }

    @Test
    public void homePageTurnsBannersShowsHotGoodsAndLoadsPagesAtTheBottom() {
        MainActivity main = ApiStandIn.launch();
        ViewPager banner = main.findViewById(R.id.vp2);
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time must advance the banner by exactly one, wrapping over three
        // pages. For example, shown 2 must become 0.
        assertEquals((shown + 1) % 3, banner.getCurrentItem());
        assertEquals(9, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());

        ListView list = main.findViewById(R.id.listView);
        ScrollView scroll = main.findViewById(R.id.scrollView2);
        // Pages arrive ten at a time: 10 rows, then 20, then 24 when the last page holds 4. The
        // third bottom scroll must load nothing and put the asserted text in foot_tv.
        assertEquals(10, rows(list));
        scrollToBottom(scroll);
        waitFor(() -> rows(list) == 20);
        scrollToBottom(scroll);
        waitFor(() -> rows(list) == 24);
        scrollToBottom(scroll);
        assertEquals("没有更多了", ((TextView) main.findViewById(R.id.foot_tv)).getText().toString());
    }

    @Test
    public void homePageAsksForAFailedPageAgain() throws Exception {
        MainActivity main = ApiStandIn.launch();
        ListView list = main.findViewById(R.id.listView);
        ScrollView scroll = main.findViewById(R.id.scrollView2);
        // The page request fails while the server is unreachable. After start(), the view scrolls
        // to the top and back down to raise a new bottom event, and that page must then load,
        // giving 20 rows.
        ApiStandIn.unreachable();
        scrollToBottom(scroll);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        ApiStandIn.start();
        scroll.scrollTo(0, 0);
        scrollToBottom(scroll);
        waitFor(() -> rows(list) == 20);
        assertEquals(20, rows(list));
    }

    @Test
    public void homePageStopsTurningAndDropsLateResultsOnceClosed() throws Exception {
        MainActivity main = ApiStandIn.launch();
        ViewPager banner = main.findViewById(R.id.vp2);
        ApiStandIn.unreachable();
        scrollToBottom(main.findViewById(R.id.scrollView2));
        Thread.sleep(500);
        // A page request is left outstanding on the unreachable server when the activity is
        // destroyed. Ten more seconds of looper time must then not move the banner.
        ApiStandIn.launched.pause().stop().destroy();
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void aReusedRowShowsTheBoxOfTheItemItNowShows() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<Object> goods = Arrays.asList(new Product(), new Product());
        // Each goods adapter binds item 0, its star is ticked, and the same row is rebound to item
        // 1. The box must come back unticked, so getView sets it for the item shown rather than
        // keeping the old state.
        for (BaseAdapter adapter : new BaseAdapter[]{new GoodsAdapter(parent.getContext(), goods, null),
                new HotGoodsAdapter(parent.getContext(), goods, null)}) {
            View row = adapter.getView(0, null, parent);
            ((CheckBox) row.findViewById(R.id.cbStar)).setChecked(true);
            adapter.getView(1, row, parent);
            assertFalse(((CheckBox) row.findViewById(R.id.cbStar)).isChecked());
        }
        CollectItem chosen = new CollectItem();
        chosen.selected = true;
        // For CollectAdapter, rebinding chosen's row to the second item must leave chosen.selected
        // true. Resetting the box while rebinding must therefore not write back into the item that
        // row showed before.
        CollectAdapter collected = new CollectAdapter(parent.getContext(), Arrays.asList(chosen, new CollectItem()), null, null);
        collected.getView(1, collected.getView(0, null, parent), parent);
        assertTrue(chosen.selected);
    }

    @Test
    public void tappingAGoodOpensItsPage() {
        MainActivity main = ApiStandIn.launch();
        ((GridView) main.findViewById(R.id.gridView)).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(((Product) MainActivity.hotGoodsList.get(0)).url, intent.getStringExtra("url"));
        NetActivity net = Robolectric.buildActivity(NetActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) net.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void starAddsAndRemovesAFavourite() {
        // Logging in before launch sets AppUtils.userId, which keys the server's favourite sets.
        ApiStandIn.login("13800000001");
        MainActivity main = ApiStandIn.launch();
        ListView list = main.findViewById(R.id.listView);
        Product first = (Product) MainActivity.goodsList.get(0);
        CheckBox star = list.getChildAt(0).findViewById(R.id.cbStar);
        star.setChecked(true);
        // Ticking the star must first create this user's set on the server and then add the
        // product's id. Unticking must empty that set again.
        waitFor(() -> server.favorites.containsKey(AppUtils.userId));
        Set<Integer> favourites = server.favorites.get(AppUtils.userId);
        waitFor(() -> favourites.contains(Integer.valueOf(first.id)));
        assertTrue(favourites.contains(Integer.valueOf(first.id)));
        star.setChecked(false);
        waitFor(favourites::isEmpty);
        assertTrue(favourites.isEmpty());
    }

    @Test
    public void searchTabShowsTheHotGoods() {
        MainActivity main = ApiStandIn.launch();
        main.findViewById(R.id.tabSearch).performClick();
        assertEquals(9, ((GridView) main.findViewById(R.id.gridViewS)).getAdapter().getCount());
    }

    @Test
    public void favouritesTabListsSelectsAllAndDeletes() {
        ApiStandIn.login("13800000002");
        MainActivity main = ApiStandIn.launch();
        // Ids 1 and 2 are seeded on the server before the tab opens, so the list must show exactly
        // those two rows.
        server.favorites.put(AppUtils.userId, new LinkedHashSet<>(Arrays.asList(1, 2)));
        main.findViewById(R.id.tabCollect).performClick();
        ListView list = main.findViewById(R.id.lvColl);
        waitFor(() -> list.getAdapter() != null && rows(list) == 2);
        assertEquals(2, rows(list));
        ((CheckBox) main.findViewById(R.id.cbAll)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cbSelect)).isChecked());
        main.findViewById(R.id.ibDelect).performClick();
        waitFor(() -> main.findViewById(R.id.clc).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.clc).getVisibility());
        assertTrue(server.favorites.get(AppUtils.userId).isEmpty());
    }

    @Test
    public void favouritesTabWithoutLoginAsksToLogIn() {
        MainActivity main = ApiStandIn.launch();
        main.findViewById(R.id.tabCollect).performClick();
        // Without a login, opening the tab must show the asserted toast and start LoginActivity.
        waitFor(() -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabOpensLoginAndShowsTheMobileOnResume() {
        MainActivity main = ApiStandIn.launch();
        main.findViewById(R.id.tabMe).performClick();
        Button username = main.findViewById(R.id.username);
        username.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ApiStandIn.login("13800000003");
        // After a pause and resume, the username button must show the logged-in mobile and no
        // longer be clickable.
        ApiStandIn.launched.pause().resume();
        assertEquals("13800000003", username.getText().toString());
        assertFalse(username.isClickable());
    }
}
