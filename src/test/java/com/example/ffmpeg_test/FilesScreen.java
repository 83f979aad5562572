package com.example.ffmpeg_test;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Media files that a test puts in a folder, the storage grants, and taps on the files grid. */
final class FilesScreen {
    private static final String[] NAMES = {"本地文件", "自建合集", "在线资源", "我的下载", "扫描文件", "最近播放与收藏", "我的录音"};

    private FilesScreen() {
    }

    /**
     * A piece of the bundled lesson (its first frames of audio) as name.mp3 in folder, with its tags.
     * The host's metadata reader reads no file, so it is told the tags and the duration.
     */
    static File lesson(File folder, String name, int frames, String album, String artist) throws IOException {
        folder.mkdirs();
        byte[] sample = Files.readAllBytes(Paths.get("src/main/assets/sample/NCE_Lesson_1.mp3"));
        // 208-byte frames of 576 samples at 22050 Hz; the first one is the encoder's header.
        File file = new File(folder, name + ".mp3");
        Files.write(file.toPath(), Arrays.copyOfRange(sample, 208, 208 + frames * 208));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(frames * 576 * 1000 / 22050));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        return file;
    }

    /** The names that the rows of a file list show (as bound: the file or group name). */
    static String rows(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        StringBuilder names = new StringBuilder();
        for (MediaFileAdapter.FileItem item : ((MediaFileAdapter) list.getAdapter()).items) {
            if (names.length() > 0) names.append(',');
            names.append(item.getDisplayName());
        }
        return names.toString();
    }

    /** The view of row i of a list, scrolled to and laid out. */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Grants the storage permissions, and all-files access as the app-op mode says (Android 11+). */
    static void grantStorage(int allFilesMode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host's storage list is empty until told the external storage.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allFilesMode);
    }

    /** The files grid on its own screen. */
    static AllFileActivity allFiles() {
        return Robolectric.buildActivity(AllFileActivity.class).setup().get();
    }

    /** The count text of each entry, "" where it is hidden. */
    static String[] counts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = activity.findViewById(R.id.rv_all_file_detail);
        String[] counts = new String[grid.getAdapter().getItemCount()];
        for (int i = 0; i < counts.length; i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(NAMES[i], ((TextView) cell.findViewById(R.id.file_name)).getText().toString());
            TextView count = cell.findViewById(R.id.file_content);
            counts[i] = count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
        }
        return counts;
    }

    /** Taps entry n of the grid shown in activity; returns the screen it starts (or null). */
    static Intent tapEntry(Activity activity, int n) {
        RecyclerView grid = activity.findViewById(R.id.rv_all_file_detail);
        grid.findViewHolderForAdapterPosition(n).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }
}
