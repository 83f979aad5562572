/*
 * Feeds lyric lines to a RecyclerView, each row showing an item's title and subtitle. selectItem
 * keeps one line highlighted by flipping item states and notifying both changed rows.
 * setTextSizeOffset stamps an offset on every item and rebinds all rows. onBindViewHolder turns
 * that offset into a text size, reads the size back into the item and saves it under
 * last_lyric_text_size for later binds. Clicks and long presses go to small listener objects that
 * carry this adapter and the bound position, so listener must be set before a row is long-pressed.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.AppPrefs;
import common.MediaUtils;

public final class LyricAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Only onCreateViewHolder reads this, so changing it affects newly created holders only.
     */
    public int layoutRes = R.layout.lyric_content_view;
    public ArrayList<LyricItem> items;
    public LyricListener listener;
    /**
     * Index of the highlighted line, or -1 while none has been selected.
     */
    public int selectedIndex = -1;

    public static final class LyricItem {
        public String subtitle;
        public String title;
        /**
         * 1 marks the highlighted line with the mask shown and yellow text; any other value binds
         * as a plain grey line.
         */
        public int state = 0;
        /**
         * Size last shown for this row, read back after each bind; it stays 0 until the first
         * bind.
         */
        public int sizeValue = 0;
        /**
         * Pending size change: -2 takes the saved size, 0 the default 15, and other values are
         * added to sizeValue on the next bind.
         */
        public int sizeOffset = -2;

        public LyricItem(String title2) {
            this.title = title2;
        }
    }

    public interface LyricListener {
        void onLineClick();

        void onSegmentSelected(int i);
    }

    public static final class LyricViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView textView;
        public View maskView;

        public LyricViewHolder(View item) {
            super(item);
            this.indexView = (TextView) item.findViewById(R.id.lyric_content_index);
            this.textView = (TextView) item.findViewById(R.id.lyric_content_txt);
            TextView textDescr = (TextView) item.findViewById(R.id.tv_media_file_list_desc);
            this.maskView = item.findViewById(R.id.lyric_panel_mask);
        }
    }

    public final void addItem(LyricItem item) {
        this.items.add(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new LyricViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        LyricViewHolder vh = (LyricViewHolder) holder;
        LyricItem item = items.get(pos);
        vh.textView.setText(item.title);
        vh.indexView.setText(item.subtitle);

        // -2: saved size, 0: default size, otherwise an offset to the current size
        if (item.sizeOffset == -2) {
            vh.textView.setTextSize(AppPrefs.getInstance().getInt("last_lyric_text_size", 15));
        } else if (item.sizeOffset == 0) {
            vh.textView.setTextSize(15.0f);
        } else if (item.sizeValue != 0) {
            // With sizeValue 15 and offset 1 the row is set to 16; with offset -1 it is set to 14.
            vh.textView.setTextSize(item.sizeValue + item.sizeOffset);
        } else {
            // Before the first bind, sizeValue is 0: the row takes the saved size, which the rows
            // bound at the change already carry (a recycled view's size would add the offset twice).
            vh.textView.setTextSize(AppPrefs.getInstance().getInt("last_lyric_text_size", 15));
        }

        // Read back from the view so the next offset builds on the size actually shown.
        item.sizeValue = MediaUtils.pxToSp(context, vh.textView.getTextSize());
        AppPrefs.getInstance().putString("last_lyric_text_size", new StringBuilder("").append(item.sizeValue).toString());
        // An offset applies once; later binds take the saved size instead of adding it again.
        if (item.sizeOffset != 0) {
            // An offset of 0 is not cleared, so the row keeps the default 15 on every later bind
            // until a new offset arrives.
            item.sizeOffset = -2;
        }

        // Each bind makes fresh listeners that capture this bind's position.
        vh.itemView.setOnClickListener(new LyricItemClickListener(this, pos));
        vh.itemView.setOnLongClickListener(new LyricItemLongClickListener(this, pos));
        vh.textView.setOnLongClickListener(new LyricTextLongClickListener(this, pos));

        vh.maskView.setVisibility(item.state == 1 ? View.VISIBLE : View.INVISIBLE);
        vh.textView.setTextColor(item.state == 1 ? this.context.getResources().getColor(R.color.Yellow50) : this.context.getResources().getColor(R.color.Grey400));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public LyricAdapter(Context ct) {
        this.items = new ArrayList<>();
        this.context = ct;
    }

    public final void selectItem(int index) {
        // An out-of-range index is ignored and leaves the selection unchanged.
        if (index < getItemCount() && index >= 0) {
            items.get(index).state = 1;
            notifyItemChanged(index);
            // After the new line is marked, the previous selection is cleared, if it is still in
            // range and another line.
            if (this.selectedIndex >= 0 && this.selectedIndex < getItemCount() && this.selectedIndex != index) {
                items.get(this.selectedIndex).state = 0;
                notifyItemChanged(this.selectedIndex);
            }
            this.selectedIndex = index;
        }
    }

    /**
     * Every current item gets the offset and all rows rebind; items added later start at -2 and
     * take the saved size.
     */
    public final void setTextSizeOffset(int offset) {
        for (LyricItem item : items) {
            item.sizeOffset = offset;
        }
        notifyDataSetChanged();
    }
}
