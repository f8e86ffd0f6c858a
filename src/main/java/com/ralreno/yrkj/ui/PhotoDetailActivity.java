/*
 * Shows a swipeable gallery of photos that arrive in the launching intent as a serialized list,
 * opening at the given index. One PhotoPageView is built per photo up front, and the pager adapter
 * hands out those same views by position. Each page is told to display when it is selected, or
 * directly when it is the first page shown. Positions index both the photos and the pageViews
 * lists, so the two must stay the same length and order.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.PhotoListRsq;
import com.ralreno.yrkj.view.PhotoPageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity {
    private ViewPager viewPager = null;
    private List<PhotoPageView> pageViews = new ArrayList<>();
    private List<PhotoListRsq.DataBean.ListBean> photos = null;
    /**
     * Position to open at, read from the "index" extra, which gives 0 when the extra is absent.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_deatil);
        Bundle bundle = getIntent().getExtras();
        photos = (List<PhotoListRsq.DataBean.ListBean>) bundle.getSerializable("list");
        index = bundle.getInt("index");
        initViewPager();
        initPages();

        showCurrentPage();
    }

    private void showCurrentPage() {
        // page 0 gets no selection callback, so show it directly
        if (index == 0) {
            pageViews.get(0).display();
        } else {
            // Moving to a nonzero index fires onPageSelected, which calls display on that page.
            viewPager.setCurrentItem(index);
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        final Button backButton = (Button) findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every selection, so returning to a page calls display on it again.
                pageViews.get(position).display();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // init ViewPager page views
    private void initPages() {
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                PhotoPageView pageView = new PhotoPageView(this);
                pageView.setImgUrl(photos.get(i).getImgUrl());
                pageViews.add(pageView);
            }
        }


        // The adapter is set only after every page exists, because getCount reads the size of
        // pageViews.
        viewPager.setAdapter(new PhotoPagerAdapter());
    }

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its view, so comparing identity is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. The PhotoPageView stays in pageViews and is added back
            // when its position is needed again.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
