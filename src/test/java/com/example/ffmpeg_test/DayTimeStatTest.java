/*
 * Robolectric tests of the study statistics screen, reached from the home's "me" tab. setUp stores
 * a prefs flag and gets a server from PlayerScreen.account(0), which tearDown stops. One test
 * plays a lesson until AppPrefs holds at least two seconds under today's key, then checks the day
 * text and the goal bar, and picks days on the CalendarView through its accessibility node
 * provider. The other drags the goal SeekBar with synthetic touch events and checks that the
 * snapped value reaches AppPrefs and a reopened screen.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.CalendarView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;
import per.goweii.actionbarex.ActionBarEx;

import static com.example.ffmpeg_test.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study statistics, opened from the "me" tab: the day's played time, a day picked on the calendar, the daily goal. */
@RunWith(RobolectricTestRunner.class)
public class DayTimeStatTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
        AppPrefs.getInstance().putString("last_init_privacy", "1");
        server = PlayerScreen.account(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Selects the "me" tab and taps its study time row; returns the screen that opens. */
    private static DayTimeStatActivity open(HomeActivity home) {
        // Tab 2 is the "me" tab. Idling lets its fragment bind before the study-time row is
        // clicked.
        home.tabLayout.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.about_me_time_data).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(DayTimeStatActivity.class, intent).setup().get();
    }

    /** Taps a day in the calendar's month view as its accessibility action does; false if no view shows that day. */
    private static boolean pickDay(View view, Calendar day) {
        // Walks the view tree depth-first. A view whose provider has a virtual node numbered by
        // the day of the month, described as the date in "dd MMMM yyyy" form, shows that day's
        // month, and the click is performed on that node. For the 15th, node 15 is checked.
        AccessibilityNodeProvider days = view.getAccessibilityNodeProvider();
        int d = day.get(Calendar.DAY_OF_MONTH);
        if (days != null && DateFormat.format("dd MMMM yyyy", day).toString()
                .equals(String.valueOf(days.createAccessibilityNodeInfo(d).getContentDescription()))) {
            return days.performAction(d, AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        // The loop condition ends the walk at views that are not ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pickDay(((ViewGroup) view).getChildAt(i), day)) return true;
        }
        return false;
    }

    private static void touch(SeekBar seek, int action, int minutes) {
        // Maps minutes onto the track between the paddings. For example, with a 300-pixel track
        // and a max of 60, 13 minutes gives 65 pixels past the left padding.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * minutes / (float) seek.getMax();
        long now = SystemClock.uptimeMillis();
        // The touch is at mid-height with no meta state. The pooled event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, seek.getHeight() / 2f, 0);
        seek.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsTodaysPlayedTimeAndThatOfAPickedDay() {
        PlayerScreen screen = PlayerScreen.start();
        screen.player.views.btnPlay.performClick();
        // Played seconds for a day accumulate in AppPrefs under that day's dayKey.
        String today = DayTimeStatActivity.dayKey(DayTimeStatActivity.today());
        // Each pass advances the main looper 20 ms so the player's timed updates run. The wait
        // ends once at least 2 seconds are stored.
        Host.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return AppPrefs.getInstance().getInt(today, 0) >= 2;
        });
        screen.player.views.btnPause.performClick();
        ShadowLooper.idleMainLooper();
        // Read after the pause, so the value no longer grows while the screen is checked.
        int played = AppPrefs.getInstance().getInt(today, 0);

        DayTimeStatActivity stat = open(screen.home);
        assertEquals(MediaUtils.formatTime(played * 1000L, 0), text(stat, R.id.tv_day_stat));
        // Progress is in seconds, and the default 30-minute goal sets the max to 1800.
        assertEquals(played, stat.goalProgress.getProgress());
        assertEquals(30 * 60, stat.goalProgress.getMax());

        // The host's calendar opens at its own clock's month: moved to this month as a swipe would.
        CalendarView calendar = stat.findViewById(R.id.calendar_day_stat);
        calendar.setDate(System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        Calendar day = Calendar.getInstance();
        // Picks yesterday, or tomorrow on the 1st, so the picked day stays in the month shown.
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        assertTrue(pickDay(calendar, day));
        // A day with no play shows 00:00 and empty progress. Picking today again restores the
        // played time.
        assertEquals("00:00", text(stat, R.id.tv_day_stat));
        assertEquals(0, stat.goalProgress.getProgress());
        assertTrue(pickDay(calendar, Calendar.getInstance()));
        assertEquals(MediaUtils.formatTime(played * 1000L, 0), text(stat, R.id.tv_day_stat));
    }

    @Test
    public void theGoalIsSetInStepsOfFiveMinutesKeptAndQuitCloses() {
        DayTimeStatActivity stat = open(AccountTest.openMeTab());
        SeekBar seek = stat.findViewById(R.id.seek_day_goal);
        // The default goal is 30 minutes.
        assertEquals(30, seek.getProgress());
        // The thumb dragged from 30 towards 13 minutes and let go there.
        touch(seek, MotionEvent.ACTION_DOWN, 30);
        touch(seek, MotionEvent.ACTION_MOVE, 20);
        touch(seek, MotionEvent.ACTION_MOVE, 13);
        // Progress is read before ACTION_UP, while it still holds the raw drag value. The next
        // check needs it off a multiple of five so the snap can be seen.
        int dragged = seek.getProgress();
        touch(seek, MotionEvent.ACTION_UP, 13);
        assertNotEquals(0, dragged % 5);
        // On release the goal rounds up to the next multiple of five: for a drag of 13, 13 + 5 - 3
        // = 15.
        int goal = dragged + 5 - dragged % 5;
        assertEquals(goal, seek.getProgress());
        // The goal is stored as a string of minutes, while the bar's max is in seconds.
        assertEquals("" + goal, AppPrefs.getInstance().getString("last_day_goal_time"));
        assertEquals(goal * 60, stat.goalProgress.getMax());
        assertTrue(text(stat, R.id.tv_day_goal).contains(" " + goal + " "));

        ((ActionBarEx) stat.findViewById(R.id.day_stat_abc)).getView(R.id.btn_menu_quit).performClick();
        assertTrue(stat.isFinishing());
        DayTimeStatActivity again = open(AccountTest.openMeTab());
        assertEquals(goal, ((SeekBar) again.findViewById(R.id.seek_day_goal)).getProgress());
        assertEquals(goal * 60, again.goalProgress.getMax());
    }
}
