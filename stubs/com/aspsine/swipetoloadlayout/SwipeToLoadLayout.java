// Stand-in for the SwipeToLoadLayout library's layout: pull-to-refresh and load-more around a list.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The target (the child that is not the footer) fills the layout; the footer, when showing, sits
 * below it. Pulling down at the top starts a refresh; pulling up at the bottom past the footer
 * height starts loading more.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private final int touchSlop;
    private final int refreshDistance;
    private View target = null;
    private SwipeLoadMoreFooterLayout footer = null;
    private OnRefreshListener onRefreshListener = null;
    private OnLoadMoreListener onLoadMoreListener = null;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private float downY;
    // 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise.
    private int dragDirection = 0;

    private final Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            if (!loadingMore) {
                footer.onReset();
                footer.setVisibility(GONE);
            }
        }
    };

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** true starts a refresh (onRefresh) unless one is running or more is loading; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing || (refreshing && loadingMore)) {
            return;
        }
        this.refreshing = refreshing;
        // The listener is called at once here, even with no header, which this stub never has; the
        // library ignores the call without a header and otherwise calls the listener only after
        // the header's scroll ends.
        if (refreshing && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** true shows the footer loading and calls onLoadMore; false completes and hides the footer. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore || (loadingMore && refreshing)) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            if (footer != null) {
                footer.setVisibility(VISIBLE);
                footer.onPrepare();
                footer.onLoadMore();
            }
            // Called even with no footer; the library returns early when it has no footer and
            // calls the listener only after the footer has scrolled in.
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else if (footer != null) {
            footer.onComplete();
            // Hides on the next frame, while the library first waits a completion delay.
            post(hideFooter);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are told apart by type here, and the last child that is not a footer becomes
        // the target; the library looks them up by the ids swipe_target, swipe_refresh_header and
        // swipe_load_more_footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeLoadMoreFooterLayout) {
                footer = (SwipeLoadMoreFooterLayout) child;
            } else {
                target = child;
            }
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int footerHeight = 0;
        if (footer != null && footer.getVisibility() != GONE) {
            footer.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST), 0,
                            footer.getLayoutParams().height));
            footerHeight = footer.getMeasuredHeight();
        }
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - footerHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
            top += target.getMeasuredHeight();
        }
        if (footer != null && footer.getVisibility() != GONE) {
            footer.layout(left, top, left + footer.getMeasuredWidth(), top + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    startDrag(dy);
                }
                if (dragDirection < 0) {
                    footer.onMove((int) dy, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(dy);
                return true;
            default:
                return dragDirection != 0;
        }
    }

    private void startDrag(float dy) {
        if (dragDirection != 0 || target == null || refreshing || loadingMore) {
            return;
        }
        if (dy > touchSlop && onRefreshListener != null && !target.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && onLoadMoreListener != null && footer != null
                && !target.canScrollVertically(1)) {
            dragDirection = -1;
            footer.setVisibility(VISIBLE);
            footer.onPrepare();
        }
    }

    private void endDrag(float dy) {
        if (dragDirection > 0 && dy >= refreshDistance) {
            setRefreshing(true);
        } else if (dragDirection < 0) {
            footer.onRelease();
            if (-dy >= footer.getMeasuredHeight()) {
                setLoadingMore(true);
            } else {
                footer.onReset();
                footer.setVisibility(GONE);
            }
        }
        dragDirection = 0;
    }
}
