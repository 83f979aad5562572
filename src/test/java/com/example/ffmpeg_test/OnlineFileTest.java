/*
 * Tests the online resources screens against a local server whose data folder each test builds
 * afresh. setUp replaces the server's catalogue with two groups, one item with a song and lyric,
 * and two items with titles only. openOnline reaches the catalogue from the home screen's files
 * grid, next picks one started activity out of the queue, and logIn registers an account and
 * stores its name. The tests cover the group tabs and item icons, a load error once the server
 * stops, the login demand on opening an item, a failed and then a completed download, and the
 * download score tip.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;
import host.Host;

import static com.example.ffmpeg_test.AccountTest.post;
import static com.example.ffmpeg_test.AccountTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online resources against the server's stand-in: catalogue, item detail, download, download score. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFileTest {
    /**
     * Used to register, as the stored user name, and as the userName of the download-score
     * request, so all three refer to one account.
     */
    static final String EMAIL = "learner@mail.example";
    /**
     * Gives each test a new server data folder, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Host.install();
        data = folder.newFolder("server");
        server = Host.startServer(data);
        // the test's own catalogue: group "movie" with a bundled icon, group "talks" with its own
        Path online = data.toPath().resolve("online");
        // Deletes the existing catalogue deepest paths first, since File.delete cannot remove a
        // directory that still has children; Files.walk throws if the folder is absent, so this
        // relies on startServer having created it.
        try (java.util.stream.Stream<Path> old = Files.walk(online)) {
            old.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // Read relative to the working directory, so the tests must run from the module root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/app.png"));
        byte[] mp3 = Files.readAllBytes(Paths.get("src/main/assets/sample/NCE_Lesson_1.mp3"));
        write(online.resolve("movie/title.txt"), "Films".getBytes());
        write(online.resolve("movie/icon_default_.png"), png);
        write(online.resolve("movie/m1/title.txt"), "Film one".getBytes());
        write(online.resolve("movie/m1/scene.mp3"), mp3);
        write(online.resolve("movie/m1/scene.lrc"), "[00:00.50]Hello\n".getBytes());
        write(online.resolve("talks/title.txt"), "Talks".getBytes());
        write(online.resolve("talks/talks.png"), png);
        write(online.resolve("talks/t1/title.txt"), "Talk one".getBytes());
        write(online.resolve("talks/t2/title.txt"), "Talk two".getBytes());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void write(Path p, byte[] bytes) throws Exception {
        Files.createDirectories(p.getParent());
        Files.write(p, bytes);
    }

    /** The next activity that a started, skipping others (a first run also starts the privacy consent). */
    static Intent next(Activity a, Class<?> c) {
        // Discards every started intent of another class until one matches, so those earlier
        // intents are gone for later calls; an empty queue ends in an AssertionError.
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    /** Opens online resources as the files tab's grid entry does. */
    static OnlineFileActivity openOnline() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 1 is the files tab and grid position 2 its online entry.
        home.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = home.findViewById(R.id.rv_all_file_detail);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        return Robolectric.buildActivity(OnlineFileActivity.class, next(home, OnlineFileActivity.class)).setup().get();
    }

    private static void logIn() {
        post("/register", "{\"uid\":\"" + MediaUtils.getUid() + "\",\"email\":\"" + EMAIL + "\",\"password\":\"pw1\"}");
        AppPrefs.getInstance().putString("last_user_name", EMAIL); // the test's own setup, as a login would
    }

    private static View row(OnlineFileActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.rv_online_file_detail);
        // A RecyclerView that was never measured and laid out has no child views, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void catalogueHasOneTabPerGroupAndTheSelectedGroupsItems() throws Exception {
        write(data.toPath().resolve("online/talks/t1/t1.png"), Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/app.png")));
        OnlineFileActivity a = openOnline();
        TabLayout tabs = a.findViewById(R.id.tl_online_file);
        Host.await(() -> tabs.getTabCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.panel_online_file_tips).getVisibility());
        assertEquals("Films", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.online_text_desc)).getText().toString());
        ImageView bundled = tabs.getTabAt(0).getCustomView().findViewById(R.id.online_pic_desc);
        assertEquals(R.mipmap.movie, shadowOf(bundled.getDrawable()).getCreatedFromResId());
        File cached = new File(MediaUtils.getAppDir("download/online/pic"), "talks.jpg");
        Host.await(cached::exists);
        CircleIndicatorView dots = a.findViewById(R.id.chapter_indicator);
        dots.measure(0, 0);
        // Two dots of radius 15 measure 120 pixels, four radii per dot.
        assertEquals(2 * 15 * 4, dots.getMeasuredWidth()); // two dots of radius 15
        assertEquals("Film one", ((TextView) row(a, 0).findViewById(R.id.file_name)).getText().toString());
        assertEquals(1, a.adapter.getItemCount());

        tabs.getTabAt(1).getCustomView().findViewById(R.id.online_pic_desc).performClick();
        // Tapping the second tab moves the indicator to index 1 and loads talks' two items in
        // place of movie's one.
        assertEquals(1, dots.currentIndex);
        assertEquals(2, a.adapter.getItemCount());
        assertEquals("Talk two", ((TextView) row(a, 1).findViewById(R.id.file_name)).getText().toString());
        // Back on "Films" at once: "Talk one"'s picture arrives after its row shows "Film one", which has none.
        tabs.getTabAt(0).getCustomView().findViewById(R.id.online_pic_desc).performClick();
        ImageView icon = row(a, 0).findViewById(R.id.img_file_desc);
        Host.await(new File(MediaUtils.getAppDir("download/online/pic"), "t1.png")::exists);
        // Gives t1.png's late load time to post to the UI thread; row 0 now shows Film one and
        // must keep the default app icon.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.app, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // With the server stopped, a fresh catalogue shows the error text and image and hides the
        // progress bar.
        server.stop();
        OnlineFileActivity failed = openOnline();
        Host.await(() -> "加载出错".equals(text(failed, R.id.tv_online_file_tips)));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.img_online_file_tips).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.pb_online_file_tips).getVisibility());
    }

    @Test
    public void openingAnItemAsksForALoginFirst() {
        OnlineFileActivity a = openOnline();
        Host.await(() -> a.adapter.getItemCount() == 1);
        row(a, 0).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a stored user name the tap shows the login toast and starts LoginActivity, not
        // the detail.
        next(a, LoginActivity.class);

        logIn();
        row(a, 0).performClick();
        Intent detail = next(a, OnlineFileDetailActivity.class);
        assertEquals("Film one", detail.getStringExtra("OnlineFileName"));
        // The item id is its group and folder path under online.
        assertEquals("movie/m1", detail.getStringExtra("OnlineFileId"));
    }

    /** The detail screen of the first item, opened from the catalogue by a logged-in user. */
    private static OnlineFileDetailActivity openDetail(OnlineFileActivity a) {
        // Waits for the catalogue, opens the first item's detail screen and waits for its single
        // song card.
        Host.await(() -> a.adapter.getItemCount() == 1);
        row(a, 0).performClick();
        OnlineFileDetailActivity d = Robolectric.buildActivity(OnlineFileDetailActivity.class,
                next(a, OnlineFileDetailActivity.class)).setup().get();
        LinearLayout songs = d.findViewById(R.id.ll_online_file_detail);
        Host.await(() -> songs.getChildCount() == 1);
        return d;
    }

    @Test
    public void detailDownloadsASongWithItsLyricAsADownload() throws Exception {
        logIn();
        OnlineFileActivity a = openOnline();
        OnlineFileDetailActivity d = openDetail(a);
        View card = ((LinearLayout) d.findViewById(R.id.ll_online_file_detail)).getChildAt(0);
        assertEquals("scene", ((TextView) card.findViewById(R.id.file_name)).getText().toString());
        File song = new File(MediaUtils.getAppDir("download/online/movie/m1"), "scene.mp3");
        Path served = data.toPath().resolve("online/movie/m1/scene.mp3");
        byte[] mp3 = Files.readAllBytes(served);
        // the stand-in lost the file after listing it: the download fails and leaves nothing
        Files.delete(served);
        card.findViewById(R.id.pic_download).performClick();
        Host.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载出错:"));
        assertTrue(!song.exists());

        Files.write(served, mp3);
        // A fresh detail screen after restoring the file, so the second download starts from a new
        // card.
        d = openDetail(a);
        card = ((LinearLayout) d.findViewById(R.id.ll_online_file_detail)).getChildAt(0);
        card.findViewById(R.id.pic_download).performClick();
        Host.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, card.findViewById(R.id.pic_download).getVisibility());
        assertArrayEquals(mp3, Files.readAllBytes(song.toPath()));
        android.widget.ProgressBar progress = card.findViewById(R.id.pb_download);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress bar's maximum is the song's byte length and it ends full.
        assertEquals(mp3.length, progress.getMax());
        Host.await(() -> progress.getProgress() == mp3.length);
        // the lyric comes on its own thread
        File lyric = new File(song.getParent(), "scene.lrc");
        // The lyric is ASCII, so its byte length equals the string length; polling on length waits
        // for the write to finish.
        Host.await(() -> lyric.length() == "[00:00.50]Hello\n".length());
        assertEquals("[00:00.50]Hello\n", new String(Files.readAllBytes(lyric.toPath())));
        // recorded as a download under the item's name, as my downloads lists it
        assertEquals("Film one", AppPrefs.getInstance().getDownloadRecords().get(song.getPath()).group);
        assertNotNull(MediaScanner.getScannedFiles(false).get(song.getPath()));
    }

    @Test
    public void downloadScoreIsAskedOnResumeAndShownInTheTip() {
        logIn();
        // Records one download of talks/t1 for the account before the catalogue opens, so the
        // screen fetches a score of 1 on resume.
        post("/downOnlineFile", "{\"uid\":\"u\",\"userName\":\"" + EMAIL + "\",\"fileId\":\"talks/t1\"}");
        OnlineFileActivity a = openOnline();
        Host.await(() -> a.downloadScore == 1);
        a.findViewById(R.id.tv_menu_more).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip must equal the download_tip string formatted with 10 and the score 1; its OK
        // button closes the dialog.
        assertEquals(a.getString(R.string.download_tip, 10, 1), dialogText(tip, R.id.ToastContentSub));
        tip.findViewById(R.id.toast_ok).performClick();
        assertTrue(!tip.isShowing());
    }

    static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
