package com.example.ffmpeg_test;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import common.AppPrefs;
import common.MediaScanner;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 本地文件 (entry 0 of the files tab, ContentFileActivity): the index in four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    private File lessons;
    private File other;

    @Before
    public void setUp() throws Exception {
        Host.install();
        AppPrefs.getInstance().putString("last_init_privacy", "1");
        File root = Environment.getExternalStorageDirectory();
        lessons = new File(root, "Lessons");
        other = new File(root, "Other");
        MediaScanner.scan(FilesScreen.lesson(lessons, "B", 200, "Book 1", "Alice").getPath());
        MediaScanner.scan(FilesScreen.lesson(lessons, "A", 300, "Book 1", "Bob").getPath());
        MediaScanner.scan(FilesScreen.lesson(lessons, "C", 100, "Book 2", "Alice").getPath());
        MediaScanner.scan(FilesScreen.lesson(other, "D", 50, "Book 2", "Bob").getPath());
    }

    private static RecyclerView tab(ContentFileActivity content, int t) {
        content.tabLayout.getTabAt(t).getCustomView().findViewById(R.id.pic_desc).performClick();
        ShadowLooper.idleMainLooper();
        FileListFragment page = (FileListFragment) ((ContentFileActivity.PagerAdapter) content.viewPager.getAdapter()).fragments[t];
        return page.binding.findViewById(R.id.list_file_view);
    }

    private static String sorted(String rows) {
        String[] names = rows.split(",");
        java.util.Arrays.sort(names);
        return String.join(",", names);
    }

    @Test
    public void tabsListSearchPinDeleteAndPlay() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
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
        View page = ((FileListFragment) ((ContentFileActivity.PagerAdapter) content.viewPager.getAdapter()).fragments[0]).binding;
        assertEquals(View.VISIBLE, page.findViewById(R.id.panel_search_view).getVisibility());
        ((EditText) page.findViewById(R.id.edit_search_view)).setText("a");
        page.findViewById(R.id.btn_search_view).performClick();
        assertEquals("A.mp3", FilesScreen.rows(files));
        page.findViewById(R.id.btn_search_view_quit).performClick();
        assertEquals("B.mp3,A.mp3,C.mp3,D.mp3", FilesScreen.rows(files));

        // The long-press dialog's delete takes the file out of the index.
        FilesScreen.row(files, 2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("B.mp3,A.mp3,D.mp3", FilesScreen.rows(files));
        assertFalse(MediaScanner.getScannedFiles(true).containsKey(new File(lessons, "C.mp3").getPath()));

        // Pin a folder: it comes first; a long press on its menu entry unpins it.
        RecyclerView folders = tab(content, 1);
        String unpinned = FilesScreen.rows(folders);
        String second = unpinned.split(",")[1];
        FilesScreen.row(folders, 1).findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("置顶", false);
        assertEquals(second, FilesScreen.rows(folders).split(",")[0]);
        assertEquals(View.VISIBLE, FilesScreen.row(folders, 0).findViewById(R.id.media_file_top).getVisibility());
        FilesScreen.row(folders, 0).findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("长按取消置顶", true);
        assertEquals(unpinned, FilesScreen.rows(folders));
        assertEquals(View.GONE, FilesScreen.row(folders, 1).findViewById(R.id.media_file_top).getVisibility());

        // A group opens its files.
        RecyclerView albums = tab(content, 2);
        FilesScreen.row(albums, 0).performClick();
        Intent detail = shadowOf(content).getNextStartedActivity();
        assertEquals(DetailFileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("DetailType", 0));
        String album = FilesScreen.rows(albums).split(",")[0];
        assertEquals(album, detail.getStringExtra("DetailTitle"));
        DetailFileActivity inAlbum = Robolectric.buildActivity(DetailFileActivity.class, detail).setup().get();
        assertEquals(album.equals("Book 1") ? "A.mp3,B.mp3" : "D.mp3", FilesScreen.rows(inAlbum.findViewById(R.id.list_detail_view)));

        // A file plays on the player tab, and the list closes.
        FilesScreen.row(tab(content, 0), 2).performClick();
        PlayerFragment player = screen.player;
        String d = new File(other, "D.mp3").getPath();
        Host.await(() -> player.waveReady && d.equals(player.currentFilePath));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(0, screen.home.tabLayout.getSelectedTabPosition());
        assertTrue(content.isFinishing());
    }
}
