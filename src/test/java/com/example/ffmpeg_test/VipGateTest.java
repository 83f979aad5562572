package com.example.ffmpeg_test;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import common.AppPrefs;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's Pro gate: what an expired account gets from gated actions, and what lifts or sets it. */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void expiredGetsUpgradeDialogOrTipUntilTheTickFindsVip() throws Exception {
        server = PlayerScreen.account(0);
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        assertTrue(player.expired);

        // The gate answers about 7 taps in 10 with the upgrade dialog, the others with a tip.
        Dialog dialog = null;
        boolean tip = false;
        for (int i = 0; i < 60 && (dialog == null || !tip); i++) {
            ShadowToast.reset();
            player.views.textSpeedInfo.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(100, player.mediaPlayer.speed);
            if (ShadowToast.shownToastCount() > 0) {
                assertEquals("体验功能结束 请升级Pro版", ShadowToast.getTextOfLatestToast());
                tip = true;
            } else if (dialog == null) {
                dialog = ShadowDialog.getLatestDialog();
            }
            Thread.sleep(3);
        }
        assertTrue(tip);
        dialog.findViewById(R.id.toast_ok).performClick();
        Intent upgrade = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(UpdateProActivity.class.getName(), upgrade.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // A blocked switch flips back.
        player.views.switchLyricMode.performClick();
        assertFalse(player.views.switchLyricMode.isChecked());

        // VIP bought meanwhile: the tick on the next resume (at most one per 5 s) lifts the gate.
        server.grantVipDays("u@test.org", 30);
        long ticked = Long.parseLong(AppPrefs.getInstance().getString("last_resume_tick_time"));
        Thread.sleep(Math.max(0, ticked + 5100 - System.currentTimeMillis()));
        screen.controller.pause().resume();
        Host.await(() -> !player.expired);
        player.views.textSpeedInfo.performClick();
        assertEquals(90, player.mediaPlayer.speed);

        // The account screen reports an expired account.
        screen.home.sendBroadcast(new Intent("UserDataChanged").putExtra("intent_extra_expire", 1));
        Host.await(() -> player.expired);
        player.views.textSpeedInfo.performClick();
        assertEquals(90, player.mediaPlayer.speed);
    }
}
