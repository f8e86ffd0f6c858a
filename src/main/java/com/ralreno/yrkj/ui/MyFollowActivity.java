/*
 * Lists the accounts the current user follows, fetched page by page with the session key and shown
 * in a pull-to-refresh and load-more layout. Both gestures go through loadFollowPage: refresh asks
 * for page 1 and load-more asks for page + 1. Results land in onDataLoaded, which asks the layout
 * which state is active to decide whether to replace the list or append to it. The page counter
 * advances only after a load-more succeeds, so a failed request is retried with the same page
 * number.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.MyFollowAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.MyFollowRsq;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFollowActivity extends BaseActivity implements com.aspsine.swipetoloadlayout.OnLoadMoreListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView = null;
    /**
     * Last page loaded successfully. It is reset to 1 on refresh and incremented on each
     * successful load-more; for example, after pages 1 and 2 have loaded, the next load-more
     * requests 3.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<MyFollowRsq.DataBean.ListBean> follows = new ArrayList<>();
    private MyFollowAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);

        initViews();

        // Nothing else requests data at start, so the first page load depends on this refreshing
        // state reaching onRefresh.
        swipeToLoadLayout.setRefreshing(true);
    }

    private void initViews() {
        final Button backButton = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        adapter = new MyFollowAdapter(this, follows);
        listView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底自动加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !ViewCompat.canScrollVertically(view, 1)) {
                    // All three checks must hold (idle scroll, last row visible, no further
                    // downward scroll), so load-more starts only once the list is truly at its
                    // end.
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    private void loadFollowPage(final int targetPage) {
        ApiService.getMyFollow(this, targetPage, UserSession.getInstance().getSessionKey(), new Listeners.MyFollowRsqListener() {
            @Override
            public void onSuccess(MyFollowRsq rsq) {
                onDataLoaded(rsq.getData().getList());
            }

            @Override
            public void onFailure(String error) {
                showLoadError(error);
            }
        });
    }


    /**
     * Both spinners are cleared because the failed request may have come from either gesture. The
     * page counter is left unchanged.
     */
    private void showLoadError(String error) {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void onDataLoaded(List<MyFollowRsq.DataBean.ListBean> items) {
        // The callback passes only the items, so the layout's active state is what tells a refresh
        // result from a load-more result.
        if (swipeToLoadLayout.isRefreshing()) {
            page = 1;
            swipeToLoadLayout.setRefreshing(false);
            follows.clear();
            if (items != null) {
                follows.addAll(items);
            }

            // An empty first page shows a hint toast. An empty later page only stops the spinner
            // and leaves the list as it was.
            if (items == null || items.size() == 0) {
                CommonUtils.showToast(this, "您还没关注任何人哦");
            }
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            page++;
            swipeToLoadLayout.setLoadingMore(false);
            if (items != null) {
                follows.addAll(items);
            }
        }

        // Called after either branch, including when neither state was active, so the list always
        // redraws from the shared backing list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        loadFollowPage(page + 1);
    }

    @Override
    public void onRefresh() {
        loadFollowPage(1);
    }
}
