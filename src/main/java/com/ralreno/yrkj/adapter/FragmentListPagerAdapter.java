/*
 * Serves a list of fragments to a ViewPager through FragmentPagerAdapter, which asks getItem only
 * when it first creates a page and afterwards reuses the fragment kept by the FragmentManager. The
 * page count follows the list size, with null meaning no pages.
 */
package com.ralreno.yrkj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments, without page titles.
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for an empty list; in that case getCount reports 0, so the pager has no
        // position to ask for.
        return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }


    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
