package host;

import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.bytedeco.ffmpeg.global.avformat.avformat_close_input;
import static org.bytedeco.ffmpeg.global.avformat.avformat_find_stream_info;
import static org.bytedeco.ffmpeg.global.avformat.avformat_open_input;
import static org.bytedeco.ffmpeg.global.avutil.AV_LOG_ERROR;
import static org.bytedeco.ffmpeg.global.avutil.AV_TIME_BASE;
import static org.bytedeco.ffmpeg.global.avutil.av_log_set_level;

/**
 * The host's part of a run: Robolectric's MediaPlayer is a stand-in that must be told each data
 * source's media info. This gives it the real duration of a readable media file (read with
 * FFmpeg); a missing or unreadable file gets none, so opening it fails as on a device.
 */
public final class Host {
    private Host() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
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
            return new ShadowMediaPlayer.MediaInfo((int) (ctx.duration() * 1000 / AV_TIME_BASE), 0);
        } finally {
            avformat_close_input(ctx);
        }
    }
}
