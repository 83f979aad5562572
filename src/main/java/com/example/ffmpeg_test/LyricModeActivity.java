/*
 * Shows the lines of a subtitle file as a list, each with its number and time range, and keeps the
 * highlighted line in step with playback broadcasts. onCreate parses the file given by the
 * "file_path" extra through LyricParser, fills LyricAdapter, and selects the segment from
 * "extra_play_segment_index". A receiver registered there moves the highlight on
 * "play_segment_index" and shows the repeat count on "play_segment_repeat_cnt"; onDestroy
 * unregisters it. The previous, next, play and pause buttons get listeners built with this
 * activity.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.LyricParser;

import java.io.File;

import per.goweii.actionbarex.ActionBarEx;

import base.ActivityMessageHandler;
import app.listeners.CloseActivityClickListener;
import app.listeners.LyricModePlayClickListener;
import app.listeners.LyricModeShowClickListener;
import app.listeners.NextClickListener;
import app.listeners.PrevClickListener;
import common.MediaUtils;

public class LyricModeActivity extends ActivityMessageHandler {

    public Context appContext;
    /**
     * Zero-based index of the highlighted line. The starting intent and each "play_segment_index"
     * broadcast set it.
     */
    public int currentSegment = 0;
    public LyricAdapter lyricAdapter;
    public RecyclerView lyricList;
    public TextView repeatCountView;
    public SegmentReceiver segmentReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric_mode);

        // Application context used for the adapter and the toast.
        appContext = getApplicationContext();

        RecyclerView lyricView = findViewById(R.id.rv_lyric_content);
        lyricAdapter =
                new LyricAdapter(appContext);

        lyricList = lyricView;
        lyricView.setLayoutManager(new LinearLayoutManager(this));
        lyricView.setAdapter(lyricAdapter);

        String fullPath = getIntent().getStringExtra("file_path");
        ActionBarEx actionBarEx = findViewById(R.id.lyric_mode_content_abc);
        // The title names the file only when that path exists on disk; otherwise the bare prefix
        // is shown.
        if (new File(fullPath).exists()) {
            TextView titleView = (TextView) actionBarEx.getView(R.id.abc_common_title);
            titleView.setText(new StringBuilder("字幕模式: ").append(new File(fullPath).getName()).toString());
        } else {
            TextView titleView = (TextView) actionBarEx.getView(R.id.abc_common_title);
            titleView.setText("字幕模式");
        }
        actionBarEx.getView(R.id.btn_menu_more)
                .setOnClickListener(new LyricMenuClickListener(this));
        actionBarEx.getView(R.id.btn_menu_quit)
                .setOnClickListener(new CloseActivityClickListener(this));

        repeatCountView = (TextView) findViewById(R.id.tv_lyric_seg_repeat_cnt);
        Button playPrevSeg = (Button) findViewById(R.id.btn_prev_seg);
        Button playNextSeg = (Button) findViewById(R.id.btn_next_seg);
        playPrevSeg.setOnClickListener(new PrevClickListener(
                this));
        playNextSeg.setOnClickListener(new NextClickListener(
                this));

        View btnPlay = findViewById(R.id.btn_play);
        View btnPause = findViewById(R.id.btn_pause);
        btnPlay.setOnClickListener(new LyricModePlayClickListener(
                this, btnPlay, btnPause));
        btnPause.setOnClickListener(new LyricModeShowClickListener(
                this, btnPlay, btnPause));

        // The segment listener is attached before any items are added.
        lyricAdapter.listener = new LyricSegmentListener(this);

        String path = getIntent().getStringExtra("file_path");
        LyricParser.LyricFile segDict = LyricParser.parse(path);
        // A null parse result shows a toast and calls finish. The rest of onCreate still runs, so
        // the receiver is registered and later removed in onDestroy.
        if (segDict == null) {
            Toast.makeText(appContext, "没有找到字幕", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            for (int i = 0; i < segDict.lines.size(); i++) {
                LyricParser.LyricLine lineGroup = segDict.lines.get(i);
                LyricAdapter.LyricItem lyricItem = new LyricAdapter.LyricItem(lineGroup.text);
                // Numbering starts at 1. The line at i = 4 shows "5.  ", then its formatted start,
                // a dash and its formatted end.
                lyricItem.subtitle = (i + 1) + ".  " + MediaUtils.formatTime(lineGroup.start, 1)
                        + "-" + MediaUtils.formatTime(lineGroup.end, 1);
                lyricAdapter.addItem(lyricItem);
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("play_segment_index");
        intentFilter.addAction("play_segment_repeat_cnt");
        segmentReceiver = new SegmentReceiver();
        registerReceiver(segmentReceiver, intentFilter);
        // With no extra, the first line (index 0) is selected.
        this.currentSegment = getIntent().getIntExtra("extra_play_segment_index", 0);
        // Scrolls to the row after the selected one; for segment 3, row 4 is scrolled into view.
        lyricList.scrollToPosition(this.currentSegment + 1);
        lyricAdapter.selectItem(this.currentSegment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (segmentReceiver != null) {
            unregisterReceiver(segmentReceiver);
        }
    }

    /**
     * An inner class, so it writes the activity's fields directly.
     */
    public final class SegmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("play_segment_index")) {
                currentSegment = intent.getIntExtra("extra_play_segment_index", 0);
                lyricList.scrollToPosition(currentSegment + 1);
                lyricAdapter.selectItem(currentSegment);
            } else if (action.equals("play_segment_repeat_cnt")) {
                // The count arrives as text and is shown unchanged.
                String playingCnt = intent.getStringExtra("extra_play_segment_cnt");
                repeatCountView.setText(playingCnt);
            }
        }
    }

}
