/*
 * Does the same as LyricModePlayClickListener: a click shows playView, hides pauseView and
 * broadcasts PlayCtrolPlay through the app context.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricModeShowClickListener implements View.OnClickListener{
    public final LyricModeActivity activity;
    public final View playView;
    public final View pauseView;

    public LyricModeShowClickListener(LyricModeActivity activity, View playView, View pauseView) {
        this.activity = activity;
        // The constructor takes playView before pauseView, the reverse of
        // LyricModePlayClickListener, so callers must pass the arguments in this order.
        this.playView  = playView; this.pauseView  = pauseView;
    }

    @Override
    public final void onClick(View view) {
        playView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);

        Intent intent = new Intent("PlayCtrolPlay");
        this.activity.appContext.sendBroadcast(intent);
    }
}
