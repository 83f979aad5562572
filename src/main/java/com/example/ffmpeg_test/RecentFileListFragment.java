/*
 * Fragment listing played media for one of three modes: 1 shows recent files with a progress
 * value, 2 shows favorites, and 3 shows recent files that have saved segments. onCreateView reads
 * the stored paths from AppPrefs. It keeps only paths found in the scanned media map and adds them
 * newest-stored first. A tap broadcasts the file path as FileListAction. A long press asks for
 * confirmation, then removes the entry from the store and the adapter. The more-menu remove action
 * does the same without asking. Callbacks rely on context, adapter and playbackStore, which are
 * set only in onCreateView.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import common.Strings;
import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;

public final class RecentFileListFragment extends Fragment implements MediaFileAdapter.MediaFileActionListener {
    public MediaFileAdapter adapter;
    public AppPrefs playbackStore;
    public Context context;
    public int mode;

    @Override
    public final void onItemLongClick(final View view, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(Strings.values[47]);
        builder.setMessage(Strings.values[48]);
        builder.setPositiveButton(Strings.values[50], new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The position is fixed when the long press happens; the path is looked up only
                // when the delete is confirmed.
                String path = RecentFileListFragment.this.adapter.getItem(position).path;

                // Mode 3 has no store removal, so the file only leaves the visible list and
                // returns on the next rebuild.
                if (RecentFileListFragment.this.mode == 1) {
                    RecentFileListFragment.this.playbackStore.removeRecentFile(path);
                } else if (RecentFileListFragment.this.mode == 2) {
                    RecentFileListFragment.this.playbackStore.removeFavoriteFile(path);
                }
                RecentFileListFragment.this.adapter.removeItem(position);
                Toast.makeText(RecentFileListFragment.this.context, Strings.values[52], Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // The cancel button only closes the dialog.
        builder.setNegativeButton(Strings.values[53], new DismissClickListener());
        builder.create().show();
    }

    @Override
    public final void onItemClick(View view, int position) {
        MediaFileAdapter.FileItem item = this.adapter.getItem(position);
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.path);
        this.context.sendBroadcast(intent);
    }

    public RecentFileListFragment(int viewMode) {
        super();
        // playbackStore stays null until onCreateView runs.
        this.playbackStore = null;
        this.mode = viewMode;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinkedHashMap<String, MediaScanner.ScannedFile> videoFiles;
        this.context = requireContext();
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_file_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Only the recent mode uses the recent-file row layout; other modes use the adapter's
        // default.
        if (this.mode == 1) {
            this.adapter = new MediaFileAdapter(this.context, R.layout.recent_file_view_item);
        } else {
            this.adapter = new MediaFileAdapter(this.context);
        }
        this.adapter.setViewMode(2, this.mode);
        recyclerView.setAdapter(this.adapter);
        this.adapter.listener = this;
        this.playbackStore = AppPrefs.getInstance();
        this.playbackStore.getString("last_file");
        LinkedList<String> paths = new LinkedList<>();
        // Mode 3 also starts from the recent list; any other mode keeps the empty list and shows
        // nothing.
        if (this.mode == 1) {
            paths = this.playbackStore.getRecentFiles();
        } else if (this.mode == 2) {
            paths = this.playbackStore.getFavoriteFiles();
        } else if (this.mode == 3) {
            paths = this.playbackStore.getRecentFiles();
        }
        // An empty path list or an empty scan result leaves the list empty with no notify.
        if (paths != null && paths.size() != 0 && (videoFiles = MediaScanner.getScannedFiles(false)) != null) {
            if (videoFiles.size() != 0) {
                int drawableId = R.mipmap.mp3;
                // Walking from the end puts the last stored path at the top.
                for (int index = paths.size() - 1; index >= 0; index--) {
                    String path = paths.get(index);
                    MediaScanner.ScannedFile file = videoFiles.get(path);
                    if (file != null) {
                        // A per-file copy keeps a video icon from sticking to later audio files.
                        int drawableId2 = drawableId;
                        if (MediaUtils.isVideo(path)) {
                            drawableId2 = R.mipmap.movie;
                        }

                        MediaFileAdapter.RecentFileItem item = new MediaFileAdapter.RecentFileItem(file.path, drawableId2);
                        AppPrefs.PlayStat playstat = this.playbackStore.getPlayStat(path);
                        String description = Strings.values[45] + MediaUtils.formatTime(file.duration, 0) + Strings.values[57] + MediaUtils.formatTime(playstat.playTime * 1000, 0) + Strings.values[58] + MediaUtils.formatTime(playstat.stopTime * 1000, 0);
                        if (this.mode == 1) {
                            // The +1 keeps the divisor non-zero for files shorter than a second;
                            // duration 200000 with stopTime 100 gives 10000 / 201 = 49.
                            item.progress = (int) (playstat.stopTime * 100 / (file.duration / 1000 + 1));
                        } else if (this.mode == 3) {
                            description = Strings.values[57] + MediaUtils.formatTime(playstat.playTime * 1000, 0) + Strings.values[58] + MediaUtils.formatTime(playstat.stopTime * 1000, 0);
                            LinkedList<String> segs = this.playbackStore.getSegments(path, file.duration);
                            // files without saved segments are not listed in this mode
                            if (segs == null || segs.size() <= 0) {
                                continue;
                            }
                            // The row shows how many segments are saved for the file.
                            description = description + "  收藏段: " + segs.size();
                        }
                        item.folder = file.folder;
                        item.description = description;
                        this.adapter.addItem(item);
                    }
                }
                // A single notify after all additions redraws the whole list once.
                this.adapter.notifyDataSetChanged();
            }
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onMoreMenuLongClick(int position, String key) {
    }

    @Override
    public final void onMoreMenuClick(int position, String key) {
        String path = this.adapter.getItem(position).path;
        // Keys other than remove are ignored; mode 3 again only drops the row from the list.
        if (key == "remove") {
            if (this.mode == 1) {
                this.playbackStore.removeRecentFile(path);
            } else if (this.mode == 2) {
                this.playbackStore.removeFavoriteFile(path);
            }
            this.adapter.removeItem(position);
        }
    }

    @Override
    public final boolean onMoreClick(View view, int position) {
        // Returning false reports the more-button press as not handled here.
        return false;
    }
}
