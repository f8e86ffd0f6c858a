// Stand-in for the SwipeToLoadLayout library's load-more footer base class.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** SwipeToLoadLayout treats the child of this type as its footer and calls these hooks. */
public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context) {
        super(context);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The footer is about to show. */
    public void onPrepare() {
    }

    /** The user pulls up; offset is the (negative) pull distance. */
    public void onMove(int offset, boolean complete, boolean automatic) {
    }

    /** The user let go. */
    public void onRelease() {
    }

    /** Loading more has started. */
    public void onLoadMore() {
    }

    /** Loading more has ended. */
    public void onComplete() {
    }

    /** The footer goes back to its first state and hides. */
    public void onReset() {
    }
}
