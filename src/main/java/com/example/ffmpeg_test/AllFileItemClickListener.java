/*
 * Click handler for one AllFileAdapter tile; it passes the tile position captured at bind time to
 * the adapter's listener, which must not be null.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class AllFileItemClickListener implements View.OnClickListener {
    public final AllFileAdapter adapter;
    public final int position;

    public AllFileItemClickListener(AllFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onItemClick(view, position);
    }
}
