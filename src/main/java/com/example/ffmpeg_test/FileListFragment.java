/*
 * Shows scanned media in a RecyclerView, either one row per file (fileType 1) or one row per
 * parent folder, album or artist (fileType 2, 3, 4). onCreate builds the whole view, checks its
 * required children, wires the adapter and search buttons, registers a broadcast receiver and
 * loads rows, so onCreateView only hands back that view. Loading stores MediaScanner's map in
 * fileMap and passes it to showFileList or showGroupedFiles, which add rows filtered by search
 * text and a stored audio/video setting. Broadcasts trigger reloads, change that setting or open
 * the search panel; row taps broadcast a file path or open DetailFileActivity.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.MediaScanner;
import common.MediaScanner.ScannedFile;
import common.MediaUtils;
import common.AppPrefs;
import app.listeners.SearchToggleClickListener;
import common.Strings;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class FileListFragment extends androidx.fragment.app.Fragment implements MediaFileAdapter.MediaFileActionListener {
   /**
    * Fixed at construction, and every load and tap path branches on it. Broadcasts address the
    * fragment whose fileType equals their content position plus one.
    */
   public int fileType;
   /**
    * AppPrefs singleton set in onCreate; its last_show_file_type value filters rows: 1 drops
    * videos, 2 keeps only videos, and 0 or any other value keeps all.
    */
   public   AppPrefs settings = null;
    public Context context;
    public FileEventReceiver eventReceiver;
    public MediaFileAdapter adapter;
    /**
     * Root view built in onCreate and returned by onCreateView; it stays null when a required
     * child is absent, because onCreate throws first.
     */
    public  FrameLayout binding;
    /**
     * Last map read from MediaScanner, kept so reloadFiles(false) can redraw under a new filter
     * without a fresh read.
     */
    public LinkedHashMap<String, MediaScanner.ScannedFile> fileMap;
    /**
     * Matched case-insensitively as a substring of each row's display name, and only while
     * searchActive is true.
     */
    public   String searchText = "";
    public boolean searchActive;
    public FileListFragment(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once in onCreate, so this only returns it.
        return binding;
    }



    @Override
    public void onCreate(Bundle bundle ) {
        super.onCreate(bundle);
        // Inflated with no parent; the root is cast to FrameLayout below, so the layout's root
        // element must be one.
        View root = getLayoutInflater().inflate(R.layout.fragment_audio, null, false);
        // 检查布局中必需的控件，缺失时抛出异常
        int missingId = R.id.btn_search_view;
        if (root.findViewById(R.id.btn_search_view) != null) {
            if (root.findViewById(R.id.btn_search_view_quit) != null) {
                missingId = R.id.edit_search_view;
                if (root.findViewById(R.id.edit_search_view) != null) {
                    if (root.findViewById(R.id.list_file_view) != null) {
                        missingId = R.id.panel_search_view;
                        if (root.findViewById(R.id.panel_search_view) != null) {
                            this.binding = (FrameLayout) root;
                            // The fragment is attached during onCreate, so requireContext
                            // succeeds; the context is kept for toasts, receiver registration and
                            // starting activities.
                            context = requireContext();
                            settings = AppPrefs.getInstance();
                            RecyclerView recyclerView = binding.findViewById(R.id.list_file_view);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            adapter = new MediaFileAdapter(context);
                            adapter.setViewMode(1, this.fileType);
                            recyclerView.setAdapter(adapter);
                            adapter.listener = this; // 注册 Adapter 点击事件
                            View panel = this.binding;
                            Button searchBtn = panel.findViewById(R.id.btn_search_view);
                            // Both buttons share SearchToggleClickListener, told apart by the last
                            // argument: 0 for the search button, 1 for quit.
                            searchBtn.setOnClickListener(new SearchToggleClickListener(this, panel, 0));

                            Button quitBtn = panel.findViewById(R.id.btn_search_view_quit);
                            quitBtn.setOnClickListener(new SearchToggleClickListener(this, panel, 1));

                            // FileEventReceiver.onReceive dispatches these three actions. onDestroy
                            // unregisters the receiver from the same context.
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("RecvScanFile");
                            filter.addAction("OnlyShowFilterFile");
                            filter.addAction("SearchFileFilter");
                            eventReceiver = new FileEventReceiver();
                            context.registerReceiver(eventReceiver, filter);
                            // Loads last, after the adapter exists, since both show methods add
                            // rows to it.
                            loadFiles();
                            return;
                        }
                    } else {
                        missingId = R.id.list_file_view;
                    }
                }
            } else {
                missingId = R.id.btn_search_view_quit;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        // Reached only when a required child is absent; the message carries the resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public  void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMoreMenuLongClick(int position, String key) {
        if (key == "place_top_remove") {
            adapter.clear();
            loadFiles();
        }
    }

    @Override
    public void onMoreMenuClick(int position, String key) {
        // Clears and reloads the list the same way onMoreMenuLongClick does, but on place_top_add.
        if (key == "place_top_add") {
            adapter.clear();
            loadFiles();
        }
    }

    @Override
    public boolean onMoreClick(View itemView,int position) {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onCreate threw on a missing view, eventReceiver is still null and there is nothing to
        // unregister.
        if(this.eventReceiver!=null) {
            context.unregisterReceiver(this.eventReceiver);
        }
    }



    /**
     * Reads MediaScanner's map and shows it without clearing the adapter, so callers with rows
     * already shown clear it first. For fileType 1 a null or empty map toasts and opens
     * SelectScanFolderActivity instead. For grouped types a null map does nothing and an empty one
     * shows no rows.
     */
    public void loadFiles() {
        LinkedHashMap<String, MediaScanner.ScannedFile> tmp = MediaScanner.getScannedFiles(this.fileType == 1);
        if (tmp != null) {
            if (tmp.size() == 0) {
                if (this.fileType == 1) {
                    Toast.makeText(context, "没有文件,请扫描", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(requireContext(), SelectScanFolderActivity.class);
                    // Returns before storing tmp, so fileMap keeps any earlier map.
                    startActivity(intent);
                    return;
                }
            }
            this.fileMap = tmp;
            if (this.fileType == 1) {
                showFileList(fileMap);
            } else {
                showGroupedFiles(fileMap, this.fileType);
            }
        } else if (this.fileType == 1) {
            Toast.makeText(context, "文件为空,请扫描", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(requireContext(), SelectScanFolderActivity.class);
            startActivity(intent);
        }


    }

    /**
     * Appends a row for each file passing the search and the last_show_file_type filter, then
     * refreshes the adapter even if none was added or the map was empty. Example: with the setting
     * at 1 and searchText "Live", a non-video named "live set" is added with the mp3 icon, and a
     * video of the same name is skipped.
     */
    public void showFileList(LinkedHashMap<String, MediaScanner.ScannedFile> fileMap) {
        if (fileMap != null && fileMap.size() > 0) {
            int lastShowFileType = this.settings.getInt("last_show_file_type", 0);

            for (MediaScanner.ScannedFile fileInfo : fileMap.values()) {
                int iconRes = R.mipmap.mp3;
                String filePath = fileInfo.path;
                String displayName = fileInfo.name;
                // Search is tested first, against the file's name rather than its path.
                if (this.searchActive && !displayName.toLowerCase().contains(this.searchText.toLowerCase())) {
                    continue;
                }

                if (MediaUtils.isVideo(filePath)) {
                    iconRes = R.mipmap.movie;
                    if (lastShowFileType == 1) {
                        continue;
                    }
                } else if (lastShowFileType == 2) {
                    continue;
                }
                MediaFileAdapter.FileItem fileItem = new MediaFileAdapter.RecentFileItem(filePath, iconRes);
                fileItem.folder = fileInfo.folder;
                // The description is a fixed prefix from Strings.values followed by
                // fileInfo.length formatted by MediaUtils.formatTime.
                fileItem.description = Strings.values[45] + MediaUtils.formatTime(fileInfo.length, 0);
                adapter.addItem(fileItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups by parent folder (2), album (3) or artist (4). Any other type adds no rows, but
     * notifyDataSetChanged() still runs.
     */
    public void showGroupedFiles(LinkedHashMap<String, ScannedFile> fileMap, int type) {
        // Applied before grouping, so a filtered-out file adds nothing to its group's count.
        int lastShowFileType = settings.getInt("last_show_file_type", 0);
        LinkedHashMap allowFilePaths = null;
        HashMap<String, ArrayList<ScannedFile>> groupedFiles = null;

        int iconRes = R.mipmap.folder;

        // The switch uses type, while the pinned-row and cover steps below test fileType; both
        // callers in this class pass fileType as type.
        switch (type) {
            case 2: // FOLDER
                if (fileMap != null && fileMap.size() > 0) {
                    groupedFiles = new HashMap<>();
                    for (ScannedFile fileInfo : fileMap.values()) {
                        if (MediaUtils.isVideo(fileInfo.path)) {
                            if (lastShowFileType == 1) continue;
                        } else {
                            if (lastShowFileType == 2) continue;
                        }

                        // Files sit under their parent directory path; a path with no parent gives
                        // null, and HashMap keeps those files under a null key.
                        String dirPath = new File(fileInfo.path).getParent();
                        // An existing group's list is fetched and put back; a new key gets a fresh
                        // list. Groups later come out in HashMap order, not scan order.
                        ArrayList<ScannedFile> files = groupedFiles.containsKey(dirPath)
                                ? groupedFiles.get(dirPath)
                                : new ArrayList<>();
                        files.add(fileInfo);
                        groupedFiles.put(dirPath, files);
                    }
                }
                break;

            case 3: // ALBUM
                if (fileMap != null && fileMap.size() > 0) {
                    groupedFiles = new HashMap<>();
                    for (ScannedFile fileInfo : fileMap.values()) {
                        if (MediaUtils.isVideo(fileInfo.path)) {
                            if (lastShowFileType == 1) continue;
                        } else {
                            if (lastShowFileType == 2) continue;
                        }

                        // Same grouping, keyed by the album tag, so files with equal album strings
                        // share one row whatever their folder.
                        String albumName = fileInfo.album;
                        ArrayList<ScannedFile> files = groupedFiles.containsKey(albumName)
                                ? groupedFiles.get(albumName)
                                : new ArrayList<>();
                        files.add(fileInfo);
                        groupedFiles.put(albumName, files);
                    }
                }
                // Only the icon differs from folder mode; album rows also get a cover when rows
                // are built.
                iconRes = R.mipmap.album;
                break;

            case 4: // AUTHOR
                if (fileMap != null && fileMap.size() > 0) {
                    groupedFiles = new HashMap<>();
                    for (ScannedFile fileInfo : fileMap.values()) {
                        if (MediaUtils.isVideo(fileInfo.path)) {
                            if (lastShowFileType == 1) continue;
                        } else {
                            if (lastShowFileType == 2) continue;
                        }

                        String artistName = fileInfo.artist;
                        ArrayList<ScannedFile> files = groupedFiles.containsKey(artistName)
                                ? groupedFiles.get(artistName)
                                : new ArrayList<>();
                        files.add(fileInfo);
                        groupedFiles.put(artistName, files);
                    }
                }
                iconRes = R.mipmap.author;
                break;

            default:
                groupedFiles = null;
        }

        // 展示分组文件信息
        if (groupedFiles != null && groupedFiles.size() > 0) {
            // 文件夹模式：先展示记录中的文件夹
            if (fileType == 2) {
                // Pinned folders go into an insertion-ordered map, so they are listed first in
                // their saved order, and a path pinned twice gives one row; the value 1 only marks
                // presence.
                AbstractCollection<AppPrefs.PlaceTop> recentFolders = AppPrefs.getInstance().getPlaceTops(2);
                allowFilePaths = new LinkedHashMap<>();
                for (AppPrefs.PlaceTop folder : recentFolders) {
                    allowFilePaths.put(folder.path, 1);
                }
                Iterator ite = allowFilePaths.keySet().iterator();
                while (ite.hasNext()) {
                    String path = (String) ite.next();
                    // A pinned folder with no files left after filtering gets no row.
                    if (groupedFiles.get(path) == null) continue;
                    MediaFileAdapter.RecentFileItem item = new MediaFileAdapter.RecentFileItem(path, iconRes);
                    if (searchActive && !item.getDisplayName().toLowerCase().contains(searchText.toLowerCase())) {
                        continue;
                    }
                    item.pinned = 1;
                    // The description is a fixed prefix followed by the group's file count; a
                    // folder holding 3 kept files shows the prefix, then 3.
                    item.description = Strings.values[46] + groupedFiles.get(path).size();
                    adapter.addItem(item);
                }
            }

            // 展示普通的分组列表
            for (String path : groupedFiles.keySet()) {
                MediaFileAdapter.RecentFileItem item;
                // Pinned folders already have a row from the loop above, so they are skipped here.
                if (fileType == 2 && allowFilePaths != null && allowFilePaths.containsKey(path)) {
                    continue;
                } else {
                    item = new MediaFileAdapter.RecentFileItem(path, iconRes);
                    if (fileType == 3) {
                        // 专辑封面取自该组第一个文件
                        item.thumbnail = MediaUtils.loadCover(this.context, groupedFiles.get(path).get(0).path, 1);
                    }
                }

                // Same case-insensitive search as the flat list, tested against the group row's
                // display name.
                if (searchActive && !item.getDisplayName().toLowerCase().contains(searchText.toLowerCase())) {
                    continue;
                }
                item.description = Strings.values[46] + groupedFiles.get(path).size();
                adapter.addItem(item);
            }
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * Clears all rows and redraws from fileMap. With reScan true, a non-null fresh read replaces
     * fileMap first; for fileType 1 an empty read only toasts and leaves the list empty. A null
     * read keeps the old fileMap, which is redrawn; with no map at all the list stays empty.
     */
    public void  reloadFiles(boolean reScan){
        this.adapter.clear();
        if (reScan) {
            LinkedHashMap<String, MediaScanner.ScannedFile> fileMap = MediaScanner.getScannedFiles(true);
            if (fileMap != null) {
                this.fileMap = fileMap;
                if (this.fileMap.size() == 0 && this.fileType == 1) {
                    Toast.makeText(this.context, "没有扫描到文件", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if (this.fileMap != null) {
            if (this.fileType == 1) {
                showFileList(this.fileMap);
            } else {
                showGroupedFiles(this.fileMap, this.fileType);
            }
        }
    }

    public final class FileEventReceiver extends BroadcastReceiver {
        public FileEventReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("RecvScanFile")) {
                // A finished scan rereads MediaScanner, whatever the content position.
                reloadFiles(true);
            } else if (action.equals("OnlyShowFilterFile")) {
                // The extra is zero-based and fileType one-based: position 0 reaches the flat list
                // and position 2 the album list, and any other fragment returns. An intent without
                // the extra counts as position 0.
                int targetPosition = intent.getIntExtra("intent_extra_content_pos", 0) + 1;
                if (targetPosition != FileListFragment.this.fileType) {
                    return;
                }

                int selectType = intent.getIntExtra("FileTypeFilter", 0);
                // Saved before reloadFiles(false), which redraws the cached fileMap under the new
                // filter without rescanning.
                FileListFragment.this.settings.putString("last_show_file_type", selectType + "");
                FileListFragment.this.reloadFiles(false);
            } else if (action.equals("SearchFileFilter")) {
                int targetPosition = intent.getIntExtra("intent_extra_content_pos", 0) + 1;
                if (targetPosition != FileListFragment.this.fileType) {
                    return;
                }
                View view = FileListFragment.this.binding;
                // Only reveals the search panel; searchActive and searchText are left as they are.
                view.findViewById(R.id.panel_search_view).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Flat-list rows broadcast FileListAction carrying the file path; grouped rows open
     * DetailFileActivity with the row's path as DetailTitle, fileType as DetailType and the
     * current last_show_file_type as FileTypeFilter.
     */
    @Override
    public void onItemClick(View view, int position) {
        MediaFileAdapter.FileItem item = this.adapter.getItem(position);
        final String filePath = item.path;
        if (this.fileType == 1) {
            Intent intent = new Intent("FileListAction");
            intent.putExtra("file_path", filePath);
            context.sendBroadcast(intent);
        } else {
            int lastShowFileType = this.settings.getInt("last_show_file_type", 0);

            Intent intent = new Intent();
            intent.putExtra("DetailType", this.fileType);
            intent.putExtra("FileTypeFilter", lastShowFileType);
            intent.putExtra("DetailTitle", filePath);
            intent.setClass(this.context, DetailFileActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Grouped rows ignore long presses. For files, a dialog offers two actions, both acting on the
     * position captured when it opened.
     */
    @Override
    public void onItemLongClick(View itemView, int position) {
        if (fileType != 1) {
            return;
        }
        MediaFileAdapter.FileItem item = adapter.getItem(position);
        String filePath = item.path;
        androidx.appcompat.app.AlertDialog.Builder confirmDialog = new androidx.appcompat.app.AlertDialog.Builder(this.context);
        String[] str = Strings.values;
        confirmDialog.setTitle(str[47]);
        confirmDialog.setMessage(str[48]);
        confirmDialog.setPositiveButton(str[50], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The row is removed even when fileMap is null; only the map removal is skipped.
                if (fileMap != null) {
                    MediaScanner.removeFile(fileMap, filePath);
                }
                adapter.removeItem(position);
                Toast.makeText(context, str[52], Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
      // This button does not cancel: it adds the file to favorites through AppPrefs.
      confirmDialog.setNegativeButton(str[49], new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
              settings.addFavoriteFile(filePath);
              Toast.makeText(context, str[51], Toast.LENGTH_SHORT).show();
              dialogInterface.dismiss();
          }
      });
        confirmDialog.create().show();
    }

}
