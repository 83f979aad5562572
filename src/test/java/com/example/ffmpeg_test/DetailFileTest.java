package com.example.ffmpeg_test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;
import common.Strings;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The files of one folder (DetailFileActivity) as the player's folder button opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailFileTest {
    private File lessons;

    @Before
    public void setUp() throws Exception {
        Host.install();
        AppPrefs.getInstance().putString("last_init_privacy", "1");
        lessons = new File(Environment.getExternalStorageDirectory(), "Lessons");
        MediaScanner.scan(FilesScreen.lesson(lessons, "B", 100, "Book 1", "Alice").getPath());
        MediaScanner.scan(FilesScreen.lesson(lessons, "A", 200, "Book 1", "Bob").getPath());
        MediaScanner.scan(FilesScreen.lesson(lessons, "C", 300, "Book 1", "Alice").getPath());
        MediaScanner.scan(FilesScreen.lesson(new File(lessons.getParentFile(), "Other"), "D", 50, "Book 1", "Bob").getPath());
        AppPrefs.getInstance().putString("last_file", new File(lessons, "A.mp3").getPath());
    }

    private static void menu(DetailFileActivity detail, String item, boolean longPress) {
        detail.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu(item, longPress);
    }

    @Test
    public void folderListsSortsSearchesAddsCheckedToAnAlbumAndPlays() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        screen.player.rootView.findViewById(R.id.btn_show_folder).performClick();
        Intent open = shadowOf(screen.home).getNextStartedActivity();
        DetailFileActivity detail = Robolectric.buildActivity(DetailFileActivity.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.list_detail_view);
        assertEquals("Lessons", ((TextView) detail.findViewById(R.id.abc_common_title)).getText().toString());
        assertEquals("A.mp3,B.mp3,C.mp3", FilesScreen.rows(list));
        View last = FilesScreen.row(list, 0);
        assertEquals("播放中", ((TextView) last.findViewById(R.id.tv_media_file_property)).getText().toString());
        assertTrue(((TextView) last.findViewById(R.id.tv_media_file_list_desc)).getText().toString()
                .startsWith(Strings.texts[45] + MediaUtils.formatTime(200 * 576 * 1000 / 22050, 0) + Strings.texts[57]));

        // Sort by duration, then a long press for the other direction, by name and by duration.
        menu(detail, "按时长排序", false);
        assertEquals("B.mp3,A.mp3,C.mp3", FilesScreen.rows(list));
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
        assertEquals("A.mp3,B.mp3,C.mp3", FilesScreen.rows(list));

        // Multi-select: with no album there is none to add to; then the checked files go to one.
        menu(detail, "多选", false);
        for (int i : new int[]{0, 2}) FilesScreen.row(list, i).findViewById(R.id.check_multi_sel).performClick();
        menu(detail, "所选文件加入合集", false);
        assertEquals("没有合集列表", ShadowToast.getTextOfLatestToast());
        AppPrefs.Album album = new AppPrefs.Album("课文");
        AppPrefs.getInstance().getAlbumMap().put(album.name, album);
        AppPrefs.getInstance().saveAlbums();
        menu(detail, "所选文件加入合集", false);
        PlayerScreen.tapMenu("课文", true);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        AppPrefs.getInstance().loadAlbums();
        assertEquals("[" + new File(lessons, "A.mp3") + ", " + new File(lessons, "C.mp3") + "]",
                AppPrefs.getInstance().getAlbumFiles("课文").toString());
        assertEquals(View.GONE, FilesScreen.row(list, 0).findViewById(R.id.check_multi_sel).getVisibility());

        // The long-press dialog: its negative button adds the file to the favourites, its positive
        // one takes it out of the index.
        String b = new File(lessons, "B.mp3").getPath();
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
        String c = new File(lessons, "C.mp3").getPath();
        PlayerFragment player = screen.player;
        Host.await(() -> player.waveReady && c.equals(player.currentFilePath));
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(detail.isFinishing());
    }
}
