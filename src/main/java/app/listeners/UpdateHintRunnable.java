package app.listeners;

import android.widget.TextView;

import com.example.ffmpeg_test.R;

import common.MediaUtils;

public final class UpdateHintRunnable implements Runnable {
    public final UpdateTask task;
    public final String version;

    /**
     * Both versions are parsed as floats; an empty or odd remote version offers no update.
     * "1.10" parses as 1.1, so it is less than "1.9".
     */
    public final void run() {
        float ver = parseVersion(this.version);
        String netVer = MediaUtils.getVersionName();
        // The hint appears only when version is strictly greater, and a null netVer skips it.
        if (netVer != null && ver > Float.parseFloat(netVer)) {
            ((TextView) this.task.owner.rootLayout.findViewById(R.id.tv_update)).setText(new StringBuilder("发现新版本:").append(this.version).append(" 长按这里升级\n若没有反应,请关闭该界面再次打开重试").toString());
        }
    }

    /** The server's version as a number; an empty or odd one (a failed check) is 0. */
    public static float parseVersion(String version) {
        try {
            return Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public UpdateHintRunnable(UpdateTask task2, String version2) {
        this.task = task2;
        this.version = version2;
    }
}
