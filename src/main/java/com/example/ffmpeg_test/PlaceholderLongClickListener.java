/*
 * Row long-press handler that requires the owning adapter's listener to be non-null, throwing
 * NullPointerException otherwise, and consumes the long press.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class PlaceholderLongClickListener implements View.OnLongClickListener {
    public final UserListAdapter owner;

    public PlaceholderLongClickListener(UserListAdapter owner, int pos) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(owner.listener);
        return true;
    }
}
