/*
 * Switch listener for playback notifications: it saves the new state and then turns the notifier
 * on or off to match.
 */
package app.listeners;

import android.widget.CompoundButton;

import common.PlaybackNotifier;

import com.example.ffmpeg_test.SettingActivity;

public final class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public NotifySwitchListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as "1" or "0" under "last_notify_switch" before the notifier is changed.
        this.activity.prefs.putString("last_notify_switch", isChecked ? "1" : "0");
        // The notifier singleton is obtained with the application context rather than with the
        // activity itself.
        final PlaybackNotifier notifier = PlaybackNotifier.getInstance(this.activity.getApplicationContext());
        if (isChecked) {
            notifier.enable();
        } else {
            notifier.disable();
        }
    }
}
