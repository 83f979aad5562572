/*
 * Persists a settings check box: each check or uncheck writes "1" or "0" under
 * last_check_seek_back in the activity's prefs, so the choice outlives the screen.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class CheckSeekBackListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public CheckSeekBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.prefs.saveString(
                "last_check_seek_back",
                isChecked ? "1" : "0"
        );
    }
}
