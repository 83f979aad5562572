/*
 * Binds a list of menu entries to RecyclerView rows using the layout passed at construction. Each
 * row shows the entry text and, when it has one, an icon. Taps and long presses are forwarded
 * through per-row listener objects that carry this adapter and the row position, with listener as
 * the target. The list is held by reference, so callers that change it must notify the adapter
 * themselves.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class PopupMenuAdapter extends RecyclerView.Adapter {
    public OnMenuItemListener listener;
    public List<MenuItem> items;
    public int layoutRes;

    public static final class MenuItem {
        public int iconRes;
        public String key;
        public String text;

        public MenuItem(String text2, String key2, int iconRes2) {
            this.text = text2;
            this.iconRes = iconRes2;
            this.key = key2;
        }

        /**
         * Entries made here have a null key, so key-based handlers match none of them.
         */
        public MenuItem(String text2, int iconRes2) {
            this.text = text2;
            this.iconRes = iconRes2;
        }
    }

    public interface OnMenuItemListener {
        void onItemClick(int i);

        void onItemLongClick(int i);
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.menu_text_desc);
            this.iconView = (ImageView) itemView.findViewById(R.id.menu_pic_desc);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        MenuViewHolder vh = (MenuViewHolder) holder;
        MenuItem item = this.items.get(pos);
        vh.titleView.setText(item.text);
        // An iconRes of 0 means no icon; GONE lets the text take the freed space.
        if (item.iconRes != 0) {
            vh.iconView.setVisibility(View.VISIBLE);
            vh.iconView.setImageResource(item.iconRes);
            vh.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            vh.iconView.setVisibility(View.GONE);
        }
        // Listeners are created on every bind so they carry the current position.
        vh.itemView.setOnClickListener(new PopupMenuItemClickListener(this, pos));
        vh.itemView.setOnLongClickListener(new PopupMenuItemLongClickListener(this, pos));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public PopupMenuAdapter(List<MenuItem> items2, int layoutRes2) {
        this.items = items2;
        this.layoutRes = layoutRes2;
    }
}
