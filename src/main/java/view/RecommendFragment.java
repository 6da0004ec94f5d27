/*
 * Builds the home screen through getActivity().findViewById, so its views must be attached to the
 * activity's hierarchy by onActivityCreated. A BannerTimer advances the banner page every 5
 * seconds until onDestroyView cancels it. Scrolling to the bottom calls loadData, whose callback
 * updates the page counters and posts a Message to handler, which resets the footer and appends
 * the page to MainActivity.goodsList through listAdapter. Nulling handler in onDestroy makes later
 * replies post nothing.
 */
package view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;

import model.PageInfo;
import model.Product;
import app.net.ApiClient;
import app.net.ItemClickListener;
import app.net.OnScrollViewListener;
import app.net.ResultCallback;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.NetActivity;
import jjyt.mall.com.jjyitao.R;

/**
 * Home page: a rotating banner, a grid over MainActivity.hotGoodsList, and a list over
 * MainActivity.goodsList that grows page by page as the scroll view reaches the bottom.
 */
public class RecommendFragment extends RefreshFragment {
    ViewPager bannerPager;
    GoodsAdapter listAdapter;
    /**
     * Number of banner pages, 3 here, used by BannerTimer to wrap around.
     */
    int bannerCount;
    /**
     * loadData runs only from onBottom, so with this start value the first request asks for page
     * 2.
     */
    int pageNo = 1;
    int pageCount = 10;
    /**
     * Last page received, handed from the network callback to handler for appending.
     */
    List<Object> listData;
    MyListView listView;
    CountDownTimer bannerTimer;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            AppUtils.logError("myHandler = " + m.what);
            listView.setFoot(0);
            switch(m.what) {
                case 4:
                    // With status 4, code 0 appends listData to MainActivity.goodsList through the
                    // adapter; another code shows the reply's message as a toast.
                    if(m.arg1 == 0) {
                        listAdapter.addItems(listData);
                    } else {
                        Toast.makeText(getContext(), m.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -200:
                    Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }//end of switch
            super.handleMessage(m);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_a, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews() {
        bannerPager = getActivity().findViewById(R.id.vp2);

        BannerPagerAdapter adapter = new BannerPagerAdapter(getContext(),
                new int[]{R.mipmap.ad01, R.mipmap.ad02, R.mipmap.ad03});
        bannerPager.setAdapter(adapter);
        // Leaves 3 pixels between banner pages.
        bannerPager.setPageMargin(3);
        bannerCount = adapter.getCount();

        // 100000000 ms is about 27.8 hours, so the banner keeps turning while the view lives. It
        // advances once every 5000 ms.
        bannerTimer = new BannerTimer(100000000, 5000);
        bannerTimer.start();
        //gridView
        GridView gridView = getActivity().findViewById(R.id.gridView);
        // The grid shares MainActivity.hotGoodsList with its adapter, so a click index read from
        // that list matches the cell tapped.
        gridView.setAdapter(new HotGoodsAdapter(getContext(), MainActivity.hotGoodsList, new ItemClickListener() {
            @Override
            public void onItemClick(int index, String value) {
                AppUtils.logError("gridView: index = " + index);
                Product itemData = (Product) MainActivity.hotGoodsList.get(index);
                Intent intent = new Intent(getContext(), NetActivity.class);
                intent.putExtra("url", itemData.url);
                startActivity(intent);
            }
        }));
        //listView
        listView = getActivity().findViewById(R.id.listView);
        // The list adapter wraps MainActivity.goodsList directly, so pages appended by handler
        // land in that shared list and click indexes read from it.
        listAdapter = new GoodsAdapter(getContext(), MainActivity.goodsList, new ItemClickListener() {
            @Override
            public void onItemClick(int index, String value) {
                AppUtils.logError("listView: index = " + index);
                Product itemData = (Product) MainActivity.goodsList.get(index);
                Intent intent = new Intent(getContext(), NetActivity.class);
                intent.putExtra("url", itemData.url);
                startActivity(intent);
            }
        });
        listView.setAdapter(listAdapter);
        // OnBottomListener
        MyScrollView scrollView = getActivity().findViewById(R.id.scrollView2);
        scrollView.setOnScrollViewListener(new OnScrollViewListener() {
            @Override
            public void onTop() {
                AppUtils.logError("onTop----->");
            }

            @Override
            public void onBottom() {
                AppUtils.logError("onBottom----->");
                // For example, at pageNo 10 with pageCount 10 this becomes 11, the end footer is
                // shown and no request is sent; pageNo keeps growing on later bottoms.
                pageNo += 1;
                if(pageNo > pageCount) {
                    listView.setFoot(2);//no more
                } else {
                    listView.setFoot(1);//loading
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        ApiClient api = new ApiClient(getContext(), new ResultCallback() {
            @Override
            public void onResult(int status, List<Object> items, Object pageInfo, int code, String msg) {
                // When paging info comes back, it overrides the local counters, so pageNo follows
                // the page actually returned; without it the page failed and is asked for again.
                PageInfo pi = (PageInfo) pageInfo;
                if(pi != null) {
                    pageNo = pi.currentPage;
                    pageCount = pi.totalPages;
                } else {
                    pageNo -= 1;
                }
                listData = items;
                if(handler != null) {
                    Message m = new Message();
                    m.what = status;
                    m.arg1 = code;
                    m.obj = msg;
                    handler.sendMessage(m);
                }
            }
        });
        // Requests the default category of MainActivity, 10 goods per page, at the current pageNo.
        api.requestGoods("", "", MainActivity.defaultCategory, 1, pageNo, 10);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner before the views go away, since onTick would otherwise keep calling
        // setCurrentItem on the pager.
        bannerTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private class BannerTimer extends CountDownTimer {
        /**
         * Starts at 0, the page shown first, so the first tick moves to page 1.
         */
        int position;
        public BannerTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long arg0) {
            // With 3 banners the positions run 1, 2, 0, 1 and so on; with no banners every tick
            // resets to 0.
            position += 1;
            if(position >= bannerCount) {
                position = 0;
            }
            bannerPager.setCurrentItem(position);
        }

        @Override
        public void onFinish() {
        }
    }
}
