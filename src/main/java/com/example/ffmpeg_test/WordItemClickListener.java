/*
 * Opens WordDetailActivity for the tapped word row. The word goes in the "intent_extra_word_name"
 * extra, and the activity's filePath goes in "file_path" when it is not empty.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

/***
 * 响应用户点击事件
 */
public final class WordItemClickListener implements View.OnClickListener {
    public final WordListAdapter adapter;

    public final int position;

    public WordItemClickListener(WordListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener must be a WordInfoActivity; position indexes activity.adapter, not
        // this.adapter.
        WordInfoActivity activity = (WordInfoActivity) this.adapter.listener;
        WordListAdapter.WordInfo item = activity.adapter.items.get(this.position);
        Intent intent = new Intent();
        String filePath = activity.filePath;
        // A null or empty path is left out of the intent rather than sent as an empty extra.
        if (filePath != null && filePath.length() > 0) {
            intent.putExtra("file_path", activity.filePath);
        }
        intent.putExtra("intent_extra_word_name", item.word);
        intent.setClass(activity.context, WordDetailActivity.class);
        activity.startActivity(intent);
    }
}
