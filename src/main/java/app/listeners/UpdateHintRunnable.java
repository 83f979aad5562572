package app.listeners;

import android.widget.TextView;

import com.example.ffmpeg_test.R;

import common.MediaUtils;

public final class UpdateHintRunnable implements Runnable {
    public final UpdateTask task;
    public final String version;

    /**
     * Versions are compared part by part as numbers, so "1.10" is greater than "1.9"; an empty or
     * odd remote version offers no update.
     */
    public final void run() {
        String localVersion = MediaUtils.getVersionName();
        // The hint appears only when version is strictly greater, and a null localVersion skips it.
        if (localVersion != null && isNewer(this.version, localVersion)) {
            ((TextView) this.task.owner.rootLayout.findViewById(R.id.tv_update)).setText(new StringBuilder("发现新版本:").append(this.version).append(" 长按这里升级\n若没有反应,请关闭该界面再次打开重试").toString());
        }
    }

    /** True when remote is a higher dotted version than local; an empty or odd one (a failed check) is not. */
    public static boolean isNewer(String remote, String local) {
        String[] r = remote.split("\\."), l = local.split("\\.");
        try {
            for (int i = 0; i < Math.max(r.length, l.length); i++) {
                int a = i < r.length ? Integer.parseInt(r[i]) : 0, b = i < l.length ? Integer.parseInt(l[i]) : 0;
                if (a != b) return a > b;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    public UpdateHintRunnable(UpdateTask task2, String version2) {
        this.task = task2;
        this.version = version2;
    }
}
