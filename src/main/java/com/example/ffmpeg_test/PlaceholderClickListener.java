/*
 * Row click handler whose only effect is requiring the owning adapter's listener to be non-null,
 * throwing NullPointerException when it is null.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class PlaceholderClickListener implements View.OnClickListener {
    public final UserListAdapter owner;

    public PlaceholderClickListener(UserListAdapter owner, int pos) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(owner.listener);
    }
}
