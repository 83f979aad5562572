/*
 * Drives the player's waveform menu on a started player screen: the zoom buttons change the wave
 * view's time scale within limits, the two wave-type buttons switch what it draws, and the main
 * menu entry toggles its visibility. Native graphics mode makes drawing a view into a bitmap
 * produce real pixels, which the wave-type checks compare.
 */
package com.example.ffmpeg_test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;

import host.Host;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The waveform settings of the player: the wave menu's zoom and wave type, and show/hide in the main menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveSettingsTest {

    /**
     * Runs before each test, so the player screen opens its media through the host's media info
     * and with the app's singletons cleared.
     */
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * Renders the view at its current laid-out size; a view of zero width or height would make
     * createBitmap throw IllegalArgumentException.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void zoomWaveTypeAndShowHide() {
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        WaveView wave = player.views.waveView;
        player.views.btnSettingWave.performClick();
        assertTrue(player.wavePopup.isShowing());
        View menu = player.wavePopup.getContentView();
        menu.findViewById(R.id.btn_zoom_in).performClick();
        // Exact values are pinned here: 7200 after one zoom-in and 4800 after two zoom-outs, so
        // changing the step or the starting scale breaks these asserts.
        assertEquals(7200, wave.getPxTime());
        menu.findViewById(R.id.btn_zoom_out).performClick();
        menu.findViewById(R.id.btn_zoom_out).performClick();
        assertEquals(4800, wave.getPxTime());
        // Zooming stops at its limits instead of running on.
        for (int i = 0; i < 20; i++) menu.findViewById(R.id.btn_zoom_out).performClick();
        // The limits are checked as ranges, so the floor can sit anywhere in 1200..4799 and the
        // ceiling in 6001..18000 without failing.
        long least = wave.getPxTime();
        assertTrue(least >= 1200 && least < 4800);
        for (int i = 0; i < 30; i++) menu.findViewById(R.id.btn_zoom_in).performClick();
        long most = wave.getPxTime();
        assertTrue(most > 6000 && most <= 18000);

        // The changed wave draws the averaged envelope, the initial one the decoded peaks.
        Bitmap peaks = draw(wave);
        menu.findViewById(R.id.btn_show_change_wave).performClick();
        assertFalse(peaks.sameAs(draw(wave)));
        menu.findViewById(R.id.btn_show_init_wave).performClick();
        // sameAs compares pixels, so switching back must redraw exactly what the initial wave drew
        // at the same zoom.
        assertTrue(peaks.sameAs(draw(wave)));

        screen.home.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("显示(隐藏)波形", false);
        assertEquals(View.GONE, wave.getVisibility());
        // The more menu is opened again before the second tap, and the same entry takes the wave
        // from GONE back to VISIBLE.
        screen.home.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("显示(隐藏)波形", false);
        assertEquals(View.VISIBLE, wave.getVisibility());
    }
}
