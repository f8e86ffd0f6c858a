/*
 * Shows the regal rank list, loaded from ApiService.getRegalRank into rankList, which RankAdapter
 * displays. SwipeToLoadLayout drives the loading: onRefresh asks for page 1, onLoadMore asks for
 * the next page, and an idle-at-bottom scroll enters the load-more state. Replies go through
 * handleRankList and failures through showError. Unlike the charm list, onActivityCreated starts
 * no refresh, so the first load waits for refreshIfEmpty or a pull by the user.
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

/**
 * Paged rank list with pull-to-refresh and load-more. page is the last page merged into rankList,
 * and load-more requests page + 1.
 */
public class RegalRankFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {

    private ListView listView = null;
    private SwipeToLoadLayout swipeLayout;
    private RankAdapter adapter = null;
    /**
     * The adapter holds this same instance, so the list is always changed in place and never
     * reassigned.
     */
    private List<RankRsq.DataBean.ListBean> rankList = new ArrayList<>();
    /**
     * Example: a refresh sets page to 1, two load-mores raise it to 3, and the next load-more asks
     * for page 4.
     */
    private int page = 1;


    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rich_layer layout must contain the swipe_target and swipeToLoadLayout ids that
        // initViews looks up.
        return inflater.inflate(R.layout.rich_layer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only wires views and listeners. No request is made until the refresh or load-more state
        // is entered.
        initViews();
    }

    public void refreshIfEmpty() {
        // swipeLayout is null until initViews has run, so before that nothing happens. Once data
        // is loaded, this does nothing either.
        if(rankList.size() == 0) {
            if(swipeLayout!=null)
                swipeLayout.setRefreshing(true);
        }
    }

    private void initViews() {

        // getView() is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        listView = (ListView) getView().findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) getView().findViewById(R.id.swipeToLoadLayout);
        adapter = new RankAdapter(getActivity(), rankList);
        listView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {

                        // The last item can be visible while still cut off. Load-more starts only
                        // when the list cannot scroll down any further.
                        if(!ViewCompat.canScrollVertically(view,1)) {

                            swipeLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadRank(int page) {

        // The parameter shadows the page field. The field stays as it is until handleRankList runs
        // for this reply.
        ApiService.getRegalRank(getActivity(), page, UserSession.getInstance().getSessionKey(),
                new Listeners.RankRsqListener() {
                    @Override
                    public void onSuccess(RankRsq rsq) {

                        handleRankList(rsq.getData().getList());

                    }

                    @Override
                    public void onFailure(String msg) {

                        showError(msg);

                    }
                });
    }

    /**
     * The parameter shadows the field, so the stored list is reached as this.rankList. Example:
     * page 4 with 80 rows, then a refresh reply of 20 rows leaves 20 rows and page 1.
     */
    private void handleRankList(List<RankRsq.DataBean.ListBean> rankList) {

        // The active swipe state decides the merge: refresh replaces the list and resets page to
        // 1, load-more appends. If neither state is set, the response is dropped but the adapter
        // is still notified.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            this.rankList.clear();
            page = 1;
            this.rankList.addAll(rankList);
        }

        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
            // page advances only after a successful load-more, so a failed one requests the same
            // page again.
            page++;
            this.rankList.addAll(rankList);
        }
        adapter.notifyDataSetChanged();
    }


    private void showError(String msg) {
        // Both states are cleared so the next pull or scroll can start a new request.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one merged.
        loadRank(page + 1);
    }

    @Override
    public void onRefresh() {
        // Always asks for the first page, and handleRankList then replaces the whole list.
        loadRank(1);
    }
}
