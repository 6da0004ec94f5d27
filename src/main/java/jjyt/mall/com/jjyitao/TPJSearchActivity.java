/*
 * Shows a platform-themed page of hot goods in a grid and opens a product's link when it is
 * tapped. onCreate reads platformId (default 1) and sets the header and background images for it.
 * It then wires the scroll view, the back-to-top button and the grid adapter, and starts the
 * request. The ApiClient callback stores the response in resultList and posts what and code to
 * handler, which shows a toast on a network error or hands the list to the adapter. handler,
 * products and resultList are shared across these steps and cleared in releaseData; once handler
 * is null, late responses are dropped.
 */
package jjyt.mall.com.jjyitao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.net.ApiClient;
import app.net.ItemClickListener;
import app.net.ResultCallback;
import app.util.AppUtils;
import core.ScrollStateListener;

import com.umeng.analytics.MobclickAgent;

import model.Product;

import util.EventTracker;

import java.util.ArrayList;
import java.util.List;

import view.MyScrollView;
import view.HotGoodsAdapter;

public class TPJSearchActivity extends BaseActivity {

    MyScrollView scrollView;
    ImageButton goTopButton;

    List<Object> products;
    HotGoodsAdapter adapter;
    List<Object> resultList;

    /**
     * Ids 1, 2 and 3 select a theme and a request; any other value keeps the layout's default
     * images and makes no request.
     */
    int platformId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_tpj);

        platformId = getIntent().getIntExtra("platformId", 1);
        applyPlatformTheme();
        initViews();
        loadData();
    }

    private void applyPlatformTheme() {
        ImageView topImage = findViewById(R.id.title);
        ImageButton bg = findViewById(R.id.bg);
        switch (platformId) {
            case 1:
                topImage.setImageResource(R.mipmap.pdd00);
                bg.setBackgroundResource(R.mipmap.pindd);
                break;
            case 2:
                topImage.setImageResource(R.mipmap.taobao00);
                bg.setBackgroundResource(R.mipmap.taobao);
                break;
            case 3:
                topImage.setImageResource(R.mipmap.jd00);
                bg.setBackgroundResource(R.mipmap.jd);
                break;
            default:
                break;

        }
    }

    private void initViews() {
        goTopButton = findViewById(R.id.goTop);
        scrollView = findViewById(R.id.scrollView2);
        // Scrolling down hides the back-to-top button and scrolling up shows it; idle changes
        // nothing.
        scrollView.setOnScrollViewListener(new ScrollStateListener() {
            @Override
            public void onScrollDown() {
                goTopButton.setVisibility(View.GONE);
            }

            @Override
            public void onScrollUp() {
                goTopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollIdle() {

            }
        });
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the top and hides the button, which stays hidden until the next upward
                // scroll.
                scrollView.scrollTo(0, 0);
                goTopButton.setVisibility(View.GONE);
            }
        });

        products = new ArrayList<>();
        GridView gridView = findViewById(R.id.gridView);
        adapter = new HotGoodsAdapter(this, products, new ItemClickListener() {
            @Override
            public void onItemClick(int index, String str) {
                AppUtils.logError("gridView: index = " + index);
                // index is a position in products, the list handed to the adapter when it was
                // built.
                Product item = (Product) products.get(index);
                // Records the tap with the platform, the product url and the "buy05" event name
                // before navigating.
                EventTracker.track(TPJSearchActivity.this, platformId, item.url, "buy05");
                // NetActivity receives the platform id and the product url.
                Intent intent = new Intent(TPJSearchActivity.this, NetActivity.class);
                intent.putExtra("platformId", platformId);
                intent.putExtra("url", item.url);
                startActivity(intent);
            }
        });
        gridView.setAdapter(adapter);
    }

    private void loadData() {
        switch (platformId) {
            // Platforms 2 and 3 both pass 2 here.
            case 1:
                fetchData(1);
                break;
            case 2:
                fetchData(2);
                break;
            case 3:
                fetchData(2);
                break;
            default:
                break;

        }
    }

    private void fetchData(int id) {
        ApiClient loader = new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int what, List<Object> dataList, Object obj, int code, String msg) {
                // A null handler means releaseData has run, so the response is dropped.
                if (handler != null) {
                    resultList = dataList;
                    Message message = new Message();
                    message.what = what;
                    message.arg1 = code;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        });
        loader.requestHotGoods();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // -200 signals a network error and shows a fixed toast.
                case -200: //error
                    Toast.makeText(TPJSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;

                case 6:
                    AppUtils.logError("myHandler--->" + products.size());
                    // Only this what code updates the grid; the callback set resultList before the
                    // message was posted.
                    adapter.setData(resultList);
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    public void selectedBtn(View view) {
        //页面跳转
        Intent intent = new Intent(TPJSearchActivity.this, SearchActivity.class);
        // Passing platformId makes the search page start with the same platform selected.
        intent.putExtra("platformId", platformId);
        startActivity(intent);

    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseData();
        System.gc();
    }

    void releaseData() {
        if (scrollView != null) {
            // The listener is detached before the fields are nulled, so no scroll callback reaches
            // a null goTopButton.
            scrollView.setOnScrollViewListener((ScrollStateListener) null);
        }
        goTopButton = null;
        scrollView = null;

        // Queued messages are removed so that none reaches handleMessage after products and
        // resultList are cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (products != null) {
            products.clear();
            products = null;
        }
        if (resultList != null) {
            resultList.clear();
            resultList = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
