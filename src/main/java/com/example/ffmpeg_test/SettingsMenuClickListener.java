/*
 * Opens the per-user action menu for one row of the user list. The adapter's listener must be the
 * UserListActivity, otherwise the cast throws ClassCastException.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import ui.menu.BaseMenu;

public final class SettingsMenuClickListener implements View.OnClickListener {
    public final UserListAdapter owner;
    public final int position;

    public SettingsMenuClickListener(UserListAdapter owner, int pos) {
        this.owner = owner;
        this.position = pos;
    }

    @Override
    public final void onClick(View view) {
        UserListAdapter.OnItemActionListener itemListener = this.owner.listener;
        int pos = this.position;

        final UserListActivity activity = (UserListActivity) itemListener;

        // the menu is built once and reused for every row
        if (activity.helper == null) {
            activity.helper = new BaseMenu(activity, null);
            ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
            items.add(new PopupMenuAdapter.MenuItem("设置vip", "vip", 0));
            items.add(new PopupMenuAdapter.MenuItem("备注", "mark", 0));
            items.add(new PopupMenuAdapter.MenuItem("删除", "del", 0));
            activity.helper.populateItems(items);
            activity.helper.setSizeDp(160.0F, (float) items.size() * 45.5F);
        }
        BaseMenu menu = activity.helper;
        // Replacing the listener on each open makes the shared menu act on the row opened last.
        menu.listener = new VipMenuClickListener(activity, pos);
        menu.showAsDropDown(view);
    }

}
