/*
 * Shows seven file-category tiles in a three-column grid, each with a count read from AppPrefs.
 * onCreate inflates the layout, checks the two required views, wires the adapter with this
 * fragment as its listener, loads the tiles and registers a receiver for "ActionFileCountChange".
 * The receiver only sets pendingRefresh, and onResume rebuilds the tiles. A click opens one
 * activity per tile; tiles 0, 1, 4 and 5 first request storage permission through MediaUtils, and
 * tiles 2, 3 and 6 open directly.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractMap;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;
import permission.PermissionCallback;
import permission.PermissionSettings;
import common.MediaUtils;
import common.AppPrefs;

public class AllFileFragment extends Fragment implements AllFileAdapter.OnFileActionListener {
    /**
     * Taken from requireContext() in onCreate and used for toasts, intents and receiver
     * registration.
     */
    public android.content.Context context;
    /**
     * The inflated root, built once in onCreate and returned by every onCreateView call.
     */
    public ConstraintLayout binding;
    public AllFileAdapter adapter;
    /**
     * Set by the receiver, consumed in onResume(), which reloads the list once and then clears the
     * flag.
     */
    public boolean pendingRefresh = false;
    public FileCountReceiver receiver;
    /**
     * Read from AppPrefs in onCreate and read again when album access is granted; it is sent as an
     * extra only in playback mode 2.
     */
    public String albumName;
    /**
     * Defaults to 1 when the preference is absent; only the value 2 adds extras to the album
     * intent.
     */
    public int lastPlayFileFrom;

    public final class FileCountReceiver extends BroadcastReceiver {

        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            // No UI work happens here; the tiles are rebuilt on the next onResume.
            if (intent.getAction().equals("ActionFileCountChange")) {
                AllFileFragment.this.pendingRefresh = true;
            }
        }
    }

    @Override  // androidx.fragment.app.Fragment
    public final View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // Returns a view from the binding built in onCreate(), so onCreate() must have run first.
        return this.binding;
    }

    @Override  // com.example.ffmpeg_test.AllFileAdapter.OnFileActionListener
    public final void onItemClick(View view, int position) {
        // Cases that open an activity directly return early; a position outside 0 to 6 leaves this
        // null, and nothing happens.
        PermissionCallback callback = null;
        // Positions follow loadFileList's order: 0 ContentFileActivity, 1 AlbumListActivity, 2
        // OnlineFileActivity, 3 DownloadActivity, 4 SelectScanFolderActivity, 5
        // RecentFileActivity, 6 RecordFileActivity.
        switch (position) {
            case 0:
                callback = new PermissionCallback() {
                    @Override
                    public final void onDenied(List<String> list, boolean never) {
                        // When never is true, PermissionSettings opens after the toast. Otherwise
                        // only the failure toast is shown.
                        if (never) {
                            Toast.makeText(AllFileFragment.this.context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                            PermissionSettings.open(AllFileFragment.this.context, list);
                            return;
                        }
                        Toast.makeText(AllFileFragment.this.context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public final void onGranted(boolean isAll) {
                        // isAll is ignored, so the activity opens even when only some of the
                        // requested permissions were granted.
                        Intent intent = new Intent();
                        intent.setClass(AllFileFragment.this.context, ContentFileActivity.class);
                        AllFileFragment.this.startActivity(intent);
                    }
                };
                break;
            case 1:
                callback = new PermissionCallback() {
                    @Override
                    public final void onDenied(List<String> list, boolean never) {
                        if (never) {
                            Toast.makeText(AllFileFragment.this.context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                            PermissionSettings.open(AllFileFragment.this.context, list);
                            return;
                        }
                        Toast.makeText(AllFileFragment.this.context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public final void onGranted(boolean isAll) {
                        Intent intent = new Intent();
                        // The player may have started an album since this tab was made.
                        lastPlayFileFrom = AppPrefs.getInstance().getInt("last_play_file_from", 1);
                        albumName = AppPrefs.getInstance().getString("last_album_name");
                        // With mode 2 the album list gets the mode and the album name; any other
                        // mode starts it with no extras.
                        if (AllFileFragment.this.lastPlayFileFrom == 2) {
                            intent.putExtra("PlayFileContainerMode", AllFileFragment.this.lastPlayFileFrom);
                            intent.putExtra("AlbumName", AllFileFragment.this.albumName);
                        }
                        intent.setClass(AllFileFragment.this.context, AlbumListActivity.class);
                        AllFileFragment.this.startActivity(intent);
                    }
                };
                break;
            case 2:
                // Opens without a permission request, unlike tiles 0, 1, 4 and 5.
                Intent intent = new Intent();
                intent.setClass(this.context, OnlineFileActivity.class);
                startActivity(intent);
                return;
            case 3:
                Intent intent2 = new Intent();
                intent2.setClass(this.context, DownloadActivity.class);
                startActivity(intent2);
                return;
            case 4:
                callback = new PermissionCallback() {
                    @Override
                    public final void onDenied(List<String> list, boolean never) {
                        if (never) {
                            Toast.makeText(AllFileFragment.this.context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                            PermissionSettings.open(AllFileFragment.this.context, list);
                            return;
                        }
                        Toast.makeText(AllFileFragment.this.context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public final void onGranted(boolean isAll) {
                        Intent intent3 = new Intent();
                        intent3.setClass(AllFileFragment.this.context, SelectScanFolderActivity.class);
                        AllFileFragment.this.startActivity(intent3);
                    }
                };
                break;
            case 5:
                callback = new PermissionCallback() {
                    @Override
                    public final void onDenied(List<String> list, boolean never) {
                        if (never) {
                            Toast.makeText(AllFileFragment.this.context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                            PermissionSettings.open(AllFileFragment.this.context, list);
                            return;
                        }
                        Toast.makeText(AllFileFragment.this.context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public final void onGranted(boolean isAll) {
                        Intent intent3 = new Intent();
                        intent3.setClass(AllFileFragment.this.context, RecentFileActivity.class);
                        AllFileFragment.this.startActivity(intent3);
                    }
                };
                break;
            case 6:
                Intent intent3 = new Intent();
                intent3.setClass(this.context, RecordFileActivity.class);
                startActivity(intent3);
                return;
        }
        if (callback != null) {
            // requireActivity() throws if the fragment is not attached at click time.
            MediaUtils.requestStoragePermission(requireActivity(), callback);
        }
    }

    /**
     * Left empty, yet AllFileItemLongClickListener still returns true, so long presses are
     * consumed without effect.
     */
    @Override  // com.example.ffmpeg_test.AllFileAdapter.OnFileActionListener
    public final void onItemLongClick(View view, int position) {
    }

    @Override  // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent; the fragment container attaches the view later through
        // onCreateView.
        View _view = getLayoutInflater().inflate(R.layout.fragment_all_file, null, false);
        // i holds the ID being checked, so the exception below names whichever required view is
        // missing.
        int i = R.id.all_file_abc;
        ActionBarEx actionBarEx = (ActionBarEx) _view.findViewById(R.id.all_file_abc);
        if (actionBarEx != null) {
            i = R.id.rv_all_file_detail;
            RecyclerView recyclerView = (RecyclerView) _view.findViewById(R.id.rv_all_file_detail);
            if (recyclerView != null) {
                // The layout root must be a ConstraintLayout, or this cast throws.
                this.binding = (ConstraintLayout) _view;
                this.context = requireContext();
                ConstraintLayout root = this.binding;
                RecyclerView all_file_detail = root.findViewById(R.id.rv_all_file_detail);
                AllFileAdapter allFileAdapter = new AllFileAdapter();
                this.adapter = allFileAdapter;
                // Three columns place the seven tiles as rows of 3, 3 and 1.
                all_file_detail.setLayoutManager(new GridLayoutManager(context, 3));
                all_file_detail.setAdapter(allFileAdapter);
                // Must be set before any row is clicked; AllFileItemClickListener calls it without a
                // null check.
                this.adapter.listener = this;
                lastPlayFileFrom = AppPrefs.getInstance().getInt("last_play_file_from", 1);
                albumName = AppPrefs.getInstance().getString("last_album_name");
                // The tiles are loaded before the receiver is registered, so the first list always
                // comes from this direct call.
                loadFileList();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("ActionFileCountChange");
                this.receiver = new FileCountReceiver();
                // Registered on context; onDestroy() unregisters it through the same context.
                context.registerReceiver(this.receiver, intentFilter);
                return;
            }
        }
        // Reached only when all_file_abc or rv_all_file_detail is missing from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(_view.getResources().getResourceName(i)));
    }

    @Override  // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // receiver stays null if onCreate() threw before registering it.
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
        }
    }

    @Override  // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // A broadcast while the fragment is paused only sets the flag, so the reload runs once on
        // return no matter how many broadcasts arrived.
        if (pendingRefresh) {
            loadFileList();
            pendingRefresh = false;
        }
    }

    /**
     * Rebuilds all seven category rows from AppPrefs counts. The row order here defines the
     * positions handled in onItemClick.
     */
    public final void loadFileList() {
        AllFileAdapter allFileAdapter = this.adapter;
        // The list is cleared and announced before it is rebuilt, then announced again once all
        // seven tiles are added.
        allFileAdapter.items.clear();
        allFileAdapter.notifyDataSetChanged();
        AppPrefs playlistStore = AppPrefs.getInstance();
        int fileCount = playlistStore.getInt("last_scan_file_count", 0);
        AbstractMap albumList = AppPrefs.getInstance().getAlbumMap();
        int albumCount = 0;
        // A null album map counts as zero albums.
        if (albumList != null) {
            albumCount = albumList.size();
        }
        // The online tile (count) and the scan tile (fileCount6) stay at 0, so AllFileAdapter
        // always hides their count lines.
        int count = 0;
        int recentCount = AppPrefs.getInstance().getRecentFiles().size();
        int downloadCount = AppPrefs.getInstance().getDownloadRecords().size();
        int fileCount6 = 0;
        AppPrefs playlistStore2 = AppPrefs.getInstance();
        // The record paths are loaded once and cached on the shared AppPrefs instance; later calls
        // reuse the cached list.
        if (playlistStore2.recordPaths == null) {
            playlistStore2.recordPaths = playlistStore2.loadRecordPaths();
        }
        // Index i of counts, labels and icons must describe the same tile, and the order must
        // match the cases in onItemClick.
        int[] counts = {fileCount, albumCount, count, downloadCount, fileCount6, recentCount, playlistStore2.recordPaths.size()};
        String[] labels = {"本地文件", "自建合集", "在线资源", "我的下载", "扫描文件", "最近播放与收藏", "我的录音"};
        int[] icons = {R.mipmap.icon_local_file, R.mipmap.album, R.mipmap.online_file, R.mipmap.icon_download, R.mipmap.scan, R.mipmap.recent, R.mipmap.icon_record};
        // The fixed bound of 7 requires all three arrays to hold at least seven entries.
        for (int i = 0; i < 7; i++) {
            AllFileAdapter.FileItem fileItem = new AllFileAdapter.FileItem(labels[i], icons[i]);
            fileItem.count = counts[i];
            allFileAdapter.items.add(fileItem);
        }
        allFileAdapter.notifyDataSetChanged();
    }
}
