/*
 * Robolectric tests of play and pause on the player tab. setUp starts an account server whose
 * store sits in a temp directory, and the test opens HomeActivity through PlayerScreen.start. Each
 * step then drives a control and idles the main looper with ShadowLooper so the posted work runs
 * before the asserts. The first test starts with the play button. It checks the ongoing
 * notification, then waits for the bound services to update the play text and wave cursor and for
 * the server store to record the file. After that it pauses by broadcast, resumes by double tap
 * and pauses with the button. The second test pauses before the looper has run the service
 * connections.
 */
package com.example.ffmpeg_test;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play and pause on the player tab: its buttons, the PlayCtrolPlay broadcast and a double tap on the video area. */
@RunWith(RobolectricTestRunner.class)
public class PlayPauseTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private AppServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // The server keeps store.json in this directory, which serverStore reads back.
        data = Files.createTempDirectory("server").toFile();
        server = PlayerScreen.account(0, data);
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is stopped either way.
        server.stop();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first active notification and throws if none is posted, so it is only
        // called once playback has started.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void touch(View view, int action, long time) {
        // Down time and event time are the same, and the point is fixed at (100, 100); recycle
        // returns the event to the pool once it is dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, 100, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The play statistics the server's stand-in keeps in its store. */
    private String serverStore() throws Exception {
        // Reads the whole file as text, because the test only looks for a substring; it throws if
        // the store has not been written yet.
        return new String(Files.readAllBytes(new File(data, "store.json").toPath()));
    }

    @Test
    public void buttonsBroadcastAndDoubleTapPlayAndPause() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        player.views.btnPlay.performClick();
        // Runs the work the click posted before the state is asserted.
        ShadowLooper.idleMainLooper();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.views.btnPause.getVisibility());
        assertEquals(View.INVISIBLE, player.views.btnPlay.getVisibility());
        assertEquals("NCE_Lesson_1.mp3", notification().extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The bound services count the seconds played and move the wave's cursor with the player.
        String stopped = player.views.playInfo.getText().toString();
        Host.await(() -> {
            // Each poll moves the paused clock on 20 ms, so the services' timed updates can fire.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return !player.views.playInfo.getText().toString().equals(stopped) && player.views.waveView.getCurrentTime() > 0;
        });
        Host.await(() -> {
            try {
                return serverStore().contains("NCE_Lesson_1.mp3");
            } catch (Exception e) {
                // serverStore declares Exception, so the lambda rethrows any failure unchecked.
                throw new AssertionError(e);
            }
        });

        // The player is playing at this point, so this control broadcast pauses it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("PlayCtrolPlay"));
        ShadowLooper.idleMainLooper();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.views.btnPlay.getVisibility());
        assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);

        // Under Robolectric this is the paused looper clock, so the offsets below are exact.
        long now = SystemClock.uptimeMillis();
        touch(player.views.videoViewFrame, MotionEvent.ACTION_DOWN, now);
        touch(player.views.videoViewFrame, MotionEvent.ACTION_UP, now + 50);
        // The second press begins 150 ms after the first, a gap short enough for the frame to take
        // the pair as a double tap.
        touch(player.views.videoViewFrame, MotionEvent.ACTION_DOWN, now + 150);
        touch(player.views.videoViewFrame, MotionEvent.ACTION_UP, now + 200);
        ShadowLooper.idleMainLooper();
        assertTrue(player.mediaPlayer.isPlaying());

        player.views.btnPause.performClick();
        // No looper idle is needed here, because the pause shows at once after the click.
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void pauseBeforeTheServicesConnect() {
        PlayerFragment player = PlayerScreen.start().player;
        player.views.btnPlay.performClick();
        // Play and pause both happen before any idle, so the service bind callbacks have not run
        // yet.
        player.views.btnPause.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.views.btnPlay.getVisibility());
    }
}
