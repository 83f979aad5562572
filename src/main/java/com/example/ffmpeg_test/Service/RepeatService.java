package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound while a file plays; the player runs a RepeatWorker (the loop clock) on its binder.
 */
public class RepeatService extends Service {
    private final RepeatBinder binder = new RepeatBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.stopped = true;
        if (binder.thread != null) {
            binder.thread.interrupt();
        }
        super.onDestroy();
    }

    public static class RepeatBinder extends Binder {
        /** Set (and thread interrupted) by the player on pause. */
        public volatile boolean stopped;
        /** The worker's thread; a newer one replaces the worker running before it. */
        public volatile Thread thread;
    }
}
