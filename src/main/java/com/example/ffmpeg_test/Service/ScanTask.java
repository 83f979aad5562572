package com.example.ffmpeg_test.Service;

import android.content.Intent;
import android.os.Environment;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;

/**
 * The media scan. It walks the folders in last_scan_folder (one path, or several newline-terminated
 * paths; empty means the whole external storage) for the audio and video types MediaUtils knows and
 * adds each to MediaScanner's index: mode 1 adds to the index, 0 replaces it. It sends
 * "ScanFileNumAction" with the count found so far as it goes, stores last_scan_time and
 * last_scan_file_count, then sends "RecvScanFile" and "ActionFileCountChange".
 */
public class ScanTask implements Runnable {
    private final int mode;
    private int found;

    /** The binder is the connection's handle on the service; the scan needs nothing of it. */
    public ScanTask(ScanFileService.ScanBinder binder, int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        AppPrefs prefs = AppPrefs.getInstance();
        ArrayList<String> folders = new ArrayList<>();
        for (String folder : prefs.getString("last_scan_folder").split("\n")) {
            if (folder.trim().length() > 0) {
                folders.add(folder.trim());
            }
        }
        if (folders.isEmpty()) {
            folders.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        if (mode == 0) {
            MediaScanner.saveScannedFiles(new LinkedHashMap<String, MediaScanner.ScannedFile>());
        }
        for (String folder : folders) {
            walk(new File(folder));
        }
        // The whole index is counted, as 本地文件 lists it: when adding, more than this scan found.
        LinkedHashMap<String, MediaScanner.ScannedFile> index = MediaScanner.getScannedFiles(false);
        prefs.putString("last_scan_file_count", String.valueOf(index == null ? 0 : index.size()));
        prefs.putString("last_scan_time", String.valueOf(System.currentTimeMillis()));
        SuperPlayerApplication.appContext.sendBroadcast(new Intent("RecvScanFile"));
        // The files grid shows the new count when it is back on screen.
        SuperPlayerApplication.appContext.sendBroadcast(new Intent("ActionFileCountChange"));
    }

    private void walk(File dir) {
        File[] files = dir.listFiles();
        // An unreadable folder is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (file.isDirectory()) {
                walk(file);
            } else if (MediaUtils.isAudio(path) || MediaUtils.isVideo(path)) {
                MediaScanner.scan(path);
                Intent intent = new Intent("ScanFileNumAction");
                intent.putExtra("intent_extra_scan_file_num", ++found);
                SuperPlayerApplication.appContext.sendBroadcast(intent);
            }
        }
    }
}
