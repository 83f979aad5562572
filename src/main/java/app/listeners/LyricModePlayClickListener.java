/*
 * On click, hides the pause view, shows the play view and broadcasts the PlayCtrolPlay action
 * through the app context.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricModePlayClickListener implements View.OnClickListener{
    public final LyricModeActivity activity;
    public final View pauseView;
    public final View playView;

    public LyricModePlayClickListener(LyricModeActivity activity, View pauseView, View playView) {
        this.activity = activity;
        this.pauseView  = pauseView;
        this.playView  = playView;
    }

    @Override
    public final void onClick(View view) {
        pauseView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);

        // The intent has no target class or extras, so only receivers registered for this action
        // string receive it.
        Intent intent = new Intent("PlayCtrolPlay");
        this.activity.appContext.sendBroadcast(intent);
    }
}
