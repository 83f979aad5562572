/*
 * Counts words across all lines of a lyric file named in the intent and lists each word with its
 * count. Tokens come from splitting on a space or one of . , ? ! and are lowercased as map keys.
 * The LinkedHashMap keeps first-seen order, which becomes the list order.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.LyricParser;

import java.util.LinkedHashMap;
import java.util.Set;

import common.BaseActivity;

public class WordInfoActivity extends BaseActivity implements WordListAdapter.WordListListener {
    
    public String filePath;
    public WordListAdapter adapter;
    public LinkedHashMap<String, Integer> wordCounts = new LinkedHashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info);
        titleViewId = R.id.word_info_abc;
        title = "单词详情";
        initTitleBar();
        filePath = getIntent().getStringExtra("file_path");
        if (filePath != null && filePath.length() != 0) {
            LyricParser.LyricFile lyric = LyricParser.parse(filePath);
            if (lyric != null) {
                for (int i = 0; i < lyric.lines.size(); i ++) {
                    LyricParser.LyricLine item = lyric.lines.get(i);
                    // The regex splits on one separator at a time, so ", " leaves an empty token,
                    // which the length check drops; apostrophes and hyphens stay in the word. For
                    // example, "Hi, you." gives "Hi", "", "you".
                    String[] words = item.text.split(" |\\.|\\,|\\?|\\!");
                    for (String word : words) {
                        // A token is counted only if its first character is 'A' or above. This drops
                        // tokens that start with a digit or a sign; capitals count, so "And" and
                        // "and" share one count.
                        if (word != null && word.length() > 0 && word.charAt(0) >= 'A') {
                            Integer x = wordCounts.get(word.toLowerCase());
                            if (x == null) {
                                x = 0;
                            }
                            wordCounts.put(word.toLowerCase(), x + 1);
                        }
                    }
                }
            }
        }
        RecyclerView rv = findViewById(R.id.rv_word_list);
        adapter = new WordListAdapter();
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutMgr);
        rv.setAdapter(adapter);
        adapter.listener = this;
        if (wordCounts != null && wordCounts.size() != 0) {
            Set<String> words = wordCounts.keySet();
            for (String k : words) {
                Integer v = wordCounts.get(k);
                if (v != null) {
                    WordListAdapter.WordInfo word = new WordListAdapter.WordInfo(k, v);
                    adapter.items.add(word);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
