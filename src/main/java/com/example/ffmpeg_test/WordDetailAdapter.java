/*
 * RecyclerView adapter listing lyric lines. Each row shows the line's text and its start-end
 * range, both formatted by MediaUtils.formatTime with mode 1. Each bind attaches a click listener
 * that broadcasts a seek to the line's start, and a long-click listener, both given the row
 * position. items is an empty list until the activity replaces it.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.LyricParser;

import java.util.List;

import common.MediaUtils;

public final class WordDetailAdapter extends RecyclerView.Adapter {
    
    /**
     * WordSeekClickListener casts this to WordDetailActivity, so it must be that activity for
     * clicks to work.
     */
    public OnWordClickListener listener;
    
    public int itemLayoutId = R.layout.word_detail_view;
    
    /**
     * Replaced outright by WordDetailActivity with its matchedItems list.
     */
    public List<LyricParser.LyricLine> items = new java.util.ArrayList<>();

    public static final class WordDetailViewHolder extends RecyclerView.ViewHolder {
        
        public TextView sentenceView;
        
        public TextView indexView;

        public WordDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            sentenceView = itemView.findViewById(R.id.word_sentence);
            indexView = itemView.findViewById(R.id.lyric_content_index);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates WordDetailViewHolder instances.
        WordDetailViewHolder vh = (WordDetailViewHolder) holder;
        LyricParser.LyricLine item = items.get(position);
        vh.sentenceView.setText(item.text);
        vh.indexView.setText(MediaUtils.formatTime(item.start, 1) + "-" + MediaUtils.formatTime(item.end, 1));
        // New listeners on each bind hold the position of the latest binding.
        vh.itemView.setOnClickListener(new WordSeekClickListener(this, position));
        vh.itemView.setOnLongClickListener(new WordLongClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(itemLayoutId, parent, false);
        return new WordDetailViewHolder(view);
    }

    public interface OnWordClickListener {

    }
}
