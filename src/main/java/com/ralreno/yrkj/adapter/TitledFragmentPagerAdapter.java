package com.ralreno.yrkj.adapter;

import android.support.v4.b.n;
import android.support.v4.b.s;
import android.support.v4.b.w;

import java.util.List;

/**
 * Pager adapter over a list of fragments with a title for each page.
 */
public class TitledFragmentPagerAdapter extends w {
    private List<n> fragments;
    private List<String> titles;

    public TitledFragmentPagerAdapter(s fm, List<n> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public n a(int position) {
        return fragments == null || fragments.size()==0 ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles.size()>position?titles.get(position):"";
    }

    @Override
    public int getCount() {
        return fragments == null?0:fragments.size();
    }
}
