/*
 * Drives the local files screens through Robolectric the way a user would, against four scanned
 * lessons under external storage. setUp writes and scans two files per folder, album and artist,
 * so each grouping tab has exactly two groups. The first test opens the files tab's first entry
 * and checks its four tabs, search, delete, pinning, opening a group and playing a file. The
 * second opens the current file's folder from the player and checks sorting, search, multi-select
 * into an album, favourites, delete and play. Both end by polling the player until the tapped
 * file's wave is ready.
 */
package com.example.ffmpeg_test;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;
import common.Strings;
import host.Host;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 本地文件 (entry 0 of the files tab, ContentFileActivity) and the files of one folder, album or artist (DetailFileActivity). */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    private File lessons;
    private File other;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // Stored before any screen starts, since PlayerScreen.start and the activities below read
        // preferences on creation.
        AppPrefs.getInstance().putString("last_init_privacy", "1");
        File root = Environment.getExternalStorageDirectory();
        // Lessons holds B, A and C and Other holds D; albums pair Book 1 with B and A and Book 2
        // with C and D; artists pair Alice with B and C and Bob with A and D.
        lessons = new File(root, "Lessons");
        other = new File(root, "Other");
        MediaScanner.scan(FilesScreen.lesson(lessons, "B", 100, "Book 1", "Alice").getPath());
        MediaScanner.scan(FilesScreen.lesson(lessons, "A", 200, "Book 1", "Bob").getPath());
        MediaScanner.scan(FilesScreen.lesson(lessons, "C", 300, "Book 2", "Alice").getPath());
        MediaScanner.scan(FilesScreen.lesson(other, "D", 50, "Book 2", "Bob").getPath());
    }

    /**
     * Clicks the tab's custom view and idles the main looper so the pager has switched, then reads
     * that page's list from the adapter's fragment array; the fragment for the index must already
     * exist there.
     */
    private static RecyclerView tab(ContentFileActivity content, int t) {
        content.tabLayout.getTabAt(t).getCustomView().findViewById(R.id.pic_desc).performClick();
        ShadowLooper.idleMainLooper();
        FileListFragment page = (FileListFragment) ((ContentFileActivity.PagerAdapter) content.viewPager.getAdapter()).fragments[t];
        return page.binding.findViewById(R.id.list_file_view);
    }

    /**
     * Splits on commas, sorts the names lexically and joins them again, so two group lists compare
     * equal whatever order the groups came in.
     */
    private static String sorted(String rows) {
        String[] names = rows.split(",");
        java.util.Arrays.sort(names);
        return String.join(",", names);
    }

    @Test
    public void tabsListSearchPinDeleteAndPlay() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        // Grants the storage app-op before the entry is tapped; the intent returned at the next
        // line is then built into the activity by hand.
        FilesScreen.grantStorage(AppOpsManager.MODE_ALLOWED);
        Intent open = FilesScreen.tapEntry(screen.home, 0);
        ContentFileActivity content = Robolectric.buildActivity(ContentFileActivity.class, open).setup().get();

        RecyclerView files = tab(content, 0);
        assertEquals("B.mp3,A.mp3,C.mp3,D.mp3", FilesScreen.rows(files));
        // Groups come in no set order.
        assertEquals("Lessons,Other", sorted(FilesScreen.rows(tab(content, 1))));
        assertEquals("Book 1,Book 2", sorted(FilesScreen.rows(tab(content, 2))));
        assertEquals("Alice,Bob", sorted(FilesScreen.rows(tab(content, 3))));

        // Search, from the title bar's menu, on the current tab.
        files = tab(content, 0);
        content.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("查找文件", false);
        // The search panel belongs to the page fragment of the current tab, not to the activity.
        View page = ((FileListFragment) ((ContentFileActivity.PagerAdapter) content.viewPager.getAdapter()).fragments[0]).binding;
        assertEquals(View.VISIBLE, page.findViewById(R.id.panel_search_view).getVisibility());
        ((EditText) page.findViewById(R.id.edit_search_view)).setText("a");
        page.findViewById(R.id.btn_search_view).performClick();
        // The lowercase query matches A.mp3 but not B, C or D, so the match ignores case and the
        // artist Alice, shared by B and C, plays no part.
        assertEquals("A.mp3", FilesScreen.rows(files));
        page.findViewById(R.id.btn_search_view_quit).performClick();
        assertEquals("B.mp3,A.mp3,C.mp3,D.mp3", FilesScreen.rows(files));

        // The long-press dialog's delete takes the file out of the index.
        FilesScreen.row(files, 2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 2 was C.mp3 in the scan order, so deleting it leaves the other three in place and
        // also drops C from the scanner's index.
        assertEquals("B.mp3,A.mp3,D.mp3", FilesScreen.rows(files));
        assertFalse(MediaScanner.getScannedFiles(true).containsKey(new File(lessons, "C.mp3").getPath()));

        // Pin a folder: it comes first; a long press on its menu entry unpins it.
        RecyclerView folders = tab(content, 1);
        String unpinned = FilesScreen.rows(folders);
        // Index 1 is whichever folder came second, since group order is not fixed; pinning it must
        // move it to index 0 and show its pin mark.
        String second = unpinned.split(",")[1];
        FilesScreen.row(folders, 1).findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("置顶", false);
        assertEquals(second, FilesScreen.rows(folders).split(",")[0]);
        assertEquals(View.VISIBLE, FilesScreen.row(folders, 0).findViewById(R.id.media_file_top).getVisibility());
        FilesScreen.row(folders, 0).findViewById(R.id.btn_item_more).performClick();
        // The unpin item acts only on a long press, hence true; afterwards the original order
        // returns and the former pinned row, now at index 1, hides its mark.
        PlayerScreen.tapMenu("长按取消置顶", true);
        assertEquals(unpinned, FilesScreen.rows(folders));
        assertEquals(View.GONE, FilesScreen.row(folders, 1).findViewById(R.id.media_file_top).getVisibility());

        // A group opens its files.
        RecyclerView albums = tab(content, 2);
        FilesScreen.row(albums, 0).performClick();
        Intent detail = shadowOf(content).getNextStartedActivity();
        assertEquals(DetailFileActivity.class.getName(), detail.getComponent().getClassName());
        // The album tab's groups start DetailFileActivity with DetailType 3 and the album's name
        // as title.
        assertEquals(3, detail.getIntExtra("DetailType", 0));
        String album = FilesScreen.rows(albums).split(",")[0];
        assertEquals(album, detail.getStringExtra("DetailTitle"));
        DetailFileActivity inAlbum = Robolectric.buildActivity(DetailFileActivity.class, detail).setup().get();
        assertEquals(album.equals("Book 1") ? "A.mp3,B.mp3" : "D.mp3", FilesScreen.rows(inAlbum.findViewById(R.id.list_detail_view)));

        // A file plays on the player tab, and the list closes.
        FilesScreen.row(tab(content, 0), 2).performClick();
        PlayerFragment player = screen.player;
        // With C gone, row 2 of the first tab is D.mp3, so the player should end up on
        // Other/D.mp3.
        String d = new File(other, "D.mp3").getPath();
        Host.await(() -> player.waveReady && d.equals(player.currentFilePath));
        assertTrue(player.mediaPlayer.isPlaying());
        // Tab 0 of the home screen is the player tab, and the files screen finishes after handing
        // the file over.
        assertEquals(0, screen.home.tabLayout.getSelectedTabPosition());
        assertTrue(content.isFinishing());
    }

    /**
     * Opens the detail screen's title-bar menu and taps an item, with a long press when asked;
     * several items act differently on a long press.
     */
    private static void menu(DetailFileActivity detail, String item, boolean longPress) {
        detail.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu(item, longPress);
    }

    @Test
    public void folderListsSortsSearchesAddsCheckedToAnAlbumAndPlays() throws Exception {
        // With A.mp3 as the last file, the player's folder button opens Lessons, and row 0, A.mp3,
        // is marked as playing.
        AppPrefs.getInstance().putString("last_file", new File(lessons, "A.mp3").getPath());
        PlayerScreen screen = PlayerScreen.start();
        screen.player.rootView.findViewById(R.id.btn_show_folder).performClick();
        Intent open = shadowOf(screen.home).getNextStartedActivity();
        DetailFileActivity detail = Robolectric.buildActivity(DetailFileActivity.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.list_detail_view);
        assertEquals("Lessons", ((TextView) detail.findViewById(R.id.abc_common_title)).getText().toString());
        assertEquals("A.mp3,B.mp3,C.mp3", FilesScreen.rows(list));
        View last = FilesScreen.row(list, 0);
        assertEquals("播放中", ((TextView) last.findViewById(R.id.tv_media_file_property)).getText().toString());
        // The description begins with the duration: 200 * 576 * 1000 / 22050 is 115200000 / 22050,
        // which is 5224 in int arithmetic, so 5224 ms formatted.
        assertTrue(((TextView) last.findViewById(R.id.tv_media_file_list_desc)).getText().toString()
                .startsWith(Strings.texts[45] + MediaUtils.formatTime(200 * 576 * 1000 / 22050, 0) + Strings.texts[57]));

        // Sort by duration, then a long press for the other direction, by name and by duration.
        menu(detail, "按时长排序", false);
        // The durations rise with lesson's third argument, B 100, A 200, C 300, hence B, A, C
        // ascending.
        assertEquals("B.mp3,A.mp3,C.mp3", FilesScreen.rows(list));
        // A long press sorts the other way: by name descending gives C, B, A, and by duration
        // descending gives C, A, B.
        menu(detail, "按文件名排序", true);
        assertEquals("C.mp3,B.mp3,A.mp3", FilesScreen.rows(list));
        menu(detail, "按时长排序", true);
        assertEquals("C.mp3,A.mp3,B.mp3", FilesScreen.rows(list));

        menu(detail, "搜索", false);
        ((EditText) detail.findViewById(R.id.edit_search_view)).setText("B");
        detail.findViewById(R.id.btn_search_view).performClick();
        assertEquals("B.mp3", FilesScreen.rows(list));
        detail.findViewById(R.id.btn_search_view_quit).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.panel_search_view).getVisibility());
        // Quitting the search hides the panel and restores the full list in name order, not the
        // last sort.
        assertEquals("A.mp3,B.mp3,C.mp3", FilesScreen.rows(list));

        // Multi-select: with no album there is none to add to; then the checked files go to one.
        menu(detail, "多选", false);
        for (int i : new int[]{0, 2}) FilesScreen.row(list, i).findViewById(R.id.check_multi_sel).performClick();
        menu(detail, "所选文件加入合集", false);
        // No album exists yet, so adding shows a toast and opens no picker; the album is then
        // created and saved before the second try.
        assertEquals("没有合集列表", ShadowToast.getTextOfLatestToast());
        AppPrefs.Album album = new AppPrefs.Album("课文");
        AppPrefs.getInstance().getAlbumMap().put(album.name, album);
        AppPrefs.getInstance().saveAlbums();
        menu(detail, "所选文件加入合集", false);
        PlayerScreen.tapMenu("课文", true);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Reloaded from storage so the check reads what the add saved, not only the in-memory map.
        AppPrefs.getInstance().loadAlbums();
        assertEquals("[" + new File(lessons, "A.mp3") + ", " + new File(lessons, "C.mp3") + "]",
                AppPrefs.getInstance().getAlbumFiles("课文").toString());
        // After the add, multi-select mode ends and the row checkboxes hide again.
        assertEquals(View.GONE, FilesScreen.row(list, 0).findViewById(R.id.check_multi_sel).getVisibility());

        // The long-press dialog: its negative button adds the file to the favourites, its positive
        // one takes it out of the index.
        String b = new File(lessons, "B.mp3").getPath();
        // Row 1 is B.mp3; adding it to favourites leaves the list unchanged, while the positive
        // button later removes it from both list and index.
        FilesScreen.row(list, 1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Strings.texts[49], dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Strings.texts[51], ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getInstance().getFavoriteFiles().contains(b));
        assertEquals("A.mp3,B.mp3,C.mp3", FilesScreen.rows(list));
        FilesScreen.row(list, 1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Strings.texts[52], ShadowToast.getTextOfLatestToast());
        assertEquals("A.mp3,C.mp3", FilesScreen.rows(list));
        assertFalse(MediaScanner.getScannedFiles(true).containsKey(b));

        // A tap plays the file on the player tab and closes the list.
        FilesScreen.row(list, 1).performClick();
        // With B removed, row 1 is C.mp3, so the tap should load Lessons/C.mp3 on the player.
        String c = new File(lessons, "C.mp3").getPath();
        PlayerFragment player = screen.player;
        Host.await(() -> player.waveReady && c.equals(player.currentFilePath));
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(detail.isFinishing());
    }
}
