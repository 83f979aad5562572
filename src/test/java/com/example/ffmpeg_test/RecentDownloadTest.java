/*
 * Tests of two screens reached from the files tab's grid through AlbumTest's helpers. The first is
 * the recent, favourites and saved-segments tabs; the second is the downloads list grouped by tab.
 * Each test first writes its files and AppPrefs records, then builds HomeActivity and plays files
 * through the FileListAction broadcast that a list tap sends. Next it opens the screen and checks
 * rows, removals and a tap that plays. The tap also closes the screen. setUp clears MediaScanner's
 * static scan result and grants storage permissions before any activity is built.
 */
package com.example.ffmpeg_test;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import common.AppPrefs;
import common.MediaScanner;
import common.Strings;
import host.Host;

import static com.example.ffmpeg_test.AlbumTest.openGridEntry;
import static com.example.ffmpeg_test.AlbumTest.row;
import static com.example.ffmpeg_test.AlbumTest.scanned;
import static com.example.ffmpeg_test.AlbumTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recent and favourites (files tab entry 5) and my downloads (entry 3). */
@RunWith(RobolectricTestRunner.class)
public class RecentDownloadTest {
    /**
     * Set by each test only after its prefs are written, and used by play.
     */
    private HomeActivity home;
    private PlayerFragment player;

    @Before
    public void setUp() {
        Host.install();
        MediaScanner.scannedFiles = null; // a static the last test's run filled
        // Granted before any activity is built, so permission checks in the screens return
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Plays a file as a file list's tap does. */
    private void play(String path) {
        // The player's receiver opens the path; the idle lets it run before currentFilePath is
        // checked.
        home.sendBroadcast(new Intent("FileListAction").putExtra("file_path", path));
        ShadowLooper.idleMainLooper();
        assertEquals(path, player.currentFilePath);
    }

    private static RecyclerView list(RecentFileActivity recent, int mode) {
        // The tab index is mode - 1, so mode 1 selects tab 0.
        recent.tabLayout.getTabAt(mode - 1).select();
        ShadowLooper.idleMainLooper();
        // Fragments for tabs seen earlier stay in the manager, so the match is on the mode field,
        // not just the type.
        for (Fragment f : recent.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentFileListFragment && ((RecentFileListFragment) f).mode == mode) {
                return f.getView().findViewById(R.id.list_file_view);
            }
        }
        // Reached only when no fragment has that mode.
        throw new AssertionError("no tab " + mode);
    }

    /** Long-presses a row and confirms the dialog; returns the dialog's message. */
    private static String removeRow(RecyclerView rv, int i) {
        row(rv, i).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Confirming with the positive button does the removal; the idle runs its follow-up before
        // the toast is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Strings.values[52], ShadowToast.getTextOfLatestToast());
        return message;
    }

    @Test
    public void recentFavouritesAndSegmentsListPlayAndRemove() throws Exception {
        String one = scanned("one", 9000);
        String two = scanned("two", 9000);
        AppPrefs prefs = AppPrefs.getInstance();
        // Both are written before HomeActivity is built, so the screens read them from AppPrefs.
        prefs.addFavoriteFile(two); // a favourite, as the local files' long-press dialog keeps it
        prefs.saveSegment(one, 1000, 2000); // a saved A-B segment, as the player keeps it
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        player = (PlayerFragment) home.getSupportFragmentManager().getFragments().get(0);
        play(one);
        // Playing two last makes it the newest recent entry, and the order is asserted below.
        play(two);
        AppPrefs.PlayStat stat = new AppPrefs.PlayStat(); // as the player service counts them
        stat.playTime = 3;
        stat.stopTime = 5;
        // Saved after the player has moved on to two, so one's row shows these values.
        prefs.savePlayStat(one, stat);

        RecentFileActivity recent = openGridEntry(home, RecentFileActivity.class, 5);

        // Recent: the last played first; 5 of 9 seconds is 50 %.
        RecyclerView rv = list(recent, 1);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The file played last is listed first.
        assertEquals("two.mp3", text(row(rv, 0), R.id.media_file_txt));
        View first = row(rv, 1);
        String description = text(first, R.id.tv_media_file_list_desc); // the played time may still grow
        // The description starts with the 00:09 length and a played time that only needs its
        // "00:0" prefix, and ends with the stop time of 00:05.
        assertTrue(description, description.startsWith(Strings.values[45] + "00:09" + Strings.values[57] + "00:0"));
        assertTrue(description, description.endsWith(Strings.values[58] + "00:05"));
        assertEquals(50, ((ProgressBar) first.findViewById(R.id.recent_process)).getProgress());
        // Row 0 is two; removing it takes it out of the recent list and leaves one.
        assertEquals(Strings.values[48], removeRow(rv, 0));
        assertFalse(prefs.getRecentFiles().contains(two));
        assertEquals(1, rv.getAdapter().getItemCount());

        // Favourites.
        rv = list(recent, 2);
        assertEquals("two.mp3", text(row(rv, 0), R.id.media_file_txt));
        removeRow(rv, 0);
        // The only favourite was two, so removing its row empties the favourites.
        assertTrue(prefs.getFavoriteFiles().isEmpty());
        assertEquals(0, rv.getAdapter().getItemCount());

        // Files with saved segments.
        rv = list(recent, 3);
        assertEquals(1, rv.getAdapter().getItemCount());
        // One file has a saved segment, and its row shows a count of 1.
        assertTrue(text(row(rv, 0), R.id.tv_media_file_list_desc).endsWith("收藏段: 1"));

        // A tap plays the file and closes the screen.
        row(list(recent, 1), 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(one, player.currentFilePath);
        assertTrue(recent.isFinishing());
    }

    /** A downloaded file with its record, as the online file detail's download writes them. */
    private static String downloaded(String name, String group) throws Exception {
        String path = scanned(name, 9000);
        // A record with only its group set, stored under the file's path and then saved.
        AppPrefs.DownloadRecord record = new AppPrefs.DownloadRecord();
        record.group = group;
        AppPrefs.getInstance().getDownloadRecords().put(path, record);
        AppPrefs.getInstance().saveDownloadRecords();
        return path;
    }

    @Test
    public void downloadsListByGroupPlayAndRemove() throws Exception {
        String one = downloaded("one", "course");
        // An empty group, which the test below expects on the second tab, labelled 其他.
        String two = downloaded("two", "");
        String three = downloaded("three", "course");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        player = (PlayerFragment) home.getSupportFragmentManager().getFragments().get(0);
        // Playing three marks its row as the one playing.
        play(three);
        DownloadActivity downloads = openGridEntry(home, DownloadActivity.class, 3);

        // One tab for the "course" group and one for the file without a group.
        assertEquals(2, downloads.tabLayout.getTabCount());
        assertEquals("其他", ((TextView) downloads.tabLayout.getTabAt(1).getCustomView()).getText().toString());
        RecyclerView rv = downloads.findViewById(R.id.rv_download_file_detail);
        // The first tab holds one and three, with one first.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("one.mp3", text(row(rv, 0), R.id.media_file_txt));
        // Row 1 is three, the file the player has open.
        assertEquals("播放中", text(row(rv, 1), R.id.tv_media_file_property));
        downloads.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The second tab shows two in the same RecyclerView.
        assertEquals("two.mp3", text(row(rv, 0), R.id.media_file_txt));

        // "More", then a long press on its delete entry removes the record.
        row(rv, 0).findViewById(R.id.btn_item_more).performClick();
        // The delete row takes a long press, so tapMenu is called with longPress true.
        PlayerScreen.tapMenu("长按删除", true);
        assertEquals(0, rv.getAdapter().getItemCount());
        // Only two's record is gone; one and three remain in this order.
        assertEquals("[" + one + ", " + three + "]", AppPrefs.getInstance().getDownloadRecords().keySet().toString());
        // The removal also sends ActionFileCountChange.
        assertTrue(shadowOf(downloads.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "ActionFileCountChange".equals(i.getAction())));

        // A tap plays the file and closes the screen.
        downloads.tabLayout.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        // Back on the first tab, row 0 is one; tapping it plays the file and finishes the screen.
        row(rv, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(one, player.currentFilePath);
        assertTrue(downloads.isFinishing());
    }
}
