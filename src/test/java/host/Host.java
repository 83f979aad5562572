package host;

import android.os.Handler;
import android.os.Looper;

import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.bytedeco.ffmpeg.global.avformat.avformat_close_input;
import static org.bytedeco.ffmpeg.global.avformat.avformat_find_stream_info;
import static org.bytedeco.ffmpeg.global.avformat.avformat_open_input;
import static org.bytedeco.ffmpeg.global.avutil.AVMEDIA_TYPE_VIDEO;
import static org.bytedeco.ffmpeg.global.avutil.AV_LOG_ERROR;
import static org.bytedeco.ffmpeg.global.avutil.AV_TIME_BASE;
import static org.bytedeco.ffmpeg.global.avutil.av_log_set_level;

/**
 * The host's part of a run: Robolectric's MediaPlayer is a stand-in that must be told each data
 * source's media info. This gives it the real duration of a readable media file (read with
 * FFmpeg); a missing or unreadable file gets none, so opening it fails as on a device. A video's
 * frame size (also read with FFmpeg) is given to the player that opened it once the call that
 * opened it has returned, as a device reports it after preparing.
 */
public final class Host {
    /** The players made in this run, to find the one a video was opened on. */
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Host() {
    }

    /**
     * A run starts as a new process would: Robolectric keeps static fields from one test to the
     * next, so the app's singletons are dropped here before the app is used.
     */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try {
            for (String c : new String[]{"common.AppPrefs", "common.ClipboardHelper", "common.PlaybackNotifier",
                    "com.example.ffmpeg_test.MediaPlayerManager"}) {
                java.lang.reflect.Field f = Class.forName(c).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The scanner's index, loaded again from the new run's files.
        common.MediaScanner.scannedFiles = null;
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 500) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app server's stand-in on the port the app's address setting names, with a fresh store. */
    public static AppServer startServer() throws IOException {
        return startServer(Files.createTempDirectory("server").toFile());
    }

    /** The same, keeping its store and files in dir for the test to look at. */
    public static AppServer startServer(File dir) throws IOException {
        return AppServer.start(18080, dir);
    }

    /** Posts JSON to the running stand-in as any client would; returns the reply body. */
    public static String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String pathOf(DataSource source) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = pathOf(source);
        if (path == null || !new File(path).isFile()) return null;
        av_log_set_level(AV_LOG_ERROR);
        AVFormatContext ctx = new AVFormatContext(null);
        if (avformat_open_input(ctx, path, null, null) < 0) return null;
        try {
            if (avformat_find_stream_info(ctx, (org.bytedeco.javacpp.PointerPointer) null) < 0 || ctx.duration() <= 0) return null;
            for (int i = 0; i < ctx.nb_streams(); i++) {
                AVCodecParameters par = ctx.streams(i).codecpar();
                if (par.codec_type() == AVMEDIA_TYPE_VIDEO) {
                    int width = par.width(), height = par.height();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (ShadowMediaPlayer player : players) {
                            if (player.getDataSource() == source) {
                                ReflectionHelpers.setField(player, "videoWidth", width);
                                ReflectionHelpers.setField(player, "videoHeight", height);
                            }
                        }
                    });
                    break;
                }
            }
            return new ShadowMediaPlayer.MediaInfo((int) (ctx.duration() * 1000 / AV_TIME_BASE), 0);
        } finally {
            avformat_close_input(ctx);
        }
    }
}
