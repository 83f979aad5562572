/*
 * Shows a one-entry dropdown on the album list screen; choosing that entry makes the activity's
 * new-album panel visible, and a long press only dismisses the popup.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import ui.menu.BaseMenu;

public final class CreateAlbumClickListener implements View.OnClickListener {
    
    public final AlbumListActivity activity;

    public CreateAlbumClickListener(AlbumListActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onClick(View view) {
        BaseMenu popup = new BaseMenu(activity, null);
        ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new PopupMenuAdapter.MenuItem("新建合集", "create", R.mipmap.new_album));
        popup.listener = new BaseMenu.MenuItemListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the only entry, the create-album item.
                if (position == 0) {
                    activity.findViewById(R.id.panel_new_album).setVisibility(View.VISIBLE);
                }
                popup.dismiss();
            }

            @Override
            public void onItemLongClick(int position) {
                popup.dismiss();
            }
        };
        popup.populateItems(items);
        // One entry at 45.5 dp gives a 160 × 45.5 dp popup.
        popup.setSizeDp(160, items.size() * 45.5f);
        popup.showAsDropDown(view);
    }
}
