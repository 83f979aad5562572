/*
 * Robolectric tests of segment mode on the player tab, which the screen opens in (playMode 1),
 * covering stepping through segments, moving and splitting their edges, the segment menu, subtitle
 * segments and the repeat settings. setUp starts a server with 30 VIP days and keeps the player
 * and its waveform in fields that all the tests share. The segmentMenu helper opens the segment
 * popup and taps or long-presses one row, and assertLoopIsSegment checks that the current index
 * and the repeat bounds match that segment of the wave. Settings reach the player through
 * broadcasts sent with AbRepeatTest.send, and through AppPrefs values set before the action they
 * affect.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import common.Strings;
import host.Host;

import static com.example.ffmpeg_test.AbRepeatTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Segment mode on the player tab: stepping, editing the segments, the segment menu and the segment commands. */
@RunWith(RobolectricTestRunner.class)
public class SegmentModeTest {
    private AppServer server;
    /**
     * The player fragment of the screen that setUp starts fresh for each test.
     */
    private PlayerFragment player;
    /**
     * The player's waveform, which holds the segments that the tests count and compare against.
     */
    private WaveView wave;

    @Before
    public void setUp() throws Exception {
        Host.install();
        server = PlayerScreen.account(30);
        player = PlayerScreen.start().player;
        wave = player.views.waveView;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The popup is opened on every call; the row is a child position of the menu's list, so it
     * relies on that row being laid out.
     */
    private void segmentMenu(int row, boolean longPress) {
        player.views.btnSegMore.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = player.lyricPopup.contentView.findViewById(R.id.more_seg_menu_view);
        View item = list.getChildAt(row);
        if (longPress) item.performLongClick(); else item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The loop bounds have to equal the wave's stored segment, so this also fails if an edit
     * changed the loop but not the segment.
     */
    private void assertLoopIsSegment(int index) {
        assertEquals(index, player.segmentIndex);
        assertEquals(wave.getSegment(index).start, player.repeatStartPos);
        assertEquals(wave.getSegment(index).end, player.repeatEndPos);
    }

    @Test
    public void stepEditAndSegmentMenu() {
        assertEquals(1, player.playMode);
        assertEquals(View.VISIBLE, player.views.areaAutoPlay2.getVisibility());
        assertEquals(View.INVISIBLE, player.views.areaCommonPlay.getVisibility());
        // Counted before any edit; later steps compare against it as insertions, merges and
        // removals change the count.
        int count = wave.getABSize();
        assertTrue(count > 4);
        player.views.btnNextSeg.performClick();
        ShadowLooper.idleMainLooper();
        assertLoopIsSegment(1);
        // The segment info is 1-based: index 1 shows "2 / count".
        assertEquals("2 / " + count, player.views.ctrMaskViewSegInfo.getText().toString());
        assertEquals(wave.getSegment(1).start, player.mediaPlayer.getPosition());
        player.views.btnPrevSeg.performClick();
        assertLoopIsSegment(0);
        // A long press on next jumps from segment 0 to count / 4; with 20 segments, for example,
        // to segment 5.
        player.views.btnNextSeg.performLongClick();
        ShadowLooper.idleMainLooper();
        int i = count / 4;
        assertLoopIsSegment(i);

        // Edges: a tap moves by 200 ms, the menu's expand and shrink both edges, a long press by 1000 ms up to the neighbour.
        int start = wave.getSegment(i).start;
        int end = wave.getSegment(i).end;
        // Menu row 0 tapped widens both edges by 200 ms; long-pressed, it narrows them back to the
        // segment's own bounds.
        segmentMenu(0, false);
        assertEquals(start - 200, player.repeatStartPos);
        assertEquals(end + 200, player.repeatEndPos);
        segmentMenu(0, true);
        assertLoopIsSegment(i);
        assertEquals(end, player.repeatEndPos);
        // A tap on B left pulls the end in by 200 ms, and B right puts it back.
        player.views.btnSegBLeft.performClick();
        assertEquals(end - 200, player.repeatEndPos);
        player.views.btnSegBRight.performClick();
        player.views.btnSegALeft.performLongClick();
        // The start moves 1000 ms earlier but stops at the previous segment's end: with start
        // 12000 and previous end 11500 it lands on 11500.
        assertEquals(Math.max(wave.getSegment(i - 1).end, start - 1000), player.repeatStartPos);
        assertLoopIsSegment(i);

        // Dots: insert at the playhead (the old start), merge again, remove the segment, add one in the gap.
        player.views.btnInsertDot.performClick();
        assertEquals(count + 1, wave.getABSize());
        assertEquals(start, player.repeatEndPos);
        // Merging joins the split parts again, restoring the count and the old end.
        player.views.btnMergeDot.performClick();
        assertEquals(count, wave.getABSize());
        assertEquals(end, player.repeatEndPos);
        // After the segment is removed, its old range is a gap between segments i - 1 and i.
        player.views.btnRemoveDot.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(count - 1, wave.getABSize());
        int gapStart = wave.getSegment(i - 1).end;
        int gapEnd = wave.getSegment(i).start;
        // Starting at x=100, the drag offset is (current time minus the gap's middle) times px per
        // ms; for example, at 12000 ms with gap 10000 to 11000 and 0.1 px/ms it drags 150 px
        // right, putting the playhead at 10500.
        SeekTest.drag(wave, 100, 100 + (float) ((wave.getCurrentTime() - (gapStart + gapEnd) / 2) * wave.getPxPerMs()));
        // A dot added inside the gap makes a segment that spans the whole gap.
        player.views.btnAddDot.performClick();
        assertEquals(count, wave.getABSize());
        assertEquals(gapStart, player.repeatStartPos);
        assertEquals(gapEnd, player.repeatEndPos);

        // The menu's reset (a long press) rebuilds the automatic segments.
        segmentMenu(3, true);
        assertEquals(count, wave.getABSize());
        assertLoopIsSegment(0);
        assertEquals(Strings.values[19], ShadowToast.getTextOfLatestToast());
        assertEquals(start, wave.getSegment(i).start);
    }

    @Test
    public void segmentsFromSubtitlesOrAutomatic() throws Exception {
        File lesson = PlayerScreen.lesson("Subtitled");
        // The subtitles sit next to the lesson, with its extension replaced by srt; three cues
        // give three segments, and the second starts at 00:00:02,500, which is 2500 ms.
        Files.write(new File(MediaUtils.replaceExtension(lesson.getPath(), "srt")).toPath(),
                ("1\n00:00:00,500 --> 00:00:02,000\nOne\n\n2\n00:00:02,500 --> 00:00:05,000\nTwo\n\n"
                        + "3\n00:00:05,500 --> 00:00:09,000\nThree\n").getBytes(StandardCharsets.UTF_8));
        int automatic = wave.getABSize();
        // Loading the lesson is asynchronous, so the test waits for both the waveform and the
        // current path.
        send(new Intent("FileListAction").putExtra("file_path", lesson.getPath()));
        Host.await(() -> player.waveReady && lesson.getPath().equals(player.currentFilePath));
        assertEquals(3, wave.getABSize());
        assertEquals(2500, wave.getSegment(1).start);
        // Menu row 1 switches to automatic segments, giving the same count as the lesson loaded at
        // start, and stores 0 as the lesson's segmentMode; row 2 switches back to the subtitles.
        segmentMenu(1, false);
        assertEquals(automatic, wave.getABSize());
        assertEquals(0, AppPrefs.getInstance().getPlayMeta(lesson.getPath()).segmentMode);
        segmentMenu(2, false);
        assertEquals(3, wave.getABSize());
    }

    @Test
    public void repeatSequentSmartRepeatAndVolumeKeys() {
        // With a repeat sequence of 2, the loop spans segment 0's start through segment 1's end.
        send(new Intent("setting_data_change_repeat_sequent").putExtra("setting_mark_repeat_sequent", 2));
        assertEquals(wave.getSegment(0).start, player.repeatStartPos);
        assertEquals(wave.getSegment(1).end, player.repeatEndPos);

        // Smart repeat shortens the count for a short segment.
        AppPrefs.getInstance().putString("smart_repeat_cnt", "1");
        AppPrefs.getInstance().putString("smart_less", "1");
        player.views.btnNextSeg.performClick();
        assertTrue(player.maxRepeatCount < player.repeatCount);

        // With vol_as_cmd, the volume keys step while playing, and the volume stays as it was.
        AppPrefs.getInstance().putString("vol_as_cmd", "1");
        player.views.btnPlay.performClick();
        ShadowLooper.idleMainLooper();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 5 first, so the test can check that the event's 6 is undone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The rise to 6 leaves the index at 0 and the volume is set back to 5; the fall to 4 that
        // comes after the restore steps to segment 1.
        volume(6, 5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, player.segmentIndex);
        volume(5, 6);  // the system's answer to the app's own restore
        assertEquals(0, player.segmentIndex);
        volume(4, 5);
        assertEquals(1, player.segmentIndex);
    }

    /**
     * Builds the platform's volume-changed broadcast for stream type 3, which is
     * AudioManager.STREAM_MUSIC, with the new and previous values in its extras.
     */
    private static void volume(int value, int previous) {
        send(new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 3)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", value)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", previous));
    }
}
