/*
 * Checks that the play seconds counted into AppPrefs' play stats go to whichever file the player
 * has open. The sample file plays until it has at least 2 seconds. A FileListAction broadcast with
 * file_path then switches to a copy. The test waits for the copy to reach 3 seconds and requires
 * the first file's count to stay where it was just after the switch.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.AppPrefs;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PlayerService counts the seconds played for the file the player plays, also after a switch to another file. */
@RunWith(RobolectricTestRunner.class)
public class PlayStatTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // A server with an unpaid account, its store in a new temp directory.
        server = PlayerScreen.account(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int played(String path) {
        // The seconds played that AppPrefs holds for this path.
        return AppPrefs.getInstance().getPlayStat(path).playTime;
    }

    @Test
    public void countsTheFileOpenedFromTheList() throws Exception {
        PlayerFragment player = PlayerScreen.start().player;
        String first = player.currentFilePath;
        player.views.btnPlay.performClick();
        Host.await(() -> played(first) >= 2);

        String second = PlayerScreen.lesson("second").getPath();
        player.requireContext().sendBroadcast(new Intent("FileListAction").putExtra("file_path", second));
        Host.await(() -> second.equals(player.currentFilePath) && player.mediaPlayer.isPlaying());
        // Snapshot taken after the switch; the equality at the end shows no later seconds went to
        // the first file.
        int firstPlayed = played(first);
        Host.await(() -> played(second) >= 3);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(firstPlayed, played(first));
    }
}
