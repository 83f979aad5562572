/*
 * Shows every lyric line of a file that contains a given word; the file path and the word come
 * from intent extras. Matching lines are collected in matchedItems, which becomes the adapter's
 * list. WordSeekClickListener looks lines up by position in matchedItems, so the adapter must hold
 * that same list.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.LyricParser;

import java.util.LinkedList;

import common.BaseActivity;

public class WordDetailActivity extends BaseActivity
        implements WordDetailAdapter.OnWordClickListener {
    
    public String filePath;
    public String wordName;
    public WordDetailAdapter adapter;
    
    public LinkedList<LyricParser.LyricLine> matchedItems = new LinkedList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        wordName = getIntent().getStringExtra("intent_extra_word_name");
        // Set just before initTitleBar so the title bar shows the word.
        titleViewId = R.id.word_detail_abc;
        title = wordName;
        initTitleBar();
        filePath = getIntent().getStringExtra("file_path");
        // A missing path or word, or a null parse result, leaves matchedItems empty, and the
        // adapter keeps its own empty list.
        if (filePath != null && filePath.length() != 0) {
            if (wordName != null && wordName.length() != 0) {
                LyricParser.LyricFile lyric = LyricParser.parse(filePath);
                if (lyric != null) {
                    for (int i = 0; i < lyric.lines.size(); i ++) {
                        LyricParser.LyricLine item = lyric.lines.get(i);
                        // The word either starts the sentence or follows a space
                        if (item.text.toLowerCase().indexOf(wordName.toLowerCase()) == 0 
                                || item.text.toLowerCase().contains(" " + wordName.toLowerCase())) {
                            matchedItems.add(item);
                        }
                    }
                }
            }
        }
        RecyclerView rv = findViewById(R.id.rv_word_detail);
        adapter = new WordDetailAdapter();
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutMgr);
        rv.setAdapter(adapter);
        adapter.listener = this;
        if (matchedItems != null && matchedItems.size() != 0) {
            // The adapter holds matchedItems itself, so positions in the adapter and in
            // WordSeekClickListener's lookups refer to the same lines.
            adapter.items = matchedItems;
            adapter.notifyDataSetChanged();
        }
    }
}
