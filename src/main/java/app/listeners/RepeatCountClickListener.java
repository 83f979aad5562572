/*
 * On click, doubles the repeat-count seek bar's maximum, saves it under last_repeat_cnt_max and
 * shows progress/max on the clicked view.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatCountClickListener implements View.OnClickListener{
    public final SettingActivity activity;
    public final SeekBar bar;
    public RepeatCountClickListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        // Doubling stops once the max exceeds 1000: starting from 50 it goes 100, 200, 400, 800,
        // 1600, and after that clicks do nothing. The clicked view must be a TextView for the cast
        // below.
        if (bar.getMax() <= 1000 )
        {
            this.bar.setMax(this.bar.getMax() * 2);
            this.activity.prefs.putString("last_repeat_cnt_max",new StringBuilder("").append(this.bar.getMax()).toString());
            ((TextView) view).setText(String.format("%d/%d", this.bar.getProgress(), this.bar.getMax()));
        }
    }
}
