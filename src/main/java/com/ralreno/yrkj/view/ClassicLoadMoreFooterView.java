/*
 * Footer shown by SwipeToLoadLayout for its pull-up-to-load-more gesture. While dragging it shows
 * a pull prompt or a release prompt, depending on distance. During loading it shows a spinner, and
 * when loading completes it shows a success icon. The three child views are looked up in
 * onFinishInflate, so the footer must come from a layout that contains tvLoadMore, ivSuccess and
 * progressbar before any callback runs.
 */
package com.ralreno.yrkj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.ralreno.yrkj.R;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {
    private TextView tipText;
    private ImageView successIcon;
    private ProgressBar progressBar;
    /**
     * Drag distance in pixels at which the prompt switches from pull text to release text.
     */
    private int footerHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);


    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tipText = (TextView) findViewById(R.id.tvLoadMore);
        successIcon = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        successIcon.setVisibility(View.GONE);
    }


    @Override
    public void onMove(int offset, boolean complete, boolean automatic) {
        // Text and icons change only while the gesture is still in progress. After completion the
        // view keeps what onComplete set.
        if (!complete) {
            successIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // A pull-up gives a negative offset, so it is negated before comparing. For example,
            // with footerHeight 60, an offset of -75 gives 75 >= 60, which shows the release
            // prompt; an offset of -40 keeps the pull prompt.
            if (-offset >= footerHeight) {
                tipText.setText("释放以加载更多");
            } else {
                tipText.setText("上拉刷新");
            }
        }
    }


    @Override
    public void onLoadMore() {
        tipText.setText("加载中...");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
        // The success icon stays visible until onPrepare, onReset or a new drag in onMove hides it
        // again.
        successIcon.setVisibility(View.VISIBLE);

    }

    @Override
    public void onReset() {
        successIcon.setVisibility(View.GONE);
    }
}
