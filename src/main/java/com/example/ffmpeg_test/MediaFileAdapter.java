/*
 * RecyclerView adapter that shows media file rows, each bound from a FileItem but read as a
 * RecentFileItem for its pin, progress, play-state and check fields. The row layout depends on
 * which constructor was used, and viewMode, set through setViewMode, decides whether the folder
 * line shows. Each bind attaches fresh listeners that carry the row's position:
 * ItemMenuClickListener on the more button, MediaItemClickListener and MediaItemLongClickListener
 * on the row, and RecentCheckClickListener on the check box. Those positions go stale after a
 * removal unless the rows rebind, which removeItem requests.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public final class MediaFileAdapter extends RecyclerView.Adapter {
    /**
     * Looks up the row's child views once. A view that the inflated layout lacks comes back null
     * from findViewById, which is why binding null-checks several of these fields.
     */
    public static final class MediaFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ImageView topIcon;

        public TextView nameText;

        public TextView descText;

        public TextView propertyText;

        public TextView folderText;

        public TextView albumText;

        public ProgressBar progressBar;

        public View moreButton;

        public CheckBox checkBox;

        public MediaFileViewHolder(View itemView) {
            super(itemView);

            this.thumb = itemView.findViewById(R.id.media_file_pic);
            this.topIcon = itemView.findViewById(R.id.media_file_top);
            this.nameText = itemView.findViewById(R.id.media_file_txt);
            this.folderText = itemView.findViewById(R.id.media_file_folder);
            this.albumText = itemView.findViewById(R.id.tv_media_file_album);
            this.descText = itemView.findViewById(R.id.tv_media_file_list_desc);
            this.propertyText = itemView.findViewById(R.id.tv_media_file_property);
            this.progressBar = itemView.findViewById(R.id.recent_process);
            this.moreButton = itemView.findViewById(R.id.btn_item_more);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.check_multi_sel);
        }
    }

    /**
     * Callbacks implemented by the host; MediaItemLongClickListener forwards long presses to
     * onItemLongClick with the bound position.
     */
    public interface MediaFileActionListener {
        public abstract void onItemClick( View view, int index );

        public abstract void onItemLongClick( View view, int index );

        public abstract void onMoreMenuClick(int position, String key);

        public abstract void onMoreMenuLongClick(int position, String key);

        public abstract boolean onMoreClick(View view, int pos );
    }

    /**
     * Layout inflated for every row, chosen by the constructor.
     */
    public int layoutId;

    public MediaFileActionListener listener;

    // packs view type and category into one value
    public void setViewMode(int viewTyp, int viewCat) {
        // For example, type 1 with category 1 gives 257. onBindViewHolder splits the value back
        // with / 256 and % 256, so the category must stay below 256.
        this.viewMode = viewTyp * 256 + viewCat;
    }

    public int viewMode;

    public Context context;

    /**
     * When true, rows show their check box and bind its checked state.
     */
    public boolean checkMode = false;

    public ArrayList<FileItem> items;

    /**
     * An argument of 0 turns check mode on and any other value turns it off. Every row is rebound
     * so the check boxes appear or hide.
     */
    public void setCheckMode(int v) {
        this.checkMode = (v == 0);
        notifyDataSetChanged();
    }
    public MediaFileAdapter(Context ctx) {
        this.layoutId = R.layout.media_file_list_item;
        this.items = new ArrayList<>();

        this.context = ctx;
    }

    /**
     * Uses the recent-file row layout instead of the default one.
     */
    public MediaFileAdapter(Context ctx, int viewType) {
        this.layoutId = R.layout.recent_file_view_item;
        this.items = new ArrayList<>();

        this.context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        return new MediaFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaFileViewHolder vh = (MediaFileViewHolder) holder;

        FileItem item = this.items.get(position);
        // A loaded thumbnail takes precedence over the fallback icon resource.
        if (item.thumbnail != null) {
            vh.thumb.setImageBitmap(item.thumbnail);
        } else {
            vh.thumb.setImageResource(item.iconRes);
        }
        vh.nameText.setText(item.getDisplayName());
        vh.descText.setText(item.description);


        int mode = this.viewMode / 256;
        int cat = this.viewMode % 256;
        // The folder line shows only for type 1 with category 1, or for type 2 with any category.
        // A null folder leaves the folder view as the recycled row had it.
        if ((mode == 1 && cat == 1) || (mode == 2)) {
            if (item.folder != null) {
                vh.folderText.setText(item.folder);
                vh.folderText.setVisibility(View.VISIBLE);
            }
        } else if (vh.folderText != null) {
            vh.folderText.setVisibility(View.GONE);
        }
        // Every item must be a RecentFileItem here, or the cast throws ClassCastException.
        RecentFileItem recentFileItem = (RecentFileItem)item;

        if (vh.albumText != null) {
            vh.albumText.setVisibility(View.INVISIBLE);
        }

        if (recentFileItem.pinned == 1) {
            if (vh.topIcon != null)
                vh.topIcon.setVisibility(View.VISIBLE);
        } else {
            if(vh.topIcon != null)
                vh.topIcon.setVisibility(View.GONE);
        }

        if (vh.progressBar != null) {
            int process = recentFileItem.progress;
            // A progress of -1, the RecentFileItem default, leaves the bar untouched.
            if (process >= 0) {
                vh.progressBar.setProgress(process);
            }
        }

        String property = "";
        // Flag bit 1 (playing) takes precedence over bit 4 (last played), and bit 2 appends the
        // loop label. For example, flags 3 give the playing label, a space and the loop label,
        // while flags 2 alone give a leading space before the loop label.
        if ((recentFileItem.playFlags & 1) != 0) {
            property = "播放中";
        } else if ((recentFileItem.playFlags & 4) != 0) {
            property = "上次播放";
        }
        if ((recentFileItem.playFlags & 2) != 0) {
            property = property + " " + "本次循环";
        }
        // The label is only ever made visible here, so an empty label relies on its text being
        // empty.
        if (property.length() > 0) {
            vh.propertyText.setVisibility(View.VISIBLE);
        }
        vh.propertyText.setText(property);

        if (this.checkMode) {
            if (vh.checkBox != null) {
                vh.checkBox.setVisibility(View.VISIBLE);
            }
            // An item with loop bit 2 set, or already marked checked, is stored and shown as
            // checked. Anything else, including the initial -1, is reset to 0.
            if ((recentFileItem.playFlags & 2) == 0 && recentFileItem.checked != 1) {
                recentFileItem.checked = 0;
                vh.checkBox.setChecked(false);
            } else {
                recentFileItem.checked = 1;
                vh.checkBox.setChecked(true);
            }
        } else {
            if(vh.checkBox != null) {
                vh.checkBox.setVisibility(View.GONE);
            }
        }
        if (this.viewMode / 256 == 1) {
            int viewCat = this.viewMode % 256;
        }
        // The position, mode, category and pin state are captured now and stay fixed until this
        // row is bound again.
        vh.moreButton.setOnClickListener(new ItemMenuClickListener(this, position, mode, cat, recentFileItem.pinned));
        vh.itemView.setOnClickListener(new MediaItemClickListener(this, position));
        vh.itemView.setOnLongClickListener(new MediaItemLongClickListener(this, position));
        if (vh.checkBox != null) {
            vh.checkBox.setOnClickListener(new RecentCheckClickListener(vh, item));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void addItem(FileItem item) {
        this.items.add(item);
    }

    public FileItem getItem( int index ) {
        return this.items.get(index);
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the row, then has the rows from position onward rebind so their listeners receive
     * updated positions.
     */
    public void removeItem(int position) {
        // The list shrinks first so getItemCount() already returns the reduced count used below.
        this.items.remove(position);
        notifyItemRemoved( position);
        int itemCount = getItemCount();
        notifyItemRangeChanged(position, itemCount);
    }

    /**
     * Base row data, in which path doubles as the display text.
     */
    public static class FileItem {
        public String description;
        public String folder;

        public Bitmap thumbnail;

        public int iconRes;

        public String path;

        public FileItem(String flPath, int iconRes) {
            this.path = flPath;
            this.iconRes = iconRes;
        }

        /**
         * A null or empty path is replaced in the item itself by the placeholder, so later reads
         * of path see the placeholder too.
         */
        public String getDisplayName() {
            if (this.path == null || this.path.length() == 0)
                this.path = "未知";

            return this.path;
        }
    }

    public static final class RecentFileItem extends FileItem {
        public int progress;
        public int playFlags;
        public int checked;
        public int pinned;

        /**
         * Defaults are progress -1 (no bar update), checked -1 (unset), unpinned and no play
         * flags.
         */
        public RecentFileItem(String flPath, int iconRes) {
            super(flPath, iconRes);
            this.progress = -1;
            this.playFlags = 0;
            this.checked = -1;
            this.pinned = 0;
        }
        @Override
        public String getDisplayName() {
            // Shows only the last path segment; for example, /sdcard/a/b.mp3 shows b.mp3.
            return (new File(this.path)).getName();
        }
    }
}
