package app.listeners;

import android.view.View;
import android.widget.Toast;

import androidx.activity.result.a_2;

import com.example.ffmpeg_test.AboutMeActivity;

/**
 * Shows the activity's uid in a long toast, prefixed with "UID: ".
 */
public final class UidToastListener implements View.OnClickListener
{
    public final AboutMeActivity activity;

    public UidToastListener(AboutMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Toast.makeText(this.activity.context, a_2.h("UID: ").append(this.activity.uid).toString(), Toast.LENGTH_LONG).show();
    }
}
