/*
 * Shows the saved list of recorded files, keeping only paths that are still in the cached scan
 * results, and shows each one's icon, last-played mark and play progress. A long press with the
 * key "remove" takes the path out of the saved list, removes it from the adapter, deletes the file
 * and its scan entry, and broadcasts a count change. A tap broadcasts the chosen path and closes
 * the screen.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import common.BaseActivity;
import common.MediaScanner;
import common.MediaUtils;
import common.AppPrefs;
import common.Strings;

public class RecordFileActivity extends BaseActivity implements MediaFileAdapter.MediaFileActionListener {
    public MediaFileAdapter adapter;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_file);
        titleViewId = R.id.record_file_abc;
        title = "我的录音";
        setupTitleBar();

        RecyclerView rv = findViewById(R.id.rv_record_file_detail);

        adapter = new MediaFileAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.listener = this;
        adapter.setViewMode(6, 0);
        adapter.clear();

        //播放 列表
        AppPrefs playlistStore = AppPrefs.getInstance();
        // The path list is loaded once and cached on the AppPrefs singleton, so the removal in
        // onMoreMenuLongClick changes the same list shown here.
        if (playlistStore.recordPaths == null) {
            playlistStore.recordPaths = playlistStore.loadRecordPaths();
        }
        LinkedList<String> playlist = playlistStore.recordPaths;
        // An empty saved list or scan cache returns early and leaves the adapter cleared.
        if (playlist == null || playlist.size() == 0) return;
        LinkedHashMap<String, MediaScanner.ScannedFile> map = MediaScanner.getScannedFiles(false);
        if (map == null || map.size() == 0) return;
        String lastPlay = AppPrefs.getInstance().getString("last_file");
        for (String file : playlist) {

            MediaScanner.ScannedFile scannedFile = map.get(file);
            // Paths missing from the scan map are skipped and not shown.
            if (scannedFile == null) continue;
            // The audio icon is the default, and only video paths switch to the movie icon.
            int resId = R.mipmap.mp3;
            if (MediaUtils.isVideo(file)) {
                resId = R.mipmap.movie;
            }
            MediaFileAdapter.RecentFileItem item = new MediaFileAdapter.RecentFileItem(scannedFile.path, resId);
            // Only the entry whose path equals the saved "last_file" gets playFlags 1.
            if (file.equals(lastPlay)) {
                item.playFlags = 1;
            }

            AppPrefs.PlayStat playStat = AppPrefs.getInstance().getPlayStat(file);
            // playTime and stopTime are multiplied by 1000 before formatting, while
            // scannedFile.duration is formatted as is.
            int last = playStat.playTime;
            int pos = playStat.stopTime;
            // Percentage of the stop position over the duration in whole seconds, with +1 so a
            // duration under 1000 ms never divides by zero; e.g. duration 200000 and stopTime 100
            // give 100*100/201 = 49.
            item.progress = pos * 100 / (scannedFile.duration/1000+1);
            String[] texts = Strings.texts;
            item.description = texts[45] + MediaUtils.formatDuration(scannedFile.duration, 0)
                    + texts[57] + MediaUtils.formatDuration(last * 1000, 0)
                    + texts[58] + MediaUtils.formatDuration(pos * 1000, 0);
            adapter.addItem(item);
        }
    }

    @Override
    public final void onMoreMenuClick(int pos, String key) {

    }

    @Override
    public final void onMoreMenuLongClick(int pos, String key) {
        // Only the key "remove" does anything; any other key is ignored.
        if (key == "remove") {
            // The path is read before removeItem, because the item is gone from the adapter
            // afterwards.
            String path = adapter.getItem(pos).path;
            AppPrefs playlistStore = AppPrefs.getInstance();
            LinkedList<String> playlist = playlistStore.recordPaths;
            // The saved list is written back only when it actually held the path.
            if (playlist != null && playlist.size() != 0 && playlistStore.recordPaths.contains(path)) {
                playlistStore.recordPaths.remove(path);
                playlistStore.save();
            }
            adapter.removeItem(pos);
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    // drop the deleted file from the cached scan results
                    for (MediaScanner.ScannedFile file1 : MediaScanner.scannedFiles.values()) {
                        if (file1.path.equals(path)) {
                            MediaScanner.scannedFiles.values().remove(file1);
                            MediaScanner.saveScannedFiles(MediaScanner.scannedFiles);
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The count-change broadcast is sent even when the file was already gone from disk.
            Intent countChange = new Intent("ActionFileCountChange");
            sendBroadcast(countChange);

        }
    }

    @Override
    public final void onItemClick(View view, int pos) {
        MediaFileAdapter.FileItem item = adapter.getItem(pos);
        // The chosen path travels in the "file_path" extra of a "FileListAction" broadcast, and
        // then this screen finishes.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.path);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public final void onItemLongClick(View view, int position) {

    }

    @Override
    public final boolean onMoreClick(View view, int pos) {
        return false;
    }
}
