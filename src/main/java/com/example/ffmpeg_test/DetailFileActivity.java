/*
 * Shows the media files that MediaScanner.queryFiles returns for one folder or category, lets the
 * user play, remove or favourite a file, search, multi-select files into an album, and switch
 * between name and duration ordering. onCreate builds the list and calls loadFiles once; loadFiles
 * is called again whenever the sort order changes from the more-menu. loadFiles rebuilds the
 * adapter rows from scratch and records which row matches the saved "last_file" in
 * selectedPosition. The more-menu, the long-press dialog and the "MultiFileSel" receiver all act
 * on the same adapter. The receiver lives from onCreate to onDestroy.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.SearchClickListener;
import base.ActivityMessageHandler;
import common.Strings;
import ui.menu.BaseMenu;
import ui.menu.MultiFileAddListener;
import ui.menu.AlbumPickerMenu;
import ui.menu.SearchMenu;

/*
 * 文件详细列表
 *   支持按时长或文件名排序、搜索、多选后添加到合集
 *   上次播放的文件加以标记
 *   长按文件弹出删除确认框
 * */
public class DetailFileActivity extends ActivityMessageHandler implements MediaFileAdapter.MediaFileActionListener  {
    public static final int DEFAULT_MODE = 0;
    public RecyclerView fileList;
    public int detailType;
    /**
     * Fetched in onCreate before the first loadFiles call, because loadFiles reads "last_file" and
     * play stats through it.
     */
    public common.AppPrefs appPrefs = null;
    public MediaFileAdapter adapter;
    public FileSelectReceiver receiver;
    /**
     * Full scanned-file map, refreshed on each loadFiles call; the delete button removes a path
     * from it.
     */
    public LinkedHashMap<String, common.MediaScanner.ScannedFile> fileMap;

    /**
     * Adapter index of the row whose path equals the saved "last_file", counted only over rows
     * actually added; stays -1 when no row matches.
     */
    public int selectedPosition = -1;
    public int fileTypeFilter = 0;
    /**
     * 0 and 1 order rows by name, 2 and 3 by duration; the more-menu flips between the two
     * families and loadFiles receives the value as an argument.
     */
    public int sortMode = 0;
    public String title;
    /**
     * Created on the first tap of the more button and reused afterwards, so its renamed sort label
     * persists between openings.
     */
    public SearchMenu popup;

    @Override
    public void onItemLongClick(View v, final int position) {
        MediaFileAdapter.FileItem f = adapter.getItem(position);
        final String path = f.path;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Dialog title, message, button labels and toasts all come from fixed indices of the
        // shared Strings.texts table.
        final String[] ss = Strings.texts;
        builder.setTitle(ss[47]);
        builder.setMessage(ss[48]);
        final DetailFileActivity activity = this;
        builder.setPositiveButton(ss[50], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Drops the row from the adapter, and the path's entry from the scanned map when
                // that map was loaded.
                adapter.removeItem(position);
                if(fileMap != null)
                    common.MediaScanner.removeFile(fileMap, path);
                Toast.makeText(activity, ss[52], Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(ss[49], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the row and only adds a record for the file, as the file list's same button does.
                appPrefs.addFavoriteFile(path);
                Toast.makeText(activity, ss[51], Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.create().show();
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
    public boolean onMoreClick(View v, int position) {
        return false;
    }

    @Override
    public void onMoreMenuLongClick(int position, String key) {

    }

    @Override
    public void onMoreMenuClick(int position, String key) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_file);
        fileList = findViewById(R.id.list_detail_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        fileList.setLayoutManager(layoutManager);
        adapter = new MediaFileAdapter(this);
        fileList.setAdapter(adapter);
        adapter.listener = this;

        Intent intent = getIntent();
        // With no "DetailType" extra the screen uses type 2, where the title extra is treated as a
        // file-system path.
        detailType = intent.getIntExtra("DetailType", 2);
        title = intent.getStringExtra("DetailTitle");
        fileTypeFilter = intent.getIntExtra("FileTypeFilter", 0);

        adapter.setViewMode(3, detailType);

        ActionBarEx ab = findViewById(R.id.file_detail_abc);
        TextView txtTitle = (TextView)ab.getView(R.id.abc_common_title);

        // For type 2 only the last path segment is shown, and only when the path exists; otherwise
        // the layout's own title text stays.
        if(detailType == 2) {
            File f = new File(title);
            if(f.exists()) {
                txtTitle.setText(f.getName());
            }
        } else {
            txtTitle.setText(title);
        }

        View btnMore = ab.getView(R.id.btn_menu_more);
        btnMore.setOnClickListener(new MoreMenuClickListener());

        View btnBack = ab.getView(R.id.btn_menu_quit);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSearch =(Button)findViewById(R.id.btn_search_view);
        btnSearch.setOnClickListener(new SearchClickListener(this, title, 0));

        Button btnSearchClose =(Button)findViewById(R.id.btn_search_view_quit);
        btnSearchClose.setOnClickListener(new SearchClickListener(this, title, 1));

        appPrefs = common.AppPrefs.getInstance();

        // 一次性查出当前文件夹下的所有文件
        String name = "";
        // Initial load: limit is false, so the empty condition filters nothing, and sort mode 0 is
        // used regardless of the field.
        loadFiles(detailType, title, false, name, 0);
        // 列表不大时滚动到上次播放的文件附近
        if(selectedPosition >= 0 && adapter.getItemCount() < 100) {
            // Only reached when loadFiles matched the last played file; the target is three rows
            // past that row.
            fileList.scrollToPosition(selectedPosition + 3);
        }

        IntentFilter ift = new IntentFilter();
        ift.addAction("MultiFileSel");
        this.receiver = new FileSelectReceiver();
        registerReceiver(this.receiver, ift);
    }

    // 同步查询
    public void loadFiles(int detailType, String title, boolean limit, String condition, int sortMode) {
        // Works in this order: refresh fileMap, clear rows, query, sort, then build one row per
        // file. A null query result returns with the rows cleared, and an empty result shows a
        // toast telling the user to scan first.
        fileMap = common.MediaScanner.getScannedFiles(false);

        adapter.clear();
        ArrayList<common.MediaScanner.ScannedFile> sfList =
                common.MediaScanner.queryFiles(title, detailType, fileTypeFilter);

        if(sfList == null)
            return;

        if(sfList.size() == 0) {
            Toast.makeText(this, "没有文件,快去扫描吧", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Modes 2 and 3 go to TimeComparator (ascending and descending duration). Modes 0 and
            // 1 go to NameComparator. Any other value keeps the query order.
            if (sortMode == 2 || sortMode == 3) {
                Comparator timeCompartor = new TimeComparator(sortMode);
                sfList.sort(timeCompartor);
            } else if (sortMode == 0 || sortMode == 1) {
                Comparator nameCompartor = new NameComparator(sortMode);
                sfList.sort(nameCompartor);
            }
        } catch(Exception e) {
        }

        String history = appPrefs.getString("last_file");
        int idx = -1;

        for (common.MediaScanner.ScannedFile sf : sfList) {
            int thumb = R.mipmap.mp3;
            if (common.MediaUtils.isVideo(sf.path)) {
                thumb = R.mipmap.movie;
            }

            String name = sf.path;
            String fileName = sf.name;

            // With limit set, files whose name lacks the condition text are skipped before idx is
            // advanced, so idx matches adapter positions.
            if(limit) {
                if(fileName.contains(condition) == false)
                    continue;
            }

            idx++;
            MediaFileAdapter.RecentFileItem f = new MediaFileAdapter.RecentFileItem(name, thumb);
            // Marks the last played file with playFlags 1 and remembers its position for the
            // scroll in onCreate.
            if(name.equals(history)) {
                f.playFlags = 1;
                this.selectedPosition = idx;
            }

            // 设置它的详细信息
            common.AppPrefs.PlayStat playStat = appPrefs.getPlayStat(name);

            int playSeconds = playStat.playTime;  // 以秒为单位
            int stopSeconds = playStat.stopTime;  // 以秒为单位
            String[] ss = Strings.texts;
            // Duration is already in milliseconds, while play and stop times are stored in seconds
            // and are scaled by 1000 first, so 90 seconds is passed as 90000.
            f.description = ss[45] + common.MediaUtils.formatTime(sf.duration ,0) + ss[57] + common.MediaUtils.formatTime(playSeconds * 1000, 0) +  ss[58] + common.MediaUtils.formatTime(stopSeconds * 1000, 0);
            adapter.addItem(f);
        }

        // One refresh after all rows are added, instead of one per row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the action bar's more button. Menu item 0 opens the search panel, 1 changes check
     * mode, 2 adds checked files to an album, and 3 toggles the sort. Long press on item 1 or 3
     * gives the alternative variant.
     */
    public final class MoreMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            if (popup == null) {
                BaseMenu.MenuItemListener l = new BaseMenu.MenuItemListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if(pos == 0) {
                            View panel = findViewById(R.id.panel_search_view);
                            panel.setVisibility(View.VISIBLE);
                        } else if(pos == 1) {
                            adapter.setCheckMode(0);
                        } else if(pos == 2) {
                            ArrayList<String> paths = new ArrayList<>();
                            // Every row here is built as a RecentFileItem by loadFiles, so the
                            // cast holds; only rows with checked == 1 are collected.
                            for(MediaFileAdapter.FileItem item : adapter.items) {
                                if(((MediaFileAdapter.RecentFileItem)item).checked == 1) {
                                    paths.add(item.path);
                                }
                            }
                            if(paths.size() > 0) {
                                // 没有合集时直接返回, 菜单保持打开
                                if(!addAlbumFiles(paths, v))
                                    return;
                            } else {
                                Toast.makeText(DetailFileActivity.this, "没有多选文件", Toast.LENGTH_SHORT).show();
                            }
                        } else if(pos == 3) {
                            // A tap moves from name ordering to duration ascending (2), or from
                            // duration back to name mode 0. The item is relabelled to name the
                            // order that the next tap will choose.
                            if(sortMode == 0 || sortMode == 1) {
                                sortMode = 2;
                                popup.renameItem(pos, "按文件名排序");
                            } else if(sortMode == 2 || sortMode == 3) {
                                sortMode = 0;
                                popup.renameItem(pos, "按时长排序");
                            }
                            // 按当前排序条件重新查询
                            loadFiles(detailType, title, false, "", sortMode);
                        }
                        popup.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int pos) {
                        // The long press closes the menu before acting, unlike the tap path, which
                        // dismisses last and can skip dismissing.
                        popup.dismiss();
                        if(pos == 1) {
                            adapter.setCheckMode(-1);
                        } else if(pos == 3) {
                            // Same toggle as a tap, but it chooses the other direction: duration
                            // descending (3) or name mode 1.
                            if(sortMode == 0 || sortMode == 1) {
                                sortMode = 3;
                                popup.renameItem(pos, "按文件名排序");
                            } else if(sortMode == 2 || sortMode == 3) {
                                sortMode = 1;
                                popup.renameItem(pos, "按时长排序");
                            }
                            loadFiles(detailType, title, false, "", sortMode);
                        }
                    }
                };
                popup = new SearchMenu(DetailFileActivity.this, l);
            }
            // 菜单项目在变动时必须重新设置
            popup.setSizeDp(160, popup.getItemCount() * 45.5f);
            // The height was just recomputed at 45.5dp per item; for example 4 items give 182dp,
            // at a fixed 160dp width.
            popup.showAsDropDown(v);
        }
    }

    /**
     * Returns false, after a toast, when no albums exist, so the caller keeps its menu open.
     * Otherwise it shows an album picker anchored to the given view and returns true. The picker
     * only gets the listener that adds the paths when its names and items2 are both present.
     */
    boolean addAlbumFiles(ArrayList<String> paths, View anchor) {
        DetailFileActivity activity = this;
        AbstractMap albums = common.AppPrefs.getInstance().getAlbumMap();
        if(albums == null || albums.size() == 0) {
            Toast.makeText(activity, "没有合集列表", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 显示合集列表, 选中后添加多选文件
        AlbumPickerMenu menu = new AlbumPickerMenu(activity);
        if(menu.names != null && menu.items2 != null) {
            menu.listener = new MultiFileAddListener(menu, paths);
        }

        // 菜单项目在变动时必须重新设置
        menu.setSizeDp(160, menu.getItemCount() * 45.5f);
        menu.showAsDropDown(anchor);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered; the null check covers an onCreate
        // that never reached registration.
        super.onDestroy();

        if(receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * On "MultiFileSel", sets the adapter to check mode -1, the same value the long press on menu
     * item 1 uses.
     */
    public final class FileSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("MultiFileSel")) {
                adapter.setCheckMode(-1);
            }
        }
    }

}
