/*
 * On a row click, takes the lyric line at the captured position in the host activity's
 * matchedItems and broadcasts an ActionSeekToTime intent carrying that line's start time in
 * milliseconds. The adapter's listener must be the WordDetailActivity, and the adapter must be
 * showing that activity's matchedItems, for the position to point at the tapped line.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

public final class WordSeekClickListener implements View.OnClickListener {
    
    public final WordDetailAdapter adapter;
    public final int position;

    public WordSeekClickListener(WordDetailAdapter adapter1, int position) {
        this.adapter = adapter1;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        WordDetailAdapter.OnWordClickListener listener = adapter.listener;
        int index = position;
        // The position is the one captured at bind time; an index outside matchedItems throws
        // IndexOutOfBoundsException.
        long ms = ((WordDetailActivity) listener).matchedItems.get(index).start;
        Intent intent = new Intent("ActionSeekToTime");
        intent.putExtra("intent_extra_seek_time", ms);
        ((WordDetailActivity) listener).context.sendBroadcast(intent);
    }
}
