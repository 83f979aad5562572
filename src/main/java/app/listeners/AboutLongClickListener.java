package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

public final class AboutLongClickListener implements View.OnLongClickListener
{
    public final AboutMeActivity activity;

    public AboutLongClickListener(AboutMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // Delegates to the activity's static handler; returning false leaves the press unconsumed.
        AboutMeActivity.handleLongClick(this.activity);
        return false;
    }
}
