/*
 * Robolectric tests that drive the record dialog opened from the player's record button, from the
 * microphone permission through a take, its playback, the trial gate and the recordings list. Each
 * test builds its screen with PlayerScreen.start() after setUp has run Host.install and started
 * the account server with PlayerScreen.account(0), which tearDown stops again. The helpers share
 * state with the app through singletons: RecorderHolder holds the current recorder and take path,
 * AppPrefs holds saved paths and counters, and the application shadow records every broadcast.
 * Order matters inside each test, because the assertions read the dialog's state field at each
 * step: 1 ready, 2 recording, 3 stopped, 4 playing.
 */
package com.example.ffmpeg_test;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;
import common.RecorderHolder;
import common.Strings;
import host.Host;
import ui.menu.RecordDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record dialog from the player's record button: the microphone permission, a take, saving, playback, the trial gate and my recordings. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Assigned in setUp before every test and stopped in tearDown after it.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Host.install runs before the server and screen are built.
        Host.install();
        server = PlayerScreen.account(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Answers the system's permission request the activity started last. */
    private static void answer(HomeActivity home, boolean grant) {
        // The shadow hands back each activity started for result only once, so each call of answer
        // consumes and answers exactly one request, and a second request needs a second call.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertTrue(Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .contains(Manifest.permission.RECORD_AUDIO));
        // The grant goes onto the application's shadow before the result is delivered, so any
        // permission check the activity makes while handling the result already sees it granted.
        if (grant) shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result keeps the platform's format for a permission request: an array of names and
        // an array of results, with matching positions.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // RESULT_OK with these extras stands for the user's answer, and idling the main looper
        // lets the handler open the dialog or not before the caller asserts.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    /** The record dialog as the player's record button opens it with the microphone granted. */
    private static RecordDialog open(PlayerScreen screen) {
        // Granted up front, the click skips the tip dialog and the request shown in
        // recordButtonAsksForTheMicrophone and opens the RecordDialog directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.player.views.btnRecord.performClick();
        ShadowLooper.idleMainLooper();
        // If some other dialog is the latest, such as the trial tip, this cast throws
        // ClassCastException.
        return (RecordDialog) ShadowDialog.getLatestDialog();
    }

    /** Ends the take as the 60 s countdown does, and waits for the dialog to switch to playback. */
    private static void sixtySeconds(RecordDialog dialog) {
        // Moving the take's start back by 60 makes the countdown's next check find the full 60 s
        // gone.
        dialog.startTime -= 60;
        Host.await(() -> dialog.state == 3);
        try {
            Thread.sleep(250); // a user's next take comes later than the poller's last 100 ms round
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks through every broadcast sent since the application started or since the last
     * clearBroadcastIntents, so a test that asserts an action was not sent clears the list first.
     */
    private static boolean sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void recordButtonAsksForTheMicrophone() {
        // First round: the tip appears, its OK dismisses it, and a denied request leaves no record
        // dialog open.
        PlayerScreen screen = PlayerScreen.start();
        screen.player.views.btnRecord.performClick();
        ShadowLooper.idleMainLooper();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("录音需要您的录音权限", ((TextView) tip.findViewById(R.id.ToastContentSub)).getText().toString());
        tip.findViewById(R.id.toast_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(tip.isShowing());
        answer(screen.home, false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RecordDialog);

        // The tip appears again on the second press; this time granting the request opens the
        // dialog.
        screen.player.views.btnRecord.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_ok).performClick();
        ShadowLooper.idleMainLooper();
        answer(screen.home, true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecordDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void takePausesThePlayerCountsDownAndIsSaved() {
        PlayerScreen screen = PlayerScreen.start();
        PlayerFragment player = screen.player;
        // Playing before the take lets the test check that starting the take pauses the main
        // player.
        player.views.btnPlay.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.mediaPlayer.isPlaying());
        RecordDialog dialog = open(screen);
        assertTrue(((CheckBox) dialog.findViewById(R.id.check_save_record)).isChecked());

        dialog.startButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(player.mediaPlayer.isPlaying());
        // The recorder does not start during the click itself; it is recording only after 500 ms
        // of main looper time has passed.
        assertFalse(RecorderHolder.getInstance().recording);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(RecorderHolder.getInstance().recording);
        String path = RecorderHolder.getInstance().currentPath;
        // Pattern.quote keeps characters of the record directory from acting as regex; the file
        // name must be "record-", four digits, five groups of a dash and two digits, then ".mp3".
        assertTrue(path, path.matches(Pattern.quote(MediaUtils.getDirPath("record")) + "/record-\\d{4}(-\\d\\d){5}\\.mp3"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voiceLine).getVisibility());
        // Either 60s or 59s is accepted, because a second may have passed by the time the text is
        // read.
        Host.await(() -> dialog.timeText.getText().toString().matches("(60|59)s"));
        assertEquals(View.VISIBLE, dialog.timeText.getVisibility());

        ShadowToast.reset();
        // Quitting while recording only shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        assertEquals("请先停止录音", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The countdown's own stop saves the take: its path goes into the saved record paths and
        // the scanned files, and ActionFileCountChange is broadcast.
        sixtySeconds(dialog);
        assertFalse(RecorderHolder.getInstance().recording);
        assertEquals(View.GONE, dialog.findViewById(R.id.voiceLine).getVisibility());
        assertEquals(View.VISIBLE, dialog.playButton.getVisibility());
        assertTrue(AppPrefs.getInstance().loadRecordPaths().contains(path));
        assertTrue(MediaScanner.getScannedFiles(false).containsKey(path));
        assertTrue(sent("ActionFileCountChange"));

        // Unticked, the next take is not kept.
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        assertFalse(dialog.isShowing());
        RecordDialog next = open(screen);
        // Unticking stores "0" under last_save_record_file straight away, before any take starts.
        next.saveCheck.performClick();
        assertEquals("0", AppPrefs.getInstance().getString("last_save_record_file"));
        next.startButton.performClick();
        // A non-empty countdown shows the take is running; clearing broadcasts here leaves only
        // what the stop sends.
        Host.await(() -> next.timeText.getText().length() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // A second press on start stops the take at once, so the state is 3 with no waiting.
        next.startButton.performClick();
        assertEquals(3, next.state);
        // The saved list still holds just the first take, and no count change was broadcast for
        // the unsaved one.
        assertEquals(1, AppPrefs.getInstance().loadRecordPaths().size());
        assertFalse(sent("ActionFileCountChange"));
    }

    /** A take of the bundled lesson: Robolectric's recorder writes no audio, so the sample takes its place. */
    private static String take(RecordDialog dialog) throws Exception {
        // The path is read right after the start press, with no 500 ms wait.
        dialog.startButton.performClick();
        ShadowLooper.idleMainLooper();
        String path = RecorderHolder.getInstance().currentPath;
        // REPLACE_EXISTING lets the copy overwrite a file already present at the take's path.
        Files.copy(Paths.get("src/main/assets/sample/NCE_Lesson_1.mp3"), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        return path;
    }

    @Test
    public void takePlaysBackWithItsWaveLoopsAndResets() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        RecordDialog dialog = open(screen);
        CheckBox auto = dialog.findViewById(R.id.check_play_record_auto);
        // Ticking auto-play makes the stop press on the next line start playback directly, giving
        // state 4.
        auto.performClick();
        take(dialog);
        dialog.startButton.performClick();
        assertEquals(4, dialog.state);
        assertTrue(dialog.player.isPlaying());
        assertEquals(View.VISIBLE, dialog.waveView.getVisibility());
        assertEquals(View.GONE, auto.getVisibility());
        // waveLoaded turns 1 once the take's waveform has loaded, and the wave then reports the
        // same duration as the take's player.
        Host.await(() -> dialog.waveLoaded == 1);
        assertEquals(dialog.player.getDuration(), dialog.waveView.getDuration());
        Host.await(() -> {
            // Each poll moves the main looper on by 100 ms so that playback progress reaches the
            // wave's current time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return dialog.waveView.getCurrentTime() > 0;
        });

        // Pressing play during playback stops it, returning to state 3 and the play label.
        dialog.playButton.performClick();
        assertEquals(3, dialog.state);
        assertEquals("播放录音", dialog.playButton.getText().toString());
        // Looped, the take starts again at its end; unlooped, it stops there.
        dialog.loopCheck.performClick();
        // Idling the take's duration plus 200 ms passes its end; with loop ticked the take is
        // still playing.
        dialog.playButton.performClick();
        ShadowLooper.idleMainLooper(dialog.player.getDuration() + 200, TimeUnit.MILLISECONDS);
        assertTrue(dialog.player.isPlaying());
        // With loop unticked, the next pass of the end stops playback and leaves state 3.
        dialog.loopCheck.performClick();
        ShadowLooper.idleMainLooper(dialog.player.getDuration() + 200, TimeUnit.MILLISECONDS);
        assertEquals(3, dialog.state);
        assertFalse(dialog.player.isPlaying());

        // "Play source" starts and pauses the main player.
        dialog.srcButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.player.mediaPlayer.isPlaying());
        dialog.srcButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.player.mediaPlayer.isPlaying());

        // Reset closes the dialog, releasing the take's player, and the player opens a fresh one.
        MediaPlayer takePlayer = dialog.player;
        // This press starts playback again, so the reset below happens while the take is playing.
        dialog.playButton.performClick();
        dialog.resetButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The END state of the shadow means release() was called on the take's player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(takePlayer).getState());
        assertTrue(sent("ActionRestartRecord"));
        // The player answers ActionRestartRecord with a new dialog in state 1, not the old one.
        RecordDialog fresh = (RecordDialog) ShadowDialog.getLatestDialog();
        assertTrue(fresh != dialog && fresh.isShowing());
        assertEquals(1, fresh.state);
    }

    @Test
    public void aTakeThatFailsToStartOrPlayLeavesTheDialogUsable() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        RecordDialog dialog = open(screen);
        // The microphone is busy: prepare fails, and the dialog stays ready for another start.
        RecorderHolder.getInstance().recorder = new MediaRecorder() {
            @Override
            public void prepare() throws IOException {
                throw new IOException("busy");
            }
        };
        dialog.startButton.performClick();
        ShadowLooper.idleMainLooper();
        // After the failure the dialog is back at state 1 with its start label and the voice line
        // hidden, and the holder's recorder is cleared to null.
        assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dialog.state);
        assertEquals("开始录音", dialog.startButton.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.voiceLine).getVisibility());
        assertNull(RecorderHolder.getInstance().recorder);
        // With the failing recorder cleared, the next take starts (state 2), and the press below
        // stops it.
        String path = take(dialog);
        assertEquals(2, dialog.state);
        dialog.startButton.performClick();

        // The take's file is gone: playback fails as on a device, and the dialog stays stopped.
        dialog.playButton.performClick();
        Host.await(() -> dialog.waveLoaded == 1);
        dialog.playButton.performClick();
        new File(path).delete();
        // ASSERT makes the shadow throw on a call made in an invalid state rather than ignoring
        // it, so playback after the file is deleted has to take the failure path.
        shadowOf(dialog.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        dialog.playButton.performClick();
        assertEquals(3, dialog.state);
        assertEquals("播放录音", dialog.playButton.getText().toString());
    }

    @Test
    public void afterTenTakesRecordingNeedsPro() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        // A trial count of 11 is already past the free takes, so the start press below has to
        // refuse.
        AppPrefs.getInstance().putString("last_record_file_cnt", "11");
        RecordDialog dialog = open(screen);
        dialog.startButton.performClick();
        ShadowLooper.idleMainLooper();
        // The refusal shows a toast, keeps state 1 with no recording, and opens a separate tip
        // whose OK starts UpdateProActivity.
        assertEquals("体验功能结束 请升级Pro版", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dialog.state);
        assertFalse(RecorderHolder.getInstance().recording);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != dialog && tip.isShowing());
        tip.findViewById(R.id.toast_ok).performClick();
        assertFalse(tip.isShowing());
        assertEquals(UpdateProActivity.class.getName(), shadowOf(screen.home).getNextStartedActivity().getComponent().getClassName());

        // VIP bought: the player's next check (at most one per 5 s) stores the expiry, and recording starts.
        server.grantVipDays("u@test.org", 30);
        // For example, if the last tick was 2000 ms ago the test sleeps 3100 ms, so the resume
        // below passes the 5 s throttle.
        long ticked = Long.parseLong(AppPrefs.getInstance().getString("last_resume_tick_time"));
        Thread.sleep(Math.max(0, ticked + 5100 - System.currentTimeMillis()));
        // Pausing and resuming the controller triggers the player's VIP check, which clears
        // expired.
        screen.controller.pause().resume();
        Host.await(() -> !screen.player.expired);
        take(dialog);
        assertTrue(RecorderHolder.getInstance().recording);
        // The counter goes from 11 to 12 when a take starts under VIP.
        assertEquals("12", AppPrefs.getInstance().getString("last_record_file_cnt"));

        // Quit while the take plays: its player is released and no update outlives the dialog.
        dialog.startButton.performClick();
        dialog.playButton.performClick();
        MediaPlayer takePlayer = dialog.player;
        assertTrue(takePlayer.isPlaying());
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        assertFalse(dialog.isShowing());
        // Idling 300 ms lets any update already scheduled run before the release is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(takePlayer).getState());
    }

    /** My recordings as the dialog's link opens it. */
    private static RecordFileActivity recordings(PlayerScreen screen, RecordDialog dialog) {
        // The link only starts RecordFileActivity; the helper builds it from that same intent so
        // it gets the same extras.
        dialog.findViewById(R.id.tv_go_my_record).performClick();
        Intent intent = shadowOf(screen.home).getNextStartedActivity();
        assertEquals(RecordFileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordFileActivity.class, intent).setup().get();
    }

    @Test
    public void myRecordingsListPlayAndDeleteTakes() throws Exception {
        PlayerScreen screen = PlayerScreen.start();
        RecordDialog dialog = open(screen);
        String path = take(dialog);
        // The host's metadata reader is told the take's length, as Host tells its player.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        // Stopping the take saves it, so the list below has one row.
        dialog.startButton.performClick();

        RecordFileActivity list = recordings(screen, dialog);
        RecyclerView rows = list.findViewById(R.id.rv_record_file_detail);
        assertEquals(1, rows.getChildCount());
        // Tapping a row finishes the list and loads the take into the main player.
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        Host.await(() -> path.equals(screen.player.currentFilePath));

        // The stat's times are in seconds; the row shows them as durations of 4000 and 6000 ms.
        AppPrefs.PlayStat stat = new AppPrefs.PlayStat();
        stat.playTime = 4;
        stat.stopTime = 6;
        AppPrefs.getInstance().savePlayStat(path, stat);
        list = recordings(screen, dialog);
        rows = list.findViewById(R.id.rv_record_file_detail);
        View row = rows.getChildAt(0);
        assertEquals(Strings.texts[45] + MediaUtils.formatDuration(9000, 0) + Strings.texts[57] + MediaUtils.formatDuration(4000, 0)
                + Strings.texts[58] + MediaUtils.formatDuration(6000, 0), ((TextView) row.findViewById(R.id.tv_media_file_list_desc)).getText().toString());
        assertEquals(60, ((ProgressBar) row.findViewById(R.id.recent_process)).getProgress());
        assertEquals("播放中", ((TextView) row.findViewById(R.id.tv_media_file_property)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Delete is reached through the row's more button and the menu entry, with true as
        // tapMenu's second argument.
        row.findViewById(R.id.btn_item_more).performClick();
        PlayerScreen.tapMenu("长按删除", true);
        // Deleting removes the row, the file, the saved path and the scan entry, and broadcasts
        // ActionFileCountChange.
        assertEquals(0, list.adapter.getItemCount());
        assertFalse(new File(path).exists());
        assertFalse(AppPrefs.getInstance().loadRecordPaths().contains(path));
        assertFalse(MediaScanner.getScannedFiles(true).containsKey(path));
        assertTrue(sent("ActionFileCountChange"));
    }
}
