/*
 * Robolectric tests for MainLandActivity, the full-screen video screen opened from the player's
 * menu: its layout, its play, pause and seek controls, its touch gestures, its subtitles and the
 * player after it closes. video writes a real 12-second AVI through the FFmpeg bindings, with an
 * optional subtitle file. play stores the video as last_file and starts the player; fullScreen
 * taps the menu item, pauses the player's screen and builds the new screen from the captured
 * intent; quit closes it and resumes the player. play must run before fullScreen and fullScreen
 * before quit, because those calls set screen and land.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_PCM_S16LE;
import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_RAWVIDEO;
import static org.bytedeco.ffmpeg.global.avcodec.AV_PKT_FLAG_KEY;
import static org.bytedeco.ffmpeg.global.avcodec.av_new_packet;
import static org.bytedeco.ffmpeg.global.avcodec.av_packet_alloc;
import static org.bytedeco.ffmpeg.global.avcodec.av_packet_free;
import static org.bytedeco.ffmpeg.global.avcodec.av_packet_rescale_ts;
import static org.bytedeco.ffmpeg.global.avformat.AVIO_FLAG_WRITE;
import static org.bytedeco.ffmpeg.global.avformat.av_interleaved_write_frame;
import static org.bytedeco.ffmpeg.global.avformat.av_write_trailer;
import static org.bytedeco.ffmpeg.global.avformat.avformat_alloc_output_context2;
import static org.bytedeco.ffmpeg.global.avformat.avformat_free_context;
import static org.bytedeco.ffmpeg.global.avformat.avformat_new_stream;
import static org.bytedeco.ffmpeg.global.avformat.avformat_write_header;
import static org.bytedeco.ffmpeg.global.avformat.avio_closep;
import static org.bytedeco.ffmpeg.global.avformat.avio_open;
import static org.bytedeco.ffmpeg.global.avutil.AVMEDIA_TYPE_AUDIO;
import static org.bytedeco.ffmpeg.global.avutil.AVMEDIA_TYPE_VIDEO;
import static org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_BGR24;
import static org.bytedeco.ffmpeg.global.avutil.AV_SAMPLE_FMT_S16;
import static org.bytedeco.ffmpeg.global.avutil.av_channel_layout_default;
import static org.bytedeco.ffmpeg.global.avutil.av_make_q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Full-screen video (MainLandActivity) as the player's menu opens it: its layout, controls, subtitles, and the player after it. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {
    /**
     * Created for each test in setUp and stopped in tearDown.
     */
    private AppServer server;
    /**
     * Set by play and read by fullScreen and quit.
     */
    private PlayerScreen screen;
    /**
     * Set by fullScreen; quit drives it through pause, stop and destroy.
     */
    private ActivityController<MainLandActivity> land;

    @Before
    public void setUp() throws Exception {
        Host.install();
        server = PlayerScreen.account(30);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A 12 s video (a 64x36 frame a second, a 440 Hz tone) written with FFmpeg, with a subtitle line beside it if srt. */
    private static File video(String name, boolean srt) throws Exception {
        // No format name is passed to avformat_alloc_output_context2, so FFmpeg chooses the
        // container from the .avi extension.
        File file = new File(MediaUtils.getAppDir("videos"), name + ".avi");
        AVFormatContext out = new AVFormatContext(null);
        avformat_alloc_output_context2(out, null, null, file.getPath());
        AVStream picture = avformat_new_stream(out, null);
        // Stream 0 is uncompressed 64x36 BGR24 video at 3 bytes per pixel, hence 24 bits per coded
        // sample and 64*36*3 = 6912-byte frames.
        picture.codecpar().codec_type(AVMEDIA_TYPE_VIDEO).codec_id(AV_CODEC_ID_RAWVIDEO).format(AV_PIX_FMT_BGR24)
                .width(64).height(36).bits_per_coded_sample(24);
        // A 1/1 time base makes each video pts a whole second, so frame n has pts n.
        picture.time_base(av_make_q(1, 1));
        AVStream sound = avformat_new_stream(out, null);
        AVCodecParameters audio = sound.codecpar();
        // Stream 1 is mono 16-bit PCM at 8000 Hz with a 1/8000 time base, so its pts counts
        // samples.
        audio.codec_type(AVMEDIA_TYPE_AUDIO).codec_id(AV_CODEC_ID_PCM_S16LE).format(AV_SAMPLE_FMT_S16).sample_rate(8000);
        av_channel_layout_default(audio.ch_layout(), 1);
        sound.time_base(av_make_q(1, 8000));
        AVIOContext io = new AVIOContext(null);
        // The file is opened for writing and attached as the context's I/O before the header is
        // written.
        avio_open(io, file.getPath(), AVIO_FLAG_WRITE);
        out.pb(io);
        avformat_write_header(out, (AVDictionary) null);
        // One video frame and one second of audio on each of the 12 passes give the 12 s length.
        for (int second = 0; second < 12; second++) {
            write(out, 0, new byte[64 * 36 * 3], second, 1, av_make_q(1, 1));
            // Each second holds 8000 samples of a 440 Hz sine at amplitude 8000, stored low byte
            // first; for example, sample 1 is 8000*sin(2π·440/8000) ≈ 2709, which becomes bytes
            // 0x95 and 0x0A.
            byte[] pcm = new byte[16000];
            for (int i = 0; i < 8000; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
                pcm[2 * i] = (byte) sample;
                pcm[2 * i + 1] = (byte) (sample >> 8);
            }
            // The audio pts is the sample offset, second*8000, and each packet lasts 8000 samples,
            // one second.
            write(out, 1, pcm, second * 8000L, 8000, av_make_q(1, 8000));
        }
        // The trailer finishes the file through pb, so it must come before the I/O is closed and
        // the context freed.
        av_write_trailer(out);
        avio_closep(out.pb());
        avformat_free_context(out);
        // With srt set, a subtitle file with the video's base name sits beside it and holds one
        // cue covering the whole 12 s.
        if (srt) {
            Files.write(new File(file.getParent(), name + ".srt").toPath(),
                    "1\n00:00:00,000 --> 00:00:12,000\n你好\n".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static void write(AVFormatContext out, int stream, byte[] data, long pts, long duration, AVRational base) {
        AVPacket packet = av_packet_alloc();
        // Allocates a payload of exactly data.length bytes, into which the data is then copied.
        av_new_packet(packet, data.length);
        packet.data().put(data);
        // Every packet is a key frame with equal pts and dts, since neither stream reorders
        // frames.
        packet.stream_index(stream).pts(pts).dts(pts).duration(duration).flags(AV_PKT_FLAG_KEY);
        // Converts timestamps from base to the stream's time base, which the muxer may have
        // changed while writing the header; for example, second 2 is pts 16000 in 1/8000.
        av_packet_rescale_ts(packet, base, out.streams(stream).time_base());
        av_interleaved_write_frame(out, packet);
        // Frees the packet shell once the interleaving write has taken its data.
        av_packet_free(packet);
    }

    /** Opens the player on the video and plays it. */
    private PlayerScreen play(File video) {
        // Set before start so that the player opens this video.
        AppPrefs.getInstance().putString("last_file", video.getPath());
        screen = PlayerScreen.start();
        screen.player.views.btnPlay.performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Taps the player menu's full-screen item; the player's screen stays below it, paused. */
    private MainLandActivity fullScreen() {
        screen.home.findViewById(R.id.btn_menu_more).performClick();
        PlayerScreen.tapMenu("全屏显示", false);
        Intent intent = shadowOf(screen.home).getNextStartedActivity();
        // The player's screen is paused by hand because building the next activity does not pause
        // the one below it here.
        screen.controller.pause();
        land = Robolectric.buildActivity(MainLandActivity.class, intent).setup();
        return land.get();
    }

    /** Taps quit on the full screen; it closes and the player's screen comes back. */
    private void quit() {
        land.get().findViewById(R.id.btn_quit_landscape).performClick();
        assertTrue(land.get().isFinishing());
        // Finishing only sets the flag, so the test itself ends the full screen and brings the
        // player's screen back.
        land.pause().stop().destroy();
        screen.controller.resume();
        ShadowLooper.idleMainLooper();
    }

    /** Touch events on view: {action, ms after the press, x, y} each. */
    private static void touch(View view, int[]... steps) {
        // All events share one down time and each step's offset is added to it, so gesture code
        // sees real intervals; for example, {ACTION_MOVE, 50, 340, 40} is a move 50 ms after the
        // press, at x 340.
        long down = SystemClock.uptimeMillis();
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(down, down + step[1], step[0], step[2], step[3], 0);
            view.dispatchTouchEvent(event);
            // Returns the event to the pool once it has been dispatched.
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view) {
        touch(view, new int[]{MotionEvent.ACTION_DOWN, 0, 40, 40}, new int[]{MotionEvent.ACTION_UP, 50, 40, 40});
        // Advances the clock 400 ms past the release, so work posted with a delay after a tap runs
        // before the caller checks visibility.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static int visibility(MainLandActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void surfaceNameTimesAndScreenOn() throws Exception {
        PlayerFragment player = play(video("clip", false)).player;
        MainLandActivity activity = fullScreen();
        MediaUtils.ScreenSize size = MediaUtils.getScreenSize(activity);
        ViewGroup.LayoutParams surface = activity.surfaceView.getLayoutParams();
        // The surface spans the screen width and keeps the 64:36 frame ratio; for example, a width
        // of 1080 gives a height of 1080*36/64 = 607 after integer division.
        assertEquals(size.width, surface.width);
        assertEquals(size.width * 36 / 64, surface.height);
        assertEquals("clip.avi", ((TextView) activity.findViewById(R.id.landscape_file_name)).getText().toString());
        // Both the total-time label and the seek bar's maximum are taken from the player's
        // duration.
        assertEquals(MediaUtils.formatTime(player.duration, 1), ((TextView) activity.findViewById(R.id.textTimeTotal)).getText().toString());
        assertEquals(player.duration, activity.seekBar.getMax());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void playPauseSeekTapAndDrag() throws Exception {
        MediaPlayerManager media = play(video("clip", false)).player.mediaPlayer;
        MainLandActivity activity = fullScreen();
        View playButton = activity.findViewById(R.id.btn_play);
        View pauseButton = activity.findViewById(R.id.btn_pause);
        TextView tip = activity.findViewById(R.id.ctrMaskViewToast);
        // Playback carries over from the player, because play started it before full screen
        // opened.
        assertTrue(media.isPlaying());
        pauseButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(media.isPlaying());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        assertEquals(View.INVISIBLE, pauseButton.getVisibility());
        playButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(media.isPlaying());
        assertEquals(View.VISIBLE, pauseButton.getVisibility());
        // Pausing again keeps the positions fixed while the seeks below are checked.
        pauseButton.performClick();
        ShadowLooper.idleMainLooper();

        int start = media.getPosition();
        activity.findViewById(R.id.btn_seekForward).performClick();
        ShadowLooper.idleMainLooper();
        // Forward adds exactly 5000 to the position and shows the tip.
        assertEquals(start + 5000, media.getPosition());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getText().toString().startsWith("快进: 5秒"));
        activity.findViewById(R.id.btn_seekBack).performClick();
        ShadowLooper.idleMainLooper();
        // Back subtracts the same 5000 and returns to start.
        assertEquals(start, media.getPosition());
        assertTrue(tip.getText().toString().startsWith("快退: 5秒"));

        // A 300 px drag to the right shows 3 s ahead while it lasts and seeks there when released.
        int before = media.getPosition();
        // A 300 px move shows a target of before+3000, so 100 px of drag counts as 1 s.
        touch(activity.videoFrame, new int[]{MotionEvent.ACTION_DOWN, 0, 40, 40}, new int[]{MotionEvent.ACTION_MOVE, 50, 340, 40});
        assertEquals("快进: 3秒\n" + MediaUtils.formatTime(before + 3000, 0), tip.getText().toString());
        // While the finger is still down, the tip changes but the position does not.
        assertEquals(before, media.getPosition());
        // Only the release at the same x applies the seek.
        touch(activity.videoFrame, new int[]{MotionEvent.ACTION_UP, 0, 340, 40});
        assertEquals(before + 3000, media.getPosition());


        SeekBar bar = activity.seekBar;
        SeekTest.drag(bar, 10, bar.getWidth() / 2f);
        assertTrue(bar.getProgress() > 3000);
        // After the bar drag the player's position equals the bar's progress, so the bar seeks the
        // media itself.
        assertEquals(bar.getProgress(), media.getPosition());

        // A tap hides the bars, the next shows them.
        tap(activity.videoFrame);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.landscape_panel_control));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.landscape_panel_seek));
        tap(activity.videoFrame);
        assertEquals(View.VISIBLE, visibility(activity, R.id.landscape_panel_control));
        assertEquals(View.VISIBLE, visibility(activity, R.id.landscape_panel_seek));

        // Opened on the paused player, its pause button leaves it paused.
        quit();
        // The earlier pause click still holds after quit.
        assertFalse(media.isPlaying());
        MainLandActivity again = fullScreen();
        // Pressing pause on an already paused player leaves it paused and shows the play button.
        again.findViewById(R.id.btn_pause).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(media.isPlaying());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void subtitleSwitchMaskAndMediaInfo() throws Exception {
        // clip gets a subtitle file and bare does not; bare is played first.
        File clip = video("clip", true);
        play(video("bare", false));
        MainLandActivity activity = fullScreen();
        // With no subtitle file, both the subtitle strip and its switch stay hidden.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.lyricStripView));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.btn_landscape_lyric_switch));
        quit();

        // A FileListAction broadcast carrying clip's path moves the player to clip, and waveReady
        // is awaited before full screen opens.
        screen.home.sendBroadcast(new Intent("FileListAction").putExtra("file_path", clip.getPath()));
        ShadowLooper.idleMainLooper();
        Host.await(() -> screen.player.waveReady);
        activity = fullScreen();
        TextView lyric = activity.lyricView;
        Button lyricSwitch = activity.findViewById(R.id.btn_landscape_lyric_switch);
        assertEquals(View.VISIBLE, lyricSwitch.getVisibility());
        // The player sends its progress and its subtitle line while it plays.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A final copy of activity, needed because the lambda below cannot capture the reassigned
        // variable.
        MainLandActivity shown = activity;
        // Waits for at least 1000 of progress and the cue text, which spans the whole 12 s.
        Host.await(() -> shown.seekBar.getProgress() >= 1000 && "你好".contentEquals(lyric.getText()));
        assertEquals(View.VISIBLE, lyric.getVisibility());
        assertEquals(MediaUtils.formatTime(activity.seekBar.getProgress(), 1), activity.timeStartView.getText().toString());

        // Turning subtitles off hides the line, and half a second more of playback updates does
        // not show it again.
        lyricSwitch.performClick();
        assertEquals("开字幕", lyricSwitch.getText().toString());
        assertEquals(View.INVISIBLE, lyric.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, lyric.getVisibility());
        lyricSwitch.performClick();
        assertEquals("关字幕", lyricSwitch.getText().toString());
        assertEquals(View.VISIBLE, lyric.getVisibility());

        // The mask shows with its button, moves as it is dragged, and a double tap hides it.
        TextView mask = activity.findViewById(R.id.lyricMaskView);
        activity.findViewById(R.id.btn_landscape_lyric_cover).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Dragging from y 40 to y 10 moves the mask up 30 px, and the bottom margin grows by the
        // same 30.
        int margin = ((ViewGroup.MarginLayoutParams) mask.getLayoutParams()).bottomMargin;
        touch(mask, new int[]{MotionEvent.ACTION_DOWN, 0, 40, 40}, new int[]{MotionEvent.ACTION_MOVE, 50, 40, 10},
                new int[]{MotionEvent.ACTION_UP, 60, 40, 10});
        assertEquals(margin + 30, ((ViewGroup.MarginLayoutParams) mask.getLayoutParams()).bottomMargin);
        // Down at 0 ms, up at 50, down at 150 and up at 200 make two quick taps, which hide the
        // mask.
        touch(mask, new int[]{MotionEvent.ACTION_DOWN, 0, 40, 40}, new int[]{MotionEvent.ACTION_UP, 50, 40, 40},
                new int[]{MotionEvent.ACTION_DOWN, 150, 40, 40}, new int[]{MotionEvent.ACTION_UP, 200, 40, 40});
        assertEquals(View.INVISIBLE, mask.getVisibility());
        // The cover button shows the mask again after the double tap hid it.
        activity.findViewById(R.id.btn_landscape_lyric_cover).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
    }

    @Test
    public void playerLoopsAtTheEndAfterFullScreen() throws Exception {
        PlayerFragment player = play(video("clip", false)).player;
        fullScreen();
        quit();
        MediaPlayerManager media = player.mediaPlayer;
        // Seeking 300 before the end and then idling 400 ms carries playback past the end.
        media.seekTo(player.duration - 300);
        // At the file's end the player's own completion handler starts it again.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // isReallyPlaying on the shadow player shows that playback restarted, and a position under
        // 1000 shows it went back to the start.
        assertTrue(shadowOf(media.player).isReallyPlaying());
        assertTrue(media.getPosition() < 1000);
    }
}
