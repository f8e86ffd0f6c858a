/*
 * Shows a paged list of users who viewed the current user, driven by a swipe layout that fires
 * refresh and load-more callbacks. Both callbacks call loadPage. showUsers tells which of the two
 * is being answered by checking which loading state the layout is in. A refresh replaces the list
 * and resets the page counter, while load-more appends and advances it. The counter moves only on
 * success, so a failed load-more requests the same page again the next time.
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
import com.ralreno.yrkj.adapter.WhoSeeMeAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.WhoSeeMeRsq;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WhoSeeMeActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout refreshLayout;
    private ListView listView = null;
    /**
     * The last page shown successfully; load-more requests page + 1, and only a successful
     * response advances the counter, e.g. 1, then a request for 2, then 2.
     */
    private int page = 1;
    private List<WhoSeeMeRsq.DataBean.ListBean> users = new ArrayList<WhoSeeMeRsq.DataBean.ListBean>();
    private WhoSeeMeAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_see_me);
        initViews();
        // No request is made here directly; the first page is loaded only through the refresh
        // listener registered in initViews, which calls loadPage(1).
        refreshLayout.setRefreshing(true);
    }

    private void initViews() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        this.listView = (ListView) findViewById(R.id.swipe_target);
        this.refreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        this.adapter = new WhoSeeMeAdapter(this, this.users);
        this.listView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadMoreListener(this);

        backBtn.setOnClickListener(new View.OnClickListener(){
           @Override
            public void onClick(View view) {
                finish();
           }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Load-more starts once scrolling stops with the last row visible and the list
                    // unable to scroll any further down.
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1
                            && !ViewCompat.canScrollVertically(absListView, 1)) {
                        refreshLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadPage(int requestPage) {
        ApiService.getWhoSeeMe(this, requestPage,
                UserSession.getInstance().getSessionKey(), new Listeners.WhoSeeMeRsqListener() {
                    @Override
                    public void onSuccess(WhoSeeMeRsq rsq) {
                        showUsers(rsq.getData().getList());
                    }

                    @Override
                    public void onFailure(String error) {
                        showError(error);
                    }
                });
    }

    private void showError(String error) {
        // Both loading states are cleared whichever was active, so the indicator stops and page
        // keeps its previous value.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        Toast.makeText(WhoSeeMeActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    private void showUsers(List<WhoSeeMeRsq.DataBean.ListBean> newUsers) {
        // On the refresh path the list is replaced by the response, and a null or empty result
        // leaves it empty and shows the no-viewers toast.
        if (refreshLayout.isRefreshing()) {
            this.page = 1;
            this.refreshLayout.setRefreshing(false);
            this.users.clear();
            if (newUsers != null) {
                this.users.addAll(newUsers);
            }
            if (newUsers == null || newUsers.size() == 0) {
                CommonUtils.showToast(this, "没有人浏览过我的信息");
            }
        }

        // The load-more path appends the results, and an empty page still advances the counter.
        if (refreshLayout.isLoadingMore()) {
            page++;
            this.refreshLayout.setLoadingMore(false);
            if (newUsers != null) {
                this.users.addAll(newUsers);
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        loadPage(page + 1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

}
