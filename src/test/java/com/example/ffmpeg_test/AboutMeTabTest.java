/*
 * Checks the "me" tab's update flow against a server whose data lives in a temporary folder.
 * serverVersion writes the version the server offers. The tests compare it with the installed
 * version, go through the long-press download to the install intent, and check the stored progress
 * and timestamps in AppPrefs that decide when the tab asks the server again. They also check that
 * a download left from an earlier run is still polled from the stored progress and time. The last
 * test follows each link row to the activity it starts.
 */
package com.example.ffmpeg_test;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.listeners.AboutMeFragment;
import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static com.example.ffmpeg_test.AccountTest.openMeTab;
import static com.example.ffmpeg_test.AccountTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's version check and update, and the pages and screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Host.install();
        data = folder.newFolder("server");
        // The server is given this folder, so files written into it later (version.txt,
        // update.apk) are what it serves.
        server = Host.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serverVersion(String version) throws Exception {
        // Each call replaces the whole file, so the last version written is what the next request
        // reads.
        Files.writeString(new File(data, "version.txt").toPath(), version);
    }

    @Test
    public void higherVersionIsOfferedHourlyAndLongPressDownloadsAndInstallsIt() throws Exception {
        HomeActivity home = openMeTab();
        Host.await(() -> text(home, R.id.tv_update).startsWith("发现新版本:1.1 "));
        serverVersion("1.2");
        HomeActivity again = openMeTab();
        // The sleep gives any second request time to come back. The tab should still offer 1.1,
        // because the stored answer from the first open is reused within the hour.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(text(again, R.id.tv_update).startsWith("发现新版本:1.1 "));

        byte[] update = new byte[300_000]; // a real size: the bar's maximum is the byte count
        // A fixed seed gives the same bytes on every run, and the saved APK is compared with them
        // byte for byte.
        new java.util.Random(1).nextBytes(update);
        Files.write(new File(data, "update.apk").toPath(), update);
        again.findViewById(R.id.tv_update).performLongClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.download_update_process).getVisibility());
        Intent[] started = new Intent[1]; // the app context also starts the privacy consent: skip it
        Host.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        Intent install = started[0];
        // The install intent carries the APK MIME type and a content URI from the app's file
        // provider authority, not a plain file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.ffmpeg_test.ess.file.provider", install.getData().getAuthority());
        File apk = new File(MediaUtils.getAppDir("download"), "1.1.apk");
        assertArrayEquals(update, Files.readAllBytes(apk.toPath()));
        // The stored progress reaches "100" after the file is written. The looper is then idled so
        // the bar's final update has run before it is read.
        Host.await(() -> "100".equals(AppPrefs.getInstance().getString("last_download_progress")));
        ShadowLooper.idleMainLooper();
        ProgressBar bar = again.findViewById(R.id.download_update_process);
        assertEquals(update.length, bar.getMax());
        assertEquals(update.length, bar.getProgress());
    }

    @Test
    public void anAnswerWithoutAVersionIsNotKeptAndAnOddVersionOffersNothing() throws Exception {
        serverVersion("");
        openMeTab();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // An answer with an empty version does not store a request time, so the next open of the
        // tab asks the server again.
        assertEquals("", AppPrefs.getInstance().getString("last_remote_version_time"));
        serverVersion("beta");
        openMeTab(); // asks again
        Host.await(() -> "beta".equals(AppPrefs.getInstance().getString("last_remote_version")));
        ShadowLooper.idleMainLooper();
        HomeActivity again = openMeTab();
        // A version that does not parse as dotted numbers is stored but never shown as a new
        // version.
        assertFalse(text(again, R.id.tv_update).startsWith("发现新版本"));
    }

    @Test
    public void versionsCompareByTheirDottedNumbers() throws Exception {
        // Sets the installed version to 1.9 through the package manager shadow, so there is
        // something to compare against.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        // Compared part by part as numbers, 10 > 9, so 1.10 counts as newer than 1.9 even though
        // it sorts lower as text.
        serverVersion("1.10");
        HomeActivity home = openMeTab();
        Host.await(() -> text(home, R.id.tv_update).startsWith("发现新版本:1.10 "));
        serverVersion("1.9.1");
        // A long press on the version row asks the server at once, within the hour. 1.9.1 has one
        // part more than 1.9 with the same leading parts, so it counts as newer.
        home.findViewById(R.id.tv_version).performLongClick();
        Host.await(() -> text(home, R.id.tv_update).startsWith("发现新版本:1.9.1 "));
        // Within the hour the stored version is compared as the tab opens.
        assertTrue(text(openMeTab(), R.id.tv_update).startsWith("发现新版本:1.9.1 "));
        // 8 < 9 in the second part, so 1.8.12 is older however large its third part is.
        serverVersion("1.8.12");
        home.findViewById(R.id.tv_version).performLongClick();
        Host.await(() -> "1.8.12".equals(AppPrefs.getInstance().getString("last_remote_version")));
        assertFalse(text(openMeTab(), R.id.tv_update).startsWith("发现新版本"));
    }

    @Test
    public void aDownloadLeftRunningIsPolledUntilItCountsAsDead() throws Exception {
        // An earlier run left its download at 40 %, started 300 s ago.
        AppPrefs.getInstance().putString("last_download_progress", "40");
        AppPrefs.getInstance().putString("last_download_time", "" + (System.currentTimeMillis() / 1000 - 300));
        HomeActivity home = openMeTab();
        AboutMeFragment me = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AboutMeFragment) me = (AboutMeFragment) f;
        }
        ProgressBar bar = home.findViewById(R.id.download_update_process);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // With a start 300 s back, the bar comes up visible and takes the stored 40 as its
        // progress.
        Host.await(() -> bar.getProgress() == 40);
        AppPrefs.getInstance().putString("last_download_time", "" + (System.currentTimeMillis() / 1000 - 400));
        // Moving the stored start to 400 s back should make the fragment's poll thread end; the
        // join waits at most 4 s for it.
        me.pollThread.join(4000);
        assertFalse(me.pollThread.isAlive());
    }

    @Test
    public void linksOpenTheirPagesAndScreens() {
        HomeActivity home = openMeTab();
        int[] rows = {R.id.about_me_tv, R.id.about_me_user_agreement, R.id.about_me_privacy, R.id.tv_app_beian,
                R.id.about_me_promotion};
        // Each row passes its own URL type to WebBrowser in the same order as the rows array:
        // about 3, agreement 1, privacy 2, record number 4, promotion 5.
        int[] types = {3, 1, 2, 4, 5};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebBrowser.class.getName(), page.getComponent().getClassName());
            assertEquals(types[i], page.getIntExtra("IntentExtraUrlType", 0));
        }
        int[] screens = {R.id.about_me_feedback, R.id.about_me_vip_update, R.id.about_me_time_data};
        Class<?>[] opened = {FeedbackActivity.class, UpdateProActivity.class, DayTimeStatActivity.class};
        for (int i = 0; i < screens.length; i++) {
            home.findViewById(screens[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.btn_quit_promotion).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.about_me_promotion).getVisibility());
        home.findViewById(R.id.about_me_serial_id).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // A long press on the serial-number row copies this install's uid to the clipboard.
        assertEquals(MediaUtils.getUid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
