package com.example.ffmpeg_test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.Host;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Playback speed on the player: the speed text's tap and long press, the speed picker, and last_speed. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSpeedTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void tapLongPressAndPicker() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString("last_speed", "120");
        server = PlayerScreen.account(30);
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        assertEquals(120, player.mediaPlayer.speed);

        // A tap slows down by 0.1, a long press speeds up, as the text says; each is kept.
        player.views.textSpeedInfo.performClick();
        assertEquals(110, player.mediaPlayer.speed);
        assertTrue(player.views.textSpeedInfo.getText().toString().contains("1.1"));
        assertEquals("110", prefs.getString("last_speed"));
        player.views.textSpeedInfo.performLongClick();
        assertEquals(120, player.mediaPlayer.speed);
        assertEquals("120", prefs.getString("last_speed"));

        // The picker stands on the saved x1.2; dragging three entries up picks x1.5.
        View picker = screen.home.findViewById(R.id.tv_speed_picker);
        float entry = 2 * 16 * picker.getResources().getDisplayMetrics().scaledDensity;
        touch(picker, MotionEvent.ACTION_DOWN, 200);
        touch(picker, MotionEvent.ACTION_MOVE, 200 - 3 * entry);
        touch(picker, MotionEvent.ACTION_UP, 200 - 3 * entry);
        assertEquals(150, player.mediaPlayer.speed);
        assertEquals("150", prefs.getString("last_speed"));
        assertTrue(player.views.textSpeedInfo.getText().toString().contains("1.5"));
        // Speeding up stops at x3.0.
        for (int i = 0; i < 20; i++) player.views.textSpeedInfo.performLongClick();
        assertEquals(300, player.mediaPlayer.speed);
    }
}
