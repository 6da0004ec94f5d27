/*
 * Covers the search flow. SearchActivity's platform buttons swap their icons, and search2 either
 * rejects an empty keyword or opens SearchResultActivity and records the keyword in SearchHistory.
 * The history buttons and the delete dialog then act on that record. SearchResultActivity is
 * checked for keyword filtering, for sorting by sales and price through its image buttons, and for
 * paging when scrolled to the bottom. sorted lets the tests poll the activity's live results list
 * until a requested order holds.
 */
package jjyt.mall.com.jjyitao;

import static app.net.ApiStandIn.scrollToBottom;
import static app.net.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import app.net.ApiStandIn;
import model.Product;
import util.SearchHistory;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    static int iconOf(SearchActivity search, int id) {
        // Returns the resource id the button's drawable was created from, so the tests compare
        // icons by resource rather than by image content.
        return shadowOf(((ImageButton) search.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void platformIconsSwitchAndEmptyKeywordIsRejected() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(R.mipmap.pdd02, iconOf(search, R.id.button3));
        // Clicking button gives it tb02 and turns button3 from pdd02 to pdd01.
        search.findViewById(R.id.button).performClick();
        assertEquals(R.mipmap.tb02, iconOf(search, R.id.button));
        assertEquals(R.mipmap.pdd01, iconOf(search, R.id.button3));
        // search2 runs with a null view while editText is still empty. It must show the prompt
        // toast and start nothing.
        search.search2(null);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void searchOpensResultsRecordsHistoryAndClearsItOnConfirm() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        // jingdong(null) selects the platform whose id 3 the results intent must carry.
        search.jingdong(null);
        for (String keyword : Arrays.asList("华为", "手机", "华为")) {
            ((EditText) search.findViewById(R.id.editText)).setText(keyword);
            search.search2(null);
        }
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(3, results.getIntExtra("platformId", 0));
        // Three searches, one keyword repeated, leave two history entries, so the repeat is stored
        // once.
        assertEquals(Arrays.asList("华为", "手机"), SearchHistory.load(search));

        // The history buttons are checked after a pause and resume; two stored keywords must give
        // two child buttons.
        controller.pause().resume();
        ViewGroup history = search.findViewById(R.id.fl);
        assertEquals(2, history.getChildCount());
        ((Button) history.getChildAt(1)).performClick();
        assertEquals("手机", shadowOf(search).getNextStartedActivity().getStringExtra("keyWords"));

        // delect opens a confirmation dialog. Confirming and idling the looper must empty both the
        // button group and the stored history.
        search.findViewById(R.id.delect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getChildCount());
        assertTrue(SearchHistory.load(search).isEmpty());
    }

    /** Whether the results are sorted by the value, descending or ascending. */
    static boolean sorted(List<Object> results, Function<Product, String> value, boolean descending) {
        // Compares neighbours as parsed doubles, so "10" ranks above "9" rather than by text.
        // Descending prices "9","10","8" fail at the first pair, because comparing 9 with 10 gives
        // a negative result.
        for (int i = 1; i < results.size(); i++) {
            int order = Double.compare(Double.parseDouble(value.apply((Product) results.get(i - 1))),
                    Double.parseDouble(value.apply((Product) results.get(i))));
            if (descending ? order < 0 : order > 0) {
                return false;
            }
        }
        // True only with at least two items, so an empty or single-item list is never reported
        // sorted, and the polls wait for loaded results.
        return results.size() > 1;
    }

    @Test
    public void resultsOfTheKeywordSortAndPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("keyWords", "华为").putExtra("platformId", 1);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        List<Object> results = result.results;
        // results is the activity's own list, so polling sees changes made when responses arrive;
        // the first page holds 10 items.
        waitFor(() -> results.size() == 10);
        assertEquals("华为", ((EditText) result.findViewById(R.id.editText)).getText().toString());
        for (Object product : results) {
            assertTrue(((Product) product).name.contains("华为"));
        }
        // imageView11 sorts by salesTip descending. The first imageView12 click sorts by price
        // descending, and the second flips it to ascending.
        result.findViewById(R.id.imageView11).performClick();
        waitFor(() -> sorted(results, p -> p.salesTip, true));
        assertTrue(sorted(results, p -> p.salesTip, true));
        result.findViewById(R.id.imageView12).performClick();
        waitFor(() -> sorted(results, p -> p.price, true));
        assertTrue(sorted(results, p -> p.price, true));
        result.findViewById(R.id.imageView12).performClick();
        waitFor(() -> sorted(results, p -> p.price, false));
        assertTrue(sorted(results, p -> p.price, false));

        ScrollView scroll = result.findViewById(R.id.scrollView2);
        // The first bottom scroll must load the 2 remaining results, giving 12. The second must
        // leave the count unchanged and put the asserted text in foot_tv.
        scrollToBottom(scroll);
        waitFor(() -> results.size() == 12);
        assertEquals(12, results.size());
        scrollToBottom(scroll);
        assertEquals("没有更多了", ((TextView) result.findViewById(R.id.foot_tv)).getText().toString());
    }
}
