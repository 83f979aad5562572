package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.MediaPlayerManager;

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
        // Both modes send the same "PlayCtrolPlay" broadcast, which toggles the player, and differ
        // in the button swap: mode 0 shows pause, any other mode shows play. Each sends it only
        // when the toggle does what its button says.
        switch (this.mode)
        {
            case 0:
                if (!MediaPlayerManager.getInstance().isPlaying())
                    this.activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                this.playButton.setVisibility(View.INVISIBLE);
                this.pauseButton.setVisibility(View.VISIBLE);
                return;
            default:
                if (MediaPlayerManager.getInstance().isPlaying())
                    this.activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                this.playButton.setVisibility(View.VISIBLE);
                this.pauseButton.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
