package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling list of the online file detail screen.
 */
public class ReboundScrollView extends ScrollView {

    /** A listener of this view's scrolling; app.listeners.ReboundScrollListener implements it. */
    public interface ScrollListener {
    }

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
