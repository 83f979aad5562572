package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

import common.AppPrefs;

/**
 * The sleep-quit span in minutes: the label follows the bar, and on release the span is kept on the
 * store; a running timer is restarted with it through the same broadcast as SleepQuitSwitchListener.
 */
public final class QuitTimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final TextView label;

    public QuitTimeSeekBarListener(SettingActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.label.setText(progress + " 分钟");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.sleepQuitSpan = seekBar.getProgress();
        if (prefs.sleepQuitOnOff == 1) {
            Intent intent = new Intent();
            intent.setAction("ActionSleepQuitChange");
            intent.putExtra("intent_extra_sleep_quit_on_off", 1);
            intent.putExtra("intent_extra_sleep_quit_on_span", prefs.sleepQuitSpan);
            this.activity.sendBroadcast(intent);
        }
    }
}
