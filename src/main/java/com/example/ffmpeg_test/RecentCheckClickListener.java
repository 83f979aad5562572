/*
 * Copies a row check box's state into its item after a tap, storing 1 for checked and 0 for
 * unchecked so the next bind in check mode restores it. The item must be a RecentFileItem, or the
 * cast throws.
 */
package com.example.ffmpeg_test;

import android.view.View;

// multi selection choice
public final class RecentCheckClickListener implements View.OnClickListener {
    public final MediaFileAdapter.MediaFileViewHolder holder;

    public final MediaFileAdapter.FileItem item;

    public RecentCheckClickListener(MediaFileAdapter.MediaFileViewHolder holder, MediaFileAdapter.FileItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        boolean checked = this.holder.checkBox.isChecked();
        ((MediaFileAdapter.RecentFileItem)item).checked = checked ? 1 : 0;
    }
}
