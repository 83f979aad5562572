package com.example.ffmpeg_test;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The files grid: on the home screen's second tab (AllFileFragment) and on its own screen (AllFileActivity). */
@RunWith(RobolectricTestRunner.class)
public class FilesGridTest {
    private static final Class<?>[] SCREENS = {ContentFileActivity.class, AlbumListActivity.class, OnlineFileActivity.class,
            DownloadActivity.class, SelectScanFolderActivity.class, RecentFileActivity.class, RecordFileActivity.class};

    @Before
    public void setUp() throws Exception {
        Host.install();
        AppPrefs.getInstance().putString("last_init_privacy", "1");
    }

    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    @Test
    public void tabShowsCountsRefreshesThemAndAsksStorageBeforeItsEntries() throws Exception {
        AppPrefs.getInstance().putString("last_scan_file_count", "3");
        PlayerScreen screen = PlayerScreen.start();
        HomeActivity home = screen.home;
        home.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.pic_desc).performClick();
        ShadowLooper.idleMainLooper();
        // The sample the player opened is the one recent file.
        assertEquals("数量: 3,,,,,数量: 1,", String.join(",", FilesScreen.counts(home)));

        AppPrefs.Album album = new AppPrefs.Album("课文");
        AppPrefs.getInstance().getAlbumMap().put(album.name, album);
        AppPrefs.getInstance().saveAlbums();
        AppPrefs.getInstance().playlist.add(new File(MediaUtils.getAppDir("record"), "r1.mp3").getPath());
        home.sendBroadcast(new Intent("ActionFileCountChange"));
        ShadowLooper.idleMainLooper();
        screen.controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("数量: 3,数量: 1,,,,数量: 1,数量: 1", String.join(",", FilesScreen.counts(home)));

        // Without storage access, an entry that lists files asks for it and opens only when granted.
        drain(home);
        Intent ask = FilesScreen.tapEntry(home, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, denied);
        ShadowLooper.idleMainLooper();
        assertEquals("被永久拒绝授权，请手动授予读写文件权限", ShadowToast.getTextOfLatestToast());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        FilesScreen.grantStorage(AppOpsManager.MODE_ALLOWED);
        for (int i = 0; i < 7; i++) {
            assertEquals(SCREENS[i].getName(), FilesScreen.tapEntry(home, i).getComponent().getClassName());
        }
    }

    @Test
    public void playerButtonOpensTheGridScreenWhoseEntriesWork() throws Exception {
        AppPrefs.getInstance().putString("last_scan_file_count", "2");
        PlayerScreen screen = PlayerScreen.start();
        drain(screen.home);
        screen.player.rootView.findViewById(R.id.btn_file_list).performClick();
        Intent open = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(AllFileActivity.class.getName(), open.getComponent().getClassName());
        AllFileActivity grid = Robolectric.buildActivity(AllFileActivity.class, open).setup().get();
        assertEquals("数量: 2,,,,,数量: 1,", String.join(",", FilesScreen.counts(grid)));
        FilesScreen.grantStorage(AppOpsManager.MODE_ALLOWED);
        assertEquals(RecordFileActivity.class.getName(), FilesScreen.tapEntry(grid, 6).getComponent().getClassName());
        // Nothing scanned yet: the local files send the user to the scan.
        ContentFileActivity content = Robolectric.buildActivity(ContentFileActivity.class, FilesScreen.tapEntry(grid, 0)).setup().get();
        assertEquals("文件为空,请扫描", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectScanFolderActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }
}
