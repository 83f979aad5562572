/*
 * Checked-change handler that saves the switch state as "1" or "0" under the vol_as_cmd setting
 * through the setting screen's prefs. It changes nothing else on screen.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class VolumeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String str;
        SettingActivity settingActivity = this.activity;
        if (isChecked) {
            str = "1";
        } else {
            str = "0";
        }
        settingActivity.prefs.saveSetting("vol_as_cmd", str);
    }

    public VolumeSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }
}
