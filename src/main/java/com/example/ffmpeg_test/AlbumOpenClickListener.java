/*
 * Opens an album when its row is tapped. The album name at position is read from the activity's
 * album adapter, and its file list from playlistStore. A missing or empty list shows a toast and
 * dismisses any open popup menu. Otherwise AlbumDetailActivity starts with the name in the
 * "AlbumName" extra.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.LinkedList;

public final class AlbumOpenClickListener implements View.OnClickListener {
    public final AlbumListAdapter adapter;

    public final int position;

    public AlbumOpenClickListener(AlbumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener must be the AlbumListActivity, because every cast below depends
        // on it.
        AlbumListAdapter.OnAlbumActionListener listener = this.adapter.listener;
        String albumName = ((AlbumListActivity)listener).albumAdapter.getItem(position).name;
        LinkedList<String> files = (((AlbumListActivity)listener).playlistStore.getAlbumFiles(albumName));
        if (files == null || files.size() == 0) {
            Toast.makeText(((AlbumListActivity)listener).context, "合集为空,快去添加吧", Toast.LENGTH_SHORT).show();
            PopupWindow popupWindow = ((AlbumListActivity)listener).popupWindow;
            if (popupWindow != null)
                ((AlbumListActivity)listener).popupWindow.dismiss();
        } else {
            Intent intent = new Intent();
            intent.putExtra("AlbumName", albumName);
            intent.setClass(((AlbumListActivity)listener), AlbumDetailActivity.class);
            ((AlbumListActivity)listener).startActivity(intent);
        }
    }
}
