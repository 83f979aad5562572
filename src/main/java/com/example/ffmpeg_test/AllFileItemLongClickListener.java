/*
 * Long-click handler for one AllFileAdapter tile; it forwards the bound position to the adapter's
 * listener, which must not be null.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class AllFileItemLongClickListener implements View.OnLongClickListener {
    public final AllFileAdapter adapter;
    public final int position;

    public AllFileItemLongClickListener(AllFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        adapter.listener.onItemLongClick(view, position);
        // Returning true marks the long press as handled, so no ordinary click fires after it.
        return true;
    }
}
