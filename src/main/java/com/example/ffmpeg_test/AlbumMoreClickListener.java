/*
 * Builds and shows the popup menu for one album row when its more button is tapped. It casts the
 * adapter's listener to AlbumListActivity and stores a new BaseMenu in the activity's popupWindow
 * field. The menu gets a pin or unpin entry, a blank entry and a remove entry, and its clicks go
 * to an AlbumPopupMenuListener bound to the same position.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

public final class AlbumMoreClickListener implements View.OnClickListener {
    public final AlbumListAdapter adapter;

    public final int position;

    public AlbumMoreClickListener(AlbumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlbumListActivity ctx = (AlbumListActivity)this.adapter.listener;

        Objects.requireNonNull(ctx);
        ctx.popupWindow = new ui.menu.BaseMenu(ctx, null);

        ArrayList<PopupMenuAdapter.MenuItem> muList = new ArrayList<>();

        AlbumListAdapter.AlbumItem fileItem = ctx.albumAdapter.getItem(position);
        PopupMenuAdapter.MenuItem menItem = null;
        // state 0 offers pinning; a pinned album (1) offers unpinning instead.
        if(fileItem.state == 0) {
            menItem = new PopupMenuAdapter.MenuItem("置顶", "place_top", R.mipmap.icon_top);
        }else{
            menItem = new PopupMenuAdapter.MenuItem("长按取消置顶", "remove_place_top", R.mipmap.icon_top);
        }

        muList.add(menItem);
        // This entry has an empty key and no icon, so AlbumPopupMenuListener matches no key for it
        // and tapping it only dismisses the menu.
        muList.add(new PopupMenuAdapter.MenuItem("", "", 0));
        muList.add(new PopupMenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del));

        ctx.popupWindow.populateItems(muList);
        // Height grows with the entry count: three entries give 45.5 * 3 = 136.5 dp at a 160 dp
        // width.
        ctx.popupWindow.setSizeDp(160, 45.5f * muList.size());

        ctx.popupWindow.listener = new AlbumPopupMenuListener(ctx, position);

        ctx.popupWindow.showAsDropDown(v);
    }
}
