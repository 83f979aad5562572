package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.ffmpeg_test.DayTimeStatActivity;
import com.example.ffmpeg_test.MediaPlayerManager;

import common.AppPrefs;

/**
 * Bound while a file plays. Its worker keeps the file's play statistics: once a second it counts
 * one second played (player state 3; also the day's study time that DayTimeStatActivity shows) or
 * stopped in the interval pause (state 8), stores them in
 * AppPrefs and sends "PlayerInfoAction" (play_time, stop_time) to the player.
 */
public class PlayerService extends Service {
    private final PlayerBinder binder = new PlayerBinder();

    @Override
    public IBinder onBind(Intent intent) {
        binder.setFilePath(intent.getStringExtra("file_path"));
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.running = false;
        // The player may still hold this binder (its pause unbinds it); it counts nothing more.
        binder.filePath = null;
        if (binder.thread != null) {
            binder.thread.interrupt();
        }
        super.onDestroy();
    }

    public class PlayerBinder extends Binder implements Runnable {
        /** Cleared (and thread interrupted) by the player on pause. */
        public volatile boolean running;
        public volatile Thread thread;
        private volatile String filePath;
        // The statistics are counted on the main thread, where the player reads them.
        private final Handler handler = new Handler(Looper.getMainLooper());

        /** The file the statistics are counted for; starts the worker when it is not running. */
        public void setFilePath(String path) {
            filePath = path;
            if (!running || thread == null || !thread.isAlive()) {
                running = true;
                thread = new Thread(this);
                thread.start();
            }
        }

        /** Seeks the shared player, in ms (a drag on the waveform). */
        public void seekTo(long position) {
            MediaPlayerManager.getInstance().seekToMillis(position);
        }

        /**
         * The loop the player applied after a load starts: the worker counts for it again, unless
         * the service is gone. The player's loop engine applies repeatCount itself.
         */
        public void start(int repeatCount) {
            if (filePath != null) setFilePath(filePath);
        }

        @Override
        public void run() {
            // A newer worker of this binder replaces this one.
            while (running && thread == Thread.currentThread()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countSecond();
                    }
                });
            }
        }

        private void countSecond() {
            String path = filePath;
            int state = MediaPlayerManager.getInstance().state;
            if (!running || path == null || path.length() == 0 || (state != 3 && state != 8)) {
                return;
            }
            AppPrefs prefs = AppPrefs.getInstance();
            AppPrefs.PlayStat stat = prefs.getPlayStat(path);
            if (state == 3) {
                stat.playTime++;
                String day = DayTimeStatActivity.dayKey(DayTimeStatActivity.today());
                prefs.putString(day, String.valueOf(prefs.getInt(day, 0) + 1));
            } else {
                stat.stopTime++;
            }
            prefs.savePlayStat(path, stat);
            Intent intent = new Intent();
            intent.setAction("PlayerInfoAction");
            intent.putExtra("play_time", stat.playTime);
            intent.putExtra("stop_time", stat.stopTime);
            sendBroadcast(intent);
        }
    }
}
