/*
 * Shows a grid of entries from ApiService.getFate inside a swipe layout that supports
 * pull-to-refresh and load-more. Both gestures call the same loadFate request. handleFateList then
 * uses whichever state the layout is in to decide whether the response replaces the list or is
 * appended to it. fateList is the same list object the adapter holds, so it is changed in place
 * and followed by notifyDataSetChanged.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.FateAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.FateRsq;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {

    private GridView gridView = null;
    private SwipeToLoadLayout swipeLayout;
    private FateAdapter adapter = null;
    /**
     * This instance is handed to FateAdapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<FateRsq.DataBean.ListBean> fateList = new ArrayList<>();

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.square_layer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        // The layout enters its refreshing state right after the listeners are set, so
        // handleFateList treats the first response as a replacement.
        swipeLayout.setRefreshing(true);
    }

    private void initViews() {

        gridView = (GridView) getView().findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) getView().findViewById(R.id.swipeToLoadLayout);
        adapter = new FateAdapter(getActivity(), fateList);
        gridView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Load-more starts only when scrolling has stopped, the last item is
                        // visible (for example position 19 of 20) and the grid cannot scroll
                        // further down.
                        if(!ViewCompat.canScrollVertically(view, 1)) {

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

    private void loadFate() {

        ApiService.getFate(getActivity(), UserSession.getInstance().getSessionKey(),
                new Listeners.FateRsqListener() {
                    @Override
                    public void onSuccess(FateRsq rsq) {
                        handleFateList(rsq.getData().getList());
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The server's failure message is shown as the toast text.
                        showError(msg);
                    }
                });
    }

    private void showError(String msg) {
        // Both flags are reset, so whichever gesture started the request stops its indicator.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void handleFateList(List<FateRsq.DataBean.ListBean> fateList) {

        // A refresh response replaces the contents: the list is cleared and then filled.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            this.fateList.clear();
            this.fateList.addAll(fateList);
        }

        // A load-more response is appended after the existing entries.
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
            this.fateList.addAll(fateList);
        }
        // Needed because the adapter's list was changed in place.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onLoadMore() {
        loadFate();
    }

    @Override
    public void onRefresh() {
        loadFate();
    }
}
