package com.example.ffmpeg_test;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import appserver.AppServer;

import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * HomeActivity with its player tab as a user reaches it, and taps on the popup menus it shows.
 */
final class PlayerScreen {
    final ActivityController<HomeActivity> controller;
    final HomeActivity home;
    final PlayerFragment player;

    private PlayerScreen(ActivityController<HomeActivity> controller) {
        this.controller = controller;
        home = controller.get();
        player = (PlayerFragment) home.getSupportFragmentManager().getFragments().get(0);
    }

    /** A copy of the bundled lesson in the app's folder, as a downloaded or scanned file lies. */
    static File lesson(String name) throws IOException {
        File file = new File(MediaUtils.getAppDir("lessons"), name + ".mp3");
        Files.copy(Paths.get("src/main/assets/sample/NCE_Lesson_1.mp3"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The server's stand-in with this install signed in to an account: unpaid, or given VIP days by the stand-in's test call. */
    static AppServer account(int vipDays) throws IOException {
        return account(vipDays, Files.createTempDirectory("server").toFile());
    }

    /** The same, with the stand-in's store and files kept in dir. */
    static AppServer account(int vipDays, File dir) throws IOException {
        AppServer server = Host.startServer(dir);
        Host.post("/register", "{\"email\":\"u@test.org\",\"password\":\"pw\"}");
        if (vipDays > 0) server.grantVipDays("u@test.org", vipDays);
        AppPrefs.getInstance().putString("last_user_name", "u@test.org");
        return server;
    }

    /** Starts the app and waits until its file is open and drawn and the account check answered. */
    static PlayerScreen start() {
        PlayerScreen screen = new PlayerScreen(Robolectric.buildActivity(HomeActivity.class).setup());
        PlayerFragment p = screen.player;
        Host.await(() -> p.waveReady && (AppPrefs.getInstance().getString("expire_time").length() > 0 || p.expired));
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Taps (or long-presses) the row of the popup menu shown last whose text starts with label. */
    static void tapMenu(String label, boolean longPress) {
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.main_menu_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.menu_text_desc)).getText().toString().startsWith(label)) {
                if (longPress) row.performLongClick(); else row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu row " + label);
    }
}
