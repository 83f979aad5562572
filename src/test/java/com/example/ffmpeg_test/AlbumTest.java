/*
 * Robolectric tests that drive the album screens through real taps, starting from the home
 * activity's files tab, which opens either the local files screen or the album list. Each test
 * seeds its state first: lesson files go into MediaScanner's index with chosen durations, and
 * albums go into AppPrefs. It then taps rows and menus and checks toasts, the stored album files
 * and loop marks, started intents and broadcasts. List rows are reached through RecyclerView
 * holders that are measured and laid out on demand. The HomeActivity is built once per test and
 * kept in a field, so a later step can find the player on it.
 */
package com.example.ffmpeg_test;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import common.AppPrefs;
import common.MediaScanner;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Albums: the list (files tab entry 1), adding files from the file menus, the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Null until the first openGridEntry call in a test, then reused by every later call. The
     * album-detail test also reads it to find the player fragment and its album button.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        Host.install();
        MediaScanner.scannedFiles = null; // a static the last test's run filled
        // Granted on the application shadow, so any screen that checks storage permissions finds
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the app (once), taps the files tab's grid entry and opens the screen it starts. */
    private <T extends Activity> T openGridEntry(Class<T> screen, int entry) {
        // setup() runs create, start and resume. This happens only on the first call, so a second
        // entry opened in the same test uses the same home screen.
        if (home == null) home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return openGridEntry(home, screen, entry);
    }

    /**
     * Selects tab 1, idles the looper so the tab's grid is bound, and clicks grid row `entry`. The
     * next started intent must name `screen`, and the returned screen is built from that intent.
     * If the click starts nothing, getNextStartedActivity returns null and the getComponent call
     * throws.
     */
    static <T extends Activity> T openGridEntry(HomeActivity home, Class<T> screen, int entry) {
        home.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        row(home, R.id.rv_all_file_detail, entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Finds the RecyclerView by id in the activity and hands it to the overload below.
     */
    static View row(Activity a, int list, int i) {
        return row((RecyclerView) a.findViewById(list), i);
    }

    /**
     * An unmeasured RecyclerView in a Robolectric test creates no view holders. Measuring it and
     * laying it out in a 1000x2000 box binds the rows that fit, so row i gets a holder. A row
     * outside the box or past the adapter's count has no holder, and reading `.itemView` then
     * throws a NullPointerException.
     */
    static View row(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A lesson file in the scan index as the scan writes it, with this duration in ms. */
    static String scanned(String name, int duration) throws Exception {
        // The duration and length are set on the entry that scan returns before the index is
        // saved. The saved index then carries the chosen milliseconds, for example 3000 for
        // `scanned("one", 3000)`.
        String path = PlayerScreen.lesson(name).getPath();
        MediaScanner.ScannedFile sf = MediaScanner.scan(path);
        sf.duration = duration;
        sf.length = duration;
        MediaScanner.saveScannedFiles(MediaScanner.getScannedFiles(false));
        return path;
    }

    /** An album as the album list creates it. */
    static void album(String name) {
        // Loading first keeps the albums already stored in the map that save writes back.
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.load();
        prefs.albums.put(name, new AppPrefs.Album(name));
        prefs.save();
    }

    @Test
    public void filesAreAddedOnceEachFromTheFileMenus() throws Exception {
        // Each file is added once. Row 1 of the files tab is "two", so the first add holds only
        // two. Adding the folder then appends "one" and skips "two", giving [two, one].
        String one = scanned("one", 3000);
        String two = scanned("two", 2000);
        album("course");
        ContentFileActivity local = openGridEntry(ContentFileActivity.class, 0);
        List<androidx.fragment.app.Fragment> tabs = local.getSupportFragmentManager().getFragments();
        // One file from the files tab.
        row((RecyclerView) tabs.get(0).getView().findViewById(R.id.list_file_view), 1).findViewById(R.id.btn_item_more).performClick();
        // The album entry shows the album name and its current file count, so the same album reads
        // "course  [0]" here and "course  [1]" after one file is in.
        PlayerScreen.tapMenu("添加到合集...", false);
        PlayerScreen.tapMenu("course  [0]", true);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // getAlbumFiles lists paths in the order they were added.
        assertEquals("[" + two + "]", AppPrefs.getInstance().getAlbumFiles("course").toString());
        // The whole folder from the folders tab: the file already there is not added again.
        local.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The fragment list read before the tab switch is reused here. Row 0 of the folders tab is
        // the folder that, by the result below, holds both lessons.
        row((RecyclerView) tabs.get(1).getView().findViewById(R.id.list_file_view), 0).findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("添加到合集...", false);
        PlayerScreen.tapMenu("course  [1]", true);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[" + two + ", " + one + "]", AppPrefs.getInstance().getAlbumFiles("course").toString());
        // Each of the two adds sends one "MultiFileSel" broadcast, so the test expects exactly 2
        // across both adds.
        assertEquals(2, shadowOf(local.getApplication()).getBroadcastIntents().stream().filter(i -> "MultiFileSel".equals(i.getAction())).count());
    }

    /**
     * Reads the file names of rows 0 to 2 and joins them with spaces, e.g. "one.mp3 three.mp3
     * two.mp3". It expects at least three rows.
     */
    private static String names(AlbumDetailActivity detail) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++) b.append(text(row(detail, R.id.rv_album_detail, i), R.id.media_file_txt)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void albumDetailSortsMarksTheLoopAndPlaysFromAFile() throws Exception {
        // The durations 2000, 3000 and 1000 make duration order (three, one, two) differ from name
        // order (one, three, two), so each sort visibly changes the rows.
        String one = scanned("one", 2000);
        String two = scanned("two", 3000);
        String three = scanned("three", 1000);
        album("course");
        // Files are put straight into the album map and saved with saveAlbums, without going
        // through the file menus.
        for (String path : new String[]{one, two, three}) AppPrefs.getInstance().getAlbumMap().get("course").addFile(path);
        AppPrefs.getInstance().saveAlbums();
        AlbumListActivity list = openGridEntry(AlbumListActivity.class, 1);
        row(list, R.id.rv_album_list, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, open).setup().get();
        // The detail screen opens sorted by file name, ascending.
        assertEquals("one.mp3 three.mp3 two.mp3", names(detail));
        // Each row holds a menu label, a second field and the expected order. A nonempty second
        // field passes true to tapMenu, which here gives the reverse order: by name that is two,
        // three, one, and by duration it is two, one, three. The last row restores name order, so
        // later rows 0, 1 and 2 are one, three and two again.
        String[][] sorts = {{"按时长排序", "", "three.mp3 one.mp3 two.mp3"}, {"按文件名排序", "long", "two.mp3 three.mp3 one.mp3"},
                {"按时长排序", "long", "two.mp3 one.mp3 three.mp3"}, {"按文件名排序", "", "one.mp3 three.mp3 two.mp3"}};
        for (String[] sort : sorts) {
            detail.findViewById(R.id.btn_menu_more).performClick();
            PlayerScreen.tapMenu(sort[0], sort[1].length() > 0);
            // The menu label is the assertion message, so a failure names the sort that broke.
            assertEquals(sort[0], sort[2], names(detail));
        }

        // Check "one" and "three" (rows 0 and 1; album items 0 and 2) and add them to the loop.
        detail.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("多选", false);
        for (int i : new int[]{0, 1}) row(detail, R.id.rv_album_detail, i).findViewById(R.id.check_multi_sel).performClick();
        detail.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("所选文件加入本次循环", false);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[0, 2]", AppPrefs.getInstance().getAlbumMarks("course").keySet().toString());
        // Row 1 ("three") now carries the loop tag, while row 2 ("two") was not checked and shows
        // no property text.
        assertTrue(text(row(detail, R.id.rv_album_detail, 1), R.id.tv_media_file_property).contains("本次循环"));
        assertEquals("", text(row(detail, R.id.rv_album_detail, 2), R.id.tv_media_file_property));
        detail.findViewById(R.id.btn_menu_more).performClick();
        // No file is still checked after the first add, so a second add only toasts that nothing
        // is selected.
        PlayerScreen.tapMenu("所选文件加入本次循环", false);
        assertEquals("没有选择文件", ShadowToast.getTextOfLatestToast());
        // Resetting (a long press) clears the loop and starts a new selection.
        detail.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("重置循环", true);
        assertEquals("重置成功,所有文件都会循环", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getInstance().getAlbumMarks("course").isEmpty());
        // After the reset, one and three are checked and added again without another multi-select
        // tap. The loop is therefore one and three, with two left out.
        for (int i : new int[]{0, 1}) row(detail, R.id.rv_album_detail, i).findViewById(R.id.check_multi_sel).performClick();
        detail.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("所选文件加入本次循环", false);

        // A tap plays the album from that file; "next" then goes to the next file of the loop.
        row(detail, R.id.rv_album_detail, 0).performClick();
        // The tap finishes the detail screen, and playback moves to the home screen's player.
        // Idling lets that happen before the fragment is read.
        assertTrue(detail.isFinishing());
        ShadowLooper.idleMainLooper();
        PlayerFragment player = (PlayerFragment) home.getSupportFragmentManager().getFragments().get(0);
        assertEquals(one, player.currentFilePath);
        home.findViewById(R.id.btn_show_album).performClick();
        PlayerScreen.tapMenu("下一首", false);
        // "Next" from one skips two, which is outside the loop, and lands on three.
        assertEquals(three, player.currentFilePath);
        // The album list now marks the album as playing.
        list = openGridEntry(AlbumListActivity.class, 1);
        // The list is opened again so its rows are bound fresh and show the playing state.
        assertTrue(text(row(list, R.id.rv_album_list, 0), R.id.album_content).endsWith("播放中"));
    }

    @Test
    public void albumListCreatesPinsDeletesAndOpens() throws Exception {
        // No album exists yet in this test, so the list starts empty.
        AlbumListActivity list = openGridEntry(AlbumListActivity.class, 1);
        list.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("新建合集", false);
        assertEquals(View.VISIBLE, list.findViewById(R.id.panel_new_album).getVisibility());
        // The create panel is shown but the name is still empty, so the tap only toasts.
        list.findViewById(R.id.btn_create_album).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"first", "second"}) {
            ((TextView) list.findViewById(R.id.edit_album_name)).setText(name);
            list.findViewById(R.id.btn_create_album).performClick();
            assertEquals("创建成功 " + name, ShadowToast.getTextOfLatestToast());
        }
        ((TextView) list.findViewById(R.id.edit_album_name)).setText("first");
        list.findViewById(R.id.btn_create_album).performClick();
        // The duplicate name is refused, and the adapter still holds two albums.
        assertEquals("创建失败，该专辑名已存在 first", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_album_list)).getAdapter().getItemCount());
        View r0 = row(list, R.id.rv_album_list, 0);
        // Unpinned albums are listed in creation order, so "first" is on top with count 0 and a
        // creation time that starts with the year "20".
        assertEquals("first", text(r0, R.id.album_name));
        assertEquals("数量: 0", text(r0, R.id.album_content));
        assertTrue(text(r0, R.id.album_time), text(r0, R.id.album_time).startsWith("创建时间: 20"));
        assertEquals(View.GONE, r0.findViewById(R.id.media_file_top).getVisibility());

        // Pin the second: it comes first with the pin icon; unpin it by a long press.
        row(list, R.id.rv_album_list, 1).findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("置顶", false);
        r0 = row(list, R.id.rv_album_list, 0);
        assertEquals("second", text(r0, R.id.album_name));
        assertEquals(View.VISIBLE, r0.findViewById(R.id.media_file_top).getVisibility());
        r0.findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("长按取消置顶", true);
        assertEquals("first", text(row(list, R.id.rv_album_list, 0), R.id.album_name));

        // An empty album only toasts; delete it by a long press.
        row(list, R.id.rv_album_list, 0).performClick();
        // Tapping an empty album only toasts and starts no screen. Deleting it below removes it
        // from both the adapter and AppPrefs and sends an ActionFileCountChange broadcast.
        assertEquals("合集为空,快去添加吧", ShadowToast.getTextOfLatestToast());
        row(list, R.id.rv_album_list, 0).findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("长按删除", true);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_album_list)).getAdapter().getItemCount());
        assertEquals("[second]", AppPrefs.getInstance().getAlbumMap().keySet().toString());
        assertTrue(shadowOf(list).getBroadcastIntents().stream().anyMatch(i -> "ActionFileCountChange".equals(i.getAction())));
    }
}
