/*
 * Two-tab ranking screen: a ViewPager holds CharmRankFragment and RegalRankFragment, labelled
 * through TitledFragmentPagerAdapter and a PagerSlidingTabStrip. When a page is selected the two
 * background views swap highlight colours and that page's fragment gets refreshIfEmpty, so each
 * list loads when first shown rather than all at once.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.TitledFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity {

    private ViewPager viewPager = null;
    private PagerSlidingTabStrip tabStrip = null;
    /**
     * fragments and titles are matched by index, so both must be filled in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private CharmRankFragment popularityFragment = null;
    private RegalRankFragment wealthFragment = null;
    private View popularityTab = null;
    private View wealthTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_layer);
        initViews();
    }

    private void initViews(){
        popularityTab = findViewById(R.id.left_bg);
        wealthTab = findViewById(R.id.right_bg);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tab_strip);
        popularityFragment = new CharmRankFragment();
        wealthFragment = new RegalRankFragment();
        fragments.add(popularityFragment);
        fragments.add(wealthFragment);

        // Titles follow the fragment order: popularity first, wealth second.
        titles.add("人气榜");
        titles.add("土豪榜");

        viewPager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabStrip.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is popularityFragment and 1 is wealthFragment, matching the order
                // they were added; pink_p marks the selected tab and pink_n the other.
                if(position == 0){
                    popularityTab.setBackgroundResource(R.color.pink_p);
                    wealthTab.setBackgroundResource(R.color.pink_n);
                    popularityFragment.refreshIfEmpty();
                }else if(position == 1){
                    popularityTab.setBackgroundResource(R.color.pink_n);
                    wealthTab.setBackgroundResource(R.color.pink_p);
                    wealthFragment.refreshIfEmpty();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
