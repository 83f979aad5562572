/*
 * Acts on the entries of one album's popup menu. A tap handles the "play" and "place_top" keys,
 * and a long press handles "remove" and "remove_place_top". Any other key only dismisses the menu,
 * and both handlers dismiss it as their last step. Pin changes go through the AppPrefs singleton,
 * after which the activity's album list is cleared and reloaded.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.widget.Toast;

import java.util.LinkedList;

public final class AlbumPopupMenuListener implements ui.menu.BaseMenu.MenuItemListener {
    public final AlbumListActivity activity;

    public final int position;

    public AlbumPopupMenuListener(AlbumListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onItemClick(int index) {
        String albumName = this.activity.albumAdapter.getItem(position).name;
        // A missing entry yields an empty key, which matches no branch below.
        PopupMenuAdapter.MenuItem mi = this.activity.popupWindow.getItem(index);
        String key = mi != null ? mi.key : "";
        if(key == "play") {
            LinkedList<String> files = this.activity.playlistStore.getAlbumFiles(albumName);
            if (files == null || files.size() == 0) {
                Toast.makeText(this.activity.context, "专辑为空,快去添加吧", Toast.LENGTH_SHORT).show();
            } else {
                // Playback is requested by broadcast with the album name and start index 0, after
                // which this activity finishes.
                Intent intent = new Intent("FileListAction");
                intent.putExtra("play_album", albumName);
                intent.putExtra("play_album_index", 0);
                this.activity.context.sendBroadcast(intent);
                this.activity.finish();
            }
        }
        else if(key =="place_top"){
            common.AppPrefs.getInstance().addPlaceTop(5, albumName);
            // The rows are rebuilt from loadAlbums rather than edited in place, so the new pin
            // state shows.
            this.activity.albumAdapter.clearItems();
            this.activity.loadAlbums();
        }
        this.activity.popupWindow.dismiss();
    }

    @Override
    public void onItemLongClick(int index) {
        String albumName = this.activity.albumAdapter.getItem(position).name;

        PopupMenuAdapter.MenuItem mi = this.activity.popupWindow.getItem(index);
        String key = mi != null ? mi.key : "";
        if(key == "remove") {
            common.AppPrefs playStore = this.activity.playlistStore;
            // The store is reloaded before the album is removed and saved, so the edit is made on
            // freshly loaded data.
            playStore.load();
            boolean flag = false;
            if (playStore.albums != null && playStore.albums.containsKey(albumName)) {
                playStore.albums.remove(albumName);
                playStore.save();
                flag = true;
            }

            if (flag) {
                AlbumListAdapter albumAdapter = this.activity.albumAdapter;
                // Later rows must rebind because each row's click listeners hold the position they
                // were bound with; without the range-change notice they would act on the wrong
                // album.
                albumAdapter.items.remove(position);
                albumAdapter.notifyItemRemoved(position);
                int itemCount = albumAdapter.getItemCount();
                albumAdapter.notifyItemRangeChanged(position, itemCount);
                // Receivers of "ActionFileCountChange" are told that the album set changed.
                Intent intent = new Intent("ActionFileCountChange");
                this.activity.sendBroadcast(intent);
            } else {
                Toast.makeText(this.activity.context, "delete failed " + albumName, Toast.LENGTH_SHORT).show();
            }
        }else if(key =="remove_place_top"){
            common.AppPrefs.getInstance().removePlaceTop(5, albumName);
            this.activity.albumAdapter.clearItems();
            this.activity.loadAlbums();
        }
        this.activity.popupWindow.dismiss();
    }
}
