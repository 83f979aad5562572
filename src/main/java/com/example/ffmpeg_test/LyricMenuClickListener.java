/*
 * Opens a two-entry drop-down menu for changing the lyric text size. A tap on the enlarge entry
 * applies offset +1 and a tap on the shrink entry applies -1. A long press on either entry applies
 * offset 0, which resets rows to the default size 15. After any size change, an
 * ActionFontSizeChange broadcast is sent, and the menu closes after every pick.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import ui.menu.BaseMenu;

public final class LyricMenuClickListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricMenuClickListener(LyricModeActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onClick(View view) {
        final BaseMenu menu = new BaseMenu(this.activity, null);
        ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new PopupMenuAdapter.MenuItem("字幕大 长按复原", "zoom_out_lyric", R.mipmap.icon_add));
        items.add(new PopupMenuAdapter.MenuItem("字幕小 长按复原", "zoom_in_lyric", R.mipmap.no_ab_repeat));
        menu.listener = new BaseMenu.MenuItemListener() {
            @Override
            public final void onItemLongClick(int idx) {
                PopupMenuAdapter.MenuItem item = menu.getItem(idx);
                Intent intent;
                // A null item gives an empty key, which matches neither entry, so the menu just
                // closes.
                String key = item != null ? item.key : "";
                if (key == "zoom_out_lyric") {
                    LyricAdapter adapter = LyricMenuClickListener.this.activity.lyricAdapter;
                    // Without an adapter on the activity nothing changes and no broadcast is sent.
                    if (adapter != null) {
                        adapter.setTextSizeOffset(0);
                        intent = new Intent("ActionFontSizeChange");
                        LyricMenuClickListener.this.activity.sendBroadcast(intent);
                    }
                } else if (key == "zoom_in_lyric") {
                    LyricAdapter adapter = LyricMenuClickListener.this.activity.lyricAdapter;
                    if (adapter != null) {
                        adapter.setTextSizeOffset(0);
                        intent = new Intent("ActionFontSizeChange");
                        LyricMenuClickListener.this.activity.sendBroadcast(intent);
                    }
                }

                menu.dismiss();
            }

            @Override
            public final void onItemClick(int idx) {
                PopupMenuAdapter.MenuItem item = menu.getItem(idx);
                Intent intent;
                String key = item != null ? item.key : "";
                if (key == "zoom_out_lyric") {
                    LyricAdapter adapter = LyricMenuClickListener.this.activity.lyricAdapter;
                    if (adapter != null) {
                        adapter.setTextSizeOffset(1);
                        intent = new Intent("ActionFontSizeChange");
                        LyricMenuClickListener.this.activity.sendBroadcast(intent);
                    }
                } else if (key == "zoom_in_lyric") {
                    LyricAdapter adapter = LyricMenuClickListener.this.activity.lyricAdapter;
                    if (adapter != null) {
                        adapter.setTextSizeOffset(-1);
                        intent = new Intent("ActionFontSizeChange");
                        LyricMenuClickListener.this.activity.sendBroadcast(intent);
                    }
                }

                menu.dismiss();
            }
        };
        menu.populateItems(items);
        // Height is 45.5 dp per entry, so two entries give 91 dp.
        menu.setSizeDp(160.0f, ((float) items.size()) * 45.5f);
        menu.showAsDropDown(view);
    }
}
