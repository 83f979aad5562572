/*
 * Runnable that sends an "offline" request through ApiClient2, with null for both remaining
 * arguments.
 */
package com.example.ffmpeg_test;

import common.ApiClient2;

public final class OfflineTask implements Runnable {

    @Override
    public void run() {
        ApiClient2.send("offline", null, null);
    }
}
