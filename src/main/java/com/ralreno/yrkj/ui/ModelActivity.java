/*
 * Shows a paged grid of items of one type, fetched with ApiService.getModelList using the session
 * key. Pull to refresh reloads page 1 and replaces the list, and reaching the bottom loads the
 * next page and appends it. The page number moves only after a successful load. onModelsLoaded
 * uses the layout's refreshing or loading-more state to decide whether to replace or append.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.ModelAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.ModelRsq;

import java.util.ArrayList;
import java.util.List;

public class ModelActivity extends BaseActivity implements com.aspsine.swipetoloadlayout.OnLoadMoreListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener {


    /**
     * Callers pass the item type and the screen title under these extra keys. The type is also
     * sent to the server with every request.
     */
    public static String typeKey = "type";
    public static String titleKey = "title";

    private GridView gridView = null;

    private SwipeToLoadLayout swipeLayout = null;

    /**
     * The last page loaded successfully. A refresh resets it to 1, and each successful load-more
     * raises it by one.
     */
    private int page = 1;

    private List<ModelRsq.DataBean.ListBean> models = new ArrayList<ModelRsq.DataBean.ListBean>();

    private ModelAdapter adapter = null;

    private String type = "model";

    private String title = "";
    private TextView titleText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        Intent intent = getIntent();
        type = intent.getStringExtra(typeKey);
        title = intent.getStringExtra(titleKey);
        initViews();
        // Putting the layout into its refreshing state here is what lets onModelsLoaded treat the
        // first response as a refresh rather than an append.
        swipeLayout.setRefreshing(true);
    }

    private void initViews() {
        Button backButton = (Button) this.findViewById(R.id.back_btn);
        titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText(title);
        gridView = (GridView) this.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);


        // Type "model" passes 4 to the adapter, and any other type passes 7.
        adapter = new ModelAdapter(this, models, type.equals("model") ? 4 : 7);
        gridView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Load-more starts only when scrolling stops with the last item visible and no
                    // further downward scroll possible. With 20 items, position 19 must be the
                    // last visible one.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && ViewCompat.canScrollVertically(view, 1) == false) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void loadModels(int page) {
        ApiService.getModelList(this, UserSession.getInstance().getSessionKey(), page, type, new Listeners
                .ModelRsqListener() {
            @Override
            public void onSuccess(ModelRsq rsq) {
                onModelsLoaded(rsq.getData().getList());
            }

            @Override
            public void onFailure(String errMsg) {
                onLoadFailed(errMsg);
            }
        });
    }


    private void onModelsLoaded(List<ModelRsq.DataBean.ListBean> models) {
        // If neither state is set when the response arrives, the items are dropped and only the
        // adapter is notified.
        if (swipeLayout.isRefreshing()) {
            page = 1;
            swipeLayout.setRefreshing(false);
            this.models.clear();
            this.models.addAll(models);
        }
        if (swipeLayout.isLoadingMore()) {
            // page is raised by one rather than set to the requested number. This matches because
            // onLoadMore always asks for page + 1: from page 1 it requests 2, and success sets
            // page to 2.
            page++;
            swipeLayout.setLoadingMore(false);
            this.models.addAll(models);
        }
        adapter.notifyDataSetChanged();
    }

    private void onLoadFailed(String errMsg) {
        // Clears both states so neither gesture stays stuck. page is left unchanged, so the next
        // load-more asks for the same page again.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    // Loads the next page
    @Override
    public void onLoadMore() {
        loadModels(this.page + 1);
    }

    // Reloads from the first page
    @Override
    public void onRefresh() {
        loadModels(1);
    }


}
