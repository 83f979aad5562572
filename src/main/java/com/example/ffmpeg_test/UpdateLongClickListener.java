/*
 * On a long press of the update entry, disables the status view and then either installs an
 * already downloaded package or starts a fresh download. The package file is named after the saved
 * remote version in the download directory. It counts as complete only when its length equals the
 * saved download total. Otherwise the progress bar and tip are shown and UpdateDownloadThread
 * starts. Returning false leaves the long press unconsumed.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.listeners.AboutMeFragment;
import common.MediaUtils;
import common.AppPrefs;

public final class UpdateLongClickListener implements View.OnLongClickListener {
    
    public final AboutMeFragment activity;
    public final TextView statusView;

    public UpdateLongClickListener(AboutMeFragment activity1, TextView view) {
        this.activity = activity1;
        this.statusView = view;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean reuse = false;
        // statusView is disabled in every case and is not re-enabled here.
        statusView.setEnabled(false);
        String remoteVersion = AppPrefs.getInstance().getString("last_remote_version");
        File file = new File(MediaUtils.getDir("download"), remoteVersion + ".apk");
        // A completely downloaded package is installed directly, a partial one is discarded
        if (file.exists()) {
            long fs = file.length();
            long total = AppPrefs.getInstance().getLong("last_download_total");
            // For example, 5,000,000 bytes on disk against a saved total of 5,000,000 installs the
            // file; 4,000,000 deletes it and downloads again.
            if (fs == total) {
                reuse = true;
                AboutMeFragment.installApk(activity, file);
            } else {
                file.delete();
            }
        }
        if (reuse == false) {
            ProgressBar pb = activity.rootLayout.findViewById(R.id.download_update_process);
            pb.setVisibility(View.VISIBLE);
            TextView tip = activity.rootLayout.findViewById(R.id.download_update_tip);
            tip.setVisibility(View.VISIBLE);
            activity.new UpdateDownloadThread().start();
        }
        return false;
    }
}
