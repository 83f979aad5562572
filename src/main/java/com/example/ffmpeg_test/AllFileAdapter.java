/*
 * Binds the category tiles of the file screen into a RecyclerView. Each tile shows a name and an
 * optional icon, and it shows a count line only when the count is above zero. Click and long-click
 * on a tile go through small listener objects that call the adapter's listener with the tile's
 * position.
 */
package com.example.ffmpeg_test;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AllFileAdapter extends RecyclerView.Adapter {

    public ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Must be set before the first click or long click, since both row listener classes call it
     * without a null check.
     */
    public OnFileActionListener listener;
    public int itemLayoutRes = R.layout.all_file_list_view_item;

    public interface OnFileActionListener {
        /**
         * position is the item's index in items at the time the row was bound.
         */
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public ImageView iconView;

        public FileViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.file_name);
            TextView textView = (TextView) view.findViewById(R.id.file_time);
            this.contentView = (TextView) view.findViewById(R.id.file_content);
            this.iconView = (ImageView) view.findViewById(R.id.media_file_type);
        }
    }

    public static final class FileItem {
        public String name;
        /**
         * Zero or less hides the count line on the tile.
         */
        public int count;
        /**
         * A value of zero or less skips setImageResource, so the image view keeps whatever it
         * already shows.
         */
        public int iconRes;

        public FileItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return new FileViewHolder(itemView);
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder viewHolder = (FileViewHolder) holder;
        FileItem item = this.items.get(position);
        String countText = "数量: " + item.count;
        // Both branches set visibility so a recycled tile does not keep the previous tile's state.
        if (item.count > 0) {
            viewHolder.contentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentView.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden, so it is correct if the view becomes
        // visible on a later bind.
        viewHolder.contentView.setText(Html.fromHtml(countText));
        viewHolder.nameView.setText(item.name);
        if (item.iconRes > 0) {
            viewHolder.iconView.setImageResource(item.iconRes);
        }
        viewHolder.itemView.setOnClickListener(new AllFileItemClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new AllFileItemLongClickListener(this, position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

}
