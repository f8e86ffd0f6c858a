package com.ralreno.yrkj.adapter;

import android.support.v4.b.n;
import android.support.v4.b.s;
import android.support.v4.b.w;

import java.util.List;

/**
 * Pager adapter over a list of fragments, without page titles.
 */
public class FragmentListPagerAdapter extends w {
    private List<n> fragments;

    public FragmentListPagerAdapter(s fm, List<n> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public n a(int position) {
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
