/*
 * Handles the "more" button of one row in a media file list. The adapter's listener may consume
 * the click first; otherwise a popup is built whose entries depend on itemType, extra and flag,
 * and both handlers act on each entry's key string rather than its position. The add entry opens
 * an album picker, either for the row's path or, in view modes with high part 1 and low part 2 or
 * more, for every file MediaScanner.queryFiles returns for that path. Pin and unpin write to
 * AppPrefs and notify the adapter's listener. position is the row in owner, while position1 is the
 * popup entry.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import java.util.AbstractMap;
import java.util.ArrayList;

import common.MediaScanner;
import common.AppPrefs;
import ui.menu.BaseMenu;
import ui.menu.FileAddListener;
import ui.menu.MultiFileAddListener;
import ui.menu.AlbumPickerMenu;

public final class ItemMenuClickListener implements View.OnClickListener {
    
    public final MediaFileAdapter owner;
    public final int position;
    /**
     * itemType, extra and flag only decide which entries the popup shows and how the pin entry is
     * labelled.
     */
    public final int itemType;
    public final int extra;
    public final int flag;

    public ItemMenuClickListener(MediaFileAdapter owner1, int position, int itemType, int extra, int flag) {
        this.owner = owner1;
        this.position = position;
        this.itemType = itemType;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public void onClick(View view) {
        // When onMoreClick returns true, no popup is shown.
        boolean consumed = owner.listener.onMoreClick(view, position);
        if (consumed) {
            return;
        }
        // owner.context is cast to Activity here and in the add branch, so the adapter must be
        // built with an Activity.
        BaseMenu popup = new BaseMenu((Activity) owner.context, null);
        ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new PopupMenuAdapter.MenuItem("添加到合集...", "add", R.mipmap.new_album));
        // This entry has an empty key, so clicking it only reaches onMoreMenuClick with "".
        items.add(new PopupMenuAdapter.MenuItem("", "", 0));
        // The pin entry appears only for itemType 1 with extra 2; flag 0 gives the pin label, and
        // any other flag gives the long-press unpin label.
        if (itemType == 1 && extra == 2) {
            items.add(new PopupMenuAdapter.MenuItem(flag == 0 ? "置顶" : "长按取消置顶", "place_top", R.mipmap.icon_top));
        }
        // itemType 5 or 6 adds a delete entry that acts only on a long press.
        if (itemType == 5 || itemType == 6) items.add(new PopupMenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del));
        popup.populateItems(items);
        popup.setSizeDp(160, items.size() * 45.5f);
        popup.listener = new BaseMenu.MenuItemListener() {
            @Override
            public void onItemClick(int position1) {
                PopupMenuAdapter.MenuItem item = popup.getItem(position1);
                // A missing entry becomes the empty key, which matches no branch but still goes to
                // onMoreMenuClick.
                String key = item != null ? item.key : "";
                if (key == "add") {
                    AbstractMap albums = AppPrefs.getInstance().getAlbumMap();
                    // With no albums, a toast shows and the handler returns before dismissing the
                    // popup and before calling onMoreMenuClick.
                    if (albums == null || albums.size() == 0) {
                        Toast.makeText(owner.context, "没有合集列表", Toast.LENGTH_SHORT).show();
                        return;    
                    }
                    AlbumPickerMenu menu = new AlbumPickerMenu((Activity) owner.context);
                    String path = owner.getItem(position).path;
                    ArrayList<String> pathList = new ArrayList<>();
                    boolean m = false;
                    // The view mode packs the view type in the high byte and its sub-mode in the low byte
                    int t = owner.viewMode / 256;
                    int v = owner.viewMode % 256;
                    if (t == 1 && v >= 2) {
                        m = true;
                        // v is passed through as the query mode. A null result returns without
                        // dismissing the popup or notifying the listener.
                        ArrayList<MediaScanner.ScannedFile> scanned = MediaScanner.queryFiles(path, v, 0);
                        if (scanned == null) {
                            return;
                        }
                        for (MediaScanner.ScannedFile sf : scanned) {
                            pathList.add(sf.path);
                        }
                    }
                    if (m) {
                        // The picker's listener is set only when both names and items2 are
                        // non-null; otherwise the picker is shown with no listener.
                        if (menu.names != null && menu.items2 != null) {
                            menu.listener = new MultiFileAddListener(menu, pathList);
                        }
                    } else {
                        if (menu.names != null && menu.items2 != null) {
                            menu.listener = new FileAddListener(menu, path);
                        }
                    }
                    menu.setSizeDp(160, 45.5f * menu.getItemCount());
                    menu.showAsDropDown(view);
                } else if (key == "place_top") {
                    // The pin is written only when viewMode is 258 (t 1, v 2); in other modes the
                    // key still reaches onMoreMenuClick, but nothing is stored.
                    int t = owner.viewMode / 256;
                    int v = owner.viewMode % 256;
                    if (t == 1 && v == 2) {
                        String path = owner.getItem(position).path;
                        AppPrefs.getInstance().addPlaceTop(2, path);
                        owner.listener.onMoreMenuClick(position, "place_top_add");
                    }
                }
                // Every key, including "add" and "place_top", also reaches onMoreMenuClick, so a
                // pin is reported twice.
                owner.listener.onMoreMenuClick(position, key);
                popup.dismiss();
            }

            @Override
            public void onItemLongClick(int position1) {
                PopupMenuAdapter.MenuItem item = popup.getItem(position1);
                String key = item != null ? item.key : "";
                // A long press handles only unpinning, under the same 258 check, and delete; any
                // other key just dismisses the popup.
                if (key == "place_top") {
                    int t = owner.viewMode / 256;
                    int v = owner.viewMode % 256;
                    if (t == 1 && v == 2) {
                        String path = owner.getItem(position).path;
                        AppPrefs.getInstance().removePlaceTop(2, path);
                        owner.listener.onMoreMenuLongClick(position, "place_top_remove");
                    }
                } else if (key == "remove") {
                    if (owner.listener != null) {
                        // Delete is passed to the listener as "remove"; nothing is removed here.
                        owner.listener.onMoreMenuLongClick(position, "remove");
                    }
                }
                popup.dismiss();
            }
        };
        popup.showAsDropDown(view);
    }
}
