package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.listeners.TabColorListener;
import app.listeners.ContentFileTabClickListener;
import common.AppPrefs;
import ui.menu.BaseMenu;
import ui.menu.FindMenu;

/**
 * 本地文件: the scanned files in four tabs (files, folders, albums, artists), each a
 * FileListFragment whose fileType is the tab position + 1. The title bar's more button opens
 * FindMenu; its search and filter entries are broadcast to the fragment of the current tab.
 */
public class ContentFileActivity extends common.BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FindMenu menu;
    public FinishReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_file);
        titleViewId = R.id.content_file_abc;
        title = "本地文件";
        setupTitleBar();
        findViewById(R.id.btn_menu_more).setOnClickListener(new MoreMenuClickListener());

        tabLayout = findViewById(R.id.tl_content_file);
        viewPager = findViewById(R.id.vp_content_file);
        String[] titles = {"文件", "文件夹", "专辑", "歌手"};
        int[] pics = {R.mipmap.documents, R.mipmap.folder, R.mipmap.album, R.mipmap.author};
        Fragment[] fragments = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            fragments[i] = new FileListFragment(i + 1);
        }
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View root = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, null);
            ((TextView) root.findViewById(R.id.text_desc)).setText(titles[i]);
            ImageView imageView = root.findViewById(R.id.pic_desc);
            imageView.setImageResource(pics[i]);
            imageView.setOnClickListener(new ContentFileTabClickListener(this, tab));
            tab.setCustomView(root);
        }
        TabColorListener tabColorListener = new TabColorListener(this);
        tabLayout.addOnTabSelectedListener(tabColorListener);
        // The first tab is already selected, so its colours are set here.
        tabColorListener.onTabSelected(tabLayout.getTabAt(0));

        receiver = new FinishReceiver(this);
        registerReceiver(receiver, new IntentFilter("FileListAction"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /** Sends a FileListFragment event to the fragment of the current tab. */
    void sendToCurrentTab(Intent intent) {
        intent.putExtra("intent_extra_content_pos", tabLayout.getSelectedTabPosition());
        sendBroadcast(intent);
    }

    /** Moves FindMenu's " √" to the entry of the type filter in force (last_show_file_type). */
    void markFilter(int filter) {
        String[] names = {"全部文件", "只看音频文件", "只看视频文件"};
        int[] entries = {4, 2, 3};
        for (int i = 0; i < names.length; i++) {
            menu.renameItem(entries[i], i == filter ? names[i] + " √" : names[i]);
        }
    }

    /**
     * FindMenu entries: 0 opens the search panel, 1 the scan screen; 2, 3 and 4 show only audio,
     * only video or all files (FileTypeFilter 1, 2 and 0).
     */
    public final class MoreMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (menu == null) {
                menu = new FindMenu(ContentFileActivity.this, new BaseMenu.MenuItemListener() {
                    @Override
                    public void onItemClick(int pos) {
                        menu.dismiss();
                        if (pos == 0) {
                            sendToCurrentTab(new Intent("SearchFileFilter"));
                        } else if (pos == 1) {
                            startActivity(new Intent(context, SelectScanFolderActivity.class));
                        } else {
                            int filter = pos == 2 ? 1 : pos == 3 ? 2 : 0;
                            Intent intent = new Intent("OnlyShowFilterFile");
                            intent.putExtra("FileTypeFilter", filter);
                            sendToCurrentTab(intent);
                            markFilter(filter);
                        }
                    }

                    @Override
                    public void onItemLongClick(int pos) {
                        menu.dismiss();
                    }
                });
                markFilter(AppPrefs.getInstance().getInt("last_show_file_type", 0));
            }
            menu.setSizeDp(160, menu.getItemCount() * 45.5f);
            menu.showAsDropDown(v);
        }
    }

    /**
     * A file picked here (or in a screen opened from here) goes to the player by "FileListAction";
     * the list then closes, as the other file lists do.
     */
    public static final class FinishReceiver extends BroadcastReceiver {
        public final Activity activity;

        public FinishReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }

    /** The tab pages, made up front; the tab titles are the page titles. */
    public static final class PagerAdapter extends FragmentPagerAdapter {
        public final Fragment[] fragments;
        public final String[] titles;

        public PagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }
}
