/*
 * Runnable that starts loading the online file list by calling loadOnlineFiles on the activity
 * with argument 0.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

public final class OnlineFileLoadRunnable implements Runnable {
    public final OnlineFileDetailActivity activity;
    public OnlineFileLoadRunnable(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        OnlineFileDetailActivity.loadOnlineFiles(this.activity, 0);
    }
}
