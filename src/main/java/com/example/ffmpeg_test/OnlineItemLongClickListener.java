/*
 * Consumes each long press on an online row by returning true, so no click follows, and takes no
 * other action.
 */
package com.example.ffmpeg_test;

public final class OnlineItemLongClickListener implements android.view.View.OnLongClickListener {
   public final OnlineFileAdapter adapter;

    public OnlineItemLongClickListener(OnlineFileAdapter adapter,int position){
        this.adapter=adapter;
    }

    @Override
    public boolean onLongClick(android.view.View view) {
        final OnlineFileAdapter.OnlineFileCallback listener = this.adapter.listener;
        return true;
    }

}
