package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.example.ffmpeg_test.MainLandActivity;

public final class PlayPauseClickListener implements View.OnClickListener
{
    public final int mode;
    public final MainLandActivity activity;
    public final ImageButton playButton;
    public final ImageButton pauseButton;

    public PlayPauseClickListener(MainLandActivity activity, ImageButton playButton, ImageButton pauseButton, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
    }

    @Override
    public final void onClick(View v)
    {
        // Both modes send the same "PlayCtrolPlay" broadcast and differ only in the button swap.
        // Mode 0 shows pause; any other mode shows play.
        switch (this.mode)
        {
            case 0:
                this.activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                this.playButton.setVisibility(View.INVISIBLE);
                this.pauseButton.setVisibility(View.VISIBLE);
                return;
            default:
                this.activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                this.playButton.setVisibility(View.VISIBLE);
                this.pauseButton.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
