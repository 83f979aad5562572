package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

/**
 * A long press on an album row only checks that the adapter's listener is set; the row's actions
 * are in its more menu. Returning true consumes the event.
 */
public final class AlbumLongClickListener implements View.OnLongClickListener {
    public final AlbumListAdapter owner;

    public AlbumLongClickListener(AlbumListAdapter owner, int pos) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(owner.listener);
        return true;
    }
}
