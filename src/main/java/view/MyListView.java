/*
 * A ListView with a status footer that asks for more data when scrolled to its end. It measures
 * tall enough to show every row. onScroll records how far down the list is shown.
 * onScrollStateChanged calls the load-more listener once the list stops at its end. setFoot
 * switches the footer between states and sets or clears the loading flag that blocks a second
 * request.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.net.OnLoadMoreListener;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Set by onScroll. lastVisible is one past the last visible position, and totalCount is the
     * item count; both include the footer.
     */
    int lastVisible, totalCount;
    OnLoadMoreListener loadMoreListener;
    /**
     * True only in footer state 1, and while true, reaching the end does not call the listener
     * again. The owner must call setFoot with 0, 2 or -1 when loading ends.
     */
    boolean loading;
    ProgressBar footProgress;
    TextView footText;

    public MyListView(Context context) {
        super(context);
        initFooter(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public void setListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    private void initFooter(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.foot, null);
        footProgress = view.findViewById(R.id.foot_pro);
        footText = view.findViewById(R.id.foot_tv);
        // Every constructor adds the footer here, before any adapter is set.
        addFooterView(view);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        AppUtils.logError("onScrollStateChanged----------->");

        //滑到底部
        if (totalCount == lastVisible && i == SCROLL_STATE_IDLE) {
            // Example: 20 rows plus the footer give a total of 21. If the first visible position
            // is 14 and 7 are visible, lastVisible is 21. Stopping there sets the footer to
            // loading and calls onLoadMore once.
            if (!loading) {
                setFoot(1);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visibleCount, int total) {
        lastVisible = first + visibleCount;
        totalCount = total;
    }

    /**
     * Any other status value leaves the footer and the flag unchanged.
     */
    public void setFoot(int status) {
        switch (status) {
            case 0://默认
                loading = false;
                footProgress.setVisibility(View.INVISIBLE);
                footText.setText(R.string.list_up);
                break;
            case 1://加载中
                loading = true;
                footProgress.setVisibility(View.VISIBLE);
                footText.setText(R.string.list_load);
                break;
            case 2://加载完毕
                loading = false;
                footProgress.setVisibility(View.GONE);
                footText.setText(R.string.list_foot);
                break;
            case -1://隐藏
                loading = false;
                footProgress.setVisibility(View.GONE);
                footText.setText("");
                break;
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        //按全部内容高度测量
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is a large size that stays clear of the spec's mode bits. With
        // AT_MOST, the list measures all its rows and reports their full height, so it does not
        // scroll by itself.
        super.onMeasure(widthSpec, expandSpec);
    }
}
