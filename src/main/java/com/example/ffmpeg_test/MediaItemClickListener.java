/*
 * Forwards a row click to the adapter's listener, with the row position captured when the row was
 * bound.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class MediaItemClickListener implements View.OnClickListener {
    
    public final MediaFileAdapter owner;
    public final int position;

    public MediaItemClickListener(MediaFileAdapter owner1, int position) {
        this.owner = owner1;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.listener.onItemClick(view, position);
    }
}
