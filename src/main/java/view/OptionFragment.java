/*
 * Shows one category's goods as a paged list that loads the next page when the surrounding scroll
 * view reaches its bottom. The category name comes from the "OptionName" argument, read before
 * initViews and the first loadData in onActivityCreated. loadData's network callback updates the
 * page counters and the latest page, then posts a Message to handler, which hides the loading
 * view, resets the list footer and either appends the page or shows a toast. Clearing handler in
 * onDestroy makes replies that arrive later post nothing.
 */
package view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import model.PageInfo;
import model.Product;
import app.net.ApiClient;
import app.net.ItemClickListener;
import app.net.OnScrollViewListener;
import app.net.ResultCallback;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.NetActivity;
import jjyt.mall.com.jjyitao.R;

public class OptionFragment extends RefreshFragment {
    /**
     * Next page to request; starts at 1 and is overwritten by the server's current page after each
     * reply.
     */
    int pageNo = 1;
    int pageCount = 10;
    String optionName = "母婴";
    GoodsAdapter listAdapter;
    /**
     * items is the list the adapter shows and that clicks index into; listData holds only the last
     * page received, waiting to be appended.
     */
    List<Object> listData, items;
    View loadingView, rootView;
    MyListView listView;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            AppUtils.logError("myHandler = " + m.what);
            listView.setFoot(0);
            loadingView.setVisibility(View.GONE);
            switch (m.what) {
                case 4:
                    // Code 0 appends the page; any other code shows the reply's message, which
                    // must then be non-null for toString.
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
        rootView = inflater.inflate(R.layout.f_b, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            optionName = bundle.getString("OptionName");
            AppUtils.logError("fb: OptionName = " + optionName);
        }
        initViews();
        loadData();
    }

    private void initViews() {
        // Resetting pageNo here makes the first loadData ask for page 1.
        pageNo = 1;

        loadingView = rootView.findViewById(R.id.includeP);
        loadingView.setVisibility(View.VISIBLE);

        items = new ArrayList<Object>();
        listView = rootView.findViewById(R.id.listViewB);
        listAdapter = new GoodsAdapter(getContext(), items, new ItemClickListener() {
            @Override
            public void onItemClick(int index, String value) {
                AppUtils.logError("listView: index = " + index);
                Product itemData = (Product) items.get(index);
                Intent intent = new Intent(getContext(), NetActivity.class);
                intent.putExtra("url", itemData.url);
                startActivity(intent);
            }
        });
        listView.setAdapter(listAdapter);
        listView.setFoot(-1);
        // OnBottomListener
        MyScrollView scrollView = rootView.findViewById(R.id.scrollViewB);
        scrollView.setOnScrollViewListener(new OnScrollViewListener() {
            @Override
            public void onTop() {
                AppUtils.logError("onTop");
            }
            @Override
            public void onBottom() {
                AppUtils.logError("onBottom----->");
                // The counter is advanced before the check, e.g. with pageCount 10 a bottom
                // reached at pageNo 10 makes it 11, shows the end footer and sends no request.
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
                PageInfo pi = (PageInfo) pageInfo;
                if(pi != null) {
                    pageNo = pi.currentPage;
                    pageCount = pi.totalPages;
                } else {
                    // With no paging info the request is taken as failed and the counter steps
                    // back, so the next bottom asks for the same page again.
                    pageNo -= 1;
                }
                // This items is the callback parameter, which hides the field of the same name.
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
        api.requestGoods("", "", optionName, 1, pageNo, 10);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
