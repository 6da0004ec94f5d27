/*
 * Shows a paged list of goods matching a keyword and lets the user re-sort it by default order, by
 * sales or by price. The keyword comes from the text box or from the launching intent's "keyWords"
 * extra. A new search, a tap on a sort button, or scrolling to the bottom sets pageIndex and calls
 * loadResults. loadResults asks ApiClient for ten items. Its callback copies the server's page
 * numbers back, stores the page in pageResults and posts a Message to messageHandler. The handler
 * runs on the main thread, clears the list on page 1 and appends the page. The sort state lives in
 * soldCountOrder and priceOrder and is resent with every later page request.
 */
package jjyt.mall.com.jjyitao;

import model.PageInfo;
import model.Product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import app.net.ApiClient;
import app.net.ItemClickListener;
import app.net.OnScrollViewListener;
import app.net.ResultCallback;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import view.GoodsAdapter;
import view.MyListView;
import view.MyScrollView;

public class SearchResultActivity extends AppCompatActivity
{
    GoodsAdapter resultAdapter;
    MyListView resultListView;
    /**
     * results is the list handed to GoodsAdapter and read by the item click listener; pageResults
     * holds only the latest page, passed from the network callback to the handler.
     */
    List<Object> results, pageResults;
    String keyword, soldCountOrder, priceOrder;
    ImageButton comprehensiveButton, salesButton, priceButton;
    View loadingView;
    /**
     * maxPage is a starting limit of 4 until the first PageInfo replaces it with totalPages;
     * priceAscending starts false, so the first price tap sorts descending.
     */
    int pageIndex, maxPage = 4;boolean priceAscending;
    int platformId;

    /**
     * Created during construction on the main thread, so handleMessage runs there even when the
     * ApiClient callback does not.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Footer values used in this class are -1 at setup, 1 while a next page loads, 2 past
            // the last page, and 0 once any reply arrives.
            resultListView.setFoot(0);
            loadingView.setVisibility(View.GONE);

            switch (msg.what)
            {
                case -200:
                    Toast.makeText(SearchResultActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // arg1 carries the callback's code, where 0 means success; otherwise msg.obj
                    // holds the message text that is shown.
                    if (msg.arg1 == 0)
                    {
                        // Page 1 means a new search or sort, so the old rows are dropped before
                        // appending; later pages only append.
                        if (pageIndex == 1) {
                            results.clear();
                            resultAdapter.notifyDataSetChanged();
                        }
                        resultAdapter.addItems(pageResults);
                    } else
                        Toast.makeText(SearchResultActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        initViews();
        platformId = getIntent().getIntExtra("platformId", 1);
        String keyWords = getIntent().getStringExtra("keyWords");
        // With a keyword from the intent, the box is filled and the search runs at once; search2
        // ignores its View argument, so null is passed.
        if (keyWords != null) {
            ((EditText) findViewById(R.id.editText)).setText(keyWords);
            search2(null);
        }
    }


    void initViews()
    {
        MyScrollView scrollView;

        // An empty string means no sort on that field; loadResults passes both strings on
        // unchanged.
        priceOrder = soldCountOrder = "";
        loadingView = findViewById(R.id.includeR);
        loadingView.setVisibility(View.GONE);
        comprehensiveButton = findViewById(R.id.imageView10);
        salesButton = findViewById(R.id.imageView11);
        priceButton = findViewById(R.id.imageView12);
        resultListView = findViewById(R.id.listView);
        results = new ArrayList<>();
        resultAdapter = new GoodsAdapter(this, results, new ItemClickListener() {
            @Override
            public void onItemClick(int pos, String tag) {
                AppUtils.logError("listView: index = " + pos);
                // The adapter reports the row position, which indexes the same results list; each
                // row is cast to Product, and its url opens in NetActivity.
                Product product = (Product) results.get(pos);
                Intent intent = new Intent(SearchResultActivity.this, NetActivity.class);
                intent.putExtra("url", product.url);
                startActivity(intent);
            }
        });
        resultListView.setAdapter(resultAdapter);
        resultListView.setFoot(-1);

        //实例化滚动视图
        scrollView = findViewById(R.id.scrollView2);
        scrollView.setOnScrollViewListener(new OnScrollViewListener() {
            @Override
            public void onTop() {
                AppUtils.logError("onTop----->");
            }

            @Override
            public void onBottom() {
                AppUtils.logError("onBottom----->");
                // The page number is advanced before the check. With maxPage 4 and pageIndex 4,
                // the next bottom reaches 5 > 4, so only the end footer is shown and no request is
                // sent.
                pageIndex++;
                if (pageIndex > maxPage)
                    resultListView.setFoot(2);
                else
                {
                    resultListView.setFoot(1);
                    loadResults(keyword, soldCountOrder, priceOrder);
                }
            }
        });
    }


    public void search2(View view)
    {
        EditText editText = findViewById(R.id.editText);

        keyword = editText.getText().toString();
        // An empty keyword sends nothing; otherwise pageIndex is reset to 1 so that the handler
        // clears the previous results.
        if (!keyword.isEmpty())
        {
            pageIndex = 1;
            loadingView.setVisibility(View.VISIBLE);
            loadResults(keyword, soldCountOrder, priceOrder);
        }
        else
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
    }


    /**
     * The parameters shadow the fields of the same names; pageIndex is read from the field when
     * the request is built.
     */
    private void loadResults(String keyword, String soldCountOrder, String priceOrder)
    {
        ApiClient client = new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int msgType,
                                 List<Object> results,
                                 Object data,
                                 int code,
                                 String msg)
            {
                PageInfo pageInfo = (PageInfo) data;

                // With a PageInfo, the server's currentPage and totalPages overwrite the local
                // counters. Without one, the increment from onBottom is undone, so the next scroll
                // asks for the same page again.
                if (pageInfo != null) {
                    pageIndex = pageInfo.currentPage;
                    maxPage = pageInfo.totalPages;
                } else {
                    pageIndex--;
                }
                // Assigned before the message is sent, so the handler appends the page this reply
                // brought.
                pageResults = results;

                // messageHandler is null after releaseResources, so a reply arriving after
                // destruction is dropped here.
                if (messageHandler != null) {
                    Message message = new Message();
                    message.what = msgType;
                    message.arg1 = code;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
        });

        client.requestGoods(keyword, "", "", platformId, pageIndex, 10, soldCountOrder, priceOrder);
    }


    public void btnIB10(View v)
    {
        AppUtils.logError("点击综合-->");
        // Every sort button resets all three images, highlights itself and restarts from page 1
        // with the current keyword.
        resetSortButtons();
        comprehensiveButton.setBackgroundResource(R.mipmap.sr01);
        priceOrder = soldCountOrder = "";
        pageIndex = 1;
        loadingView.setVisibility(View.VISIBLE);
        loadResults(keyword, soldCountOrder, priceOrder);
    }

    public void btnIB11(View v)
    {
        AppUtils.logError("点击销量-->");
        resetSortButtons();
        salesButton.setBackgroundResource(R.mipmap.sr03);
        // Only one order is active at a time, so the price order is cleared whenever sales sorting
        // is chosen.
        soldCountOrder = "desc";
        priceOrder = "";
        pageIndex = 1;
        loadingView.setVisibility(View.VISIBLE);
        loadResults(keyword, soldCountOrder, priceOrder);
    }


    public void btnIB12(View v)
    {
        AppUtils.logError("点击价格-->");
        resetSortButtons();
        // The flag flips after the request and is never reset by the other buttons. Price taps
        // therefore alternate desc, asc, desc, and so on, even after switching to another sort and
        // back.
        if (priceAscending) {
            priceButton.setBackgroundResource(R.mipmap.sr06);
            soldCountOrder = "";
            priceOrder = "asc";
        }
        else {
            priceButton.setBackgroundResource(R.mipmap.sr07);
            soldCountOrder = "";
            priceOrder = "desc";
        }
        pageIndex = 1;
        loadingView.setVisibility(View.VISIBLE);
        loadResults(keyword, soldCountOrder, priceOrder);
        priceAscending = !priceAscending;
    }

    public void back(View v)
    {
        finish();
    }


    private void resetSortButtons()
    {
        comprehensiveButton.setBackgroundResource(R.mipmap.sr02);
        salesButton.setBackgroundResource(R.mipmap.sr04);
        priceButton.setBackgroundResource(R.mipmap.sr05);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        releaseResources();
        System.gc();// to release memory
    }


    /**
     * Clears both lists and detaches the adapter before dropping the references. Pending messages
     * are removed first, so handleMessage cannot run against the nulled list view, and the null
     * handler makes later callbacks skip sending.
     */
    void releaseResources()
    {
        if (results != null)
            results.clear();
        if (pageResults != null)
            pageResults.clear();
        if (resultAdapter != null)
            resultAdapter.notifyDataSetChanged();
        if (resultListView != null) {
            resultListView.setAdapter(null);
            resultListView = null;
        }
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }
}
