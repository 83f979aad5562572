package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.DownloadTipListener;
import app.listeners.OnlineFileDetailCallback;
import app.listeners.OnlineFileLoadRunnable;
import common.ApiClient2;
import common.AppPrefs;
import common.BaseActivity;
import common.MediaScanner;
import common.MediaUtils;

/*
 * Online file detail
 *   the songs of one online item; each downloads with its lyric, and the downloads are listed in
 *   DownloadActivity under the item's name
 * */
public class OnlineFileDetailActivity extends BaseActivity {
    /** The "OnlineFileName" extra: the title, and the group its downloads are listed under. */
    public String fileName;
    public String fileId;
    public ArrayList<SongInfo> songList;
    /** The user's download score from /getDownScore, shown by DownloadTipListener. */
    public int downloadLimit = 0;
    public MessageHandler handler = new MessageHandler(this);

    /** Message 1: songList is filled; 2: the list could not be loaded. */
    public static final class MessageHandler extends Handler {
        public OnlineFileDetailActivity activity;

        public MessageHandler(OnlineFileDetailActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public final void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1:
                    activity.showSongs();
                    break;
                case 2: {
                    ProgressBar progressBar = activity.findViewById(R.id.pb_online_file_tips);
                    progressBar.setVisibility(View.GONE);
                    TextView textView = activity.findViewById(R.id.tv_online_file_tips);
                    textView.setText("加载出错");
                    ImageView imageView = activity.findViewById(R.id.img_online_file_tips);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    public static final class SongInfo {
        public String name;
        public String url;
        public String lyricUrl;
        public int duration;

        public SongInfo(Object unused) {
        }
    }

    /**
     * One card's download: the media at name and its lyric at secondName (paths under the server's
     * base address); the lyric is saved to secondPath.
     */
    public static final class DetailItem {
        public View view;
        public String name;
        public String secondName;
        public String secondPath;
    }

    /** Shows a card's download progress in its bar, in bytes. */
    public final class CardProgress implements ApiClient2.DownloadCallback {
        public final ProgressBar bar;

        public CardProgress(View card) {
            this.bar = card.findViewById(R.id.pb_download);
        }

        @Override
        public void onTotalSize(final int totalSize) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bar.setMax(totalSize);
                    bar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bar.setProgress(progress);
                }
            });
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Fetches name (a path under the server's base address) into savePath, a card's own file with
     * its progress. A card's own file (view
     * set) is then scanned and recorded, so that DownloadActivity lists it.
     */
    public final class FileThread extends Thread {
        public String savePath;
        public String name;
        public View view;

        public FileThread(String savePath, String name, View view) {
            this.savePath = savePath;
            this.name = name;
            this.view = view;
        }

        @Override
        public void run() {
            File file = null;
            try {
                file = MediaUtils.downloadFile(ApiClient2.getBaseUrl() + name, savePath,
                        view != null ? new CardProgress(view) : new DownloadProgressListener());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file == null) {
                // A partial file would mark the card as downloaded next time.
                new File(savePath).delete();
                if (view != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "下载出错:" + name, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return;
            }
            if (view == null) return;
            MediaScanner.scan(savePath);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppPrefs store = AppPrefs.getInstance();
                    AppPrefs.DownloadRecord record = new AppPrefs.DownloadRecord();
                    record.group = fileName;
                    store.getDownloadRecords().put(savePath, record);
                    store.saveDownloadRecords();
                    sendBroadcast(new Intent("ActionFileCountChange"));
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Asks for the item's song list; the argument (always 0) selects nothing here. */
    public static void loadOnlineFiles(OnlineFileDetailActivity activity, int type) {
        JSONObject req = new JSONObject();
        try {
            req.put("uid", MediaUtils.getUid());
            req.put("fileId", activity.fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/getOnlineFileDetail", req.toString(), new OnlineFileDetailCallback(activity));
    }

    /** One card a song; the download button shows only while the file is not saved yet. */
    public final void showSongs() {
        findViewById(R.id.panel_online_file_tips).setVisibility(View.GONE);
        LinearLayout list = findViewById(R.id.ll_online_file_detail);
        list.removeAllViews();
        String dir = MediaUtils.getAppDir("download/online/" + fileId);
        for (SongInfo song : songList) {
            View card = LayoutInflater.from(this).inflate(R.layout.online_file_detail_item, list, false);
            TextView nameView = card.findViewById(R.id.file_name);
            nameView.setText(song.name);
            TextView timeView = card.findViewById(R.id.file_time);
            timeView.setText(MediaUtils.formatTime(song.duration, 0));

            final String savePath = dir + "/" + new File(song.url).getName();
            final DetailItem item = new DetailItem();
            item.view = card;
            item.name = song.url;
            if (song.lyricUrl != null && song.lyricUrl.length() > 0) {
                // Saved beside the media, where the player looks for it.
                item.secondName = song.lyricUrl;
                item.secondPath = MediaUtils.replaceExtension(savePath, "lrc");
            }
            View download = card.findViewById(R.id.pic_download);
            if (new File(savePath).exists()) {
                download.setVisibility(View.GONE);
            } else {
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(item, savePath);
                    }
                });
            }
            list.addView(card);
        }
    }

    /** The server counts the download; DownloadProgressCallback fetches the files once it agrees. */
    public final void download(DetailItem item, String savePath) {
        JSONObject req = new JSONObject();
        try {
            req.put("uid", MediaUtils.getUid());
            req.put("userName", AppPrefs.getInstance().getString("last_user_name"));
            req.put("fileId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/downOnlineFile", req.toString(), new DownloadProgressCallback(this, item, savePath));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file_detail);

        fileName = getIntent().getStringExtra("OnlineFileName");
        fileId = getIntent().getStringExtra("OnlineFileId");
        titleViewId = R.id.online_file_detail_abc;
        title = fileName;
        setupTitleBar();

        findViewById(R.id.tv_menu_more).setOnClickListener(new DownloadTipListener(this));
        handler.post(new OnlineFileLoadRunnable(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The score is fetched each time the screen returns, as on OnlineFileActivity.
        String userName = AppPrefs.getInstance().getString("last_user_name");
        if (userName.length() == 0) {
            return;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("uid", MediaUtils.getUid());
            req.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/getDownScore", req.toString(), new ApiClient2.ApiCallback() {
            @Override
            public void onFailure(int code, String body) {
            }

            @Override
            public void onResponse(int code, String body) {
                if (code == 0) {
                    try {
                        downloadLimit = Integer.parseInt(body.trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
