/*
 * Builds the home screen's category pager. A list of fragments is paired with
 * MainActivity.categoryList in a CategoryPagerAdapter. A TabLayout is filled from the same list
 * and then linked to the pager. The pager and tabs are found in the host activity rather than in
 * this fragment's own inflated layout.
 */
package view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import model.Category;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.R;

public class HomeFragment extends RefreshFragment {

    List<RefreshFragment> fragments;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    /**
     * MainActivity.categoryList must hold Category objects. Page 0 is always a RecommendFragment;
     * categories from index 1 on each get an OptionFragment.
     */
    private void setupViews() {
        fragments = new ArrayList<>();
        fragments.add(new RecommendFragment());

        int count = MainActivity.categoryList.size();
        // Caps the pager at 10 pages: RecommendFragment plus categories 1 to 9. With 15 categories
        // that gives 10 pages, with 4 it gives 4, and with an empty list only RecommendFragment.
        if (count >= 10) {
            count = 10;
        }
        for (int i = 1; i < count; i++) {
            Category model = (Category) MainActivity.categoryList.get(i);
            OptionFragment fragment = new OptionFragment();
            Bundle args = new Bundle();
            args.putString("OptionName", model.name);
            fragment.setArguments(args);
            fragments.add(fragment);
        }

        // Found through getActivity(), so R.id.vp must be in the activity's views by the time
        // onActivityCreated runs.
        viewPager = getActivity().findViewById(R.id.vp);
        // Uses the activity's FragmentManager, not this fragment's child FragmentManager.
        CategoryPagerAdapter pageAdapter = new CategoryPagerAdapter(getActivity().getSupportFragmentManager(), fragments, MainActivity.categoryList);
        viewPager.setAdapter(pageAdapter);
        // Only the page selection is logged; the scroll callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                AppUtils.logError("onPageSelected------" + position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout = getActivity().findViewById(R.id.tab);
        // A tab is added for every category, not just the first ten. Each tab is tagged with its
        // Integer index and given a transparent background.
        for (int i = 0; i < MainActivity.categoryList.size(); i++) {
            Category model = (Category) MainActivity.categoryList.get(i);
            TabLayout.Tab tab = tabLayout.newTab().setTag(Integer.valueOf(i)).setText(model.name);
            ((View) tab.view).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.transparent));
            tabLayout.addTab(tab);
        }
        // No callback of this listener does anything.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs last. In the support library, setupWithViewPager removes the existing tabs and
        // builds new ones from the adapter's page titles, one per page.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Only passes the change on; the pages are not rebuilt when the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
