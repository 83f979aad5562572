/*
 * Long-click handler for a word detail row: it only requires that the adapter has a listener,
 * throwing NullPointerException otherwise, and returns true so the long press is consumed. The
 * position argument is not kept.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class WordLongClickListener implements View.OnLongClickListener {
    
    public final WordDetailAdapter adapter;

    public WordLongClickListener(WordDetailAdapter adapter1, int position) {
        this.adapter = adapter1;
    }

    @Override
    public boolean onLongClick(View view) {
        Objects.requireNonNull(adapter.listener);
        return true;
    }
}
