/*
 * Long-press handler for a lyric row that reports the row's bound position to the adapter's
 * listener as a chosen segment, then consumes the event.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class LyricItemLongClickListener implements View.OnLongClickListener {
    public final LyricAdapter adapter;
    public final int position;

    @Override
    public final boolean onLongClick(View v) {
        this.adapter.listener.onSegmentSelected(this.position);
        return true;
    }

    public LyricItemLongClickListener(LyricAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
