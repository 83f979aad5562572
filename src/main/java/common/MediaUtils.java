/*
 * Static helpers shared across screens: unit conversion, time formatting, file type checks by
 * extension, app folder lookup, recursive and asset copying, an HTTP download with progress
 * callbacks, cover art decoding, screen metrics, and small stored values such as the install id.
 * The class keeps no state of its own; stored values go through AppPrefs, and the file and asset
 * copies share one private 8 KB streaming loop. Several public methods are thin aliases that
 * forward to another method unchanged.
 */
package common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import permission.PermissionCallback;
import permission.PermissionRequest;

/**
 * Media, path and format helpers. Calls that get no Context use the application's.
 */
public final class MediaUtils {
    /**
     * Lower-case extensions without the dot; hasType lowercases the path and adds the dot, so
     * "Clip.MKV" counts as video but a name ending in "mp4" with no dot does not.
     */
    private static final String[] VIDEO_TYPES = {"mp4", "flv", "avi", "mkv"};
    private static final String[] AUDIO_TYPES = {"mp3", "ogg"};

    private MediaUtils() {
    }

    /** Screen size in pixels; maxHeight includes the system bars. */
    public static final class ScreenSize {
        public int width;
        public int height;
        public int maxHeight;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive input: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Style 0 gives mm:ss, style 1 adds tenths (mm:ss.d); an hour or more puts h: in front. */
    public static String formatTime(long ms, int style) {
        if (ms < 0) ms = 0;
        long sec = ms / 1000;
        // Below an hour the minutes are not wrapped, so 65432 ms gives 01:05; 3725400 ms gives sec
        // 3725, which is at least 3600, so 1:02:05.
        String text = sec >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)
                : String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
        // The tenths digit is truncated, not rounded: 3725400 % 1000 = 400, and 400 / 100 = 4, so
        // style 1 gives 1:02:05.4.
        return style == 1 ? text + "." + (ms % 1000 / 100) : text;
    }

    public static String formatDuration(int ms, int style) {
        return formatTime(ms, style);
    }

    public static boolean isVideo(String path) {
        return hasType(path, VIDEO_TYPES);
    }

    public static boolean isAudio(String path) {
        return hasType(path, AUDIO_TYPES);
    }

    private static boolean hasType(String path, String[] types) {
        if (path == null) return false;
        String lower = path.toLowerCase(Locale.US);
        for (String type : types) {
            if (lower.endsWith("." + type)) return true;
        }
        return false;
    }

    /** The same path with another extension, e.g. a.mp3 and "lrc" give a.lrc. */
    public static String replaceExtension(String path, String ext) {
        int dot = path.lastIndexOf('.');
        // A dot at or before the last separator belongs to a folder name, or there is no dot at
        // all (both -1), so the extension is appended: /a.b/song with "lrc" gives /a.b/song.lrc.
        if (dot <= path.lastIndexOf(File.separatorChar)) dot = path.length();
        return path.substring(0, dot) + "." + ext;
    }

    /** The app's folder of that name, created when missing. */
    public static String getAppDir(String name) {
        Context context = SuperPlayerApplication.appContext;
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDirPath(String name) {
        return getAppDir(name);
    }

    public static String getDir(String name) {
        return getAppDir(name);
    }

    /** Copies the folder src with all it holds into dest, keeping files that are already there. */
    public static void saveTo(String src, String dest) {
        File[] files = new File(src).listFiles();
        // listFiles gives null when src is not a readable folder, which ends this branch of the
        // recursion without any message.
        if (files == null) return;
        new File(dest).mkdirs();
        for (File file : files) {
            File target = new File(dest, file.getName());
            if (file.isDirectory()) {
                saveTo(file.getPath(), target.getPath());
            } else if (!target.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Copies the bundled asset folder named like dir (e.g. "sample") into dir. */
    public static void copyAssets(Context context, String dir) throws IOException {
        AssetManager assets = context.getAssets();
        // Only the last element of dir names the asset folder, so both "sample" and "/x/y/sample"
        // read assets/sample.
        String folder = new File(dir).getName();
        String[] names = assets.list(folder);
        if (names == null) return;
        new File(dir).mkdirs();
        for (String name : names) {
            try (InputStream in = assets.open(folder + "/" + name)) {
                copy(in, new File(dir, name));
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Downloads url to savePath, reporting the size and the bytes so far; null when the server refuses. */
    public static File downloadFile(String url, String savePath, ApiClient2.DownloadCallback callback)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting waits up to 10 s and each read up to 20 s; a timeout reaches the caller as an
        // IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            // Any status other than 200 returns null without calling the callback; the finally
            // block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            // getContentLength is -1 when the server sends no length, so the callback must accept
            // an unknown total.
            callback.onTotalSize(conn.getContentLength());
            File file = new File(savePath);
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    callback.onProgress(done);
                }
            }
            // onComplete runs only after both streams are closed, so the file is fully written
            // when it is reported.
            callback.onComplete();
            return file;
        } finally {
            conn.disconnect();
        }
    }

    /** The picture embedded in a media file, decoded at 1/sampleSize of its size, or null. */
    public static Bitmap loadCover(Context context, String path, int sampleSize) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            if (art == null) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 4 decodes at a quarter of the width and height; decodeByteArray
            // returns null when the bytes are not a decodable image.
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(art, 0, art.length, options);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics leaves out the area of system decorations such as the navigation bar, while
        // getRealMetrics covers the whole display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        ScreenSize size = new ScreenSize();
        size.width = metrics.widthPixels;
        size.height = metrics.heightPixels;
        size.maxHeight = real.heightPixels;
        return size;
    }

    /** Name order: sortOrder 1 is descending, any other value ascending. */
    public static int compare(String a, String b, int sortOrder) {
        return sortOrder == 1 ? b.compareTo(a) : a.compareTo(b);
    }

    /** This install's id, made once and kept in the store. */
    public static synchronized String getUid() {
        // Synchronized so two first calls cannot each store a different id; an empty stored value
        // is treated like a missing one, and a new id is a random UUID with its dashes removed, 32
        // hex digits.
        String uid = AppPrefs.getInstance().getString("last_uid");
        if (uid == null || uid.length() == 0) {
            uid = UUID.randomUUID().toString().replace("-", "");
            AppPrefs.getInstance().putString("last_uid", uid);
        }
        return uid;
    }

    public static String loadUserName() {
        return AppPrefs.getInstance().getString("last_user_name");
    }

    /** The app's version name, or null when it cannot be read. */
    public static String getVersionName() {
        Context context = SuperPlayerApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showExpireTip(Activity activity) {
        Toast.makeText(activity, "体验功能结束 请升级Pro版", Toast.LENGTH_SHORT).show();
    }

    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        // Both storage permissions go into a single request, and the callback receives its
        // outcome.
        new PermissionRequest(activity)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(callback);
    }
}
