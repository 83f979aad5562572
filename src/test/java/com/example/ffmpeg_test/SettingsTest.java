package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import appserver.AppServer;
import common.AppPrefs;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen as the player's menu opens it: each setting saved, sent to the player and shown. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppServer server;
    private PlayerScreen screen;
    private PlayerFragment player;
    private SettingActivity settings;
    private final AppPrefs prefs = AppPrefs.getInstance();

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The player with an account given vipDays (0: expired), and its menu's "设置" tapped. */
    private void open(int vipDays) throws Exception {
        server = PlayerScreen.account(vipDays);
        screen = PlayerScreen.start();
        player = screen.player;
        screen.home.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("设置", false);
        Intent intent = shadowOf(screen.home).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private void tap(int id) {
        settings.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** A finger put down and lifted on the bar where it reads progress. */
    private void drag(int id, int progress) {
        SeekBar bar = settings.findViewById(id);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) progress / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void speedPitchAndAbStep() throws Exception {
        open(30);
        assertEquals("x1.0", text(R.id.tv_speedinfo));
        tap(R.id.btn_speedUp);
        tap(R.id.btn_speedUp);
        assertEquals(120, player.mediaPlayer.speed);
        assertEquals("x1.2", text(R.id.tv_speedinfo));
        tap(R.id.btn_speedDown);
        assertEquals(110, player.mediaPlayer.speed);
        assertEquals("x1.1", text(R.id.tv_speedinfo));
        tap(R.id.tv_speedinfo);
        assertEquals(100, player.mediaPlayer.speed);
        tap(R.id.btn_pitchDown);
        assertEquals(90, player.mediaPlayer.pitch);
        assertEquals("x0.9", text(R.id.tv_pitchinfo));
        tap(R.id.btn_pitchUp);
        tap(R.id.btn_pitchUp);
        assertEquals("x1.1", text(R.id.tv_pitchinfo));
        tap(R.id.tv_pitchinfo);
        assertEquals(100, player.mediaPlayer.pitch);
        assertEquals("x1.0", text(R.id.tv_pitchinfo));

        assertEquals("200 ms", text(R.id.tv_abStepInfo));
        for (int i = 0; i < 40; i++) tap(R.id.btn_abStepUp);
        assertEquals("1500 ms", text(R.id.tv_abStepInfo));
        for (int i = 0; i < 40; i++) tap(R.id.btn_abStepDown);
        assertEquals("50 ms", text(R.id.tv_abStepInfo));
        tap(R.id.tv_abStepInfo);
        tap(R.id.btn_abStepUp);
        assertEquals("250", prefs.getString("ab_step"));
        // The player's A+ moves A by the step.
        player.views.switchPlayMode.performClick();
        player.views.btnA.performClick();
        int a = player.repeatStartPos;
        player.views.btnARight.performClick();
        assertEquals(a + 250, player.repeatStartPos);
    }
}
