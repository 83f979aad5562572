/*
 * Sends an "offline" message through ApiClient2.send with both other arguments null, on whichever
 * thread runs it.
 */
package com.example.ffmpeg_test;

import common.ApiClient2;

public final class OfflineReportRunnable implements Runnable {
    public OfflineReportRunnable() {
    }

    @Override
    public void run() {
        ApiClient2.send("offline", null, null);
    }
}
