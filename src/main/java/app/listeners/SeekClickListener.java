/*
 * Seeks playback by five seconds when tapped and shows a short tip over the given view. Mode 0
 * seeks back and any other mode seeks forward.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import common.MediaUtils;
import common.TipHelper;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.MediaPlayerManager;

public final class SeekClickListener implements View.OnClickListener
{
    public final int mode;
    public final MainLandActivity activity;
    public final TextView view;

    public SeekClickListener(MainLandActivity activity, TextView view, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.mode)
        {
            case 0:
            {
                // Moves the shared player back by 5000 ms.
                MediaPlayerManager.getInstance().seekBy(-5000);
                // The tip holds a label line and then the formatted value of getPosition() - 5000,
                // read after the seek above.
                String msg = "快退: 5秒\n"
                        + String.format("%s", MediaUtils.formatTime(MediaPlayerManager.getInstance().getPosition() - 5000, 0));
                // The tip is anchored to the stored view and stays up for 2000 ms.
                TipHelper.create(this.activity, this.view).show(msg, 2000);
                return;
            }
            default:
            {
                // Any mode other than 0 moves the player forward by 5000 ms.
                MediaPlayerManager.getInstance().seekBy(5000);
                // Here the time shown is getPosition() + 5000, again read after seekBy.
                String msg = "快进: 5秒\n"
                        + String.format("%s", MediaUtils.formatTime(MediaPlayerManager.getInstance().getPosition() + 5000, 0));
                TipHelper.create(this.activity, this.view).show(msg, 2000);
                return;
            }
        }
    }
}
