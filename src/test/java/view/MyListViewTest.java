/*
 * Drives MyListView's scroll callbacks directly under Robolectric and counts listener calls: with
 * the end of the list in view, a fling asks for nothing, going idle asks once, a repeated idle
 * adds nothing while the footer shows loading, and setFoot(0) lets the next idle ask again.
 */
package view;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jjyt.mall.com.jjyitao.R;

@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

    @Test
    public void idleAtTheEndAsksForMoreOnceUntilTheFooterIsReset() {
        MyListView list = new MyListView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda raise the count.
        int[] asked = {0};
        list.setListener(() -> asked[0]++);
        TextView foot = list.findViewById(R.id.foot_tv);
        // First visible 5 plus 5 visible rows reaches the total of 10, so the last row is in view.
        list.onScroll(list, 5, 5, 10);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertEquals(0, asked[0]);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Still loading, so this second idle must leave the count at 1.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, asked[0]);
        assertEquals("正在加载…", foot.getText().toString());
        list.setFoot(0);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, asked[0]);
    }
}
