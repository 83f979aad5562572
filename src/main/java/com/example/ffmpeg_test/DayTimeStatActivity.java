/*
 * Shows one day's played time against the daily goal. onCreate reads the goal in minutes (30 if
 * unset) and sizes the progress bar to that goal in seconds. It then wires the goal seek bar and
 * the calendar to their listeners and shows today. loadDayStat reads a day's seconds under dayKey
 * and puts them in both the text and the bar. This works because the bar's maximum and its
 * progress are both counted in seconds.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;

import app.listeners.CalendarDateChangeListener;
import app.listeners.DailyGoalSeekListener;
import app.listeners.DayStatFinishListener;
import base.ActivityMessageHandler;
import common.AppPrefs;
import common.MediaUtils;
import per.goweii.actionbarex.ActionBarEx;

/**
 * The daily study time: the time played on the day picked in the calendar, against the daily
 * goal (minutes, "last_day_goal_time"). PlayerService counts the seconds per day.
 */
public class DayTimeStatActivity extends ActivityMessageHandler {
    public static int statType = 0;
    public AppPrefs prefs;
    public ProgressBar goalProgress;
    public int studySeconds;
    private TextView dayStat;

    /** The key PlayerService counts a day's played seconds under; day is local midnight in epoch seconds. */
    public static String dayKey(long day) {
        return "day_study_" + day;
    }

    /**
     * Local midnight of the current day in epoch seconds, the same day form that dayKey takes: any
     * time of day gives the same value, so one day maps to one key.
     */
    public static int today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_time_stat);
        prefs = AppPrefs.getInstance();
        ActionBarEx titleBar = findViewById(R.id.day_stat_abc);
        titleBar.getView(R.id.btn_menu_quit).setOnClickListener(new DayStatFinishListener(this));
        ((TextView) titleBar.getView(R.id.abc_common_title)).setText("学习时长");
        dayStat = findViewById(R.id.tv_day_stat);
        goalProgress = findViewById(R.id.pb_day_goal);
        TextView goalLabel = findViewById(R.id.tv_day_goal);
        SeekBar goalSeek = findViewById(R.id.seek_day_goal);
        int goal = prefs.getInt("last_day_goal_time", 30);
        goalSeek.setOnSeekBarChangeListener(new DailyGoalSeekListener(this, goalLabel));
        // The goal is in minutes but progress is set in seconds, so a 30-minute goal gives a
        // maximum of 1800.
        goalProgress.setMax(goal * 60);
        goalSeek.setProgress(goal);
        goalLabel.setText("设置每日学习目标时长: " + goal + " (分钟)");
        ((CalendarView) findViewById(R.id.calendar_day_stat)).setOnDateChangeListener(new CalendarDateChangeListener(this));
        loadDayStat(today());
    }

    public void loadDayStat(int day) {
        // A day with nothing counted has no key and reads as 0.
        studySeconds = prefs.getInt(dayKey(day), 0);
        // formatTime takes milliseconds; the long multiplier keeps large second counts from
        // overflowing int.
        dayStat.setText(MediaUtils.formatTime(studySeconds * 1000L, 0));
        goalProgress.setProgress(studySeconds);
    }
}
