/*
 * Lists downloaded files, one tab per download group, with play-progress details for each file.
 * onCreate gathers the distinct group names from the stored download records, builds a tab for
 * each and loads the first. loadTab fills the adapter with the records of one group whose path is
 * also in the scanned-file map. A long-press "remove" from a row's more-menu deletes the record,
 * saves the records and broadcasts a count change.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import app.listeners.DownloadTabSelectListener;
import common.Strings;

// 下载文件管理器
public class DownloadActivity extends common.BaseActivity implements MediaFileAdapter.MediaFileActionListener {
    /**
     * Distinct group names in first-seen record order, with "其他" standing in for a missing or
     * empty group; stays null when there are no records.
     */
    public ArrayList<String> tabNames;
    public MediaFileAdapter adapter;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // titleViewId and title are set before setupActionBar runs.
        this.titleViewId = R.id.download_file_abc;
        title = "我的下载";
        setupActionBar();

        //  初始化文件列表
        RecyclerView rv = findViewById(R.id.rv_download_file_detail);
        adapter  = new MediaFileAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.listener = this;
        adapter.setViewMode(5, 0);

        // 初始化Tab, 按分组名去重
        tabLayout = findViewById(R.id.tl_download_file);
        LinkedHashMap<String, common.AppPrefs.DownloadRecord> map =
                common.AppPrefs.getInstance().getDownloadRecords();

        if(map == null || map.size() == 0) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // contains() keeps each group once, so ten records across two groups give two tabs.
            tabNames = new ArrayList<>();
            Collection<common.AppPrefs.DownloadRecord> col = map.values();
            for (common.AppPrefs.DownloadRecord r : col) {
                if(r.group != null && r.group.length() > 0) {
                    if (!tabNames.contains(r.group))
                        tabNames.add(r.group);
                } else {
                    if (!tabNames.contains("其他"))
                        tabNames.add("其他");
                }
            }

            for(String tn : tabNames) {
                TabLayout.Tab newTab = tabLayout.newTab();
                newTab.setText(tn);
                View tabView = LayoutInflater.from(this).inflate(R.layout.label_item, null);
                TextView textView = (TextView)tabView;
                textView.setText(tn);
                newTab.setCustomView(tabView);

                // Tabs are added unselected; the explicit selectTab below picks the first after
                // the listener is attached.
                tabLayout.addTab(newTab, false);
            }

            tabLayout.addOnTabSelectedListener(new DownloadTabSelectListener(this));
            tabLayout.selectTab((tabLayout.getTabAt(0)), true);
        }
        // The first group is loaded directly as well, and is skipped when there are no records.
        if(tabNames != null && tabNames.size() > 0) {
            loadTab(tabNames.get(0));
        }
    }

    /**
     * Clears the rows and then rebuilds them for one group, walking the records in insertion
     * order. Nothing is shown when there are no records or no scanned files. The adapter is not
     * told to refresh here.
     */
    public void loadTab(String group) {
        adapter.clear();
        LinkedHashMap<String, common.AppPrefs.DownloadRecord> records =
                common.AppPrefs.getInstance().getDownloadRecords();
        if(records == null || records.size() == 0) {
            return;
        }

        LinkedHashMap<String, common.MediaScanner.ScannedFile> scannedMap =
                common.MediaScanner.getScannedFiles(false);
        if(scannedMap == null || scannedMap.size() == 0) {
            return;
        }

        String last = common.AppPrefs.getInstance().getString("last_file");
        Set<String> keys = records.keySet();
        for (String k : keys) {
            common.MediaScanner.ScannedFile sf = scannedMap.get(k);
            // Records whose path is not in the scanned map get no row.
            if(sf == null) continue;

            String g = records.get(k).group;
            if(g == null || g.length() == 0)
                g = "其他";
            // Records without a group are compared as "其他", matching the tab name given to them in
            // onCreate.
            if(g.compareTo(group) != 0) continue;

            int thumb = R.mipmap.mp3;
            if (common.MediaUtils.isVideo(k)) {
                thumb = R.mipmap.movie;
            }

            MediaFileAdapter.RecentFileItem f = new MediaFileAdapter.RecentFileItem(sf.path, thumb);
            if(k.equals(last)) {
                f.playFlags = 1;
            }

            // 设置它的详细信息
            common.AppPrefs.PlayStat playStat = common.AppPrefs.getInstance().getPlayStat(k);
            int playSeconds = playStat.playTime;  // 以秒为单位
            int stopSeconds = playStat.stopTime;  // 以秒为单位
            // The +1 keeps the divisor non-zero when duration is under 1000 ms. For example,
            // stopSeconds 100 with duration 200000 ms gives 10000 / 201 = 49.
            f.progress = stopSeconds * 100 / ((sf.duration/1000) + 1);
            String[] ss = Strings.texts;
            // Duration is in milliseconds, and play and stop seconds are scaled by 1000 to match,
            // so 75 seconds is passed as 75000.
            f.description = ss[45] + common.MediaUtils.formatTime(sf.duration ,0) + ss[57] + common.MediaUtils.formatTime(playSeconds * 1000, 0) +  ss[58] + common.MediaUtils.formatTime(stopSeconds * 1000, 0);
            adapter.addItem(f);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        MediaFileAdapter.FileItem f = adapter.getItem(position);
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", f.path);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public boolean onMoreClick(View v, int position) {
        return false;
    }

    @Override
    public void onMoreMenuLongClick(int position, String key) {
        // Only the "remove" key acts. The stored record is deleted and saved when present, but the
        // row is removed and the count broadcast sent in every case.
        if(key == "remove") {
            MediaFileAdapter.FileItem f = adapter.getItem(position);
            common.AppPrefs store = common.AppPrefs.getInstance();
            String path = f.path;
            AbstractMap records = store.downloadRecords;
            if(records != null && records.size() != 0 && store.downloadRecords.containsKey(path)) {
                store.downloadRecords.remove(path);
                store.saveDownloadRecords();
            }
            adapter.removeItem(position);
            sendBroadcast(new Intent("ActionFileCountChange"));
        }
    }

    @Override
    public void onMoreMenuClick(int position, String key) {

    }
}
