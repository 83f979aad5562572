/*
 * Binds album rows into a RecyclerView, one row per entry in the public items list. Each row shows
 * the album name, a count line rendered from HTML with a highlighted marker while the album is
 * playing, and a creation time formatted from a seconds-based timestamp followed by the remark. A
 * top icon appears only when state is 1. Every bind attaches new click, long-click and "more"
 * listeners that capture the adapter and the row position.
 */
package com.example.ffmpeg_test;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AlbumListAdapter extends RecyclerView.Adapter {

    /**
     * Callers may edit this list directly, but then they must notify the adapter themselves;
     * clearItems is the only method here that notifies.
     */
    public ArrayList<AlbumItem> items = new ArrayList<>();
    public OnAlbumActionListener listener;
    /**
     * Inflated for every row, so the layout must contain the IDs AlbumViewHolder looks up;
     * playingIcon is the only one whose absence onBindViewHolder tolerates.
     */
    public int itemLayoutRes = R.layout.album_list_view_item;

    public interface OnAlbumActionListener {
    }

    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView countView;
        public View moreButton;
        public ImageView playingIcon;

        public AlbumViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.album_name);
            this.timeView = (TextView) view.findViewById(R.id.album_time);
            this.countView = (TextView) view.findViewById(R.id.album_content);
            this.moreButton = view.findViewById(R.id.btn_item_more);
            this.playingIcon = (ImageView) view.findViewById(R.id.media_file_top);
        }
    }

    public static final class AlbumItem {
        public String name;
        public int count;
        /**
         * Only the value 1 makes playingIcon visible; every other value hides it.
         */
        public int state = 0;
        public String remark;
        /**
         * Seconds since the epoch as a decimal string; it is parsed with Long.parseLong during
         * bind, so a null or non-numeric value throws there.
         */
        public String createTime;
        /**
         * When true, a highlighted marker is appended after the count on the same line.
         */
        public boolean playing;

        public AlbumItem(String name) {
            this.name = name;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutRes, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        AlbumItem item = this.items.get(position);
        // The count line goes through Html.fromHtml, so the playing marker's bold and font tags
        // render instead of showing as text.
        String countText = "数量: " + item.count;
        if (item.playing) {
            countText = countText + "<b><font color=\"#c0c000\">     播放中</font></b>";
        }
        viewHolder.countView.setText(Html.fromHtml(countText));
        viewHolder.nameView.setText(item.name);
        // Both branches set visibility, because a recycled holder would otherwise keep the icon
        // state of the row it showed before.
        if (item.state == 1) {
            ImageView imageView = viewHolder.playingIcon;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView imageView2 = viewHolder.playingIcon;
            if (imageView2 != null) {
                imageView2.setVisibility(View.GONE);
            }
        }
        // The seconds are multiplied by 1000 to get the milliseconds Date expects, e.g. "60"
        // becomes 60000 ms; the format uses the device's default time zone.
        String formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(item.createTime) * 1000));
        // Java string concatenation prints a null remark as "null".
        viewHolder.timeView.setText("创建时间: " + formattedTime + "  " + item.remark);
        // Position is fixed at bind time, so after the list changes the rows must be rebound
        // through a notify call to keep these listeners pointing at the right item.
        viewHolder.moreButton.setOnClickListener(new AlbumMoreClickListener(this, position));
        viewHolder.itemView.setOnClickListener(new AlbumOpenClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new AlbumLongClickListener(this, position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public final AlbumItem getItem(int position) {
        return this.items.get(position);
    }

    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

}
