package com.example.ffmpeg_test;

import android.content.Intent;

/**
 * Turns a segment pick into a "seek_segment_index" broadcast sent through the app context.
 * onLineClick does nothing.
 */
public final class LyricSegmentListener implements LyricAdapter.LyricListener {
    public final LyricModeActivity activity;

    public LyricSegmentListener(LyricModeActivity activy) {
        this.activity = activy;
    }

    @Override
    public final void onSegmentSelected(int idx) {
        Intent intent = new Intent("seek_segment_index");
        intent.putExtra("extra_play_segment_index", idx);
        this.activity.appContext.sendBroadcast(intent);
    }

    @Override
    public final void onLineClick() {
    }
}
