/*
 * Robolectric tests for the files grid and the scan screen that its entry 4 opens; the grid is
 * reached both as the home screen's second tab and as AllFileActivity. Before each test, setUp
 * writes three lessons into a Lessons folder and one into an Other folder on external storage,
 * then sets last_init_privacy. The helpers build on each other: open grants storage, taps entry 4
 * and builds the scan screen from the captured intent; pick drives the folder picker and feeds its
 * result back; scanAndWait backdates last_scan_time, then starts a scan and waits for scanState 1.
 * indexed turns the scanner's result into one sorted string, so assertions compare fixed text.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;
import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;
import common.Strings;
import host.Host;
import java.io.File;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The files grid, on the home screen's second tab (AllFileFragment) and on its own screen (AllFileActivity),
 * and the scan (its entry 4): the folder choice, the scan, its modes and its limits.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTabTest {
    /**
     * Target screens of grid entries 0 to 6, in index order. The tab test taps each entry and
     * compares against this order, so entry 4 must stay the scan screen and entry 5 the recent
     * files.
     */
    private static final Class<?>[] SCREENS = {ContentFileActivity.class, AlbumListActivity.class, OnlineFileActivity.class,
            DownloadActivity.class, SelectScanFolderActivity.class, RecentFileActivity.class, RecordFileActivity.class};
    /**
     * Lessons holds A, B and C and Other holds D, so choosing one folder or the other shows the
     * difference between overwrite and append.
     */
    private File lessons;
    private File other;

    @Before
    public void setUp() throws Exception {
        Host.install();
        File root = Environment.getExternalStorageDirectory();
        lessons = new File(root, "Lessons");
        other = new File(root, "Other");
        // The index later shows A.mp3, B.mp3 and C.mp3 from this folder and D.mp3 from Other.
        for (String n : new String[]{"A", "B", "C"}) FilesScreen.lesson(lessons, n, 100, "Book", "Me");
        FilesScreen.lesson(other, "D", 100, "Book", "Me");
        // Stored before any activity is built, so every screen the tests start already sees this
        // value.
        AppPrefs.getInstance().putString("last_init_privacy", "1");
    }

    /** The scan screen as the files grid's entry 4 opens it. */
    private static ActivityController<SelectScanFolderActivity> open() {
        return open(FilesScreen.allFiles());
    }

    private static ActivityController<SelectScanFolderActivity> open(Activity grid) {
        // Storage must be granted first; without it, an entry that lists files asks for permission
        // instead of opening, as the tab test shows.
        FilesScreen.grantStorage(AppOpsManager.MODE_ALLOWED);
        // tapEntry returns the intent the grid started, and the assertion confirms that index 4
        // still leads to the scan screen before that screen is built.
        Intent intent = FilesScreen.tapEntry(grid, 4);
        assertEquals(SelectScanFolderActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is visible and ready for clicks.
        return Robolectric.buildActivity(SelectScanFolderActivity.class, intent).setup();
    }

    /** Chooses folder in the picker that the dialog's second button opens. */
    private static void pick(SelectScanFolderActivity scan, File folder) {
        // Opens the folder dialog, then its btn_sel_manu option, which starts the picker for a
        // result.
        scan.findViewById(R.id.btn_scan_path).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sel_manu).performClick();
        // Runs the work posted to the main looper so that the picker's start is recorded before it
        // is read back.
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The picker is built from the same request intent so its result can be matched to that
        // request later.
        FileSelectorActivity picker = Robolectric.buildActivity(FileSelectorActivity.class, request).setup().get();
        // Views are reached by position: child 0 of the content view is the page, its child 2 is
        // the list, and child 1 is clicked afterwards to finish the choice, so a layout change in
        // the picker breaks these indexes.
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) page.getChildAt(2);
        for (int i = 0; i < list.getCount(); i++) {
            // Matching the name plus a slash keeps, for example, Lessons from selecting an entry
            // Lessons2/; the long click marks the folder.
            if (list.getItemAtPosition(i).toString().contains(folder.getName() + "/")) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            }
        }
        page.getChildAt(1).performClick();
        // Returns the picker's result code and intent to the scan screen as the answer to the same
        // request; this is how the chosen folder reaches last_scan_folder.
        shadowOf(scan).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void scanAndWait(SelectScanFolderActivity scan) {
        // Backdating by 61 s puts the last scan just past the one-minute gap the scan screen
        // enforces, so a second scan in the same test is not refused.
        AppPrefs.getInstance().putString("last_scan_time", String.valueOf(System.currentTimeMillis() - 61_000));
        scan.findViewById(R.id.btn_do_scan).performClick();
        // A scanState of 1 marks a finished scan, and the index and counts are read only after it.
        Host.await(() -> scan.scanState == 1);
    }

    private static String indexed() {
        // Sorting the names, as in A.mp3,B.mp3,C.mp3, makes the result independent of the map's
        // iteration order.
        return MediaScanner.getScannedFiles(false).values().stream().map(f -> f.name).sorted().collect(Collectors.joining(","));
    }

    @Test
    public void pickedFolderIsScannedThenOverwrittenOrAppended() throws Exception {
        ActivityController<AllFileActivity> grid = Robolectric.buildActivity(AllFileActivity.class).setup();
        // Before any scan has run, the grid's first count is empty.
        assertEquals("", FilesScreen.counts(grid.get())[0]);
        SelectScanFolderActivity scan = open(grid.get()).get();
        scan.findViewById(R.id.btn_scan_path).performClick();
        // This dialog option only raises a toast and leaves the folder unchanged; the real choice
        // is made through pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sel_baidu).performClick();
        assertEquals("本地没该文件夹", ShadowToast.getTextOfLatestToast());

        pick(scan, lessons);
        // The chosen folder is stored as its path followed by a newline.
        assertEquals(lessons.getPath() + "\n", AppPrefs.getInstance().getString("last_scan_folder"));
        View button = scan.findViewById(R.id.btn_do_scan);
        button.performClick();
        // The alpha is 0.5 right after the click, so the button is dimmed while the scan runs.
        assertEquals(0.5f, button.getAlpha(), 0.01);
        Host.await(() -> scan.scanState == 1);
        assertTrue(((TextView) scan.findViewById(R.id.tv_scan_file)).getText().toString().startsWith("扫描完成，共扫描出3个音视频文件 共花费"));
        assertTrue(button.isEnabled());
        // Only the three Lessons files are indexed, because D lies outside the chosen folder.
        assertEquals("A.mp3,B.mp3,C.mp3", indexed());
        // Each ScanFileNumAction broadcast carries a running count of 1, 2, then 3, one per file
        // found; the loop checks that each rises by one and that exactly three are sent.
        int progress = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ScanFileNumAction".equals(sent.getAction())) assertEquals(++progress, sent.getIntExtra("intent_extra_scan_file_num", 0));
        }
        assertEquals(3, progress);
        // A finished scan opens ContentFileActivity and finishes the scan screen itself.
        assertEquals(ContentFileActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
        // Pausing and resuming makes the grid read the count again, which now shows 3.
        grid.pause().resume();
        assertEquals("数量: 3", FilesScreen.counts(grid.get())[0]);

        // Again at once: refused, and the button stays usable.
        SelectScanFolderActivity again = open().get();
        // A freshly opened scan screen reports the file count of the previous scan.
        assertTrue(((TextView) again.findViewById(R.id.tv_scan_last)).getText().toString().endsWith("文件数量: 3"));
        // last_scan_time is not backdated here, so this click falls within a minute of the
        // previous scan.
        again.findViewById(R.id.btn_do_scan).performClick();
        assertEquals("距上次扫描不足一分钟,请勿频繁扫描", ShadowToast.getTextOfLatestToast());
        // The alpha stays 1, so a refused scan leaves the button undimmed.
        assertEquals(1f, again.findViewById(R.id.btn_do_scan).getAlpha(), 0.01);

        // Overwrite (the switch off) keeps only what this scan finds; append adds to the index.
        pick(again, other);
        scanAndWait(again);
        // With the switch off, D replaces A, B and C instead of joining them.
        assertEquals("D.mp3", indexed());
        SelectScanFolderActivity third = open().get();
        pick(third, lessons);
        Switch mode = third.findViewById(R.id.switchScanMode);
        assertEquals("覆盖文件列表", mode.getText().toString());
        mode.setChecked(true);
        assertEquals("追加文件列表", mode.getText().toString());
        scanAndWait(third);
        // Append keeps D and adds A, B and C, giving four files, which last_scan_file_count
        // matches.
        assertEquals("A.mp3,B.mp3,C.mp3,D.mp3", indexed());
        assertEquals(4, AppPrefs.getInstance().getInt("last_scan_file_count", 0));

        // A long press on the folder list goes back to the whole storage.
        third.findViewById(R.id.tv_scan_file_list).performLongClick();
        assertEquals("", AppPrefs.getInstance().getString("last_scan_folder"));
    }

    @Test
    public void noAllFilesAccessAsksForItAndAResumeKeepsTheScanTime() throws Exception {
        ActivityController<SelectScanFolderActivity> controller = open();
        // Access is revoked only after the screen is open, so only the scan click meets
        // MODE_ERRORED.
        FilesScreen.grantStorage(AppOpsManager.MODE_ERRORED);
        SelectScanFolderActivity scan = controller.get();
        View button = scan.findViewById(R.id.btn_do_scan);
        button.performClick();
        assertEquals(Strings.texts[0], ShadowToast.getTextOfLatestToast());
        // Instead of scanning, the click sends the user to the all-files-access settings page.
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(scan).getNextStartedActivity().getAction());
        // A scan that did not start leaves the button neither disabled nor dimmed.
        assertTrue(button.isEnabled());
        assertEquals(1f, button.getAlpha(), 0.01);

        // Once access is restored, the same button starts the scan.
        FilesScreen.grantStorage(AppOpsManager.MODE_ALLOWED);
        button.performClick();
        // The sleep of over a second before pause and resume makes a reset on resume visible,
        // because the time counted from the resume could then be 0 s.
        Thread.sleep(1100);
        controller.pause().resume();
        Host.await(() -> scan.scanState == 1);
        // Counted from the tap, not from the resume: at least the second slept.
        String done = ((TextView) scan.findViewById(R.id.tv_scan_file)).getText().toString();
        // Keeps only the digits between 共花费 and 秒; for example, text ending in 共花费2秒 yields 2.
        assertTrue(done, Integer.parseInt(done.replaceAll(".*共花费(\\d+)秒", "$1")) >= 1);
    }

    /**
     * Discards every started activity recorded so far, so the next getNextStartedActivity returns
     * only what a later action starts.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    @Test
    public void tabShowsCountsRefreshesThemAndAsksStorageBeforeItsEntries() throws Exception {
        // A stored count of 3 is shown on entry 0 without any scan having run.
        AppPrefs.getInstance().putString("last_scan_file_count", "3");
        PlayerScreen screen = PlayerScreen.start();
        HomeActivity home = screen.home;
        // Clicking the second tab's picture switches to the files tab.
        home.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.pic_desc).performClick();
        ShadowLooper.idleMainLooper();
        // The sample the player opened is the one recent file.
        assertEquals("数量: 3,,,,,数量: 1,", String.join(",", FilesScreen.counts(home)));

        // Adds one album and one recorded path, and then broadcasts ActionFileCountChange.
        AppPrefs.Album album = new AppPrefs.Album("课文");
        AppPrefs.getInstance().getAlbumMap().put(album.name, album);
        AppPrefs.getInstance().saveAlbums();
        AppPrefs.getInstance().recordPaths.add(new File(MediaUtils.getAppDir("record"), "r1.mp3").getPath());
        home.sendBroadcast(new Intent("ActionFileCountChange"));
        ShadowLooper.idleMainLooper();
        // After the resume, entries 1 (albums) and 6 (records) each show 1.
        screen.controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("数量: 3,数量: 1,,,,数量: 1,数量: 1", String.join(",", FilesScreen.counts(home)));

        // Without storage access, an entry that lists files asks for it and opens only when granted.
        drain(home);
        // Storage is not yet granted in this test, so entry 0 starts a permission request instead
        // of its screen.
        Intent ask = FilesScreen.tapEntry(home, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Builds the answer to a denied request: the same permission names, with PERMISSION_DENIED
        // as each of the two results.
        Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, denied);
        ShadowLooper.idleMainLooper();
        // The denial raises a toast and opens the app's details settings page.
        assertEquals("被永久拒绝授权，请手动授予读写文件权限", ShadowToast.getTextOfLatestToast());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        FilesScreen.grantStorage(AppOpsManager.MODE_ALLOWED);
        // Once access is granted, each of the seven entries starts the screen at the same index in
        // SCREENS.
        for (int i = 0; i < 7; i++) {
            assertEquals(SCREENS[i].getName(), FilesScreen.tapEntry(home, i).getComponent().getClassName());
        }
    }

    @Test
    public void playerButtonOpensTheGridScreenWhoseEntriesWork() throws Exception {
        AppPrefs.getInstance().putString("last_scan_file_count", "2");
        PlayerScreen screen = PlayerScreen.start();
        // Clears the activity starts recorded while the player opened, so the next one read is the
        // grid.
        drain(screen.home);
        screen.player.rootView.findViewById(R.id.btn_file_list).performClick();
        Intent open = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(AllFileActivity.class.getName(), open.getComponent().getClassName());
        AllFileActivity grid = Robolectric.buildActivity(AllFileActivity.class, open).setup().get();
        // The grid screen shows the same counts as the tab: the stored 2 and one recent file.
        assertEquals("数量: 2,,,,,数量: 1,", String.join(",", FilesScreen.counts(grid)));
        FilesScreen.grantStorage(AppOpsManager.MODE_ALLOWED);
        assertEquals(RecordFileActivity.class.getName(), FilesScreen.tapEntry(grid, 6).getComponent().getClassName());
        // Nothing scanned yet: the local files send the user to the scan.
        ContentFileActivity content = Robolectric.buildActivity(ContentFileActivity.class, FilesScreen.tapEntry(grid, 0)).setup().get();
        assertEquals("文件为空,请扫描", ShadowToast.getTextOfLatestToast());
        // The empty list both raises a toast and starts the scan screen.
        assertEquals(SelectScanFolderActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }
}
