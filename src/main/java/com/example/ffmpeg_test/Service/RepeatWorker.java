package com.example.ffmpeg_test.Service;

import android.content.Intent;

import com.example.ffmpeg_test.MediaPlayerManager;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

/**
 * The loop clock: while the player plays (or stands in the interval pause), it sends
 * "PlayerRepeatCheckAction" every 50 ms to move the waveform cursor. Every second tick carries
 * intent_extra_repeat_check 1 and runs the player's loop check, so a check comes every 100 ms,
 * within the 150 ms that the loop end is pulled early.
 */
public class RepeatWorker implements Runnable {
    private final RepeatService.RepeatBinder binder;

    public RepeatWorker(RepeatService.RepeatBinder binder) {
        this.binder = binder;
        // A new worker is a new run, also on a binder that a pause stopped.
        binder.stopped = false;
    }

    @Override
    public void run() {
        int tick = 0;
        while (!binder.stopped && binder.thread == Thread.currentThread()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            if (!MediaPlayerManager.getInstance().isPlaying()) {
                continue;
            }
            Intent intent = new Intent();
            intent.setAction("PlayerRepeatCheckAction");
            intent.putExtra("intent_extra_repeat_check", tick++ % 2 == 0 ? 1 : 0);
            SuperPlayerApplication.appContext.sendBroadcast(intent);
        }
    }
}
