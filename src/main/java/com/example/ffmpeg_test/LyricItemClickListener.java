/*
 * A tap on a lyric row calls onLineClick on the owning LyricAdapter's listener; owner.listener
 * must be non-null when the tap arrives.
 */
package com.example.ffmpeg_test;

public final class LyricItemClickListener implements android.view.View.OnClickListener {
    public final int position;
    public final LyricAdapter owner;

    public LyricItemClickListener(LyricAdapter owner,int position){
        this.position=position;
        this.owner=owner;
    }

    @Override
    public  void onClick(android.view.View v) {
           final LyricAdapter.LyricListener listener = owner.listener;
           listener.onLineClick();
    }

}
