/*
 * Robolectric tests of seeking on the player tab: the step buttons and their long presses,
 * dragging the seek bar and the waveform, and the ActionSeekToTime broadcast. Each test starts its
 * own account server, with 30 VIP days or with 0, so setUp only runs Host.install and tearDown
 * stops whichever server the test made. The drag helper sends synthetic touch events and is also
 * used by SegmentModeTest.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.Host;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Seeking on the player tab: the step buttons, their long press, the seek bar, the waveform and ActionSeekToTime. */
@RunWith(RobolectricTestRunner.class)
public class SeekTest {
    /**
     * Set inside each test, not in setUp; tearDown expects it to be set.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends down, a move to the midpoint, a move to toX and up along the view's vertical centre,
     * each event 20 ms later than the one before, then idles so that seek handlers run.
     */
    static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, fromX}, {MotionEvent.ACTION_MOVE, (fromX + toX) / 2},
                {MotionEvent.ACTION_MOVE, toX}, {MotionEvent.ACTION_UP, toX}}) {
            MotionEvent event = MotionEvent.obtain(now, now += 20, (int) step[0], step[1], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buttonsLongPressSeekBarAndWaveformSeek() throws Exception {
        server = PlayerScreen.account(30);
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        MediaPlayerManager media = player.mediaPlayer;
        // The screen starts in segment mode 1, so a single click switches to mode 2 before the
        // plain step buttons are tested.
        player.views.switchPlayMode.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, player.playMode);
        player.views.btnSeekForward2.performClick();
        ShadowLooper.idleMainLooper();
        // From 0, forward2 steps 5000 ms and back returns to 0; a long press on forward jumps a
        // tenth of the duration.
        assertEquals(5000, media.getPosition());
        player.views.btnSeekBack.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, media.getPosition());
        player.views.btnSeekForward.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(player.duration / 10, media.getPosition());
        player.views.btnSeekBack2.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, media.getPosition());

        // Dragging from x=10 to the bar's middle leaves progress above 3000 ms, and the player is
        // sought to the bar's exact value.
        drag(player.views.seekBar, 10, player.views.seekBar.getWidth() / 2f);
        assertTrue(player.views.seekBar.getProgress() > 3000);
        assertEquals(player.views.seekBar.getProgress(), media.getPosition());

        int before = media.getPosition();
        // Dragging the waveform leftward, from 200 to 110, moves playback forward by more than a
        // second, to the wave's current time.
        drag(player.views.waveView, 200, 110);
        assertTrue(media.getPosition() > before + 1000);
        assertEquals(player.views.waveView.getCurrentTime(), media.getPosition());

        // With VIP the broadcast's long extra, 1234 ms, becomes the new position.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 1234L));
        ShadowLooper.idleMainLooper();
        assertEquals(1234, media.getPosition());

        // In segment mode "back" returns to the segment's start.
        player.views.switchPlayMode.performClick();
        ShadowLooper.idleMainLooper();
        player.views.btnNextSeg.performClick();
        ShadowLooper.idleMainLooper();
        player.views.btnSeekForward.performClick();
        ShadowLooper.idleMainLooper();
        player.views.btnSeekBack.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(player.views.waveView.getSegment(player.segmentIndex).start, media.getPosition());
        assertEquals("后退到段开始处", player.views.ctrMaskViewToast.getText().toString());
    }

    @Test
    public void seekToTimeNeedsVip() throws Exception {
        server = PlayerScreen.account(0);
        PlayerScreen screen = PlayerScreen.start();
        assertTrue(screen.player.expired);
        // With an account of 0 days the player is expired, and the same broadcast leaves the
        // position at 0.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 1234L));
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.player.mediaPlayer.getPosition());
    }
}
