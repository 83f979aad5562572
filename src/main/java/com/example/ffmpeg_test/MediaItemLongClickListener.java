/*
 * Forwards a long press on a media row to the adapter's MediaFileActionListener with the position
 * captured at bind time, and returns true so the press counts as consumed.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class MediaItemLongClickListener implements View.OnLongClickListener  {
    public final MediaFileAdapter adapter;

    public final int position;

    public MediaItemLongClickListener(MediaFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.listener.onItemLongClick(v, position);
        return true;
    }
}
