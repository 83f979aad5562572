/*
 * RecyclerView adapter that lists the words in items with their occurrence counts, one inflated
 * row per WordInfo. Each bind attaches a WordItemClickListener and a WordItemLongClickListener
 * that carry the row's position. listener must be set before rows are tapped, because the click
 * handler casts it to WordInfoActivity and the long-press handler requires it to be non-null.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class WordListAdapter extends RecyclerView.Adapter {
    /**
     * A type with no methods; it only lets the adapter hold its host.
     */
    public interface WordListListener {
    }

    public int layoutId = R.layout.word_content_view;

    public ArrayList<WordInfo> items = new ArrayList<>();

    public WordListListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WordViewHolder vh = (WordViewHolder) holder;

        WordInfo item = this.items.get(position);
        vh.nameText.setText(item.word);
        // For example, a count of 3 produces " 出现[ 3 ]次".
        vh.countText.setText(new StringBuilder(" 出现[ ").append(item.count).append(" ]次").toString());

        vh.itemView.setOnClickListener(new WordItemClickListener(this, position));
        vh.itemView.setOnLongClickListener(new WordItemLongClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView nameText;

        public WordViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView)itemView.findViewById(R.id.word_name);
            this.countText = (TextView)itemView.findViewById(R.id.word_cnt);
            TextView detailText = (TextView)itemView.findViewById(R.id.word_detail);
        }
    }

    /**
     * Data for one row: a word and how many times it occurs.
     */
    public static final class WordInfo {
        public String word;

        public int count;

        public WordInfo(String word, int count) {
            this.word = word;
            this.count = count;
        }
    }
}
