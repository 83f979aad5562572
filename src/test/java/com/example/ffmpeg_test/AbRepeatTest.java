/*
 * Drives the player fragment's A-B repeat through Robolectric and checks repeatStartPos,
 * repeatEndPos and playMode after each step. Each test installs the host, starts a server with
 * PlayerScreen.account(30) and opens the player, and tearDown stops that server. Playhead moves,
 * file changes and settings go in as broadcasts through send, which idles the main looper so that
 * asserts right after them already see the result. Only the loop test lets time pass, through
 * playUntil, because the repeat checks arrive from another thread.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A-B repeat on the player tab: setting and moving A and B, saved A-B ranges, and the loop that repeats them. */
@RunWith(RobolectricTestRunner.class)
public class AbRepeatTest {
    private AppServer server;
    private PlayerFragment player;

    @Before
    public void setUp() throws Exception {
        Host.install();
        server = PlayerScreen.account(30);
        player = PlayerScreen.start().player;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Without the idle, the broadcast would stay queued on the main looper and the receivers would
     * not have run when send returns.
     */
    static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * ms is the new playhead position in milliseconds; A and B buttons then take the position from
     * here.
     */
    static void seek(long ms) {
        send(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", ms));
    }

    /** Sets A and B at these playhead positions with the A and B buttons. */
    private void setAb(int a, int b) {
        seek(a);
        player.views.btnA.performClick();
        seek(b);
        player.views.btnB.performClick();
    }

    private void assertAb(int a, int b) {
        assertEquals(a, player.repeatStartPos);
        assertEquals(b, player.repeatEndPos);
    }

    /** Lets the media clock run on, while the loop clock's checks arrive from its own thread, until done holds. */
    static void playUntil(BooleanSupplier done) {
        // Each check first runs 50 ms of the main looper's clock, so the media position advances
        // between checks until done holds.
        Host.await(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    @Test
    public void setMoveShiftResetBlinkAndKeepAbPerFile() throws Exception {
        // One click moves from mode 1, which the app starts in, to mode 2, the A-B mode that the
        // asserts expect.
        player.views.switchPlayMode.performClick();
        assertEquals(2, player.playMode);
        setAb(2000, 6000);
        assertAb(2000, 6000);
        // The duration text is B minus A, so 6000 - 2000 gives 4000 ms.
        assertEquals("该段时长:" + MediaUtils.formatTime(4000, 0), player.views.segDurationInfo.getText().toString());
        // A short click nudges by 200 ms: A goes from 2000 to 2200 and B from 6000 to 5800.
        player.views.btnARight.performClick();
        player.views.btnBLeft.performClick();
        assertAb(2200, 5800);
        // A long press on a shift button moves the whole range by its own length: 5800 - 2200 =
        // 3600, so A becomes 5800 and B becomes 9400. The left shift then brings it back.
        player.views.btnRightShift.performLongClick();
        assertAb(5800, 9400);
        player.views.btnLeftShift.performLongClick();
        assertAb(2200, 5800);
        player.views.btnResetAb.performLongClick();
        assertAb(0, player.duration);
        // From the reset range 0 to duration, long presses move A in to 8000 and B in to duration
        // - 8000.
        player.views.btnARight.performLongClick();
        player.views.btnBLeft.performLongClick();
        assertAb(8000, player.duration - 8000);

        // The file keeps its A-B while another one plays.
        setAb(2000, 6000);
        String first = player.currentFilePath;
        // Playing another file shows that file's own full range. Returning to the first file
        // brings back its 2000-6000.
        File other = PlayerScreen.lesson("Other");
        send(new Intent("FileListAction").putExtra("file_path", other.getPath()));
        assertAb(0, player.duration);
        send(new Intent("FileListAction").putExtra("file_path", first));
        assertAb(2000, 6000);

        // Blink mode loops two seconds either side of the playhead; its long press returns to the file's A-B.
        player.views.btnPause.performClick();
        seek(5000);
        // With the playhead at 5000, blink mode (mode 3) sets A to 5000 - 2000 = 3000 and B to
        // 5000 + 2000 = 7000.
        player.views.btnBlinkPlay.performClick();
        assertEquals(3, player.playMode);
        assertAb(3000, 7000);
        // The blink button turns yellow (opaque ARGB) while blink mode is on.
        assertEquals(0xFFFFFF00, ((Button) player.views.btnBlinkPlay).getCurrentTextColor());
        player.views.btnBlinkPlay.performLongClick();
        assertEquals(2, player.playMode);
        assertAb(2000, 6000);
    }

    @Test
    public void savedAbRangesMenu() {
        player.views.switchPlayMode.performClick();
        setAb(1000, 3000);
        player.views.btnPartMore.performClick();
        // Saving the same 1000-3000 range a second time is refused with the duplicate toast.
        PlayerScreen.tapMenu("保存该段", false);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        player.views.btnPartMore.performClick();
        PlayerScreen.tapMenu("保存该段", false);
        assertEquals("可能重复,加入失败", ShadowToast.getTextOfLatestToast());
        setAb(5000, 7000);
        player.views.btnPartMore.performClick();
        PlayerScreen.tapMenu("保存该段", false);
        player.views.btnPartMore.performClick();
        // With two ranges saved, previous goes back to 1000-3000 and next goes forward to
        // 5000-7000. From the last range, the long press wraps round to the first.
        PlayerScreen.tapMenu("上一段", false);
        assertAb(1000, 3000);
        player.views.btnPartMore.performClick();
        PlayerScreen.tapMenu("下一段", false);
        assertAb(5000, 7000);
        // A long press on the button also steps to the next saved range, round to the first.
        player.views.btnPartMore.performLongClick();
        assertAb(1000, 3000);
        player.views.btnPartMore.performClick();
        PlayerScreen.tapMenu("段列表", false);
        // List rows begin with their 1-based number and a space, so "2 " picks the second saved
        // range.
        PlayerScreen.tapMenu("2 ", false);
        assertAb(5000, 7000);
        player.views.btnPartMore.performClick();
        // Passing true with the save entry removes the current range (5000-7000). A-B then falls
        // back to the range that is left, 1000-3000.
        PlayerScreen.tapMenu("保存该段", true);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertAb(1000, 3000);
        player.views.btnPartMore.performClick();
        PlayerScreen.tapMenu("段列表", false);
        PlayerScreen.tapMenu("1 ", false);
        assertAb(1000, 3000);
    }

    @Test
    public void loopCountsRepeatsWithPausesMovesOnAndReturnsToA() {
        // Segment mode, as the app starts, counts the repeats of each segment, pauses between them and moves on after the count.
        send(new Intent("setting_data_change_repeat_cnt").putExtra("extra_play_segment_cnt", 2));
        // Each segment repeats twice with a 500 ms pause between repeats.
        send(new Intent("setting_data_change_sleep_span").putExtra("setting_sleep_span", 500));
        assertEquals(1, player.playMode);
        player.views.btnPlay.performClick();
        MediaPlayerManager media = player.mediaPlayer;
        // State 8 is where the mask shows the pause toast while the counter still reads 1 / 2.
        playUntil(() -> media.state == 8);
        assertEquals("间隔暂停0秒", player.views.ctrMaskViewToast.getText().toString());
        assertEquals("1 / 2", player.views.textRepeatInfo.getText().toString());
        // Back in state 3 the second repeat has started from the segment's start, so the position
        // is under 100 ms.
        playUntil(() -> media.state == 3);
        assertEquals("2 / 2", player.views.textRepeatInfo.getText().toString());
        assertTrue(media.getPosition() < 100);
        playUntil(() -> player.segmentIndex == 1);
        assertEquals("1 / 2", player.views.textRepeatInfo.getText().toString());

        // In A-B mode the loop returns to A.
        player.views.btnPause.performClick();
        player.views.switchPlayMode.performClick();
        setAb(4000, 5500);
        player.views.btnPlay.performClick();
        // The position first has to pass 5000 ms on the way to B at 5500. Dropping back below 4500
        // but not below 4000 shows that the loop jumped to A, not to the file's start.
        playUntil(() -> media.getPosition() > 5000);
        playUntil(() -> media.getPosition() < 4500);
        assertTrue(media.getPosition() >= 4000);
    }

    @Test
    public void segmentSettingsAndBlinkLeaveTheAbLoopAndPanel() throws Exception {
        player.views.switchPlayMode.performClick();
        setAb(5000, 7000);
        // Changing the repeat-sequence setting leaves A-B as it is, and the per-file play metadata
        // keeps A as its startPos.
        send(new Intent("setting_data_change_repeat_sequent").putExtra("setting_mark_repeat_sequent", 2));
        assertAb(5000, 7000);
        assertEquals(5000, AppPrefs.getInstance().getPlayMeta(player.currentFilePath).startPos);
        player.views.btnBlinkPlay.performClick();
        // Switching files while blink is on brings back the common play area and hides both
        // auto-play panels.
        send(new Intent("FileListAction").putExtra("file_path", PlayerScreen.lesson("Other").getPath()));
        assertEquals(View.VISIBLE, player.views.areaCommonPlay.getVisibility());
        assertEquals(View.INVISIBLE, player.views.areaAutoPlay.getVisibility());
        assertEquals(View.INVISIBLE, player.views.areaAutoPlay2.getVisibility());
    }
}
