/*
 * Builds a fixed set of category tabs from the optionNames array and shows them in a TabLayout
 * linked to a ViewPager. onCreate turns each name into a Category whose id is its array index as a
 * string and stores them in options, then calls loadTabs. loadTabs makes one OptionFragment per
 * option and hands both the fragments and options to a CategoryPagerAdapter. The MobclickAgent
 * calls in onResume and onPause report page sessions to Umeng analytics, and onDestroy empties
 * options and nulls both fields.
 */
package jjyt.mall.com.jjyitao;

import model.Category;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import view.OptionFragment;
import view.RefreshFragment;
import view.CategoryPagerAdapter;

public class HwActivity extends BaseActivity {

    public List<Object> options;
    String[] optionNames = {"华为手机", "华为电脑", "华为平板", "华为路由器"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw);

        options = new ArrayList<>();
        for (int i = 0; i < optionNames.length; i++) {
            Category option = new Category();
            option.name = optionNames[i];
            // The four names get ids "0", "1", "2" and "3", matching each option's position in
            // options.
            option.id = ""+i;
            options.add(option);
        }
        loadTabs();
    }

    private void loadTabs() {

        List<RefreshFragment> fragmentList = new ArrayList<>();
        int size = options.size();
        // Pages are capped at ten; with the four fixed names size stays 4, so four fragments are
        // built.
        if (size >= 10) {
            size = 10;
        }
        for (int i = 0; i < size; i++) {
            Category option = (Category) options.get(i);
            OptionFragment fragment = new OptionFragment();
            Bundle args = new Bundle();
            // Each fragment reads its option through these two argument keys.
            args.putString("OptionName",option.name);
            args.putString("OptionId",option.id);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }

        ViewPager viewPager = findViewById(R.id.vp);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragmentList, options);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab);
        for (int i = 0; i < options.size(); i++) {
            Category option = (Category) options.get(i);
            // The tab tag is the option's index, which ties a tab back to its entry in options.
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

    void releaseData() {
        if (options != null) {
            options.clear();
            options = null;
        }
        optionNames = null;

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
