/*
 * ViewPager adapter serving a list of fragments, with page titles taken by index from a parallel
 * list. FragmentPagerAdapter calls getItem only on a page's first creation and then reuses the
 * fragment. The page count follows the fragment list alone, not the titles.
 */
package com.ralreno.yrkj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments with a title for each page.
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null || fragments.size()==0 ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // A title list shorter than the fragment list leaves the extra pages blank. Example: with
        // three fragments and two titles, page 2 gets no title.
        return titles.size()>position?titles.get(position):"";
    }

    @Override
    public int getCount() {
        return fragments == null?0:fragments.size();
    }
}
