/*
 * Robolectric test of bookmarked segments on the player. It starts the player, drives it with its
 * buttons and with broadcasts sent through AbRepeatTest.send, and then reads the player's fields
 * against the wave view's segment bounds. setUp gets a server from PlayerScreen.account(30), and
 * tearDown stops it after each test.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.Host;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

import static com.example.ffmpeg_test.AbRepeatTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bookmarked segments on the player tab: add, remove, play only them, and their repeat multiplier. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * Started for each test and stopped in tearDown, so no server outlives its test.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
        server = PlayerScreen.account(30);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addPlayOnlyBookmarksStepBackAndRemove() {
        PlayerFragment player = PlayerScreen.start().player;
        WaveView wave = player.views.waveView;
        // A repeat count of 4 and a bookmark multiplier setting of 15 are sent first. With these,
        // a bookmarked segment repeats 6 times and a plain one 4 times, as the two checks below
        // show.
        send(new Intent("setting_data_change_repeat_cnt").putExtra("extra_play_segment_cnt", 4));
        send(new Intent("setting_data_change_mark_seg_much").putExtra("setting_mark_seg_much", 15));
        player.views.btnMarkSeg.performClick();
        assertEquals("已收藏 1\n(长按取消)", player.views.btnMarkSeg.getText().toString());
        assertEquals(6, player.maxRepeatCount);
        player.views.btnNextSeg.performClick();
        assertEquals("收藏段 1", player.views.btnMarkSeg.getText().toString());
        assertEquals(4, player.maxRepeatCount);
        // Marking, then stepping twice, marking, stepping twice and marking again bookmarks
        // segments 0, 2 and 4.
        player.views.btnNextSeg.performClick();
        player.views.btnMarkSeg.performClick();
        player.views.btnNextSeg.performClick();
        player.views.btnNextSeg.performClick();
        player.views.btnMarkSeg.performClick();

        // Only the bookmarks play: the loop and the steps go through them.
        player.views.switchPlayMark.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.segmentCollectMode);
        // In bookmark mode the loop ends at segment 0's end. "Next" jumps to segment 2, the next
        // bookmark, and moves the playback position to its start.
        assertEquals(wave.getSegment(0).end, player.repeatEndPos);
        player.views.btnNextSeg.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(wave.getSegment(2).start, player.repeatStartPos);
        assertEquals(wave.getSegment(2).start, player.mediaPlayer.getPosition());
        // Two steps back from the second of three bookmarks go round to the last.
        send(new Intent("seek_segment_index").putExtra("extra_play_segment_index", player.segmentIndex - 2));
        assertEquals(2, player.collectIndex);
        assertEquals(wave.getSegment(4).start, player.repeatStartPos);

        // A long press removes the bookmark playing; removing the last one leaves bookmark play.
        player.views.btnMarkSeg.performLongClick();
        // Removing bookmark 2 leaves collectIndex 1, which is segment 2. Two more long presses
        // remove the remaining bookmarks, which switches bookmark mode and its switch off.
        assertEquals(1, player.collectIndex);
        assertEquals(wave.getSegment(2).start, player.repeatStartPos);
        player.views.btnMarkSeg.performLongClick();
        player.views.btnMarkSeg.performLongClick();
        assertFalse(player.segmentCollectMode);
        assertFalse(player.views.switchPlayMark.isChecked());
        assertEquals("收藏段 0", player.views.btnMarkSeg.getText().toString());
    }
}
