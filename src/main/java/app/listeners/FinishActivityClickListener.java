/*
 * Click handler that finishes the settings activity; the clicked view itself is ignored.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.SettingActivity;

public final class FinishActivityClickListener implements View.OnClickListener{

    public final SettingActivity activity;
    public FinishActivityClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
