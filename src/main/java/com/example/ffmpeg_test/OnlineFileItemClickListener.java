/*
 * Forwards a click on an OnlineFileAdapter row to OnlineFileActivity.openDetail with the bound
 * position. A null listener ignores the click, and any listener that is not an OnlineFileActivity
 * throws ClassCastException.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class OnlineFileItemClickListener implements View.OnClickListener {
    public final OnlineFileAdapter owner;
    public final int position;

    public OnlineFileItemClickListener(OnlineFileAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            ((OnlineFileActivity) owner.listener).openDetail(view, position);
        }
    }
}
