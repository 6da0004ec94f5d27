/*
 * Exercises the platform screens. HwActivity and JdActivity each build a TabLayout over a
 * ViewPager whose CategoryPagerAdapter pages list goods per option. TPJSearchActivity shows a
 * header image, a grid of hot goods, a go-to-top button and a search entry. currentList and names
 * read a page's goods once its loading view has gone, and the tests compare the joined product
 * names with the server's data. JdActivity is checked both while its options load and with the
 * server unreachable.
 */
package jjyt.mall.com.jjyitao;

import static app.net.ApiStandIn.scrollToBottom;
import static app.net.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import app.net.ApiStandIn;
import model.Product;
import view.CategoryPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    /** The goods of the pager's current OptionFragment page, once loaded. */
    static ListView currentList(ViewPager pager) {
        // Takes the fragment the adapter holds for the pager's current position, so that page's
        // view must already exist. The wait treats includeP turning GONE as the goods having
        // loaded.
        CategoryPagerAdapter adapter = (CategoryPagerAdapter) pager.getAdapter();
        View page = adapter.getItem(pager.getCurrentItem()).getView();
        ListView list = page.findViewById(R.id.listViewB);
        waitFor(() -> page.findViewById(R.id.includeP).getVisibility() == View.GONE);
        return list;
    }

    /**
     * Joins the names of the wrapped adapter's products, each followed by '|'. Three products give
     * "a|b|c|" and an empty list gives "". Unwrapping the HeaderViewListAdapter keeps header and
     * footer rows out of the count.
     */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            names.append(((Product) adapter.getWrappedAdapter().getItem(i)).name).append('|');
        }
        return names.toString();
    }

    @Test
    public void hwScreenHasFourTabsEachListingItsOptionsGoods() {
        HwActivity hw = Robolectric.buildActivity(HwActivity.class).setup().get();
        TabLayout tabs = hw.findViewById(R.id.tab);
        ViewPager pager = hw.findViewById(R.id.vp);
        assertEquals(4, tabs.getTabCount());
        assertEquals("华为路由器", tabs.getTabAt(3).getText());
        assertEquals("华为 Mate 手机 8+256G|华为 nova 手机 8+128G|华为 畅享 手机 6+128G|", names(currentList(pager)));
        pager.setCurrentItem(3);
        // Idling lets the pager create the fragment at position 3 and its view before currentList
        // reads getView().
        shadowOf(Looper.getMainLooper()).idle();
        ListView routers = currentList(pager);
        assertEquals("华为 AX3 路由器|华为 BE3 路由器|华为 Q6 子母路由器|", names(routers));

        // The router list sits directly inside the ScrollView. foot_tv is found through the
        // ScrollView's parent, and after scrolling to the bottom of these three items it must hold
        // the asserted text.
        ScrollView scroll = (ScrollView) routers.getParent();
        scrollToBottom(scroll);
        assertEquals("没有更多了", ((TextView) ((View) scroll.getParent()).findViewById(R.id.foot_tv)).getText().toString());
    }

    @Test
    public void jdScreenShowsLoadingUntilItsOptionsArrive() {
        // create() alone runs only onCreate, so the include view can be checked before start and
        // resume. It must be VISIBLE at that point.
        ActivityController<JdActivity> controller = Robolectric.buildActivity(JdActivity.class).create();
        JdActivity jd = controller.get();
        View loading = jd.findViewById(R.id.include);
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.start().resume().visible();
        // The options come back asynchronously; the loading view turning GONE marks their arrival,
        // after which the tabs and first page are checked.
        waitFor(() -> loading.getVisibility() == View.GONE);
        TabLayout tabs = jd.findViewById(R.id.tab);
        assertEquals(5, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("华为手机", tabs.getTabAt(1).getText());
        assertTrue(names(currentList(jd.findViewById(R.id.vp))).startsWith("婴儿纸尿裤"));
    }

    @Test
    public void jdScreenWithServerUnreachableSaysSo() throws Exception {
        ApiStandIn.unreachable();
        JdActivity jd = Robolectric.buildActivity(JdActivity.class).setup().get();
        View loading = jd.findViewById(R.id.include);
        // Even with the server unreachable, the loading view must go GONE, and the latest toast
        // must carry the same text as LaunchTest's unreachable case.
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformScreenShowsItsHeaderHotGoodsAndOpensGoodsAndSearch() {
        // platformId 2 selects the header image checked below. It must also be carried into both
        // the goods-page intent and the search intent.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("platformId", 2);
        TPJSearchActivity tpj = Robolectric.buildActivity(TPJSearchActivity.class, intent).setup().get();
        assertEquals(R.mipmap.taobao00, shadowOf(((ImageView) tpj.findViewById(R.id.title)).getDrawable()).getCreatedFromResId());
        GridView grid = tpj.findViewById(R.id.gridView);
        // The grid's nine items arrive asynchronously. Idling afterwards lets the GridView lay out
        // its children, so getChildAt(0) has a view to click.
        waitFor(() -> grid.getAdapter().getCount() == 9);
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the first cell must open NetActivity with that product's url and this screen's
        // platformId. It must also log a MobclickAgent message starting with "event buy05".
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(tpj).getNextStartedActivity();
        assertEquals(NetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((Product) tpj.products.get(0)).url, open.getStringExtra("url"));
        assertEquals(2, open.getIntExtra("platformId", 0));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.startsWith("event buy05")));

        ScrollView scroll = tpj.findViewById(R.id.scrollView2);
        // Moving down to 100 and then back up to 50 must still leave goTop visible while the view
        // is away from the top. Clicking it must return to 0 and hide it.
        scroll.scrollTo(0, 100);
        scroll.scrollTo(0, 50);
        View goTop = tpj.findViewById(R.id.goTop);
        assertEquals(View.VISIBLE, goTop.getVisibility());
        goTop.performClick();
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, goTop.getVisibility());

        // bg must open SearchActivity with the same platformId 2.
        tpj.findViewById(R.id.bg).performClick();
        Intent search = shadowOf(tpj).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("platformId", 0));
    }
}
