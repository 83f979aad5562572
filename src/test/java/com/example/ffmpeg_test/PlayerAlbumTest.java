package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import common.AppPrefs;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album playback on the player: the album menu, the album repeat count and the next item at a file's end. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAlbumTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /** Plays on to just before the end of the file, and on until the loop clock's next check finds it. */
    private static void playToEnd(PlayerFragment player) throws InterruptedException {
        Host.await(() -> player.repeatBinder != null && !player.repeatBinder.stopped);
        ShadowLooper.idleMainLooper(player.duration - 140 - player.mediaPlayer.getPosition(), TimeUnit.MILLISECONDS);
        for (int i = 0; i < 10 && player.mediaPlayer.getPosition() > player.duration / 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void albumMenuRepeatCountAndNextItem() throws Exception {
        String one = PlayerScreen.lesson("one").getPath();
        String two = PlayerScreen.lesson("two").getPath();
        AppPrefs prefs = AppPrefs.getInstance();
        // An album as the album screens make it, played twice an item (the setting's album_repeat_cnt),
        // in A-B mode over the whole file.
        prefs.load();
        AppPrefs.Album album = new AppPrefs.Album("course");
        album.addFile(one);
        album.addFile(two);
        prefs.albums.put("course", album);
        prefs.save();
        prefs.putString("album_repeat_cnt", "2");
        prefs.putString("last_repeat_mode", "2");
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        String sample = player.currentFilePath;
        // An album that holds no files opens nothing.
        screen.home.sendBroadcast(new Intent("FileListAction").putExtra("play_album", "none"));
        ShadowLooper.idleMainLooper();
        assertEquals("合集播放失败", ShadowToast.getTextOfLatestToast());
        assertEquals(sample, player.currentFilePath);
        screen.home.sendBroadcast(new Intent("FileListAction").putExtra("play_album", "course").putExtra("play_album_index", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(one, player.currentFilePath);
        View albumButton = screen.home.findViewById(R.id.btn_show_album);
        assertEquals(View.VISIBLE, albumButton.getVisibility());

        albumButton.performClick();
        PlayerScreen.tapMenu("顺序播放  [2]", false);
        assertEquals("1", prefs.getString("last_play_album_mode"));
        playToEnd(player);
        assertEquals(one, player.currentFilePath);
        assertEquals(1, (int) player.albumRepeatCounts.get(0));
        playToEnd(player);
        assertEquals(two, player.currentFilePath);
        assertEquals(two, prefs.getAlbumMap().get("course").current);

        // "Next" after the last item wraps to the first.
        albumButton.performClick();
        PlayerScreen.tapMenu("下一首", false);
        assertEquals(one, player.currentFilePath);

        // Single loop replays the item at its end.
        albumButton.performClick();
        PlayerScreen.tapMenu("单曲循环", false);
        playToEnd(player);
        assertEquals(one, player.currentFilePath);
        assertTrue(player.mediaPlayer.getPosition() < 1000);
        assertEquals("0", prefs.getString("last_play_album_mode"));

        albumButton.performClick();
        PlayerScreen.tapMenu("详情", false);
        Intent detail = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("course", detail.getStringExtra("AlbumName"));
        player.views.btnPause.performClick();
    }
}
