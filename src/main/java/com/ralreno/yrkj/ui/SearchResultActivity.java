/*
 * Shows paged search results for the filter passed in the launching intent. A SwipeToLoadLayout
 * provides pull-to-refresh and load-more around a ListView backed by dataList. Both the refresh
 * and load-more callbacks go through loadData, whose response lands in onDataLoaded or
 * onLoadFailed. Those methods check which spinner is active to decide whether to replace or append
 * rows and how to move currentPage. onCreate must run initViews before setting the layout
 * refreshing, because the listeners are attached there.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.CityAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.SearchFilter;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.CityRsq;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeToLoadLayout;

    private ListView listView = null;

    /**
     * Last page merged into dataList. It is reset to 1 on a successful refresh and advanced only
     * after a successful load-more, so a failed load-more retries the same page next time.
     */
    private int currentPage = 1;

    /**
     * Shared with CityAdapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced with a new list.
     */
    private List<CityRsq.DataBean.ListBean> dataList = new ArrayList<>();

    private CityAdapter adapter = null;

    private SearchFilter searchFilter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Requires the intent to carry extras holding a serializable SearchFilter under "info";
        // the same filter is sent unchanged with every page request.
        searchFilter = (SearchFilter) getIntent().getExtras().getSerializable("info");
        initViews();

        // Putting the layout into the refreshing state drives onRefresh and so the first load of
        // page 1. onDataLoaded later uses this flag to treat the result as a replacement of the
        // list.
        swipeToLoadLayout.setRefreshing(true);
    }

    public void initViews() {
        Button backBtn = (Button) findViewById(R.id.back_btn);


        listView = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        adapter = new CityAdapter(this, dataList);
        listView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load more once the list is idle on its last item and cannot scroll further down
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Reaching the last position is not enough when that row is only partly shown;
                    // this confirms the list cannot scroll further down before load-more starts.
                    boolean down = ViewCompat.canScrollVertically(view, 1);
                    if (!down) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }


    private void loadData(final int page) {
        ApiService.searchUsers(this, UserSession.getInstance().getSessionKey(), searchFilter, page, new Listeners.CityRsqListener() {
            @Override
            public void onSuccess(CityRsq response) {
                onDataLoaded(response.getData().getList());
            }

            @Override
            public void onFailure(String error) {
                onLoadFailed(error);
            }
        });
    }

    /**
     * The branch is chosen from whichever spinner is active, not from the requested page. Example:
     * with currentPage 2, load-more asks for page 3, and on success the rows are appended and
     * currentPage becomes 3.
     */
    private void onDataLoaded(List<CityRsq.DataBean.ListBean> response) {
        if (swipeToLoadLayout.isRefreshing()) {
            currentPage = 1;
            swipeToLoadLayout.setRefreshing(false);

            dataList.clear();
            if (response != null) {
                dataList.addAll(response);
            }
            // A null or empty first page leaves the list cleared and shows a toast. An empty
            // load-more page adds nothing but still advances currentPage.
            if (response == null || response.size() == 0){
                CommonUtils.showToast(this, "没有找到匹配结果");
            }
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            currentPage++;
            swipeToLoadLayout.setLoadingMore(false);
            if (response != null) {
                dataList.addAll(response);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Both spinners are cleared because the failed request may have come from either. dataList and
     * currentPage keep their values.
     */
    private void onLoadFailed(String error) {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onLoadMore() {
        loadData(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }


}
