/*
 * Shows the charm rank list, loaded page by page from ApiService.getCharmRank into ranks, which
 * RankAdapter displays. SwipeToLoadLayout's states drive the loading: onRefresh asks for page 1
 * and onLoadMore asks for page + 1. A scroll listener enters load-more once the list rests at its
 * bottom. showRanks merges each response according to the state that is active, and showError
 * clears both states. The first load starts as soon as the views exist.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.RankAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.RankRsq;

import java.util.ArrayList;
import java.util.List;

public class CharmRankFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener{

    private SwipeToLoadLayout refreshLayout;
    private ListView listView = null;

    private RankAdapter adapter = null;
    private List<RankRsq.DataBean.ListBean> ranks = new ArrayList<RankRsq.DataBean.ListBean>();

    /**
     * The last page merged into ranks. It changes only when a response arrives, not when a request
     * is sent.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.charm_layer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Entering the refresh state is how the first load starts; onRefresh then asks for page 1.
        refreshLayout.setRefreshing(true);
    }

    /**
     * refreshLayout is null until initViews has run, so an early call does nothing. Once any ranks
     * have been shown, this also does nothing.
     */
    public void refreshIfEmpty() {
        if (ranks.size() == 0 && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // Example: after a refresh page is 1, so load-more requests 2; if that succeeds page
        // becomes 2 and the next request is 3.
        loadPage(this.page + 1);
    }

    private void initViews() {
        this.listView = (ListView) getView().findViewById(R.id.swipe_target);
        this.refreshLayout = (SwipeToLoadLayout) getView().findViewById(R.id.swipeToLoadLayout);

        // The adapter keeps the same ranks list instance. For that reason showRanks changes the
        // list in place with clear and addAll instead of assigning a new one.
        this.adapter = new RankAdapter(getActivity(), ranks);
        this.listView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadMoreListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The last row can be visible but cut off. Load-more starts only when the row
                    // is last and the list cannot scroll down any further.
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

    private void loadPage(final int requestPage) {
        // The page sent is the requested one, and the page field stays unchanged until showRanks
        // handles the reply.
        ApiService.getCharmRank(getActivity(), requestPage,
                UserSession.getInstance().getSessionKey(), new Listeners.RankRsqListener() {
            @Override
            public void onSuccess(RankRsq rsq) {
                showRanks(rsq.getData().getList());
            }

            @Override
            public void onFailure(String error) {
                showError(error);
            }
        });
    }

    /**
     * The parameter shadows the field, so the field is reached as this.ranks. A refresh reply
     * replaces the list and resets page to 1; a load-more reply appends and adds one to page.
     * Example: page 3 with 60 rows, then a refresh returns 20 rows, giving 20 rows and page 1. If
     * neither state is set, the reply is dropped.
     */
    private void showRanks(List<RankRsq.DataBean.ListBean> ranks) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            this.page = 1;
            this.ranks.clear();
            this.ranks.addAll(ranks);
        }

        if (refreshLayout.isLoadingMore()) {
            refreshLayout.setLoadingMore(false);
            page++;
            this.ranks.addAll(ranks);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * page is left unchanged, so the next load-more after a failure asks for the same page again.
     */
    private void showError(String error) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }
}
