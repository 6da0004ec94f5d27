/*
 * Checks that CategoryPagerAdapter caps its page count at ten whatever the number of categories,
 * gives one page per category below that cap, and titles each page with its category's name.
 */
package view;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import model.Category;

@RunWith(RobolectricTestRunner.class)
public class CategoryPagerAdapterTest {

    @Test
    public void atMostTenPagesTitledByTheirCategories() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> categories = new ArrayList<>();
        // Fourteen categories named c0 to c13 go in, but only 10 pages come out. Page 9 being
        // titled c9 shows the first ten are kept in order.
        for (int i = 0; i < 14; i++) {
            Category category = new Category();
            category.name = "c" + i;
            categories.add(category);
        }
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(activity.getSupportFragmentManager(), null, categories);
        assertEquals(10, adapter.getCount());
        assertEquals("c9", adapter.getPageTitle(9));
        // A three-item sublist is below the cap and must give exactly three pages.
        assertEquals(3, new CategoryPagerAdapter(activity.getSupportFragmentManager(), null, categories.subList(0, 3)).getCount());
    }
}
