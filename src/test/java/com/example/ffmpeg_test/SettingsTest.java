/*
 * Tests for the settings screen, reached through the player's more menu. Each test first calls
 * open(), which does three things: it creates an account with the given VIP days, starts the
 * player screen, and builds SettingActivity from the intent that the menu tap started. The tap,
 * drag and text helpers then act on that activity and idle the main looper, so posted work
 * finishes before the assertions run. Most checks confirm one change in three places: the label on
 * the screen, the matching player field, and the string saved in AppPrefs. The server field holds
 * what open() created, so tearDown can stop it.
 */
package com.example.ffmpeg_test;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.listeners.DelayFinishRunnable;
import appserver.AppServer;
import common.ApiClient2;
import common.AppPrefs;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen as the player's menu opens it: each setting saved, sent to the player and shown. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Null until open() assigns it, so a test that fails before then leaves nothing for tearDown
     * to stop.
     */
    private AppServer server;
    /**
     * Gives access to the player's host activity (screen.home) and its lifecycle controller
     * (screen.controller).
     */
    private PlayerScreen screen;
    private PlayerFragment player;
    /**
     * Some tests rebuild this from its own intent to check that saved values are shown again when
     * the screen reopens.
     */
    private SettingActivity settings;
    private AppPrefs prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before anything else in each test, so the AppPrefs instance and every later call
        // see the installed host.
        Host.install();
        prefs = AppPrefs.getInstance();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The player with an account given vipDays (0: expired), and its menu's "设置" tapped. */
    private void open(int vipDays) throws Exception {
        // Keeps the returned server so tearDown can stop it; vipDays 0 gives the expired account
        // used by the last test.
        server = PlayerScreen.account(vipDays);
        screen = PlayerScreen.start();
        player = screen.player;
        // The more button only opens a menu; the settings entry is then chosen by its label
        // through PlayerScreen.tapMenu.
        screen.home.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("设置", false);
        // The menu starts the activity instead of creating it, so the intent is taken from the
        // home activity's shadow and built here with the same extras.
        Intent intent = shadowOf(screen.home).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready for taps.
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private void tap(int id) {
        settings.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so labels, prefs and the player are
        // updated before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** A finger put on the bar's thumb, moved to where the bar reads progress and lifted. */
    private void drag(int id, int progress) {
        // Runs pending main-looper work first, so the bar's size and progress are current before
        // touch positions are computed from them.
        ShadowLooper.idleMainLooper();
        SeekBar bar = settings.findViewById(id);
        // Width is the track between the paddings, and y is the vertical middle of the bar. For
        // example, a 400 px track with max 50 puts progress 20 at paddingLeft + 160.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        // One timestamp serves as both down time and event time for all three events.
        long t = SystemClock.uptimeMillis();
        // The gesture presses where the thumb is now (the current progress), moves to the target,
        // and lifts there, like a real drag.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, bar.getProgress()}, {MotionEvent.ACTION_MOVE, progress}, {MotionEvent.ACTION_UP, progress}}) {
            // Each x is computed in float, so a progress that does not fall on a whole pixel still
            // lands inside its step.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], bar.getPaddingLeft() + width * step[1] / bar.getMax(), y, 0));
        }
        // Lets the bar's change listener and anything it posts reach the player and prefs before
        // the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void speedPitchAndAbStep() throws Exception {
        // Speed and pitch are held as percents, so 100 is shown as x1.0 and each tap moves the
        // value by 10.
        open(30);
        assertEquals("x1.0", text(R.id.tv_speedinfo));
        // Two taps take speed from 100 to 120, which the label shows as x1.2.
        tap(R.id.btn_speedUp);
        tap(R.id.btn_speedUp);
        assertEquals(120, player.mediaPlayer.speed);
        assertEquals("x1.2", text(R.id.tv_speedinfo));
        tap(R.id.btn_speedDown);
        assertEquals(110, player.mediaPlayer.speed);
        assertEquals("x1.1", text(R.id.tv_speedinfo));
        // Tapping the label itself resets speed to 100.
        tap(R.id.tv_speedinfo);
        assertEquals(100, player.mediaPlayer.speed);
        // Pitch follows the same rules, starting at 100: one tap down gives 90, shown as x0.9.
        tap(R.id.btn_pitchDown);
        assertEquals(90, player.mediaPlayer.pitch);
        assertEquals("x0.9", text(R.id.tv_pitchinfo));
        tap(R.id.btn_pitchUp);
        tap(R.id.btn_pitchUp);
        assertEquals("x1.1", text(R.id.tv_pitchinfo));
        // As with speed, tapping the pitch label resets it to 100.
        tap(R.id.tv_pitchinfo);
        assertEquals(100, player.mediaPlayer.pitch);
        assertEquals("x1.0", text(R.id.tv_pitchinfo));

        // The A-B step starts at 200 ms.
        assertEquals("200 ms", text(R.id.tv_abStepInfo));
        // Forty taps would reach 2200 ms unclamped, so the label shows that the step stops at 1500
        // ms.
        for (int i = 0; i < 40; i++) tap(R.id.btn_abStepUp);
        assertEquals("1500 ms", text(R.id.tv_abStepInfo));
        // Forty taps down from 1500 ms would go below zero, so the step stops at its 50 ms floor.
        for (int i = 0; i < 40; i++) tap(R.id.btn_abStepDown);
        assertEquals("50 ms", text(R.id.tv_abStepInfo));
        // Tapping the label resets the step to 200 ms; one tap up then gives 250 ms, which shows
        // the step size is 50.
        tap(R.id.tv_abStepInfo);
        tap(R.id.btn_abStepUp);
        // The step is saved as a string in milliseconds.
        assertEquals("250", prefs.getString("ab_step"));
        // The player's A+ moves A by the step.
        player.views.switchPlayMode.performClick();
        // In the repeat mode, btnA sets point A at the current position; btnARight then moves A
        // later by the saved step.
        player.views.btnA.performClick();
        int a = player.repeatStartPos;
        player.views.btnARight.performClick();
        assertEquals(a + 250, player.repeatStartPos);
    }

    @Test
    public void repeatCountBarBoxMaxAndReset() throws Exception {
        open(30);
        // The label shows count/max, starting at 50/50.
        SeekBar bar = settings.findViewById(R.id.seekBarRepNum);
        CheckBox box = settings.findViewById(R.id.check_apply_repeat);
        assertEquals("50/50", text(R.id.tv_repeat_num));
        drag(R.id.seekBarRepNum, 20);
        assertEquals("20/50", text(R.id.tv_repeat_num));
        assertEquals(20, player.repeatCount);
        // Without the per-file box, the count is saved globally under last_repeat_cnt_setting.
        assertEquals("20", prefs.getString("last_repeat_cnt_setting"));
        // With the box the count is the playing file's own; another file keeps the global one.
        String first = player.currentFilePath;
        // With the box checked, the next drag is stored in the playing file's play meta and the
        // global setting is left alone.
        box.performClick();
        drag(R.id.seekBarRepNum, 30);
        assertEquals(30, player.repeatCount);
        assertEquals(30, prefs.getPlayMeta(first).repeatCount);
        assertEquals("20", prefs.getString("last_repeat_cnt_setting"));
        // Switching to another file through the file-list broadcast loads that file's count, which
        // falls back to the global 20.
        AbRepeatTest.send(new Intent("FileListAction").putExtra("file_path", PlayerScreen.lesson("Other").getPath()));
        assertEquals(20, player.repeatCount);
        // Switching back restores the first file's own count of 30.
        AbRepeatTest.send(new Intent("FileListAction").putExtra("file_path", first));
        assertEquals(30, player.repeatCount);
        // Unchecking the box clears the file's stored count to 0.
        box.performClick();
        assertEquals(0, prefs.getPlayMeta(first).repeatCount);

        // A tap on the count doubles the bar's range, a long press resets it all to 50.
        tap(R.id.tv_repeat_num);
        // Tapping the label doubles the bar's max from 50 to 100 and saves it; the current count
        // of 30 is kept.
        assertEquals(100, bar.getMax());
        assertEquals("100", prefs.getString("last_repeat_cnt_max"));
        assertEquals("30/100", text(R.id.tv_repeat_num));
        // A long press resets count, max and the global setting to 50 together.
        settings.findViewById(R.id.tv_repeat_num).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(50, player.repeatCount);
        assertEquals("50/50", text(R.id.tv_repeat_num));
        assertEquals("50", prefs.getString("last_repeat_cnt_max"));
        assertEquals("50", prefs.getString("last_repeat_cnt_setting"));
    }

    @Test
    public void playbackBarsAndPaddings() throws Exception {
        open(30);
        // Each bar updates its label, the player field and the saved string together.
        drag(R.id.seekBarRepeatSequent, 3);
        assertEquals("3", text(R.id.tv_repeat_sequent));
        assertEquals(3, player.segRepeatSequent);
        assertEquals("3", prefs.getString("seg_repeat_sequent"));
        // The seek step bar is in seconds: progress 10 is shown as 10 s, and the player and prefs
        // hold 10000 ms.
        drag(R.id.seekBarSeekStep, 10);
        assertEquals("10 s", text(R.id.tv_seek_step));
        assertEquals(10000, player.seekStep);
        assertEquals("10000", prefs.getString("last_seek_step"));
        // The sleep span bar is also in seconds and ends up as the media player's timeoutMillis in
        // milliseconds.
        drag(R.id.seekBarSleepSpan, 2);
        assertEquals("2 s", text(R.id.tv_sleep_span));
        assertEquals(2000, player.mediaPlayer.timeoutMillis);
        assertEquals("2000", prefs.getString("last_sleep_span"));
        // This bar is in tenths: progress 25 is shown as 2.5, while the player and prefs keep 25.
        drag(R.id.seekBarMarkMuch, 25);
        assertEquals("2.5", text(R.id.tv_mark_much));
        assertEquals(25, player.markSegRepeatMuch);
        assertEquals("25", prefs.getString("mark_seg_repeat_much"));
        // The album repeat count only reaches prefs; no player field is checked here.
        drag(R.id.seekBarAlbumRepeatCnt, 3);
        assertEquals("3", text(R.id.tv_album_repeat_much));
        assertEquals("3", prefs.getString("album_repeat_cnt"));
        // The paddings of the hidden panel round up to 50 ms.
        View title = settings.findViewById(R.id.abc_common_title);
        // Three long presses on the title show the hidden panel; hiddenPanelsServerChoiceAndQuit
        // shows that two are not enough.
        for (int i = 0; i < 3; i++) title.performLongClick();
        // 120 is rounded up to the next multiple of 50, which is 150.
        drag(R.id.seekBarPlayOffsetA, 120);
        assertEquals("150", prefs.getString("bf_a"));
        // 60 is rounded up to 100.
        drag(R.id.seekBarPlayOffsetB, 60);
        assertEquals("100", prefs.getString("af_b"));

        // Reopened, the screen shows what was saved.
        settings = Robolectric.buildActivity(SettingActivity.class, settings.getIntent()).setup().get();
        // Rebuilt from the same intent, the new activity reads every value back from prefs.
        assertEquals("3", text(R.id.tv_repeat_sequent));
        assertEquals("10 s", text(R.id.tv_seek_step));
        assertEquals("2 s", text(R.id.tv_sleep_span));
        assertEquals("2.5", text(R.id.tv_mark_much));
        assertEquals("3", text(R.id.tv_album_repeat_much));
        // The offset bar's progress is the rounded 150, not the 120 that was dragged.
        assertEquals(150, ((SeekBar) settings.findViewById(R.id.seekBarPlayOffsetA)).getProgress());
    }

    @Test
    public void checksAndSwitches() throws Exception {
        open(30);
        // Volume keys as commands: the player steps to the next segment on volume down.
        tap(R.id.check_vol_as_cmd);
        assertEquals("1", prefs.getString("vol_as_cmd"));
        // Playback is started first so that a volume change can act as a command.
        player.views.btnPlay.performClick();
        int segment = player.segmentIndex;
        // The extras describe stream 3 going from 5 to 4, which is a volume decrease, and the
        // player answers by moving to the next segment.
        AbRepeatTest.send(new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 3)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 4).putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 5));
        assertEquals(segment + 1, player.segmentIndex);
        player.views.btnPause.performClick();

        // Unchecked, the back button seeks by the step even in segment mode.
        CheckBox back = settings.findViewById(R.id.check_seek_bf_seg);
        // The box starts checked.
        assertTrue(back.isChecked());
        back.performClick();
        assertEquals("0", prefs.getString("last_check_seek_back"));
        // After seeking to 8000 ms, the back button moves 5000 ms, which is the default seek step
        // here.
        AbRepeatTest.seek(8000);
        int at = player.mediaPlayer.getPosition();
        player.views.btnSeekBack.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(at - 5000, player.mediaPlayer.getPosition());

        // Keep screen on: the player's window keeps it on once back.
        tap(R.id.check_keep_screen_on);
        assertEquals("1", prefs.getString("screen_on"));
        // The home activity is paused and resumed so it reapplies its window flags from prefs.
        screen.controller.pause().resume();
        assertTrue((screen.home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The notification goes with its switch.
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);
        // One notification is already posted when the settings screen opens.
        assertEquals(1, shadowOf(notifications).size());
        // Switching off saves "0" and cancels the notification; switching on again posts it again.
        tap(R.id.switch_notify);
        assertEquals("0", prefs.getString("last_notify_switch"));
        assertEquals(0, shadowOf(notifications).size());
        tap(R.id.switch_notify);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void sleepQuitClosesTheAppAfterItsMinutes() throws Exception {
        open(30);
        // Turning the switch on shows the minutes bar.
        tap(R.id.switch_sleep_quit_time);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.seekBarQuitTime).getVisibility());
        // Progress 1 is one minute.
        drag(R.id.seekBarQuitTime, 1);
        assertEquals("1 分钟", text(R.id.tv_sleep_quit_time));
        // Off stops it.
        tap(R.id.switch_sleep_quit_time);
        // The timer runs on its own thread, so the test both advances looper time past the minute
        // and sleeps for real, giving that thread a chance to act.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        Thread.sleep(1500);
        assertFalse(screen.home.isFinishing());

        // Reopened, the screen has the minutes; switched on, the app closes after them.
        settings = Robolectric.buildActivity(SettingActivity.class, settings.getIntent()).setup().get();
        // The saved minutes come back when the screen reopens.
        assertEquals("1 分钟", text(R.id.tv_sleep_quit_time));
        tap(R.id.switch_sleep_quit_time);
        // the timer's thread has read the clock and waits before the clock moves
        Host.await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.TIMED_WAITING
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(DelayFinishRunnable.class.getName()))));
        // At 59 of the 60 seconds, the app must still be open.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        Thread.sleep(1500);
        assertFalse(screen.home.isFinishing());
        // Two more seconds bring the total to 61, past the minute, so the home activity finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Host.await(screen.home::isFinishing);
    }

    @Test
    public void hiddenPanelsServerChoiceAndQuit() throws Exception {
        open(30);
        View title = settings.findViewById(R.id.abc_common_title);
        View panel = settings.findViewById(R.id.setting_panel_some_hide);
        // Two long presses leave the panel hidden; the third shows both hidden panels.
        title.performLongClick();
        title.performLongClick();
        assertEquals(View.GONE, panel.getVisibility());
        title.performLongClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_panel_some_hide2).getVisibility());

        // The app's next request goes to the chosen address.
        List<URI> requests = new CopyOnWriteArrayList<>();
        // The HTTP stack asks the default CookieHandler's get for each request, so the recorded
        // URIs show where ApiClient2 sent them without looking inside ApiClient2.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                requests.add(uri);
                // No cookies are added, and put ignores responses, so only the addresses are
                // recorded.
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            // The outer server is selected by default.
            assertEquals("已选外网", text(R.id.tv_net_url_show));
            // Choosing the inner server saves last_net_url_type as "0".
            tap(R.id.tv_net_url_1);
            assertEquals("已选内网", text(R.id.tv_net_url_show));
            assertEquals("0", prefs.getString("last_net_url_type"));
            ApiClient2.post("/getVersion", "{}", null);
            Host.await(() -> requests.size() == 1);
            // The expected address is the inner server resource with getVersion appended; the
            // leading slash given to post does not appear twice.
            assertEquals(settings.getString(R.string.server_url_inner) + "getVersion", requests.get(0).toString());
            // Choosing the outer server switches the next request immediately.
            tap(R.id.tv_net_url_2);
            assertEquals("已选外网", text(R.id.tv_net_url_show));
            ApiClient2.post("/getVersion", "{}", null);
            Host.await(() -> requests.size() == 2);
            assertEquals(settings.getString(R.string.server_url_outer) + "getVersion", requests.get(1).toString());
        } finally {
            // Clears the recording handler so later tests do not inherit it.
            CookieHandler.setDefault(null);
        }

        // The quit button in the settings menu finishes the settings activity.
        tap(R.id.btn_menu_quit);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void expiredLocksRepeatSequentAndSleepAndTipsTheButtons() throws Exception {
        // open(0) gives an account whose VIP time has expired.
        open(0);
        // The screen shows a tip, and these five controls are disabled.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_setting_tip).getVisibility());
        for (int id : new int[]{R.id.seekBarRepNum, R.id.tv_repeat_num, R.id.check_apply_repeat, R.id.seekBarRepeatSequent, R.id.seekBarSleepSpan}) {
            assertFalse(settings.findViewById(id).isEnabled());
        }
        // A drag on the disabled bar leaves the player's count at its default of 50.
        drag(R.id.seekBarRepNum, 10);
        assertEquals(50, player.repeatCount);
        for (int id : new int[]{R.id.btn_abStepUp, R.id.btn_speedUp, R.id.btn_pitchDown}) {
            // The toast record is cleared before each tap, so the toast checked belongs to that
            // tap.
            ShadowToast.reset();
            // These buttons stay clickable but only show the upgrade toast.
            tap(id);
            assertEquals("体验功能结束 请升级Pro版", ShadowToast.getTextOfLatestToast());
        }
        // Speed, pitch and the A-B step all keep their defaults.
        assertEquals(100, player.mediaPlayer.speed);
        assertEquals(100, player.mediaPlayer.pitch);
        assertEquals("200 ms", text(R.id.tv_abStepInfo));
    }
}
