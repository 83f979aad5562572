package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;
import common.AppPrefs;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subtitles on the player: the strip, the lyric panel, and the main menu's subtitle items; its items act as labelled. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    private static final String SRT = "1\n00:00:00,000 --> 00:00:03,000\n你好\n\n"
            + "2\n00:00:03,000 --> 00:00:06,000\n再见\n\n3\n00:00:06,000 --> 00:00:09,000\n谢谢\n";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static float sp(TextView view) {
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void stripPanelAndSubtitleMenu() throws Exception {
        File media = PlayerScreen.lesson("lesson");
        Files.write(new File(media.getParent(), "lesson.srt").toPath(), SRT.getBytes("GBK"));
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString("last_file", media.getPath());
        server = PlayerScreen.account(30);
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        View menuButton = screen.home.findViewById(R.id.btn_menu_more);
        TextView strip = player.views.lyricStripView;

        // GBK text read as utf-8 is garbled until the menu switches the charset.
        assertNotEquals("你好", player.views.textLyricView.getLines().get(0).text);
        menuButton.performClick();
        PlayerScreen.tapMenu("切换字幕字符集", false);
        assertEquals("gbk", prefs.getString("last_lyric_charset"));
        player.views.btnPlay.performClick();
        Host.await(() -> "你好".contentEquals(strip.getText()));

        // The panel lists the lines; a long press on one plays from it, and the strip follows.
        player.views.switchLyricMode.performClick();
        assertEquals(View.VISIBLE, player.views.panelLyricContent.getVisibility());
        RecyclerView list = player.views.rvLyricContent;
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        Host.await(() -> "谢谢".contentEquals(strip.getText()));

        menuButton.performClick();
        PlayerScreen.tapMenu("字幕开(关)", false);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        menuButton.performClick();
        PlayerScreen.tapMenu("字幕开(关)", false);
        Host.await(() -> strip.getVisibility() == View.VISIBLE);

        // A tap changes the size by 1 sp, a long press goes back to 15, as the labels say.
        menuButton.performClick();
        PlayerScreen.tapMenu("字幕大", false);
        assertEquals(16, sp(strip), 0.01);
        assertEquals("16", prefs.getString("last_lyric_text_size"));
        menuButton.performClick();
        PlayerScreen.tapMenu("字幕小", true);
        assertEquals(15, sp(strip), 0.01);

        // Settings opens on a tap, not on a long press, with the player's settings bundle.
        menuButton.performClick();
        PlayerScreen.tapMenu("设置", true);
        menuButton.performClick();
        PlayerScreen.tapMenu("设置", false);
        Intent settings = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(100, settings.getBundleExtra("setting_bundle").getInt("setting_pitch"));
        Intent before = shadowOf(screen.home).getNextStartedActivity();
        assertTrue(before == null || !SettingActivity.class.getName().equals(before.getComponent().getClassName()));

        // The lyric screen's size menu stores the size and tells the player.
        prefs.putString("last_lyric_text_size", "20");
        screen.home.sendBroadcast(new Intent("ActionFontSizeChange"));
        ShadowLooper.idleMainLooper();
        assertEquals(20, sp(strip), 0.01);
        player.views.btnPause.performClick();
    }
}
