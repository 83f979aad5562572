/*
 * Sleeps 500 ms, then ends the process with status 0; an interrupt is only printed and the exit
 * still runs.
 */
package com.example.ffmpeg_test;

public final class ExitAppRunnable implements Runnable {
    public ExitAppRunnable() {
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.exit(0);
    }
}
