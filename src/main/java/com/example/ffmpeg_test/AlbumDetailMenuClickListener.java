/*
 * Builds and shows a dropdown menu for an album's detail screen when the anchor view is clicked.
 * The listener matches entries by position, in the order they are added: 0 multi-select, 1 add
 * checked files to the loop, 2 reset the loop (long press only), 3 change the sort. Short and long
 * presses on the sort entry step through different pairs of sort modes, then re-sort and refresh
 * the activity. Every press, handled or not, ends by dismissing the popup. The activity's adapter,
 * files, storage and sortMode are read and written directly.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import ui.menu.BaseMenu;

public final class AlbumDetailMenuClickListener implements View.OnClickListener {
    
    public final AlbumDetailActivity activity;

    public AlbumDetailMenuClickListener(AlbumDetailActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onClick(View view) {
        BaseMenu popup = new BaseMenu(activity, null);
        ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new PopupMenuAdapter.MenuItem("多选", "multi_sel", R.mipmap.icon_list));
        items.add(new PopupMenuAdapter.MenuItem("所选文件加入本次循环", "add_recycle", R.mipmap.icon_ex_outside));
        items.add(new PopupMenuAdapter.MenuItem("重置循环(长按)", "reset", R.mipmap.reset_ab));
        // Modes other than 0 and 1 get the first label, and modes 0 and 1 the second. The key
        // stays "sort" either way, so the handlers choose by position 3, not by key.
        if (activity.sortMode != 0 && activity.sortMode != 1) {
            items.add(new PopupMenuAdapter.MenuItem("按文件名排序", "sort", R.mipmap.icon_sort));
        } else {
            items.add(new PopupMenuAdapter.MenuItem("按时长排序", "sort", R.mipmap.icon_sort));
        }
        popup.listener = new BaseMenu.MenuItemListener() {
            
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    // Position 0 passes 0 to setCheckMode; after a successful add the listener
                    // passes -1, and a loop reset passes 0 again.
                    activity.adapter.setCheckMode(0);
                } else if (position == 1) {
                    MediaFileAdapter adapter = activity.adapter;
                    // Collect the indices of the checked items
                    ArrayList<Integer> selPaths = new ArrayList<>();
                    int index = 0;
                    // Indices are the rows' positions in the album. Every item is cast to FileItem, so
                    // the list must hold only FileItems; checkState 1 marks a checked item.
                    for (MediaFileAdapter.FileItem mediaItem : adapter.items) {
                        if (((MediaFileAdapter.RecentFileItem) mediaItem).checked == 1) {
                            // The stored value is the index field of activity.files at the same
                            // row, so adapter.items and activity.files must line up row for row;
                            // with rows 0 and 2 checked, the index fields of files 0 and 2 are
                            // collected.
                            selPaths.add(Integer.valueOf(activity.files.get(index).index));
                        }
                        index++;
                    }
                    // Nothing is written to storage when no row is checked; only the toast shows.
                    if (selPaths.size() > 0) {
                        activity.storage.addToAlbumLoop(activity.albumName, selPaths);
                        activity.adapter.setCheckMode(-1);
                        AlbumDetailActivity.reloadItems(activity);
                        Toast.makeText(activity, "加入成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "没有选择文件", Toast.LENGTH_SHORT).show();
                    }
                } else if (position == 3) {
                    // A short press turns 0 or 1 into 2, and 2 or 3 into 0; a long press turns 0
                    // or 1 into 3, and 2 or 3 into 1. Any other value is left unchanged but still
                    // re-sorted. For example, mode 1 becomes 2 on a short press and 3 on a long
                    // press.
                    if (activity.sortMode == 0 || activity.sortMode == 1) {
                        activity.sortMode = 2;
                    } else if (activity.sortMode == 2 || activity.sortMode == 3) {
                        activity.sortMode = 0;
                    }
                    AlbumDetailActivity.applySort(activity);
                    activity.refreshView();
                }
                popup.dismiss();
            }
            
            @Override
            public void onItemLongClick(int position) {
                if (position == 2) {
                    activity.adapter.setCheckMode(0);
                    // Null is passed instead of a list of indices, and the toast then reports that
                    // all files will loop.
                    activity.storage.addToAlbumLoop(activity.albumName, null);
                    AlbumDetailActivity.reloadItems(activity);
                    Toast.makeText(activity, "重置成功,所有文件都会循环", Toast.LENGTH_SHORT).show();
                } else if (position == 3) {
                    if (activity.sortMode == 0 || activity.sortMode == 1) {
                        activity.sortMode = 3;
                    } else if (activity.sortMode == 2 || activity.sortMode == 3) {
                        activity.sortMode = 1;
                    }
                    AlbumDetailActivity.applySort(activity);
                    activity.refreshView();
                }
                popup.dismiss();
            }
        };
        popup.populateItems(items);
        // Each entry gets 45.5 dp of height, so the four entries give a 185 × 182 dp popup.
        popup.setSizeDp(185, 45.5f * items.size());
        popup.showAsDropDown(view);
    }
}
