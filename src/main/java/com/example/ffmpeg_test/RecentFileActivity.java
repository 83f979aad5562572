/*
 * Shows a tab bar over a pager of three list fragments and gives each tab its own title and icon
 * view. onCreate builds the fragments in title order, hands them to the pager, then links the tab
 * layout to that pager before changing the tabs. A receiver for "FileListAction", the action the
 * list fragments broadcast when a row is tapped, is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.example.ffmpeg_test;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.listeners.RecentFinishClickListener;
import app.listeners.TabClickListener;
import app.listeners.TabSelectionListener;
import base.ActivityMessageHandler;
import per.goweii.actionbarex.ActionBarEx;

/**
 * 最近播放与收藏: three tabs of RecentFileListFragment, whose mode is the tab position + 1 (recent
 * files, favourites, recent files with saved segments).
 */
public class RecentFileActivity extends ActivityMessageHandler {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ContentFileActivity.FinishReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_file);
        ActionBarEx bar = findViewById(R.id.recent_file_abc);
        TextView titleView = bar.getView(R.id.abc_common_title);
        titleView.setText("最近播放与收藏");
        bar.getView(R.id.btn_menu_quit).setOnClickListener(new RecentFinishClickListener(this));
        // This screen has no menu.
        bar.getView(R.id.btn_menu_more).setVisibility(View.GONE);

        tabLayout = findViewById(R.id.tl_recent_file);
        viewPager = findViewById(R.id.vp_recent_file);
        String[] titles = {"最近播放", "收藏", "收藏段"};
        int[] pics = {R.mipmap.recent, R.mipmap.icon_save, R.mipmap.icon_list};
        // The titles array sets the tab count, so pics must have at least as many entries.
        Fragment[] fragments = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            fragments[i] = new RecentFileListFragment(i + 1);
        }
        viewPager.setAdapter(new ContentFileActivity.PagerAdapter(getSupportFragmentManager(), fragments, titles));
        // This creates the tabs from the pager adapter, so getTabAt below returns a tab only after
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // With a null parent, the layout params of the item's root are dropped.
            View root = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, null);
            ((TextView) root.findViewById(R.id.text_desc)).setText(titles[i]);
            ImageView imageView = root.findViewById(R.id.pic_desc);
            imageView.setImageResource(pics[i]);
            // A tap on the icon is handed to TabClickListener together with its tab.
            imageView.setOnClickListener(new TabClickListener(this, tab));
            tab.setCustomView(root);
        }
        TabSelectionListener tabSelectionListener = new TabSelectionListener(this);
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
        // The first tab is already selected, so its colours are set here.
        tabSelectionListener.onTabSelected(tabLayout.getTabAt(0));

        receiver = new ContentFileActivity.FinishReceiver(this);
        registerReceiver(receiver, new IntentFilter("FileListAction"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is skipped when onCreate never created the receiver, since unregistering
        // one that was never registered throws.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
