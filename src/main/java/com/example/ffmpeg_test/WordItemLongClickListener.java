/*
 * Handles a long press on a word row by requiring the adapter's listener to be set, throwing
 * NullPointerException otherwise, and returns true so the press counts as consumed.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class WordItemLongClickListener implements View.OnLongClickListener  {
    public final WordListAdapter adapter;

    public WordItemLongClickListener(WordListAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        Objects.requireNonNull(this.adapter.listener);
        return true;
    }
}
