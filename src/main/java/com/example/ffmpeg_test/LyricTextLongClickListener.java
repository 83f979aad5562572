/*
 * Set on a lyric row's text view, this reports the same segment as a long press elsewhere on the
 * row and consumes the event.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class LyricTextLongClickListener implements View.OnLongClickListener {
    public final LyricAdapter adapter;
    public final int position;

    @Override
    public final boolean onLongClick(View v) {
        this.adapter.listener.onSegmentSelected(this.position);
        return true;
    }

    public LyricTextLongClickListener(LyricAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
