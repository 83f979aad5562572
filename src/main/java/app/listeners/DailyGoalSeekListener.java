/*
 * Keeps a daily study-goal slider, its label and the activity's goal progress bar in step: the
 * slider value is minutes, the bar's max is that many seconds, and its fill is studySeconds.
 * Dragging only redraws; releasing also rounds the goal and saves it.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.DayTimeStatActivity;

/**
 * 功能：每日学习目标进度监听
 */
public final class DailyGoalSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final DayTimeStatActivity activity;
    public final TextView label;

    public DailyGoalSeekListener(DayTimeStatActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progress = seekBar.getProgress();
        label.setText("设置每日学习目标时长: " + progress + " (分钟)");
        // Minutes become seconds so the bar compares directly with studySeconds; e.g. a 30-minute
        // goal gives max 1800.
        activity.goalProgress.setMax(progress * 60);
        activity.goalProgress.setProgress(activity.studySeconds);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Rounds up to the next multiple of five, never down: 23 gives mod 3 and becomes 25, while
        // 25 stays. The saved goal is the rounded value.
        int mod = progress % 5;
        if (mod != 0) {
            progress = progress + (5 - mod);
            seekBar.setProgress(progress);
        }
        label.setText("设置每日学习目标时长: " + progress + " (分钟)");
        activity.goalProgress.setMax(progress * 60);
        activity.goalProgress.setProgress(activity.studySeconds);
        // 保存设定目标
        activity.prefs.putString("last_day_goal_time", "" + progress);
    }
}
