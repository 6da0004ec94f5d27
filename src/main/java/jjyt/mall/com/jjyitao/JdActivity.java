/*
 * Fetches a list of categories from the server and, once it arrives, builds tabbed pages for them
 * in a ViewPager. onCreate shows the loading view and calls requestData. The ApiClient callback
 * stores the list in options and posts what, code and message to handler, which hides the loading
 * view and then either shows a toast or calls setupTabs. The callback and releaseData share
 * handler: once onDestroy nulls it, late results are dropped. options is only read after the
 * message arrives.
 */
package jjyt.mall.com.jjyitao;

import model.Category;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import app.net.ApiClient;
import app.net.ResultCallback;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import view.OptionFragment;
import view.RefreshFragment;
import view.CategoryPagerAdapter;

public class JdActivity extends BaseActivity {

    public List<Object> options;
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jd);

        loadingView = findViewById(R.id.include);
        loadingView.setVisibility(View.VISIBLE);
        requestData();
    }

    private void requestData() {
        ApiClient loader = new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int what, List<Object> dataList, Object obj, int code, String msg) {
                // A null handler means the activity was already destroyed, so the result is
                // ignored rather than posted.
                if (handler != null) {
                    options = dataList;
                    Message message = new Message();
                    message.what = what;
                    message.arg1 = code;
                    // msg.obj carries the server message so that the failure branch can show it as
                    // a toast.
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        });
        // The arguments 0 and 3 are passed as they are to ApiClient.requestOptions.
        loader.requestOptions(0, 3);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The loading view is hidden for every outcome, including unknown what codes.
            loadingView.setVisibility(View.GONE);
            switch (msg.what) {
                // -200 marks a network failure and shows a fixed toast.
                case -200: //error
                    Toast.makeText(JdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                // 5 with arg1 0 is success; any other arg1 shows msg.obj as the toast text.
                case 5:
                    if (msg.arg1 == 0) {
                        // An empty or missing list leaves the pager without an adapter.
                        if (options != null && options.size() > 0) {
                            setupTabs();
                        }
                    } else {
                        Toast.makeText(JdActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void setupTabs() {

        List<RefreshFragment> fragmentList = new ArrayList<>();
        // the first page is created without arguments
        OptionFragment fragment0 = new OptionFragment();
        fragmentList.add(fragment0);

        int size = options.size();
        // Example: 12 options give size 10, so the loop builds pages 1 to 9, which with the first
        // page makes ten in all; 3 options give three pages.
        if (size >= 10) {
            size = 10;
        }
        // Starts at 1 because fragment0 above already fills index 0.
        for (int i = 1; i < size; i++) {
            Category option = (Category) options.get(i);
            OptionFragment fragment = new OptionFragment();
            Bundle args = new Bundle();
            args.putString("OptionName", option.name);
            args.putString("OptionId", option.id);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }

        ViewPager viewPager = findViewById(R.id.vp);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragmentList, options);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab);
        for (int i = 0; i < options.size(); i++) {
            Category option = (Category) options.get(i);
            // The tag is the option index, linking each tab to its entry in options.
            TabLayout.Tab tab = tabLayout.newTab().setTag(i).setText(option.name);
            ((View) tab.view).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.transparent));
            tabLayout.addTab(tab);
        }
        tabLayout.setupWithViewPager(viewPager);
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

    /**
     * Hides the loading view and drops options and the handler; called from onDestroy.
     */
    void releaseData() {
        // Pending messages are removed before handler is nulled, so no queued message reaches
        // handleMessage after release.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (options != null) {
            options.clear();
            options = null;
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
