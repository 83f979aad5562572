/*
 * Shows a one-entry drop-down whose tap on the first entry reveals the activity's search panel.
 * Any tap or long press then closes the menu.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import ui.menu.BaseMenu;

public final class SearchMenuClickListener implements View.OnClickListener {
    public final UserListActivity activity;

    @Override
    public final void onClick(View view) {
        final BaseMenu menu = new BaseMenu(this.activity, null);
        ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new PopupMenuAdapter.MenuItem("查找", "create", 0));
        menu.listener = new BaseMenu.MenuItemListener() {
            @Override
            public final void onItemClick(int pos) {
                if (pos == 0) {
                    SearchMenuClickListener.this.activity.findViewById(R.id.panel_search).setVisibility(View.VISIBLE);
                }
                menu.dismiss();
            }

            @Override
            public final void onItemLongClick(int pos) {
                menu.dismiss();
            }
        };
        menu.populateItems(items);
        // One entry at 45.5 dp gives a menu height of 45.5 dp.
        menu.setSizeDp(160.0f, ((float) items.size()) * 45.5f);
        menu.showAsDropDown(view);
    }

    public SearchMenuClickListener(UserListActivity menu) {
        this.activity = menu;
    }
}
