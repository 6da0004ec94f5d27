/*
 * Serves a given list of fragments as tabbed pages, each titled from the Category at the same
 * index of a parallel list.
 */
package view;

import android.support.v4.app.Fragment;

import java.util.List;

import model.Category;

public class CategoryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    List<RefreshFragment> fragments;
    List<Object> categories;

    public CategoryPagerAdapter(android.support.v4.app.FragmentManager fm, List<RefreshFragment> fragments, List<Object> categories) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        if(categories == null) return 0;
        // For example 14 categories give 10 pages and 6 give 6; the fragments list is indexed by
        // the same positions.
        int count = categories.size();
        // at most 10 pages
        return count >= 10 ? 10 : count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each entry must be a Category or the cast throws; with no list, every tab gets the same
        // fixed title.
        return categories != null ? ((Category)categories.get(position)).name : "女装";
    }
}
