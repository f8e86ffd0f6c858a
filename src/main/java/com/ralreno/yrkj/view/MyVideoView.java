/*
 * VideoView subclass that adds no behaviour of its own. It provides the three standard
 * constructors so it can be declared in layout XML, where CommonVideoView looks it up by id and
 * casts it.
 */
package com.ralreno.yrkj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }
}
