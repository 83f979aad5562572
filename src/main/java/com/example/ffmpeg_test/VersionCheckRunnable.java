/*
 * Compares the remote version string with the installed version name as floats. When the remote
 * one is larger, it writes an upgrade prompt into the about screen's tv_update view. For example,
 * "1.10" parses to 1.1, which is below "1.9", so no prompt is shown.
 */
package com.example.ffmpeg_test;

import android.widget.TextView;

import app.listeners.UpdateTask;
import common.MediaUtils;

public final class VersionCheckRunnable implements Runnable {
    
    public final UpdateTask activityCallback;
    
    public final String remoteVersion;

    public VersionCheckRunnable(UpdateTask aboutMeCallback, String version) {
        this.activityCallback = aboutMeCallback;
        this.remoteVersion = version;
    }

    @Override
    public void run() {
        // Float.parseFloat throws NumberFormatException for text such as "1.2.3"; a null installed
        // version skips the comparison and leaves the view unchanged.
        float rv = Float.parseFloat(remoteVersion);
        String currentVersion = MediaUtils.getVersionName();
        if (currentVersion != null) {
            float cv = Float.parseFloat(currentVersion);
            if (rv > cv) {
                TextView tv = activityCallback.owner.rootLayout.findViewById(R.id.tv_update);
                tv.setText("发现新版本:" + remoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
            }
        }
    }
}
