/*
 * Scroll listener for the online file detail screen's ReboundScrollView. It keeps a reference to
 * the activity and declares no methods of its own.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.ReboundScrollView;

public final class ReboundScrollListener implements ReboundScrollView.ScrollListener{
    public final OnlineFileDetailActivity activity;

    public ReboundScrollListener(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }
}
