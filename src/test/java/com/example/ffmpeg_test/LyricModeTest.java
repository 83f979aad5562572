package com.example.ffmpeg_test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static com.example.ffmpeg_test.AbRepeatTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lyric mode screen and the word screens, opened from the player as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class LyricModeTest {
    private AppServer server;
    private PlayerScreen screen;
    private PlayerFragment player;

    @Before
    public void setUp() throws Exception {
        Host.install();
        File plain = PlayerScreen.lesson("Plain");
        AppPrefs.getInstance().putString("last_file", plain.getPath());
        server = PlayerScreen.account(30);
        screen = PlayerScreen.start();
        player = screen.player;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the file with the given subtitle file beside it, as a pick in the file list does. */
    private File open(String name, String ext, String text) throws Exception {
        File lesson = PlayerScreen.lesson(name);
        Files.write(new File(MediaUtils.replaceExtension(lesson.getPath(), ext)).toPath(), text.getBytes(StandardCharsets.UTF_8));
        send(new Intent("FileListAction").putExtra("file_path", lesson.getPath()));
        // loaded, and started by the loader's post to the UI thread
        Host.await(() -> player.waveReady && lesson.getPath().equals(player.currentFilePath) && player.mediaPlayer.isPlaying());
        return lesson;
    }

    /** The screen the player started last, created as the system creates it. */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View row(RecyclerView list, int index) {
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static float sp(View row) {
        TextView view = row.findViewById(R.id.lyric_content_txt);
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void lyricModeFollowsAndDrivesThePlayer() throws Exception {
        // A file with no subtitles: the screen says so and closes.
        player.views.btnLyricExpand.performClick();
        LyricModeActivity none = started(LyricModeActivity.class);
        assertEquals("没有找到字幕", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        open("Talk", "srt", "1\n00:00:00,500 --> 00:00:02,000\nOne\n\n2\n00:00:02,500 --> 00:00:05,000\nTwo\n\n"
                + "3\n00:00:05,500 --> 00:00:09,000\nThree\n");
        // Stepped while paused: the host's seek completes on the looper, after any repeat check queued before it.
        player.views.btnPause.performClick();
        ShadowLooper.idleMainLooper();
        player.views.btnNextSeg.performClick();
        ShadowLooper.idleMainLooper();
        player.views.btnPlay.performClick();
        ShadowLooper.idleMainLooper();
        player.views.btnLyricExpand.performClick();
        LyricModeActivity mode = started(LyricModeActivity.class);
        RecyclerView list = mode.lyricList;
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3.  " + MediaUtils.formatTime(5500, 1) + "-" + MediaUtils.formatTime(9000, 1),
                text(row(list, 2), R.id.lyric_content_index));
        assertEquals("Three", text(row(list, 2), R.id.lyric_content_txt));
        assertEquals(1, mode.lyricAdapter.selectedIndex);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lyric_panel_mask).getVisibility());

        // The player plays on opening; pause and play in this screen toggle it, and while it plays the repeat count shows.
        View play = mode.findViewById(R.id.btn_play);
        View pause = mode.findViewById(R.id.btn_pause);
        assertTrue(player.mediaPlayer.isPlaying());
        pause.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());

        // Next and previous step the player, whose segment broadcast moves the selection.
        mode.findViewById(R.id.btn_next_seg).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, player.segmentIndex);
        assertEquals(2, mode.lyricAdapter.selectedIndex);
        mode.findViewById(R.id.btn_prev_seg).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, player.segmentIndex);
        assertEquals(1, mode.lyricAdapter.selectedIndex);

        // A long press on a row plays that segment.
        row(list, 0).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.segmentIndex);
        assertEquals(500, player.mediaPlayer.getPosition());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.lyric_panel_mask).getVisibility());
        // The settings' group size applies the same segment again: the selected row keeps its mark.
        send(new Intent("setting_data_change_repeat_sequent").putExtra("setting_mark_repeat_sequent", 1));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.lyric_panel_mask).getVisibility());

        play.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());
        Host.await(() -> mode.repeatCountView.getText().toString().equals("1 / " + player.maxRepeatCount));
    }

    /** Every row the list holds is at the given size, and the saved size says so. */
    private static void sizes(RecyclerView list, int at, int expected) {
        list.scrollToPosition(at);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(expected, sp(list.getChildAt(i)), 0.01);
        }
        assertEquals("" + expected, AppPrefs.getInstance().getString("last_lyric_text_size"));
    }

    @Test
    public void sizeMenuStepsEveryRowOnce() throws Exception {
        StringBuilder lrc = new StringBuilder();
        for (int i = 0; i < 60; i++) lrc.append(String.format("[00:%02d.00]Line %d\n", i, i));
        open("Long", "lrc", lrc.toString());
        player.views.btnLyricExpand.performClick();
        LyricModeActivity mode = started(LyricModeActivity.class);
        RecyclerView list = mode.lyricList;
        sizes(list, 0, 15);

        // A tap is one sp more on every row, those bound later too, and the player's strip follows;
        // scrolling and the selection's rebinds change it no more. A long press resets to 15.
        View more = ((per.goweii.actionbarex.ActionBarEx) mode.findViewById(R.id.lyric_mode_content_abc)).getView(R.id.btn_menu_more);
        more.performClick();
        PlayerScreen.tapMenu("字幕大", false);
        sizes(list, 0, 16);
        assertEquals(16, player.views.lyricStripView.getTextSize()
                / player.views.lyricStripView.getResources().getDisplayMetrics().scaledDensity, 0.01);
        sizes(list, 59, 16);
        sizes(list, 0, 16);
        mode.findViewById(R.id.btn_next_seg).performClick();
        sizes(list, 1, 16);
        more.performClick();
        PlayerScreen.tapMenu("字幕小", false);
        sizes(list, 59, 15);
        sizes(list, 0, 15);
        more.performClick();
        PlayerScreen.tapMenu("字幕大", false);
        more.performClick();
        PlayerScreen.tapMenu("字幕小", true);
        sizes(list, 59, 15);
        sizes(list, 0, 15);
    }

    /** Opens a file with an .lrc beside it, pauses it, and opens the word list from the player's menu. */
    private WordInfoActivity wordList() throws Exception {
        open("Words", "lrc", "[00:00.50]And the cat sat.\n[00:02.50]and then, yes,hello!\n"
                + "[00:05.50]The end 2 go\n[00:08.00]\n");
        player.views.btnPause.performClick();
        screen.home.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("词汇详情", false);
        return started(WordInfoActivity.class);
    }

    @Test
    public void wordListCountsWords() throws Exception {
        WordInfoActivity words = wordList();
        RecyclerView list = words.findViewById(R.id.rv_word_list);
        // and(2) the(2) cat sat then yes hello end go; "2" is not a word.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("and", text(row(list, 0), R.id.word_name));
        assertEquals(" 出现[ 2 ]次", text(row(list, 0), R.id.word_cnt));
        assertEquals("the", text(row(list, 1), R.id.word_name));
        assertEquals(" 出现[ 2 ]次", text(row(list, 1), R.id.word_cnt));

        row(list, 2).performClick();
        Intent sentences = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), sentences.getComponent().getClassName());
        assertEquals("cat", sentences.getStringExtra("intent_extra_word_name"));
        assertEquals(MediaUtils.replaceExtension(player.currentFilePath, "lrc"), sentences.getStringExtra("file_path"));
    }

    @Test
    public void sentencesSeekWhileVip() throws Exception {
        RecyclerView list = wordList().findViewById(R.id.rv_word_list);
        // "hello" follows a comma, which the sentence screen does not match: an empty list.
        assertEquals("hello", text(row(list, 6), R.id.word_name));
        row(list, 6).performClick();
        WordDetailActivity none = started(WordDetailActivity.class);
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv_word_detail)).getAdapter().getItemCount());

        row(list, 0).performClick();
        WordDetailActivity detail = started(WordDetailActivity.class);
        RecyclerView sentences = detail.findViewById(R.id.rv_word_detail);
        assertEquals(2, sentences.getAdapter().getItemCount());
        assertEquals("and then, yes,hello!", text(row(sentences, 1), R.id.word_sentence));
        assertEquals(MediaUtils.formatTime(2500, 1) + "-" + MediaUtils.formatTime(5500, 1),
                text(row(sentences, 1), R.id.lyric_content_index));

        // A tap plays from the sentence while VIP is valid.
        row(sentences, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2500, player.mediaPlayer.getPosition());

        // Once expired, a tap seeks nowhere and shows the Pro tip or dialog.
        send(new Intent("UserDataChanged").putExtra("intent_extra_expire", 1));
        ShadowToast.reset();
        row(sentences, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2500, player.mediaPlayer.getPosition());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ShadowToast.shownToastCount() > 0 || (dialog != null && dialog.isShowing()));
    }
}
