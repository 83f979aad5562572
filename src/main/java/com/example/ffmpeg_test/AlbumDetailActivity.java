package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.AlbumDurationComparator;
import app.listeners.AlbumNameComparator;
import app.listeners.CloseAlbumDetailClickListener;
import base.ActivityMessageHandler;
import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;
import common.Strings;

/*
 * 合集文件列表
 *   按文件名或时长排序, 本次循环的文件和上次播放的文件加以标记
 *   点击文件从它开始播放合集
 * */
public class AlbumDetailActivity extends ActivityMessageHandler implements MediaFileAdapter.MediaFileActionListener {
    public MediaFileAdapter adapter;
    public AppPrefs storage;
    public String albumName;
    /**
     * 0 and 1 sort by name (MediaUtils.compare), 2 and 3 by duration, ascending or descending. It
     * starts by name, as DetailFileActivity does.
     */
    public int sortMode = 0;
    /** The comparators' name for sortMode; applySort copies it. */
    public int sortOrder = 0;
    /** The album's files in row order; each index is the file's position in the album. */
    public ArrayList<MediaScanner.ScannedFile> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        RecyclerView rv = findViewById(R.id.rv_album_detail);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MediaFileAdapter(this);
        rv.setAdapter(adapter);
        adapter.listener = this;
        adapter.setViewMode(4, 0);

        albumName = getIntent().getStringExtra("AlbumName");
        storage = AppPrefs.getInstance();

        ActionBarEx ab = findViewById(R.id.album_detail_abc);
        TextView txtTitle = ab.getView(R.id.abc_common_title);
        txtTitle.setText(albumName);
        ab.getView(R.id.btn_menu_quit).setOnClickListener(new CloseAlbumDetailClickListener(this));
        ab.getView(R.id.btn_menu_more).setOnClickListener(new AlbumDetailMenuClickListener(this));

        reloadItems(this);
    }

    /** Rereads the album's files, sorts them and shows them. */
    public static void reloadItems(AlbumDetailActivity activity) {
        activity.files.clear();
        LinkedList<String> paths = activity.storage.getAlbumFiles(activity.albumName);
        if (paths != null) {
            LinkedHashMap<String, MediaScanner.ScannedFile> scanned = MediaScanner.getScannedFiles(false);
            int index = 0;
            for (String path : paths) {
                // A copy, so the scan index keeps its own order; a file never scanned shows by name.
                MediaScanner.ScannedFile sf = new MediaScanner.ScannedFile();
                MediaScanner.ScannedFile known = scanned != null ? scanned.get(path) : null;
                sf.path = path;
                sf.name = known != null ? known.name : new File(path).getName();
                sf.duration = known != null ? known.duration : 0;
                sf.index = index++;
                activity.files.add(sf);
            }
        }
        applySort(activity);
        activity.refreshView();
    }

    public static void applySort(AlbumDetailActivity activity) {
        activity.sortOrder = activity.sortMode;
        Comparator comparator = activity.sortMode == 0 || activity.sortMode == 1
                ? new AlbumNameComparator(activity) : new AlbumDurationComparator(activity);
        // As in DetailFileActivity, a failed sort keeps the order it has reached.
        try {
            activity.files.sort(comparator);
        } catch (Exception e) {
        }
    }

    /** Rebuilds the rows from files, marking the looped files and the one played last. */
    public void refreshView() {
        adapter.clear();
        HashMap<Integer, Integer> marks = storage.getAlbumMarks(albumName);
        AppPrefs.Album album = storage.getAlbumMap().get(albumName);
        String current = album != null ? album.current : "";
        String lastFile = storage.getString("last_file");
        for (MediaScanner.ScannedFile sf : files) {
            int thumb = MediaUtils.isVideo(sf.path) ? R.mipmap.movie : R.mipmap.mp3;
            MediaFileAdapter.RecentFileItem item = new MediaFileAdapter.RecentFileItem(sf.path, thumb);
            // 1 shows 播放中 and 4 上次播放; 2 adds 本次循环.
            if (sf.path.equals(current)) {
                item.playFlags = sf.path.equals(lastFile) ? 1 : 4;
            }
            if (marks != null && marks.containsKey(sf.index)) {
                item.playFlags |= 2;
            }
            AppPrefs.PlayStat playStat = storage.getPlayStat(sf.path);
            String[] ss = Strings.texts;
            item.description = ss[45] + MediaUtils.formatTime(sf.duration, 0) + ss[57] + MediaUtils.formatTime(playStat.playTime * 1000, 0)
                    + ss[58] + MediaUtils.formatTime(playStat.stopTime * 1000, 0);
            adapter.addItem(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The player's FileListReceiver plays the album from this file's position in it.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", albumName);
        intent.putExtra("play_album_index", files.get(position).index);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }

    @Override
    public boolean onMoreClick(View v, int position) {
        return false;
    }

    @Override
    public void onMoreMenuLongClick(int position, String key) {
    }

    @Override
    public void onMoreMenuClick(int position, String key) {
    }
}
