/*
 * Checked-change handler that saves the keep-screen-on choice as "1" or "0" under screen_on. It
 * also applies the choice at once to the setting screen's window by adding or clearing
 * FLAG_KEEP_SCREEN_ON.
 */
package app.listeners;

import android.view.WindowManager;
import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class ScreenOnSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String str;
        SettingActivity settingActivity = this.activity;
        if (isChecked) {
            str = "1";
        } else {
            str = "0";
        }
        // Switching off saves "0" and clears FLAG_KEEP_SCREEN_ON.
        settingActivity.prefs.saveSetting("screen_on", str);
        if (isChecked) {
            // The flag is set on this activity's window, so it affects this screen while it is
            // shown.
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public ScreenOnSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }
}
