/*
 * Passes a popup-menu row tap to the adapter's listener as onItemClick with the position fixed at
 * creation; that listener must be set.
 */
package com.example.ffmpeg_test;

public final class PopupMenuItemClickListener implements android.view.View.OnClickListener {
    public final PopupMenuAdapter holder;
    public final int position;

    public PopupMenuItemClickListener(PopupMenuAdapter holder,int position){
        this.holder = holder;
        this.position=position;
    }

    @Override
    public void onClick(android.view.View v) {
        this.holder.listener.onItemClick(this.position);
    }
}
