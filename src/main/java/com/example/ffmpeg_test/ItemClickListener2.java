package com.example.ffmpeg_test;

import android.view.View;

/**
 * Forwards a row click with the position captured at bind time. The adapter's listener must be
 * non-null.
 */
public final class ItemClickListener2 implements View.OnClickListener {
    public final AllFileAdapter adapter;
    public final int position;

    public ItemClickListener2(AllFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onItemClick(view, position);
    }
}
