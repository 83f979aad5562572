/*
 * Robolectric tests for how the home screen and player answer the system: headset, Bluetooth and
 * phone-state broadcasts, the back key, the exit command, tab switching and the screen_on
 * preference. playsOn makes sure the player is playing, sends one broadcast, idles the main looper
 * so receivers run, and returns whether playback survived. After setUp's Host.install, each test
 * builds its own screen through PlayerScreen.start.
 */
package com.example.ffmpeg_test;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;

import host.Host;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import common.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and the system around the player: pauses, exits, the tabs and screen_on (the sleep timer: SettingsTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeSystemTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    private static boolean playsOn(PlayerScreen screen, Intent event) {
        // Playback is restarted before each event, so every event is tested against a playing
        // player, even after an earlier one paused it.
        if (!screen.player.mediaPlayer.isPlaying()) screen.player.views.btnPlay.performClick();
        assertTrue(screen.player.mediaPlayer.isPlaying());
        screen.home.sendBroadcast(event);
        ShadowLooper.idleMainLooper();
        return screen.player.mediaPlayer.isPlaying();
    }

    @Test
    public void unplugBluetoothLossAndRingingPause() {
        PlayerScreen screen = PlayerScreen.start();
        // A plug with state 1 leaves playback running, while state 0 pauses it and shows the play
        // button.
        assertTrue(playsOn(screen, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1)));
        assertFalse(playsOn(screen, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0)));
        assertEquals(View.VISIBLE, screen.player.views.btnPlay.getVisibility());
        // This Bluetooth connection change carries no extras and still pauses playback.
        assertFalse(playsOn(screen, new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")));
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // An idle phone state keeps playback running, and a ringing state pauses it.
        assertTrue(playsOn(screen, idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)));
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        assertFalse(playsOn(screen, ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)));
    }

    @Test
    public void twoBacksWithinTwoSecondsOrExitCommandFinish() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        HomeActivity home = screen.home;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int toasts = ShadowToast.shownToastCount();
        // The first back only raises a toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Sleeping 2.1 s goes past the two-second window, so the next back counts as a first press
        // again and raises another toast.
        Thread.sleep(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // A third back, right after the second, finishes the home screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());

        // The privacy screen's quit asks the app to exit.
        HomeActivity other = PlayerScreen.start().home;
        other.sendBroadcast(new Intent("CmdExitApp"));
        ShadowLooper.idleMainLooper();
        assertTrue(other.isFinishing());
    }

    @Test
    public void tabsRecolourTabOneAsksStorageAndScreenStaysOn() {
        // With screen_on set to 1 before start, the home window keeps the screen on.
        AppPrefs.getInstance().putString("screen_on", "1");
        HomeActivity home = PlayerScreen.start().home;
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View files = home.tabLayout.getTabAt(1).getCustomView();
        View player = home.tabLayout.getTabAt(0).getCustomView();
        files.findViewById(R.id.pic_desc).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, home.tabLayout.getSelectedTabPosition());
        // The selected tab's label turns Yellow50, the other tab's label Grey400, and the other
        // tab's picture is half transparent.
        assertEquals(ContextCompat.getColor(home, R.color.Yellow50), ((TextView) files.findViewById(R.id.text_desc)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(home, R.color.Grey400), ((TextView) player.findViewById(R.id.text_desc)).getCurrentTextColor());
        assertEquals(0.5f, player.findViewById(R.id.pic_desc).getAlpha(), 0.01);
        // Switching to the files tab without storage access starts a permission request that
        // includes READ_EXTERNAL_STORAGE.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // A file picked on the file tab brings the player tab back.
        home.sendBroadcast(new Intent("FileListAction"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, home.tabLayout.getSelectedTabPosition());
    }
}
