/*
 * Runs the player screen for one audio or video file at a time. It loops either a free A-B range
 * (playMode 2, or 3 for a four-second blink range) or the segments that WaveView cuts (playMode
 * 1), and in segment mode it can limit the loop to the bookmarks in segmentList. onCreate builds
 * every view, reads saved settings, registers the receivers and opens the last file through
 * openPath and onFileReady. Position, range ends, segment index and pass counters are public
 * fields shared by the static helpers, inner listeners and receivers. Each flagged
 * "PlayerRepeatCheckAction" broadcast checks the position against the range, then pauses, rewinds
 * or advances, and refreshes the screen through updateProgressUi.
 */
package com.example.ffmpeg_test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.LyricParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;

import common.AppPrefs;
import common.ApiClient2;
import common.MediaUtils;
import common.PlaybackNotifier;
import common.ServerRunnable;
import common.ServerTask;
import common.TipHelper;
import common.TouchWrapper;

import app.listeners.FolderLongClickListener;
import app.listeners.IgnoreLongClickListener;
import app.listeners.OpenAllFileClickListener;
import app.listeners.OpenDetailClickListener;
import app.listeners.OpenDetailLongClickListener;
import app.listeners.PagePlayerSeekListener;
import app.listeners.PickerListener;
import app.listeners.PlaybackStartTask;
import app.listeners.PlayerGestureListener;
import app.listeners.PlayerInitTask;
import app.listeners.ToastAcknowledgeListener;
import app.listeners.UpgradeDialogListener;
import app.listeners.UserInfoListener;

import binding.FragmentHomeBinding;

import permission.PermissionCallback;
import permission.PermissionList;
import permission.PermissionRequest;
import permission.PermissionSettings;
import permission.Permissions;
import common.Strings;



import ui.menu.BaseDialog;
import ui.menu.BaseMenu;
import ui.menu.RecordDialog;
import ui.menu.SegmentMenu;
import ui.menu.WaveSettingMenu;

/**
 * onCreate inflates and binds the whole view tree, so the views and every listener exist before
 * onCreateView runs; onCreateView only returns that tree. The fragment passes itself to the helper
 * classes it creates (the app.listeners classes, PlayerHost, Worker), and its state lives in
 * public fields that these classes and the static helpers share.
 */
public class PlayerFragment extends androidx.fragment.app.Fragment {
    public static final int UNUSED = 0;
    /**
     * When this is non-null, pausePlayback marks the bound repeat worker as stopped, interrupts
     * its thread and unbinds through this connection.
     */
    public ServiceConnection repeatServiceConnection;
    public FileListReceiver fileListReceiver;
    public BluetoothReceiver bluetoothReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public PlayControlReceiver playControlReceiver;
    public VolumeReceiver volumeReceiver;
    public SettingReceiver settingReceiver;
    public UserDataReceiver userDataReceiver;
    /**
     * Bookmarks saved for currentFilePath. They are reloaded from prefs when a file opens and
     * after each add or remove. In bookmark mode collectIndex points into this list, and
     * updateCollectState scans it to decide whether a position lies inside a bookmark.
     */
    public LinkedList<AppPrefs.Bookmark> segmentList;
    //播放合集相关变量
    public String albumName;
    /**
     * playNextAlbumItem creates this map on first need. It maps an album index to how many times
     * that track has finished, and it is cleared whenever the album moves to another track.
     */
    public HashMap<Integer, Integer> albumRepeatCounts;
    /**
     * Shows the current file's name; a long press swaps it with the full path and back again.
     */
    public TextView infoTextView;
    public FragmentHomeBinding views;
    public ConstraintLayout rootView;
    public LyricAdapter lyricAdapter; //播放时歌词片段适配
    /**
     * Path of the lyric file found beside the media file. The .srt file is checked after the .lrc
     * file, so when both exist this names the .srt. The charset switch reloads from this path, and
     * the word-detail screen receives it.
     */
    public String lyricPath;
    /**
     * Set only after the player reports prepared, so a failed open leaves the previous path here.
     */
    public String currentFilePath;  //当前播放
    /**
     * Created on the first tap of the wave-setting button and reused afterwards; its zoom buttons
     * are wired only once.
     */
    public WaveSettingMenu wavePopup;
    /**
     * Built on the first tap of btn_segMore. Its selectedIndex holds the chosen segment mode (0
     * automatic, 1 from lyrics), or -1 when unknown. onFileReady sets it back to -1, so the next
     * opening rereads the file's saved mode.
     */
    public SegmentMenu lyricPopup;
    /**
     * pausePlayback clears this worker's running flag and interrupts its thread before unbinding.
     * It may still be null if the service has not connected.
     */
    public PlayerService.PlayerBinder playerBinder;
    public ServiceConnection playerServiceConnection;
    public RepeatService.RepeatBinder repeatBinder;
    /**
     * While this is true, onFileReady starts a WaveLoadRunnable on a new thread to build the
     * waveform of each opened file.
     */
    public boolean startAudioLoader = true;
    /**
     * False while WaveLoadRunnable refills the wave view.
     */
    public boolean waveReady = false;
    /**
     * The shared instance from MediaPlayerManager.getInstance(). This fragment sets its callbacks
     * and timeout and reads its state. In onDestroy it releases the instance's player and clears
     * MediaPlayerManager.instance.
     */
    public MediaPlayerManager mediaPlayer = null;
    /**
     * Length of the current file in milliseconds, read from the player after it is prepared. Every
     * clamp of the A-B ends and every seekBy uses it as the upper bound.
     */
    public int duration = 0;
    public MyPlayer decoder = new MyPlayer();
    public String folderPath = null; //当前目录
    /**
     * Length of a short seek in milliseconds. It is loaded from last_seek_step (default 5000) and
     * replaced by the settings broadcast.
     */
    public int seekStep = 5000;
    /**
     * Pause in milliseconds between loop passes. It is copied into mediaPlayer.timeoutMillis and
     * shown in whole seconds in the pause tip.
     */
    public int sleepSpan = 0;
    /**
     * A end of the looped range in milliseconds; setRepeatPosition keeps both ends within
     * 0..duration.
     */
    public int repeatStartPos = 0;
    /**
     * B end of the looped range in milliseconds. onFileReady first sets it to duration, so the
     * whole file loops until an A-B range or a segment is chosen.
     */
    public int repeatEndPos = 0;
    /**
     * Gate for the loop step of the repeat check: while this is false, the check only moves the
     * wave cursor and refreshes the screen. setRepeatPosition, applySegment and
     * firstCollectedStart set it to true.
     */
    public boolean repeatEnabled = true;
    /**
     * True while segments or bookmarks are looped (applySegment and firstCollectedStart set it),
     * false after switching to A-B mode. While it is true, the repeat check pads the range by bf_a
     * and af_b, counts passes in currentSegmentRepeat and advances when the passes run out.
     */
    public boolean smartRepeat = false;
    /**
     * When true, stepping and the repeat check walk the bookmarks in segmentList through
     * collectIndex instead of the wave segments.
     */
    public boolean segmentCollectMode = false;
    /**
     * Multiplier on the wave's base time per pixel. It moves in steps of 0.2 and stays between 0.2
     * and 3.0.
     */
    public float zoomScale = 1.0F;
    /**
     * Zero-based index of the current wave segment, shown to the user as index + 1 out of
     * getABSize().
     */
    public int segmentIndex = 0;
    public int collectIndex = 0;
    /**
     * Passes already started on the current segment, counted from 1. The repeat check increments
     * it on each rewind and moves on once it exceeds maxRepeatCount.
     */
    public int currentSegmentRepeat = 1;
    /**
     * Base number of passes per segment: the file's saved PlayMeta count when positive, otherwise
     * last_repeat_cnt_setting (default 50).
     */
    public int repeatCount = 3;
    /**
     * The pass limit actually in use. updateCollectState sets it to repeatCount, or inside a
     * bookmark to repeatCount scaled by markSegRepeatMuch. updateSmartRepeat then scales it by
     * segment length, and a long press on the repeat label toggles it to 9999.
     */
    public int maxRepeatCount = 3;
    /**
     * Bookmark multiplier in tenths: a bookmarked segment gets markSegRepeatMuch * repeatCount /
     * 10 passes. A value of 15 with a base of 50 gives 75, and 10 leaves the count unchanged.
     */
    public int markSegRepeatMuch = 10;
    /**
     * 1 while the current range's midpoint lies inside a bookmark, otherwise 0. The settings
     * receiver uses it to decide whether a new repeat count or multiplier gets scaled.
     */
    public int collectMode = 0;
    /**
     * Number of consecutive segments looped as one range. Above 1, applySegment asks for a range
     * spanning that many segments and the loop advances by that many. Segment edits then act on
     * the segment under the play position instead of segmentIndex.
     */
    public int segRepeatSequent = 1;
    /**
     * A tap on btn_blink_play sets 3. That short range is looped like an A-B range but is not
     * saved to PlayMeta, because setRepeatPosition saves only in mode 2.
     */
    public int playMode = 2;  //1 断点 2 复读
    public AppPrefs prefs = null;
    /**
     * Set to 1 just before this fragment restores the stream volume, so the VOLUME_CHANGED
     * broadcast caused by that restore is skipped once.
     */
    public int volumeIgnoreCount = 0;
    /**
     * 2 while playing from an album (albumName, albumFiles, albumIndex), 1 for a single file;
     * onFileReady saves it as last_play_file_from.
     */
    public int playFromType = 1;
    public LinkedList<String> albumFiles = null;
    public int albumIndex = 0;
    /**
     * 0 repeats the current track on completion, 1 moves through the album in order. It is chosen
     * from the album menu and saved as last_play_album_mode.
     */
    public int albumPlayMode = 0;
    public int lyricState = 0; //0 无歌词 1 有歌词
    /**
     * Toggled from the menu; while it is true, updateProgressUi stops writing the current line
     * into lyricStripView.
     */
    public boolean lyricHidden = false;
    /**
     * Set when the full-screen activity is started from the menu. While it is set,
     * updateProgressUi broadcasts position and lyric to that activity. onResume reinstalls this
     * fragment's player callbacks before clearing it.
     */
    public boolean landscapeRequested = false;
    public int seekOffset = 0;
    public long lastPanelShowTime = 0L;
    /**
     * Set from the resume tick's expiry time or from the UserDataChanged broadcast; while it is
     * true, checkVipExpired blocks most commands.
     */
    public boolean expired = false;
    /**
     * Bound to the main looper and ignores every message; pausePlayback removes everything queued
     * on it.
     */
    public MainHandler mainHandler = new MainHandler();

    /**
     * Moves to another segment, only in playMode 1, and returns whether it did. The sign of
     * direction picks which end is checked, and step is the signed amount added. Callers therefore
     * pass (-1, -1), (1, 1), a quarter of the segment count, or a row difference for both
     * arguments. The pass counter restarts at 1 either way.
     */
    public static boolean stepSegment(PlayerFragment frag, int direction, int step) {
        boolean stepped = false;
        if (frag.playMode == 1) {
            int abSize = frag.views.waveView.getABSize();
            frag.currentSegmentRepeat = 1;
            // A negative direction steps backwards. Stepping past either end lands on the last or
            // first entry rather than wrapping modulo, so with 20 segments a jump of -5 from index
            // 2 lands on 19.
            if (direction < 0) {
                if (frag.segmentCollectMode) {
                    if ((frag.collectIndex += step) <= -1) {
                        frag.collectIndex = frag.segmentList.size() - 1;
                    }
                } else if ((frag.segmentIndex += step) <= -1) {
                    frag.segmentIndex = abSize - 1;
                }
            } else if (frag.segmentCollectMode) {
                if ((frag.collectIndex += step) >= frag.segmentList.size()) {
                    frag.collectIndex = 0;
                }
            } else if ((frag.segmentIndex += step) >= abSize) {
                frag.segmentIndex = 0;
            }
            // In bookmark mode, firstCollectedStart sets the A-B ends to the bookmark at
            // collectIndex. It returns 0 for an empty list, and a result of 0 causes no seek.
            if (frag.segmentCollectMode) {
                int collectedStart = frag.firstCollectedStart();
                if (collectedStart > 0) {
                    frag.mediaPlayer.seekTo(collectedStart);
                }
            } else {
                // applySegment sets the A-B ends from the new segment and returns its range, or
                // the whole file when the index has no segment.
                WaveView.Range seg = frag.applySegment();
                frag.mediaPlayer.seekTo(seg.start);
                TipHelper.of(frag.requireActivity(), frag.views.ctrMaskViewToast)
                        .show(new StringBuilder("").append(frag.segmentIndex + 1).append(" / ").append(abSize).toString(),
                        1000);
                frag.views.ctrMaskViewSegInfo.setText(new StringBuilder("").append(frag.segmentIndex + 1).append(" / ").append(abSize)
                        .toString());
            }
            // This runs after the ends are set. updateCollectState, called inside applySegment and
            // firstCollectedStart, resets maxRepeatCount to the base count, and updateSmartRepeat
            // then scales that count by the new range length.
            frag.updateSmartRepeat(frag.repeatEndPos - frag.repeatStartPos);
            stepped = true;
        }
        return stepped;
    }

    /**
     * Bookmarks the wave segment at segmentIndex, outside bookmark mode only. A result of 0 from
     * addBookmark reloads segmentList and refreshes the bookmark label at the segment's midpoint.
     * A result of -1 shows a failure message from the string table, and other results end
     * silently. A missing segment shows another message.
     */
    public static void markSegment(PlayerFragment frag) {
        if (!frag.segmentCollectMode) {
            WaveView.Range seg = frag.views.waveView.getSegment(frag.segmentIndex);
            String message;
            if (seg != null) {
                int collectResult = frag.prefs.addBookmark(frag.currentFilePath, seg.start, seg.end, frag.segmentIndex);
                if (collectResult == 0) {
                    frag.segmentList = frag.prefs.getBookmarks(frag.currentFilePath);
                    frag.updateCollectState((seg.start + seg.end) / 2, 1);
                    return;
                }
                if (collectResult != -1) {
                    return;
                }
                message = Strings.values[33];
            } else {
                message = Strings.values[32];
            }
            Toast.makeText(frag.requireContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes a wave segment: the one under the play position when several are looped together,
     * otherwise the one at segmentIndex. On success, applySegment loads whatever segment now sits
     * at segmentIndex, and playback restarts there with the pass counter at 1.
     */
    public static void removeSegment(PlayerFragment frag) {
        int position = frag.mediaPlayer.getPosition();
        int index = frag.segRepeatSequent > 1 ? frag.views.waveView.indexOfTime(position) : frag.segmentIndex;
        if (frag.views.waveView.removeSegment(index)) {
            WaveView.Range seg = frag.applySegment();
            frag.currentSegmentRepeat = 1;
            frag.mediaPlayer.seekTo(seg.start);
        } else {
            Toast.makeText(frag.requireContext(), Strings.values[18], Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Seeks by a signed offset, clamped to 0..duration. With duration 60000 at position 58000, an
     * offset of 5000 becomes 2000 and lands on 60000. At 3000, an offset of -5000 gives 3000 -
     * 3000 = 0. The wave cursor moves before the seek, so it jumps at once.
     */
    public static void seekBy(PlayerFragment frag, int offset) {
        int position = frag.mediaPlayer.getPosition();
        int total = frag.duration;
        if (position + offset > total) {
            offset = total - position;
        }
        int target = position + (position + offset < 0 ? -position : offset);
        long time = target;
        frag.views.waveView.setCurrentTime(time);
        frag.views.waveView.postInvalidate();
        frag.mediaPlayer.seekToMillis(time);
    }

    /**
     * Refreshes the pass counter, speed label, lyric views, seek bar and time label from the
     * player. It runs after every flagged repeat check and after speed changes, and it broadcasts
     * the pass count for other screens.
     */
    public static void updateProgressUi(PlayerFragment frag) {
        frag.views.textRepeatInfo.setText(String.format("%d / %d", Integer.valueOf(frag.currentSegmentRepeat), Integer.valueOf(frag.maxRepeatCount)));
        // Speed is kept in hundredths, so 150 shows as 1.5.
        frag.views.textSpeedInfo.setText(String.format(Strings.values[22] + ":%.1f\n长按加速",
                Float.valueOf(frag.mediaPlayer.speed / 100.0F)));
        if (frag.views.textLyricView.getVisibility() == View.VISIBLE) {
            frag.views.textLyricView.setCurrentTimeMillis(frag.mediaPlayer.getPosition());
        }
        int position = frag.mediaPlayer.getPosition();
        frag.views.seekBar.setProgress(position);
        long time = position;
        frag.views.textTimeStart.setText(MediaUtils.formatTime(time, 1));
        Intent repeatIntent = new Intent("play_segment_repeat_cnt");
        // A counter past the limit is shown as 1 of the limit, so the label never reads, for
        // example, 52 / 50.
        int shownRepeat = frag.currentSegmentRepeat > frag.maxRepeatCount ? 1 : frag.currentSegmentRepeat;
        repeatIntent.putExtra("extra_play_segment_cnt", shownRepeat + " / " + frag.maxRepeatCount);
        frag.requireContext().sendBroadcast(repeatIntent);
        // The strip shows the line at the current time and hides when there is none. This block
        // does not run without lyrics or while lyricHidden is set.
        if (frag.lyricState == 1 && !frag.lyricHidden) {
            String lyric = frag.views.textLyricView.getLyricAt(time);
            if (lyric != null && lyric.length() > 0) {
                frag.views.lyricStripView.setVisibility(View.VISIBLE);
                frag.views.lyricStripView.setText(lyric);
            } else {
                frag.views.lyricStripView.setVisibility(View.INVISIBLE);
            }
        }
        // Progress and the current lyric are broadcast only after the full-screen activity has
        // been opened from the menu. onResume() clears the flag again.
        if (frag.landscapeRequested) {
            Intent progressIntent = new Intent("ShowMediaInfoAction");
            progressIntent.putExtra("media_progress", position);
            frag.requireContext().sendBroadcast(progressIntent);
            if (frag.lyricState == 1) {
                String lyric = frag.views.textLyricView.getLyricAt(time);
                Intent lyricIntent = new Intent("ShowMediaInfoAction");
                lyricIntent.putExtra("media_lyric", lyric);
                frag.requireContext().sendBroadcast(lyricIntent);
            }
        }
    }

    /**
     * Applies a speed change (kind 1) or pitch change (kind 2) through adjustRate and returns the
     * resulting value; only the speed is saved, as last_speed. Callers pass 1 from the speed
     * label's long press, -1 from its tap, or the value carried by a settings broadcast.
     */
    public static int changeSpeed(PlayerFragment frag, int value, int kind) {
        int result = frag.mediaPlayer.adjustRate(value, kind);
        if (kind == 1) {
            frag.prefs.putString("last_speed", "" + result);
        }
        return result;
    }

    /**
     * Moves one edge of a segment through moveSegmentEdge. Callers use -1 and 1 for the A edge's
     * left and right buttons and -2 and 2 for the B edge's, with a step of 0 on a tap and 1000 on
     * a long press. The segment is the one under the play position when several are looped
     * together, otherwise segmentIndex. On success applySegment reloads the ends.
     */
    public static void adjustSegment(PlayerFragment frag, int edge, int step) {
        int index = frag.segRepeatSequent > 1 ? frag.views.waveView.indexOfTime(frag.mediaPlayer.getPosition()) : frag.segmentIndex;
        if (frag.views.waveView.moveSegmentEdge(index, edge, step)) {
            frag.applySegment();
        } else {
            Toast.makeText(frag.requireContext(), Strings.values[11], Toast.LENGTH_SHORT).show();
        }
    }

    // 找不到所需控件时按视图绑定的方式抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireChild(View root, int id) {
        View child = root.findViewById(id);
        if (child == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return (T) child;
    }

    /**
     * Does all setup in this order: inflate and bind the layout, load settings, start the
     * user-info request, register receivers, attach listeners, fill the speed picker, set the play
     * mode, prepare the sample file, and finally open the last file. The view tree must exist
     * before any listener or onFileReady touches it.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater inflater = getLayoutInflater();
        boolean albumReady = false;
        // Inflated without a parent; onCreateView hands this same tree to the framework.
        View view = inflater.inflate(R.layout.fragment_home, null, false);
        ConstraintLayout areaAutoPlay = requireChild(view, R.id.areaAutoPlay);
        ConstraintLayout areaAutoPlay2 = requireChild(view, R.id.areaAutoPlay2);
        LinearLayout areaCommonPlay = requireChild(view, R.id.areaCommonPlay);
        // These lookups only check that the views exist; their results are not kept.
        requireChild(view, R.id.backgroundView);
        Button btnA = requireChild(view, R.id.btn_A);
        Button btnALeft = requireChild(view, R.id.btn_ALeft);
        Button btnARight = requireChild(view, R.id.btn_ARight);
        Button btnAddDot = requireChild(view, R.id.btn_addDot);
        Button btnB = requireChild(view, R.id.btn_B);
        Button btnBLeft = requireChild(view, R.id.btn_BLeft);
        Button btnBRight = requireChild(view, R.id.btn_BRight);
        Button btnBlinkPlay = requireChild(view, R.id.btn_blink_play);
        Button btnInsertDot = requireChild(view, R.id.btn_insertDot);
        Button btnLeftShift = requireChild(view, R.id.btn_left_shift);
        ImageButton btnLyricExpand = requireChild(view, R.id.btn_lyric_expand);
        Button btnMarkSeg = requireChild(view, R.id.btn_mark_seg);
        Button btnMergeDot = requireChild(view, R.id.btn_mergeDot);
        Button btnNextSeg = requireChild(view, R.id.btn_next_seg);
        Button btnPartMore = requireChild(view, R.id.btn_part_more);
        ImageButton btnPause = requireChild(view, R.id.btn_pause);
        ImageButton btnPlay = requireChild(view, R.id.btn_play);
        Button btnPrevSeg = requireChild(view, R.id.btn_prev_seg);
        Button btnRecord = requireChild(view, R.id.btn_record);
        Button btnRemoveDot = requireChild(view, R.id.btn_removeDot);
        Button btnResetAb = requireChild(view, R.id.btn_reset_ab);
        Button btnRightShift = requireChild(view, R.id.btn_right_shift);
        ImageButton btnSeekBack = requireChild(view, R.id.btn_seekBack);
        Button btnSeekBack2 = requireChild(view, R.id.btn_seekBack2);
        ImageButton btnSeekForward = requireChild(view, R.id.btn_seekForward);
        Button btnSeekForward2 = requireChild(view, R.id.btn_seekForward2);
        Button btnSegALeft = requireChild(view, R.id.btn_seg_ALeft);
        Button btnSegARight = requireChild(view, R.id.btn_seg_ARight);
        Button btnSegBLeft = requireChild(view, R.id.btn_seg_BLeft);
        Button btnSegBRight = requireChild(view, R.id.btn_seg_BRight);
        Button btnSegMore = requireChild(view, R.id.btn_segMore);
        ImageButton btnSettingWave = requireChild(view, R.id.btn_setting_wave);
        ImageButton btnVideoSetting = requireChild(view, R.id.btn_video_setting);
        ConstraintLayout root = (ConstraintLayout) view;
        TextView ctrMaskViewSegInfo = requireChild(view, R.id.ctrMaskViewSegInfo);
        TextView ctrMaskViewToast = requireChild(view, R.id.ctrMaskViewToast);
        TextView lyricMaskView = requireChild(view, R.id.lyricMaskView);
        TextView lyricStripView = requireChild(view, R.id.lyricStripView);
        requireChild(view, R.id.main_abc);
        requireChild(view, R.id.panel_control);
        ConstraintLayout panelControlVideo = requireChild(view, R.id.panel_control_video);
        requireChild(view, R.id.panel_file_info);
        ConstraintLayout panelLyricContent = requireChild(view, R.id.panel_lyric_content);
        requireChild(view, R.id.panel_seek_bar);
        TextView playInfo = requireChild(view, R.id.playInfo);
        RecyclerView rvLyricContent = requireChild(view, R.id.rv_lyric_content);
        SeekBarWithText seekBar = requireChild(view, R.id.seekBar);
        TextView segDurationInfo = requireChild(view, R.id.segDurationInfo);
        Switch switchHideAbPanel = requireChild(view, R.id.switch_hide_ab_panel);
        Switch switchLyricMode = requireChild(view, R.id.switchLyricMode);
        Switch switchPlayMark = requireChild(view, R.id.switchPlayMark);
        Switch switchPlayMode = requireChild(view, R.id.switchPlayMode);
        LyricView textLyricView = requireChild(view, R.id.textLyricView);
        TextView textRepeatInfo = requireChild(view, R.id.textRepeatInfo);
        Button textSpeedInfo = requireChild(view, R.id.textSpeedInfo);
        TextView textTimeStart = requireChild(view, R.id.textTimeStart);
        TextView textTimeTotal = requireChild(view, R.id.textTimeTotal);
        TextView tvAppTip = requireChild(view, R.id.tv_app_tip);
        requireChild(view, R.id.tv_speed_picker);
        SurfaceView videoView = requireChild(view, R.id.videoView);
        ConstraintLayout videoViewFrame = requireChild(view, R.id.videoViewFrame);
        WaveView waveView = requireChild(view, R.id.waveView);

        // The binding is built by hand from the views found above, so the argument order must
        // match FragmentHomeBinding's constructor exactly.
        views = new FragmentHomeBinding(root, areaAutoPlay, areaAutoPlay2, areaCommonPlay,
                btnA, btnALeft, btnARight, btnAddDot,
                btnB, btnBLeft, btnBRight, btnBlinkPlay,
                btnInsertDot, btnLeftShift, btnLyricExpand, btnMarkSeg,
                btnMergeDot, btnNextSeg, btnPartMore, btnPause,
                btnPlay, btnPrevSeg, btnRecord, btnRemoveDot,
                btnResetAb, btnRightShift, btnSeekBack, btnSeekBack2,
                btnSeekForward, btnSeekForward2, btnSegALeft, btnSegARight,
                btnSegBLeft, btnSegBRight, btnSegMore, btnSettingWave,
                btnVideoSetting, ctrMaskViewSegInfo, ctrMaskViewToast, lyricMaskView, lyricStripView,
                panelControlVideo, panelLyricContent, playInfo, rvLyricContent, seekBar,
                segDurationInfo, switchHideAbPanel, switchLyricMode, switchPlayMark, switchPlayMode, textLyricView, textRepeatInfo,
                textSpeedInfo, textTimeStart, textTimeTotal, tvAppTip,
                videoView, videoViewFrame, waveView);
        rootView = views.root;

        mediaPlayer = MediaPlayerManager.getInstance();
        prefs = AppPrefs.getInstance();
        // Saved settings with their defaults: 50 passes, 10 tenths for bookmarks, one segment at a
        // time, a 5000 ms seek step and no pause between passes.
        repeatCount = prefs.getInt("last_repeat_cnt_setting", 50);
        maxRepeatCount = repeatCount;
        markSegRepeatMuch = prefs.getInt("mark_seg_repeat_much", 10);
        segRepeatSequent = prefs.getInt("seg_repeat_sequent", 1);
        seekStep = prefs.getInt("last_seek_step", 5000);
        sleepSpan = prefs.getInt("last_sleep_span", 0);
        // The pause span also becomes the player's timeout, which the repeat check consults
        // through isWithinTimeout.
        mediaPlayer.timeoutMillis = sleepSpan;
        playFromType = prefs.getIntValue("last_play_file_from", 1);
        albumName = prefs.getString("last_album_name");
        albumIndex = prefs.getIntValue("last_play_album_index", 0);
        albumPlayMode = prefs.getIntValue("last_play_album_mode", 0);
        // The stored expiry is cleared before the user-info request starts on its own thread.
        prefs.putString("expire_time", "");
        UserInfoListener userInfoListener = new UserInfoListener(this);
        ServerTask serverTask = new ServerTask(userInfoListener);
        new Thread(new ServerRunnable(serverTask)).start();
        // Controls stay disabled until onFileReady gets a prepared file.
        setControlsEnabled(false);
        // System broadcasts (phone state, wired and Bluetooth headset changes, media buttons,
        // volume) are registered without flags. The app's own actions use RECEIVER_NOT_EXPORTED,
        // so only this app and the system can deliver them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.intent.action.MEDIA_BUTTON");
        bluetoothReceiver = new BluetoothReceiver();
        requireContext().registerReceiver(bluetoothReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("FileListAction");
        filter.addAction("RecvScanFile");
        fileListReceiver = new FileListReceiver();
        requireContext().registerReceiver(fileListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        filter = new IntentFilter();
        filter.addAction("PlayerInfoAction");
        filter.addAction("PlayerRepeatCheckAction");
        filter.addAction("ActionRestartRecord");
        playerInfoReceiver = new PlayerInfoReceiver();
        requireContext().registerReceiver(playerInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        filter = new IntentFilter();
        filter.addAction("PlayCtrolPlay");
        filter.addAction("PlayCtrolPrev");
        filter.addAction("PlayCtrolNext");
        filter.addAction("PlayCtrolRemoveSeg");
        filter.addAction("PlayCtrolExpand");
        filter.addAction("PlayCtrolMarkSeg");
        filter.addAction("seek_segment_index");
        filter.addAction("ActionSeekToTime");
        playControlReceiver = new PlayControlReceiver();
        requireContext().registerReceiver(playControlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        volumeReceiver = new VolumeReceiver();
        requireContext().registerReceiver(volumeReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("setting_data_change_speed");
        filter.addAction("setting_data_change_pitch");
        filter.addAction("setting_data_change_repeat_cnt");
        filter.addAction("setting_data_change_seek_step");
        filter.addAction("setting_data_change_sleep_span");
        filter.addAction("setting_data_change_mark_seg_much");
        filter.addAction("setting_data_change_repeat_sequent");
        settingReceiver = new SettingReceiver();
        requireContext().registerReceiver(settingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        filter = new IntentFilter();
        filter.addAction("UserDataChanged");
        filter.addAction("CmdExitApp");
        filter.addAction("ActionFontSizeChange");
        userDataReceiver = new UserDataReceiver();
        requireContext().registerReceiver(userDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // A three-stop vertical gradient painted behind the waveform.
        GradientDrawable waveBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-12768733, -12768683, -12764570});
        views.waveView.setBackground(waveBg);
        views.waveView.setOnLongClickListener(new IgnoreLongClickListener());
        // Touches on the waveform go to WaveProgressListener, and long presses go to
        // IgnoreLongClickListener.
        views.waveView.setTouchEvent(new WaveProgressListener(this));
        // Installed here once. onFileReady repeats this whenever it replaces the player, and
        // onResume repeats it after full screen.
        setupPlayerCallbacks();
        ControlClickListener clickHandler = new ControlClickListener();
        views.btnPlay.setOnClickListener(clickHandler);
        views.btnPause.setOnClickListener(clickHandler);
        views.btnSeekBack.setOnClickListener(clickHandler);
        views.btnSeekForward.setOnClickListener(clickHandler);
        views.btnSeekBack2.setOnClickListener(clickHandler);
        views.btnSeekForward2.setOnClickListener(clickHandler);
        // The same action bar is looked up again further down as menuBar.
        ActionBarEx actionBar = (ActionBarEx) rootView.findViewById(R.id.main_abc);
        actionBar.getView(R.id.btn_show_album).setOnClickListener(clickHandler);
        AbSetClickListener abSetClickListener = new AbSetClickListener();
        views.btnA.setOnClickListener(abSetClickListener);
        views.btnB.setOnClickListener(abSetClickListener);
        AbAdjustClickListener abAdjustClickListener = new AbAdjustClickListener();
        views.btnALeft.setOnClickListener(abAdjustClickListener);
        views.btnARight.setOnClickListener(abAdjustClickListener);
        views.btnBLeft.setOnClickListener(abAdjustClickListener);
        views.btnBRight.setOnClickListener(abAdjustClickListener);
        views.btnBlinkPlay.setOnClickListener(abAdjustClickListener);
        ProgressSeekListener progressSeekListener = new ProgressSeekListener();
        views.seekBar.setOnSeekBarChangeListener(progressSeekListener);
        InfoClickListener infoClickHandler = new InfoClickListener();
        views.textSpeedInfo.setOnClickListener(infoClickHandler);
        views.textRepeatInfo.setOnClickListener(infoClickHandler);
        WaveSettingClickListener waveSettingClickHandler = new WaveSettingClickListener();
        views.btnSettingWave.setOnClickListener(waveSettingClickHandler);
        views.btnVideoSetting.setOnClickListener(waveSettingClickHandler);
        views.btnLyricExpand.setOnClickListener(waveSettingClickHandler);
        LyricPanelClickListener lyricPanelClickHandler = new LyricPanelClickListener();
        views.btnSegMore.setOnClickListener(lyricPanelClickHandler);
        PlayModeClickListener playModeClickHandler = new PlayModeClickListener();
        views.switchPlayMode.setOnClickListener(playModeClickHandler);
        views.btnPrevSeg.setOnClickListener(playModeClickHandler);
        views.btnNextSeg.setOnClickListener(playModeClickHandler);
        views.btnSegALeft.setOnClickListener(playModeClickHandler);
        views.btnSegBLeft.setOnClickListener(playModeClickHandler);
        views.btnSegARight.setOnClickListener(playModeClickHandler);
        views.btnSegBRight.setOnClickListener(playModeClickHandler);
        views.btnMergeDot.setOnClickListener(playModeClickHandler);
        views.btnInsertDot.setOnClickListener(playModeClickHandler);
        views.btnRemoveDot.setOnClickListener(playModeClickHandler);
        views.btnAddDot.setOnClickListener(playModeClickHandler);
        views.btnMarkSeg.setOnClickListener(playModeClickHandler);
        views.switchPlayMark.setOnClickListener(playModeClickHandler);
        PartMoreClickListener partMoreClickHandler = new PartMoreClickListener();
        views.btnPartMore.setOnClickListener(partMoreClickHandler);
        LyricSwitchClickListener lyricSwitchClickHandler = new LyricSwitchClickListener();
        views.switchLyricMode.setOnClickListener(lyricSwitchClickHandler);
        TextLongClickListener textLongClickHandler = new TextLongClickListener();
        infoTextView = (TextView) rootView.findViewById(R.id.textInfo);
        infoTextView.setOnLongClickListener(textLongClickHandler);
        views.playInfo.setOnLongClickListener(textLongClickHandler);
        views.textSpeedInfo.setOnLongClickListener(textLongClickHandler);
        views.textRepeatInfo.setOnLongClickListener(textLongClickHandler);
        ButtonLongClickListener buttonLongClickHandler = new ButtonLongClickListener();
        views.btnSeekForward.setOnLongClickListener(buttonLongClickHandler);
        views.btnSeekBack.setOnLongClickListener(buttonLongClickHandler);
        views.btnSeekForward2.setOnLongClickListener(buttonLongClickHandler);
        views.btnSeekBack2.setOnLongClickListener(buttonLongClickHandler);
        actionBar.getView(R.id.btn_show_album).setOnLongClickListener(buttonLongClickHandler);
        views.btnPrevSeg.setOnLongClickListener(buttonLongClickHandler);
        views.btnNextSeg.setOnLongClickListener(buttonLongClickHandler);
        views.btnMarkSeg.setOnLongClickListener(buttonLongClickHandler);
        views.btnSegALeft.setOnLongClickListener(buttonLongClickHandler);
        views.btnSegBLeft.setOnLongClickListener(buttonLongClickHandler);
        views.btnSegARight.setOnLongClickListener(buttonLongClickHandler);
        views.btnSegBRight.setOnLongClickListener(buttonLongClickHandler);
        views.btnALeft.setOnLongClickListener(buttonLongClickHandler);
        views.btnARight.setOnLongClickListener(buttonLongClickHandler);
        views.btnBLeft.setOnLongClickListener(buttonLongClickHandler);
        views.btnBRight.setOnLongClickListener(buttonLongClickHandler);
        views.btnRemoveDot.setOnLongClickListener(buttonLongClickHandler);
        views.btnBlinkPlay.setOnLongClickListener(buttonLongClickHandler);
        views.btnPartMore.setOnLongClickListener(buttonLongClickHandler);
        views.btnResetAb.setOnLongClickListener(buttonLongClickHandler);
        views.btnLeftShift.setOnLongClickListener(buttonLongClickHandler);
        views.btnRightShift.setOnLongClickListener(buttonLongClickHandler);
        views.switchHideAbPanel.setOnClickListener(new HideAbPanelClickListener());
        views.btnRecord.setOnClickListener(new RecordPermissionClickListener());
        ActionBarEx menuBar = (ActionBarEx) rootView.findViewById(R.id.main_abc);
        //按下更多菜单
        menuBar.getView(R.id.btn_menu_more).setOnClickListener(new MenuClickListener());
        // The file-list button and label are hidden, but they still get their listeners.
        menuBar.getView(R.id.tv_file_list).setVisibility(View.GONE);
        menuBar.getView(R.id.btn_file_list).setVisibility(View.GONE);
        menuBar.getView(R.id.btn_file_list).setOnClickListener(new OpenAllFileClickListener(this));
        menuBar.getView(R.id.btn_file_list).setOnLongClickListener(new OpenDetailLongClickListener(this));
        //按下显示文件夹
        menuBar.getView(R.id.btn_show_folder).setOnClickListener(new OpenDetailClickListener(this));
        menuBar.getView(R.id.main_title).setOnLongClickListener(new FolderLongClickListener(this));
        //倍速选择
        PickerView speedPicker = (PickerView) rootView.findViewById(R.id.tv_speed_picker);
        ArrayList<String> speedLabels = new ArrayList<>();
        ArrayList<String> speedValues = new ArrayList<>();
        // Speeds are in hundredths. Each label is the value over 100 with one decimal, so 250
        // shows as "x2.5", and its value string "250" is what the picker reports.
        int[] speeds = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 250, 300};

        for (int i = 0; i < speeds.length; i++) {
            speedLabels.add(new StringBuilder("x").append(String.format("%.1f", Float.valueOf(speeds[i] / 100.0F)))
                    .toString());
            speedValues.add("" + speeds[i]);
        }

        speedPicker.setData(speedLabels);
        speedPicker.setValue(speedValues);
        speedPicker.setOnSelectListener(new PickerListener(this));
        // When the saved speed is not in the list, index 9 is selected, which holds the value 100.
        if (!speedPicker.selectValue("" + prefs.getInt("last_speed", 100))) {
            speedPicker.setSelected(9);
        }

        // setChecked sets the opposite of the wanted state, then performClick toggles it back and
        // runs PlayModeClickListener. A saved mode of 2 leaves the switch unchecked, the click
        // checks it, and playMode becomes 2; a saved 1 ends unchecked with playMode 1. No file is
        // open yet, so the listener skips its per-file steps.
        int repeatMode = prefs.getIntValue("last_repeat_mode", 1);
        views.switchPlayMode.setChecked(repeatMode != 2);
        views.switchPlayMode.performClick();
        // The bundled sample is copied out of the assets when missing. sampleReady reflects
        // whether the file exists afterwards, whatever the copy threw.
        String samplePath = MediaUtils.getAppDir("sample") + "/NCE_Lesson_1.mp3";
        boolean sampleReady;
        if (!new File(samplePath).exists()) {
            try {
                MediaUtils.copyAssets(requireContext(), MediaUtils.getAppDir("sample"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sampleReady = new File(samplePath).exists();
        } else {
            sampleReady = true;
        }

        // Data in the older folder at the external storage root is copied on a new thread, but
        // only while the new info folder does not exist yet.
        StringBuilder oldFolderBuilder = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath());
        String separator = File.separator;
        String oldFolder = oldFolderBuilder.append(separator).append("superplayer").toString();
        String infoFolder = MediaUtils.getAppDir("superplayer") + separator + "info";
        if (new File(oldFolder).exists() && !new File(infoFolder).exists()) {
            Log.d("123456", "CommonUtil.copyFolder: " + oldFolder);
            new Thread(new PlayerInitTask(oldFolder)).start();
        }

        // An album restore falls back to single-file playback, with a message, when the album has
        // no files.
        if (playFromType == 2) {
            albumFiles = prefs.getAlbumFiles(albumName);
            if (albumFiles != null && albumFiles.size() > 0) {
                albumReady = true;
            } else {
                Toast.makeText(requireContext(), "合集播放失败", Toast.LENGTH_SHORT).show();
                playFromType = 1;
            }
        }

        String lastFile = prefs.getString("last_file");
        // An out-of-range album index falls back to last_file.
        if (albumReady && albumIndex >= 0 && albumIndex < albumFiles.size()) {
            lastFile = albumFiles.get(albumIndex);
        }

        // With no saved file, the bundled sample is opened; with neither, nothing is opened and
        // the controls stay disabled.
        if (lastFile != null && lastFile.length() > 0) {
            openPath(lastFile);
        } else if (sampleReady) {
            openPath(samplePath);
        }

        // -1 means no privacy choice has been recorded, so the privacy screen is started.
        if (AppPrefs.getInstance().getIntValue("last_init_privacy", -1) == -1) {
            Intent privacyIntent = new Intent();
            privacyIntent.setClass(requireContext(), InitPrivacyActivity.class);
            startActivity(privacyIntent);
        }
    }

    /**
     * Shows the lyric list in place of the control areas, or restores the panel for the current
     * mode. The list is rebuilt from LyricParser each time it opens, and when parsing returns
     * null the old list stays.
     */
    public final void setLyricPanelVisible(boolean show) {
        if (show) {
            views.areaAutoPlay.setVisibility(View.INVISIBLE);
            views.areaAutoPlay2.setVisibility(View.INVISIBLE);
            views.areaCommonPlay.setVisibility(View.INVISIBLE);
            views.panelLyricContent.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = views.rvLyricContent;
            // The adapter and layout manager are created once and reused on later openings.
            if (lyricAdapter == null) {
                lyricAdapter = new LyricAdapter(requireContext());
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                recyclerView.setAdapter(lyricAdapter);
            }

            String path = currentFilePath;
            requireContext();
            LyricParser.LyricFile lyrics = LyricParser.parse(path);
            if (lyrics == null) {
                return;
            }
            lyricAdapter.items.clear();
            lyricAdapter.notifyDataSetChanged();

            for (int j = 0; j < lyrics.lines.size(); j++) {
                LyricParser.LyricLine entry = lyrics.lines.get(j);
                LyricAdapter.LyricItem item = new LyricAdapter.LyricItem(entry.text);
                // Each row's subtitle is its 1-based number followed by the line's start and end
                // times.
                item.subtitle = (j + 1) + ".  " + MediaUtils.formatTime(entry.start, 1) + "-" + MediaUtils.formatTime(entry.end, 1);
                lyricAdapter.addItem(item);
            }
            //将播放索引同步
            views.rvLyricContent.scrollToPosition(segmentIndex + 1);
            lyricAdapter.selectItem(segmentIndex);
            // A tap on row pos steps by pos - segmentIndex, passed as both direction and step, so
            // from segment 2 a tap on row 7 steps +5. stepSegment does nothing outside playMode 1;
            // the list then scrolls so the row stays in view.
            lyricAdapter.listener = new LyricAdapter.LyricListener() {
                @Override
                public final void onSegmentSelected(int pos) {
                    int delta = pos - segmentIndex;
                    if (delta != 0) {
                        stepSegment(PlayerFragment.this, delta, delta);
                        views.rvLyricContent.scrollToPosition(segmentIndex + 1);
                    }
                }

                @Override
                public final void onLineClick() {}
            };
        } else {
            View panel;
            // Blink mode (3) belongs to A-B mode and keeps its panel.
            if (playMode != 1) {
                panel = views.areaCommonPlay;
            } else {
                views.areaAutoPlay.setVisibility(View.VISIBLE);
                panel = views.areaAutoPlay2;
            }
            panel.setVisibility(View.VISIBLE);
            views.panelLyricContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bluetoothReceiver != null) requireContext().unregisterReceiver(bluetoothReceiver);
        if (fileListReceiver != null) requireContext().unregisterReceiver(fileListReceiver);
        if (playerInfoReceiver != null) requireContext().unregisterReceiver(playerInfoReceiver);
        if (playControlReceiver != null) requireContext().unregisterReceiver(playControlReceiver);
        if (volumeReceiver != null) requireContext().unregisterReceiver(volumeReceiver);
        if (settingReceiver != null) requireContext().unregisterReceiver(settingReceiver);
        if (userDataReceiver != null) requireContext().unregisterReceiver(userDataReceiver);

        PlaybackNotifier.getInstance(requireContext()).cancel();
        MediaPlayerManager manager = mediaPlayer;
        if (manager != null) {
            if (manager.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            MediaPlayerManager released = mediaPlayer;
            released.player.release();
            Log.d("12345", "release");
            released.state = 6;
            MediaPlayerManager.instance = null;
        }

        new Thread(new OfflineReportRunnable()).start();
        new Thread(new ExitAppRunnable()).start();
    }

    /**
     * Opens path and sets up the whole screen for it. fromList is 0 from openPath and 1 from a
     * file-list or album broadcast; only 1 replaces the MediaPlayer with a new instance and starts
     * playback after opening. The previous file's position is saved first. If the new file fails
     * to prepare, the controls are disabled and the method returns early.
     */
    public final void onFileReady(String path, int fromList) {
        Log.d("12345", "onFileReady: " + path + " from " + fromList);
        // -1 when nothing was playing or paused, so no position is saved below.
        int lastPosition;
        if (mediaPlayer.isPlaying()) {
            lastPosition = mediaPlayer.getPosition();
            pausePlayback();
            mediaPlayer.stop();
            mediaPlayer.reset();
            views.btnPlay.setVisibility(View.VISIBLE);
            views.btnPause.setVisibility(View.INVISIBLE);
        } else {
            if (mediaPlayer.isPaused()) {
                lastPosition = mediaPlayer.getPosition();
                mediaPlayer.stop();
            } else {
                lastPosition = -1;
            }
            mediaPlayer.reset();
        }

        // The old MediaPlayer is released and replaced, so the surface and completion callbacks
        // are installed again for the new one.
        if (fromList != 0) {
            MediaPlayerManager manager = mediaPlayer;
            manager.player.release();
            (manager.player = new MediaPlayer()).reset();
            setupPlayerCallbacks();
        }

        // Only a positive position of a file that was actually open is kept, both globally and in
        // that file's PlayMeta.
        if (lastPosition > 0 && currentFilePath != null) {
            prefs.putString("last_cur_pos", "" + lastPosition);
            AppPrefs.PlayMeta lastMeta = new AppPrefs.PlayMeta();
            lastMeta.position = lastPosition;
            prefs.savePlayMeta(currentFilePath, lastMeta);
        }

        views.videoView.setVisibility(View.INVISIBLE);
        views.videoView.setVisibility(View.VISIBLE);
        AppPrefs.PlayMeta meta = prefs.getPlayMeta(path);
        // Saved per-file values win when positive: a file saved with 20 passes uses 20, otherwise
        // the global setting applies.
        repeatCount = meta != null && meta.repeatCount > 0 ? meta.repeatCount : prefs.getInt("last_repeat_cnt_setting", 50);
        int playPos = meta != null && meta.position > 0 ? meta.position : 0;
        prefs.addHistory(path);
        prefs.putString("last_file", path);
        mediaPlayer.open(path);
        // On failure, currentFilePath still names the previous file while the controls are
        // disabled.
        if (!mediaPlayer.isPrepared()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            setControlsEnabled(false);
            Toast.makeText(requireContext(), Strings.values[10], Toast.LENGTH_SHORT).show();
            return;
        }

        setControlsEnabled(true);
        currentFilePath = path;
        // From here the range defaults to the whole file, and segment and pass state restart at
        // the first segment.
        duration = mediaPlayer.player.getDuration();
        prefs.putString("file_duration", new StringBuilder("").append(duration).toString());
        views.seekBar.setMax(duration);
        repeatEndPos = duration;
        views.textTimeTotal.setText(MediaUtils.formatTime(duration, 1));
        infoTextView.setText(new File(currentFilePath).getName());
        views.btnPlay.setVisibility(View.VISIBLE);
        views.btnPause.setVisibility(View.INVISIBLE);
        segmentIndex = 0;
        currentSegmentRepeat = 1;
        segmentList = prefs.getBookmarks(currentFilePath);
        // Bookmark mode is switched off only when this file has no bookmarks; otherwise it stays
        // as it was.
        if (segmentList == null || segmentList.size() == 0) {
            segmentCollectMode = false;
            views.switchPlayMark.setChecked(false);
        }

        // Speed comes from last_speed (default 100, normal speed), and pitch is reset to 100.
        int speed = prefs.getInt("last_speed", 100);
        mediaPlayer.setSpeed(speed);
        mediaPlayer.setPitch(100);
        views.lyricMaskView.setOnTouchListener(new TouchWrapper(new PlayerGestureListener(this)));
        views.videoViewFrame.setOnTouchListener(new TouchWrapper(new PagePlayerSeekListener(this)));
        AppPrefs.PlayStat playStat = prefs.getPlayStat(currentFilePath);
        int playTime = playStat.playTime;
        int stopTime = playStat.stopTime;
        String[] texts = Strings.values;
        // Play and stop statistics are stored in seconds, hence the factor of 1000 for formatTime.
        views.playInfo.setText(texts[6] + MediaUtils.formatTime(playTime * 1000, 0) + texts[7] + MediaUtils.formatTime(stopTime * 1000, 0));
        PlaybackNotifier.getInstance(requireContext()).setCollected(false);
        if (MediaUtils.isAudio(path)) {
            views.videoView.setVisibility(View.INVISIBLE);
            views.lyricMaskView.setVisibility(View.INVISIBLE);
            views.tvAppTip.setVisibility(View.VISIBLE);
        } else {
            views.videoView.setVisibility(View.VISIBLE);
            views.tvAppTip.setVisibility(View.INVISIBLE);
        }

        // A .srt beside the file is loaded after a .lrc, so it replaces the .lrc when both exist.
        // lyricState becomes 1 when either file is found.
        boolean lyricExist = false;
        File lrcFile = new File(MediaUtils.replaceExtension(path, "lrc"));
        if (lrcFile.exists()) {
            views.textLyricView.loadLyric(lrcFile.getPath());
            lyricPath = lrcFile.getPath();
            lyricExist = true;
        }

        File srtFile = new File(MediaUtils.replaceExtension(path, "srt"));
        if (srtFile.exists()) {
            views.textLyricView.loadLyric(srtFile.getPath());
            lyricPath = srtFile.getPath();
            lyricExist = true;
        }

        if (!lyricExist) {
            views.textLyricView.loadLyric(null);
            lyricState = 0;
        } else {
            lyricState = 1;
        }

        // Only files picked from a list start playing by themselves, through PlaybackStartTask on
        // the UI thread.
        if (fromList != 0) {
            requireActivity().runOnUiThread(new PlaybackStartTask(this, 1000));
        }

        // The file's saved segment mode wins. A value of -1, or no PlayMeta, falls back to
        // lyricState, so a file with lyrics is cut by its lyric lines (1) and one without is cut
        // automatically (0).
        int segmentMode;
        if (meta == null || (segmentMode = meta.segmentMode) == -1) {
            segmentMode = lyricState;
        }

        views.waveView.clearSegments();
        views.waveView.loadSegments(currentFilePath, segmentMode);
        // The loader gets this file's path, so its callback belongs to this opening.
        PlayerCallback loadCallback = new PlayerHost(this, path);
        if (startAudioLoader) {
            File audioFile = new File(path);
            // If the path opened but is missing on disk, this ends in a RuntimeException rather
            // than a message.
            if (!audioFile.exists()) {
                throw new RuntimeException(audioFile.getAbsolutePath() + texts[23]);
            }
            // Not ready from here on, not only from the loader's start: the old file's wave is not this one's.
            waveReady = false;
            new Thread(new WaveLoadRunnable(this, audioFile, segmentMode, loadCallback)).start();
        }

        // In A-B mode (switch checked), the file's saved A-B range is restored and playback moves
        // to A. With no usable saved pair, the whole file becomes the range.
        if (views.switchPlayMode.isChecked()) {
            if (meta != null && meta.startPos >= 0 && meta.endPos > 0) {
                repeatStartPos = meta.startPos;
                repeatEndPos = meta.endPos;
                setRepeatPosition(-1, meta.startPos);
                setRepeatPosition(1, repeatEndPos);
                views.segDurationInfo.setText(new StringBuilder("该段时长:").append(MediaUtils.formatTime(repeatEndPos - repeatStartPos, 0))
                        .toString());
                mediaPlayer.seekToMillis(repeatStartPos);
            } else {
                repeatStartPos = 0;
                repeatEndPos = duration;
            }
            views.waveView.setRepeatPosA(repeatStartPos);
            views.waveView.setRepeatPosB(repeatEndPos);
        }

        // The seek-bar markers follow the ends in every mode.
        views.seekBar.setMarker(0, repeatStartPos, "A");
        views.seekBar.setMarker(1, repeatEndPos, "B");
        // The lyric list stays open only when this file has lyrics; otherwise the lyric switch is
        // turned off.
        if (lyricState == 1 && views.switchLyricMode.isChecked()) {
            setLyricPanelVisible(true);
        } else {
            setLyricPanelVisible(false);
            views.switchLyricMode.setChecked(false);
        }

        ActionBarEx barEx = (ActionBarEx) rootView.findViewById(R.id.main_abc);
        View albumBtn = barEx.getView(R.id.btn_show_album);
        View folderBtn = barEx.getView(R.id.btn_show_folder);
        // The source is saved on every open. For albums, the album name and index and the album's
        // current file are saved too, so onCreate can resume the album.
        prefs.putString("last_play_file_from", new StringBuilder("").append(playFromType).toString());
        if (playFromType == 2) {
            prefs.putString("last_album_name", new StringBuilder("").append(albumName).toString());
            prefs.putString("last_play_album_index", new StringBuilder("").append(albumIndex).toString());
            prefs.setAlbumCurrent(albumName, currentFilePath);
            folderBtn.setVisibility(View.GONE);
            albumBtn.setVisibility(View.VISIBLE);
            // The album button spins while an album plays; otherwise the folder button takes its
            // place.
            Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_anim);
            if (animation != null) {
                albumBtn.startAnimation(animation);
            }
        } else {
            albumBtn.clearAnimation();
            albumBtn.setVisibility(View.GONE);
            folderBtn.setVisibility(View.VISIBLE);
        }

        if (lyricState == 0) {
            views.lyricStripView.setVisibility(View.INVISIBLE);
        } else {
            updateLyricSize();
        }

        // Resetting to -1 makes LyricPanelClickListener take the mode from PlayMeta or lyricState
        // the next time the menu opens.
        SegmentMenu segmentMenu = lyricPopup;
        if (segmentMenu != null) {
            segmentMenu.selectedIndex = -1;
        }
    }

    /**
     * Pauses the player directly and marks its state 4, then swaps the play and pause buttons and
     * drops queued handler work. It also updates the notification and stops both bound service
     * workers before unbinding them.
     */
    public final void pausePlayback() {
        MediaPlayerManager manager = mediaPlayer;
        manager.player.pause();
        manager.state = 4;
        Log.d("12345", "pause");
        views.btnPlay.setVisibility(View.VISIBLE);
        views.btnPause.setVisibility(View.INVISIBLE);
        mainHandler.removeCallbacksAndMessages(null);
        PlaybackNotifier.getInstance(requireContext()).update(false, currentFilePath);
        if (playerServiceConnection != null) {
            PlayerService.PlayerBinder worker = playerBinder;
            // A pause before the service has connected finds no worker yet; the binding is still
            // dropped.
            if (worker != null) worker.running = false;
            if (worker != null && !worker.thread.isInterrupted()) {
                worker.thread.interrupt();
            }
            // unbindService throws when the connection is no longer bound, as on a second pause
            // with the same connection; the catch absorbs that.
            try {
                requireContext().unbindService(playerServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (repeatServiceConnection != null) {
            RepeatService.RepeatBinder worker = repeatBinder;
            if (worker != null) worker.stopped = true;
            if (worker != null && !worker.thread.isInterrupted()) {
                worker.thread.interrupt();
            }
            try {
                requireContext().unbindService(repeatServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes segmentIndex the looped range. It turns segment looping on, updates the total and
     * index labels, selects the lyric row and broadcasts the index for other screens, then sets
     * the A-B ends and the bookmark state. It returns the range to seek to. When there is no
     * segment at that index, the returned range is the whole file and the ends stay as they were.
     */
    public final WaveView.Range applySegment() {
        repeatEnabled = true;
        smartRepeat = true;
        int allSegTime = views.waveView.getAllSegTime();
        views.segDurationInfo.setText(new StringBuilder("总段时长:").append(MediaUtils.formatTime(allSegTime, 0))
                .toString());
        views.ctrMaskViewSegInfo.setText(new StringBuilder("").append(segmentIndex + 1).append(" / ")
                .append(views.waveView.getABSize()).toString());
        views.rvLyricContent.scrollToPosition(segmentIndex + 1);
        if (lyricAdapter != null) {
            lyricAdapter.selectItem(segmentIndex);
        }
        Intent intent = new Intent("play_segment_index");
        intent.putExtra("extra_play_segment_index", segmentIndex);
        requireContext().sendBroadcast(intent);
        WaveView.Range seg;
        if (segRepeatSequent > 1) {
            seg = views.waveView.getSegmentRange(segmentIndex, segRepeatSequent);
        } else {
            seg = views.waveView.getSegment(segmentIndex);
        }
        if (seg != null) {
            setRepeatPosition(-1, seg.start);
            setRepeatPosition(1, seg.end);
            // The midpoint decides the bookmark state, so a segment from 4000 to 9000 is checked
            // at 6500. With origin 0 and no bookmarks, the notification's flag is left unchanged.
            updateCollectState((seg.start + seg.end) / 2, 0);
        } else {
            seg = new WaveView.Range(0, duration);
        }
        return seg;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Full screen gave the shared player its own callbacks; back here they are the player's again.
        if (landscapeRequested) {
            setupPlayerCallbacks();
        }
        landscapeRequested = false;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    String lastTick = AppPrefs.getInstance().getValue("last_resume_tick_time");
                    // A stored tick longer than six characters and under 5000 ms old skips this
                    // request.
                    if (lastTick.length() > 6 && currentTimeMillis - Long.parseLong(lastTick) < 5000L) {
                        return;
                    }

                    ApiClient2.request("tick", "resume", new Worker.TipCallback(new Worker(PlayerFragment.this)) {
                        @Override
                        public final void onResponse(int code, String response) {
                            if (code != 0) {
                                // A non-zero code hands the response to ToastRunnable on the UI
                                // thread; the expiry is still parsed below.
                                PlayerFragment.this.requireActivity().runOnUiThread(new ToastRunnable(this, response));
                            }
                            // expireTime is in seconds. A positive value still in the future
                            // clears expired. A negative, zero or past value sets it, and only
                            // non-negative values are stored.
                            long expireTime = ApiClient2.parseExpireTime(response);
                            if (expireTime >= 0L) {
                                PlayerFragment.this.prefs.putString("expire_time", "" + expireTime);
                                if (expireTime != 0L && expireTime * 1000L >= System.currentTimeMillis()) {
                                    expired = false;
                                    return;
                                }
                            }
                            expired = true;
                        }

                        @Override
                        public final void onFailure(int code, String response) {}
                    });
                    // Recorded after the request call, whatever its outcome, so the five-second
                    // throttle counts from here.
                    PlayerFragment.this.prefs.putValue("last_resume_tick_time", "" + currentTimeMillis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * which is -1 for A, 1 for B, and 0 to reset the range to the whole file. For A and B, a
     * position of -1 means the current play position, and the result is clamped to 0..duration, so
     * B at 65000 in a 60000 file lands on 60000. In playMode 2, the new span is shown and both
     * ends are saved to the file's PlayMeta.
     */
    public final void setRepeatPosition(int which, int position) {
        if (which != 0) {
            if (position == -1) {
                position = mediaPlayer.getPosition();
            }
            if (position < 0) {
                position = 0;
            } else if (position > duration) {
                position = duration;
            }
        }
        if (which == -1) {
            repeatStartPos = position;
            repeatEnabled = true;
            views.seekBar.setMarker(0, position, "A");
            views.waveView.setRepeatPosA(repeatStartPos);
        } else if (which == 1) {
            repeatEndPos = position;
            repeatEnabled = true;
            views.seekBar.setMarker(1, position, "B");
            views.waveView.setRepeatPosB(repeatEndPos);
        } else if (which == 0) {
            repeatStartPos = 0;
            repeatEndPos = duration;
            views.waveView.setRepeatPosA(0);
            views.waveView.setRepeatPosB(repeatEndPos);
            views.seekBar.setMarker(0, repeatStartPos, "A");
            views.seekBar.setMarker(1, repeatEndPos, "B");
        }
        if (playMode == 2) {
            views.segDurationInfo.setText(new StringBuilder("该段时长:").append(MediaUtils.formatTime(repeatEndPos - repeatStartPos, 0))
                    .toString());
            AppPrefs.PlayMeta meta = new AppPrefs.PlayMeta();
            meta.startPos = repeatStartPos;
            meta.endPos = repeatEndPos;
            prefs.savePlayMeta(currentFilePath, meta);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            int position = mediaPlayer.getPosition();
            prefs.putString("last_cur_pos", "" + position);
            AppPrefs.PlayMeta meta = new AppPrefs.PlayMeta();
            meta.position = position;
            prefs.savePlayMeta(currentFilePath, meta);
        }
    }

    /**
     * Rebuilds the wave segments in the given mode (0 automatic, 1 from lyrics) and restarts at
     * the first segment.
     */
    public static void resetSegments(PlayerFragment frag, int mode) {
        frag.views.waveView.resetSegments(mode);
        frag.segmentIndex = 0;
        frag.applySegment();
        Toast.makeText(frag.requireContext(), "重新选择断点模式", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the play-mode switch's state. PlayModeClickListener sets playMode 2, the A-B mode,
     * when the switch is checked, so a true result means A-B looping.
     */
    public static boolean isSegmentModeOn(PlayerFragment frag) {
        return frag.views.switchPlayMode.isChecked();
    }

    /**
     * A file counts as loaded once onFileReady has set currentFilePath, which happens only after a
     * successful prepare.
     */
    public static boolean hasCurrentFile(PlayerFragment frag) {
        String path = frag.currentFilePath;
        return path != null && path.length() > 0;
    }

    /**
     * Posts PlaybackStartTask to the UI thread with 0 as its second argument; onFileReady posts
     * the same task with 1000 after a list pick.
     */
    public static void startPlayback(PlayerFragment frag) {
        frag.requireActivity().runOnUiThread(new PlaybackStartTask(frag, 0));
    }

    /**
     * Returns true and shows a notice when expired is set; callers then drop their action. The
     * notice depends on the clock's last decimal digit. Digits 0 to 6, seven cases in ten, open
     * the upgrade dialog unless a dialog is already open. Digits 7 to 9 show the short tip
     * instead, so a time ending in 8 gives the tip.
     */
    public static boolean checkVipExpired(PlayerFragment frag) {
        boolean blocked;
        if (frag.expired) {
            long tick = System.currentTimeMillis() % 10L;
            blocked = true;
            if (tick <= 6L) {
                if (!BaseDialog.isOpen(frag.requireActivity())) {
                    BaseDialog dialog = new BaseDialog(frag.requireActivity(), R.layout.vip_tip_toast, 300, 180, true);
                    dialog.bindActions(R.id.toast_ok, new UpgradeDialogListener(frag, dialog));
                    dialog.bindActions(R.id.toast_quit, new ToastAcknowledgeListener(dialog));
                    dialog.show();
                }
            } else {
                MediaUtils.showExpireTip(frag.requireActivity());
            }
        } else {
            blocked = false;
        }
        return blocked;
    }

    /**
     * Scales maxRepeatCount by the range length in milliseconds and the wave's density between the
     * A-B ends, only when smart_repeat_cnt is on. Ranges under 3000 ms need smart_less and get
     * fewer passes; ranges over 4500 ms need smart_more and get more; lengths in between stay at
     * 100 percent. Because it scales the current limit, callers run it right after
     * updateCollectState has reset that limit.
     */
    public final void updateSmartRepeat(int length) {
        int density = views.waveView.getDensity(repeatStartPos, repeatEndPos);
        if (prefs.getInt("smart_repeat_cnt", 0) == 0) {
            return;
        }
        int less = prefs.getInt("smart_less", 0);
        int more = prefs.getInt("smart_more", 0);
        int percent;
        if (length < 3000) {
            if (less == 0) {
                return;
            }
            // For 2000 ms at density 30: 2000 * 100 / 3000 = 66, minus (50 - 30) * 1.5 = 30, gives
            // 36 percent, so a limit of 50 becomes 18.
            percent = length * 100 / 3000;
            if (density < 36) {
                percent = (int) (percent - (50 - density) * 1.5);
            }
        } else if (length > 4500) {
            if (more == 0) {
                return;
            }
            // For 6000 ms at density 60: 6000 * 100 / 4000 = 150, plus (60 - 50) * 2 = 20, gives
            // 170 percent, so 50 becomes 85. A density under 36 forces 40 percent.
            percent = length * 100 / 4000;
            if (density < 36) {
                percent = 40;
            } else if (density > 50 && density < 75) {
                percent += (density - 50) * 2;
            }
        } else {
            percent = 100;
        }
        // A result of 2 or less is raised to 3, so a short, sparse range still gets three passes.
        if ((maxRepeatCount = percent * maxRepeatCount / 100) <= 2) {
            maxRepeatCount = 3;
        }
    }

    /**
     * Makes the bookmark at collectIndex the looped range and returns its start. When there are no
     * bookmarks it returns 0 and changes nothing except the two flags. collectIndex must already
     * be within the list.
     */
    public final int firstCollectedStart() {
        repeatEnabled = true;
        smartRepeat = true;
        LinkedList<AppPrefs.Bookmark> list = segmentList;
        if (list != null && list.size() > 0) {
            int start = segmentList.get(collectIndex).start;
            int end = segmentList.get(collectIndex).end;
            setRepeatPosition(-1, start);
            setRepeatPosition(1, end);
            updateCollectState((end + start) / 2, 0);
            return start;
        }
        return 0;
    }

    /**
     * Enables or disables every playback and editing control at once. onCreate disables them, and
     * onFileReady enables them only after a successful prepare.
     */
    public final void setControlsEnabled(boolean enabled) {
        views.btnPlay.setEnabled(enabled);
        views.btnPause.setEnabled(enabled);
        views.btnSeekBack.setEnabled(enabled);
        views.btnSeekForward.setEnabled(enabled);
        views.btnSeekBack2.setEnabled(enabled);
        views.btnSeekForward2.setEnabled(enabled);
        views.btnA.setEnabled(enabled);
        views.btnB.setEnabled(enabled);
        views.btnALeft.setEnabled(enabled);
        views.btnARight.setEnabled(enabled);
        views.btnBLeft.setEnabled(enabled);
        views.btnBRight.setEnabled(enabled);
        views.btnLeftShift.setEnabled(enabled);
        views.btnRightShift.setEnabled(enabled);
        views.btnBlinkPlay.setEnabled(enabled);
        views.btnResetAb.setEnabled(enabled);
        views.btnPartMore.setEnabled(enabled);
        views.seekBar.setEnabled(enabled);
        views.textSpeedInfo.setEnabled(enabled);
        views.btnSettingWave.setEnabled(enabled);
        views.btnPrevSeg.setEnabled(enabled);
        views.btnNextSeg.setEnabled(enabled);
        views.switchLyricMode.setEnabled(enabled);
        views.switchPlayMark.setEnabled(enabled);
        views.switchPlayMode.setEnabled(enabled);
        views.btnSegALeft.setEnabled(enabled);
        views.btnSegARight.setEnabled(enabled);
        views.btnSegBLeft.setEnabled(enabled);
        views.btnSegBRight.setEnabled(enabled);
        views.btnMergeDot.setEnabled(enabled);
        views.btnSegMore.setEnabled(enabled);
        views.btnInsertDot.setEnabled(enabled);
        views.btnAddDot.setEnabled(enabled);
        views.btnRemoveDot.setEnabled(enabled);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Returns the tree built earlier in onCreate, so nothing is inflated here.
        return rootView;
    }

    /**
     * Applies the saved lyric size (default 15 sp) to the strip and a fixed offset of -2 to the
     * list adapter.
     */
    public final void updateLyricSize() {
        int size = AppPrefs.getInstance().getIntValue("last_lyric_text_size", 15);
        views.lyricStripView.setTextSize(size);
        if (lyricAdapter != null) {
            lyricAdapter.setTextSizeOffset(-2);
        }
    }

    /** The one surface callback; each setup replaces it rather than adding another. */
    public SurfaceHolder.Callback surfaceCallback;

    /**
     * Replaces the surface callback and the player callback. When the surface is created, it hands
     * its holder to the player. On completion, an album in ordered mode moves to its next track;
     * otherwise the player is started again and the pause button is shown.
     */
    public final void setupPlayerCallbacks() {
        // Removing the previous callback first keeps a repeated setup from leaving two surface
        // callbacks attached.
        views.videoView.getHolder().removeCallback(surfaceCallback);
        views.videoView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public final void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("12345", "surfaceChanged: " + format + " " + width + " " + height);
            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder holder) {}
        });
        MediaPlayerManager.PlayerCallback playerListener = new MediaPlayerManager.PlayerCallback() {
            @Override
            public final void onCompletion() {
                // Completions that arrive before any file has been opened are ignored.
                if (currentFilePath != null) {
                    Log.d("1234567", "play onCompletion");
                    if (playFromType == 2 && albumPlayMode == 1) {
                        playNextAlbumItem(false);
                    } else {
                        views.btnPlay.setVisibility(View.VISIBLE);
                        views.btnPause.setVisibility(View.INVISIBLE);
                        mediaPlayer.start();
                        views.btnPlay.setVisibility(View.INVISIBLE);
                        views.btnPause.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public final void onVideoSizeChanged(int width, int height) {
                Log.d("12345", "onVideoSizeChanged: " + width + " " + height);
                // The video first takes the screen width, with height scaled to its ratio and
                // capped at the frame height: 1920x1080 on a 1080-wide screen gives 1080x607.
                // Portrait video instead fills the frame height: 720x1280 in an 800-high frame
                // gives 450x800.
                int frameHeight = views.videoViewFrame.getHeight();
                float viewWidth = MediaUtils.getScreenSize(requireActivity()).width;
                float videoHeight = height;
                float videoWidth = width;
                float viewHeight = viewWidth * videoHeight / videoWidth;
                float maxHeight = frameHeight;
                if (viewHeight > maxHeight) {
                    viewHeight = maxHeight;
                }
                if (width < height) {
                    viewHeight = maxHeight * 1.0F;
                    viewWidth = videoWidth * viewHeight / videoHeight;
                }
                ViewGroup.LayoutParams params = views.videoView.getLayoutParams();
                params.width = (int) viewWidth;
                params.height = (int) viewHeight;
                views.videoView.setLayoutParams(params);
            }

            @Override
            public final void onError(int what, int extra) {
                Log.d("12345", "media onError:" + what + "  " + extra);
            }

            @Override
            public final void onPrepared() {}
        };
        mediaPlayer.setPlayerCallback(playerListener);
    }

    /**
     * Ignores null. Records the file's folder, with a trailing separator, when it changed. Then
     * opens the file with fromList 0, which keeps the current MediaPlayer and does not start
     * playback.
     */
    public final void openPath(String path) {
        if (path == null) {
            return;
        }
        String folder = new File(path).getParent() + File.separator;
        if (!folder.equals(folderPath)) {
            folderPath = folder;
            prefs.putString("last_file_folder", folder);
        }
        onFileReady(path, 0);
    }

    /**
     * Picks the next album index and broadcasts FileListAction, which FileListReceiver turns into
     * onFileReady with fromList 1. A user request always moves on; a completion first plays each
     * track album_repeat_cnt times.
     */
    public final void playNextAlbumItem(boolean fromUser) {
        int albumRepeat = prefs.getInt("album_repeat_cnt", 1);
        boolean repeatHandled = false;
        // With a count of 2: the first completion records 1 and rebroadcasts the same index. The
        // second raises it to 2, clears the map and moves on, so each track plays twice.
        if (!fromUser && albumRepeat > 1) {
            if (albumRepeatCounts == null) {
                albumRepeatCounts = new HashMap<>();
            }
            Integer count = albumRepeatCounts.get(albumIndex);
            if (count != null) {
                albumRepeatCounts.put(albumIndex, count + 1);
                if (count + 1 >= albumRepeat) {
                    albumRepeatCounts.clear();
                    albumIndex++;
                }
            } else {
                albumRepeatCounts.put(albumIndex, 1);
            }
            repeatHandled = true;
        }

        if (!repeatHandled) {
            if (albumRepeatCounts != null) {
                albumRepeatCounts.clear();
            }
            albumIndex++;
        }

        // Past the last track, the album wraps to the first.
        if (albumIndex >= albumFiles.size()) {
            albumIndex = 0;
        }

        // 有标记的曲目时只在标记曲目中循环
        HashMap<Integer, Integer> marks = prefs.getAlbumMarks(albumName);
        // The search takes the first marked index at or after the new position, otherwise the
        // first marked index from the start. With marks on 1 and 4, index 5 wraps to 1.
        if (marks != null && marks.size() > 0) {
            int nextMarked = -1;
            for (int i1 = albumIndex; i1 < albumFiles.size(); i1++) {
                if (marks.containsKey(i1)) {
                    nextMarked = i1;
                    break;
                }
            }
            if (nextMarked >= 0) {
                albumIndex = nextMarked;
            } else {
                for (int i2 = 0; i2 < albumFiles.size(); i2++) {
                    if (marks.containsKey(i2)) {
                        albumIndex = i2;
                        break;
                    }
                }
            }
        }

        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", albumName);
        intent.putExtra("play_album_index", albumIndex);
        requireContext().sendBroadcast(intent);
    }

    /**
     * Decides whether position lies inside any bookmark, bounds included, and sets the bookmark
     * button label, the pass limit and collectMode from that. When bookmarks exist, the
     * notification's flag always follows the result. When there are none, the flag is cleared only
     * when origin is -1, as from the long-press removal.
     */
    public final void updateCollectState(int position, int origin) {
        boolean collected = false;
        if (segmentList != null && segmentList.size() != 0) {
            Iterator<AppPrefs.Bookmark> it = segmentList.iterator();

            while (it.hasNext()) {
                AppPrefs.Bookmark bm = it.next();
                if (bm.start <= position && bm.end >= position) {
                    collected = true;
                    break;
                }
            }

            views.btnMarkSeg.setText(collected ?
                    "已收藏 " + segmentList.size() + "\n(长按取消)" :
                    "收藏段 " + segmentList.size());
            if (collected) {
                // With markSegRepeatMuch 15 and repeatCount 50, the limit is 15 * 50 / 10 = 75.
                maxRepeatCount = markSegRepeatMuch * repeatCount / 10;
                collectMode = 1;
            } else {
                maxRepeatCount = repeatCount;
                collectMode = 0;
            }
            PlaybackNotifier.getInstance(requireContext()).setCollected(collected);
            return;
        }
        views.btnMarkSeg.setText("收藏段 0");
        maxRepeatCount = repeatCount;
        collectMode = 0;
        if (origin == -1) {
            PlaybackNotifier.getInstance(requireContext()).setCollected(false);
        }
    }

    /**
     * Handles UserDataChanged (an expire extra of 1 sets expired), the exit command, which
     * finishes the hosting activity, and lyric font-size changes.
     */
    public final class UserDataReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UserDataChanged")) {
                int expire = intent.getIntExtra("intent_extra_expire", 0);
                expired = expire == 1;
            } else if (action.equals("CmdExitApp")) {
                requireActivity().finish();
            } else if (action.equals("ActionFontSizeChange")) {
                updateLyricSize();
            }
        }
    }

    /**
     * Applies changes sent from the settings screen. Speed and pitch are echoed back with the
     * value actually applied, and the speed picker is moved to match.
     */
    public final class SettingReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("setting_data_change_speed")) {
                int value = intent.getIntExtra("setting_speed", 0);
                int result = changeSpeed(PlayerFragment.this, value, 1);
                ((PickerView) rootView.findViewById(R.id.tv_speed_picker)).selectValue("" + result);
                Intent changed = new Intent();
                changed.setAction("setting_data_has_changed_speed");
                changed.putExtra("setting_speed", result);
                requireContext().sendBroadcast(changed);
            } else if (action.equals("setting_data_change_pitch")) {
                int value = intent.getIntExtra("setting_pitch", 0);
                int result = changeSpeed(PlayerFragment.this, value, 2);
                Intent changed = new Intent();
                changed.setAction("setting_data_has_changed_pitch");
                changed.putExtra("setting_pitch", result);
                requireContext().sendBroadcast(changed);
            } else if (action.equals("setting_data_change_repeat_cnt")) {
                int value = intent.getIntExtra("extra_play_segment_cnt", 0);
                // The new count is stored as the base. Inside a bookmark the limit is scaled, so
                // 40 with a multiplier of 15 gives 60.
                repeatCount = value;
                if (collectMode == 1) {
                    value = value * markSegRepeatMuch / 10;
                }
                maxRepeatCount = value;
            } else if (action.equals("setting_data_change_seek_step")) {
                seekStep = intent.getIntExtra("setting_seek_step", 0);
            } else if (action.equals("setting_data_change_sleep_span")) {
                int value = intent.getIntExtra("setting_sleep_span", 0);
                sleepSpan = value;
                // This also becomes the player's timeout for the pause between passes.
                mediaPlayer.timeoutMillis = value;
            } else if (action.equals("setting_data_change_mark_seg_much")) {
                int value = intent.getIntExtra("setting_mark_seg_much", 0);
                markSegRepeatMuch = value;
                // Outside a bookmark, the new multiplier is only stored and takes effect at the
                // next bookmark.
                if (collectMode != 1) {
                    return;
                }
                maxRepeatCount = value * repeatCount / 10;
            } else if (action.equals("setting_data_change_repeat_sequent")) {
                segRepeatSequent = intent.getIntExtra("setting_mark_repeat_sequent", 1);
                // Only segment mode loops segments; an A-B loop stays as it is.
                if (playMode == 1) applySegment();
            }
        }
    }

    /**
     * When vol_as_cmd is on, playMode is 1 and the player is playing, the volume keys step through
     * segments: volume up goes to the previous segment, volume down to the next. The volume is
     * first set back to its previous value, and volumeIgnoreCount lets the broadcast caused by
     * that restore pass unhandled.
     */
    public final class VolumeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            int streamType = extras.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
            if (action.equals("android.media.VOLUME_CHANGED_ACTION") && streamType == AudioManager.STREAM_MUSIC) {
                // 忽略本类自己恢复音量时触发的广播
                if (volumeIgnoreCount == 1) {
                    volumeIgnoreCount = 0;
                    return;
                }

                if (prefs.getInt("vol_as_cmd", 0) == 1) {
                    int volume = extras.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                    int prevVolume = extras.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (playMode == 1 && mediaPlayer.isPlaying()) {
                        if (audioManager != null) {
                            volumeIgnoreCount = 1;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevVolume, 0);
                        }

                        int change = volume - prevVolume;
                        if (change > 0) {
                            if (checkVipExpired(PlayerFragment.this)) return;
                            stepSegment(PlayerFragment.this, -1, -1);
                        } else if (change < 0) {
                            if (checkVipExpired(PlayerFragment.this)) return;
                            stepSegment(PlayerFragment.this, 1, 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles playback commands from the notification and other screens, only while a file is
     * loaded. Toggling play and pause works even when expired; every command after that is blocked
     * then.
     */
    public final class PlayControlReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!hasCurrentFile(PlayerFragment.this)) return;
            if (action.equals("PlayCtrolPlay")) {
                if (mediaPlayer.isPlaying()) pausePlayback();
                else startPlayback(PlayerFragment.this);
                return;
            }
            if (checkVipExpired(PlayerFragment.this)) return;
            // In A-B mode, a positive time is a plain seek. In playMode 1 it selects the segment
            // containing that time and restarts there; a time outside every segment changes
            // nothing.
            if (action.equals("ActionSeekToTime")) {
                long seekTime = intent.getLongExtra("intent_extra_seek_time", -1L);
                if (seekTime > 0L) {
                    if (isSegmentModeOn(PlayerFragment.this)) {
                        mediaPlayer.seekTo((int) seekTime);
                    } else {
                        int time = (int) seekTime;
                        if (playMode == 1) {
                            int abSize = views.waveView.getABSize();
                            int index = views.waveView.indexOfTime(time);
                            if (index >= 0 && index < abSize) {
                                segmentIndex = index;
                                WaveView.Range seg = applySegment();
                                mediaPlayer.seekTo(seg.start);
                                TipHelper.of(requireActivity(), views.ctrMaskViewToast)
                                        .show(new StringBuilder("").append(segmentIndex + 1).append(" / ")
                                        .append(abSize).toString(), 1000);
                                views.ctrMaskViewSegInfo.setText(new StringBuilder("").append(segmentIndex + 1).append(" / ")
                                        .append(abSize).toString());
                            }
                        }
                    }
                }
            }

            // The remaining commands work on segments, and they are ignored while the play-mode
            // switch is checked.
            if (isSegmentModeOn(PlayerFragment.this)) return;
            if (action.equals("PlayCtrolPrev") || action.equals("PlayCtrolNext")) {
                boolean isPrev = action.equals("PlayCtrolPrev");
                stepSegment(PlayerFragment.this, isPrev ? -1 : 1, isPrev ? -1 : 1);
            } else if (action.equals("seek_segment_index")) {
                // As with lyric rows, the difference from segmentIndex is passed as both direction
                // and step.
                int target = intent.getIntExtra("extra_play_segment_index", 0);
                int delta = target - segmentIndex;
                if (delta != 0) {
                    stepSegment(PlayerFragment.this, delta, delta);
                }
            } else if (!action.equals("PlayCtrolStop")) {
                if (action.equals("PlayCtrolExpand")) {
                    // Expand moves the A edge left and the B edge right, each with a step of 0.
                    adjustSegment(PlayerFragment.this, -1, 0);
                    adjustSegment(PlayerFragment.this, 2, 0);
                } else if (action.equals("PlayCtrolRemoveSeg")) {
                    removeSegment(PlayerFragment.this);
                } else if (action.equals("PlayCtrolMarkSeg")) {
                    markSegment(PlayerFragment.this);
                }
            }
        }
    }

    /**
     * Handles play-time reports, the periodic repeat check and the request to reopen the recorder.
     */
    public final class PlayerInfoReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PlayerInfoAction")) {
                int playTime = intent.getIntExtra("play_time", -1);
                int stopTime = intent.getIntExtra("stop_time", -1);
                // A report carrying neither time is ignored. Otherwise the label is rebuilt from
                // the stored statistics, not from the extras.
                if (playTime == -1 && stopTime == -1) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getPosition();
                    prefs.putString("last_cur_pos", "" + position);
                }
                if (!hasCurrentFile(PlayerFragment.this)) return;
                AppPrefs.PlayStat stat = prefs.getPlayStat(currentFilePath);
                int playSeconds = stat.playTime;
                int stopSeconds = stat.stopTime;
                String[] texts = Strings.values;
                views.playInfo.setText(texts[6] + MediaUtils.formatTime(playSeconds * 1000, 0) + texts[7] + MediaUtils.formatTime(stopSeconds * 1000, 0));
            } else if (action.equals("PlayerRepeatCheckAction")) {
                int position = mediaPlayer.getPosition();
                // Every check moves the wave cursor; the loop logic runs only when the check flag
                // is 1.
                views.waveView.setCurrentTime(position);
                views.waveView.postInvalidate();
                if (intent.getIntExtra("intent_extra_repeat_check", -1) != 1) {
                    return;
                }
                if (repeatEnabled) {
                    int start = repeatStartPos;
                    int end = repeatEndPos;
                    boolean lastSegment;
                    // Segment looping widens the range by bf_a before A and af_b after B (50 ms
                    // each by default), within the file. It also notes whether this is the last
                    // segment. On the last segment a position before the start counts as outside
                    // the range; on other segments only the end matters.
                    if (smartRepeat) {
                        int before = prefs.getInt("bf_a", 50);
                        if (before > 0) {
                            start -= before;
                            if (start < 0) {
                                start = 0;
                            }
                        }
                        int after = prefs.getInt("af_b", 50);
                        if (after > 0) {
                            end += after;
                            if (end > duration) {
                                end = duration;
                            }
                        }
                        lastSegment = segmentIndex == views.waveView.getABSize() - 1;
                    } else {
                        lastSegment = false;
                    }
                    // The end is pulled in by 150 ms. With A at 10000, B at 14000 and 50 ms pads,
                    // playback stays in range from 9950 (on the last segment) up to 13900.
                    end -= 150;
                    if (position < end && (!lastSegment || position >= start)) {
                        // 间隔暂停结束后继续播放
                        MediaPlayerManager manager = mediaPlayer;
                        // State 8 is the pause between passes. Once the position is inside the
                        // range again, the player resumes and returns to state 3.
                        if (manager.state == 8) {
                            manager.player.start();
                            manager.state = 3;
                            manager.timerState = -1;
                        }
                    } else if (mediaPlayer.isWithinTimeout()) {
                        MediaPlayerManager manager = mediaPlayer;
                        manager.player.pause();
                        manager.state = 8;
                        TipHelper.of(requireActivity(), views.ctrMaskViewToast)
                                .show(new StringBuilder("间隔暂停").append(sleepSpan / 1000)
                                .append("秒").toString(), sleepSpan);
                    } else {
                        mediaPlayer.start();
                        mediaPlayer.seekTo(start);
                        if (smartRepeat) {
                            currentSegmentRepeat++;
                        } else if (playFromType == 2 && albumPlayMode == 1 && playMode != 3) {
                            playNextAlbumItem(false);
                        }
                    }
                }

                // Once the pass count exceeds the limit, looping moves on; in bookmark mode it
                // goes to the next bookmark, wrapping to the first.
                if (smartRepeat) {
                    if (segmentCollectMode) {
                        if (currentSegmentRepeat > maxRepeatCount) {
                            if (++collectIndex >= segmentList.size()) {
                                collectIndex = 0;
                            }
                            currentSegmentRepeat = 1;
                            int collectedStart = firstCollectedStart();
                            mediaPlayer.seekTo(collectedStart);
                        }
                    } else {
                        advance: {
                            if (currentSegmentRepeat > maxRepeatCount) {
                                // The index advances by segRepeatSequent and wraps to 0: with 10
                                // segments taken 3 at a time, index 9 becomes 12 and wraps. An
                                // ordered album instead moves to its next track at the wrap and
                                // skips the rest of this block.
                                if ((segmentIndex += segRepeatSequent) >= views.waveView.getABSize()) {
                                    segmentIndex = 0;
                                    if (playFromType == 2 && albumPlayMode == 1) {
                                        playNextAlbumItem(false);
                                        break advance;
                                    }
                                }
                                currentSegmentRepeat = 1;
                                WaveView.Range seg = applySegment();
                                mediaPlayer.seekTo(seg.start);
                                // This runs after applySegment because updateCollectState inside
                                // it resets the limit that this call scales.
                                updateSmartRepeat(repeatEndPos - repeatStartPos);
                                TipHelper.of(requireActivity(), views.ctrMaskViewToast)
                                        .show(new StringBuilder("").append(segmentIndex + 1).append(" / ")
                                        .append(views.waveView.getABSize()).toString(), 1000);
                                views.ctrMaskViewSegInfo.setText(new StringBuilder("").append(segmentIndex + 1).append(" / ")
                                        .append(views.waveView.getABSize()).toString());
                            }
                            // When several segments are looped together, a negative result from
                            // locateSegment is negated into the index of the next segment. A gap
                            // of more than 2500 ms before that segment is skipped by seeking to
                            // its start.
                            if (segRepeatSequent > 1) {
                                int located = views.waveView.locateSegment(position, segmentIndex);
                                if (located < 0) {
                                    WaveView.Range next = views.waveView.getSegment(-located);
                                    if (next != null) {
                                        int nextStart = next.start;
                                        if (nextStart - position > 2500) {
                                            mediaPlayer.seekTo(nextStart);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                updateProgressUi(PlayerFragment.this);
            } else if (action.equals("ActionRestartRecord")) {
                new RecordDialog(requireActivity()).show();
            }
        }
    }

    /**
     * Opens a file from the file list or an album. An album name switches to album playback at the
     * given index; otherwise file_path is played as a single file. Both go through onFileReady
     * with fromList 1, which replaces the player and starts playback.
     */
    public final class FileListReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FileListAction")) {
                String album = intent.getStringExtra("play_album");
                String path = null;
                if (album != null && album.length() > 0) {
                    playFromType = 2;
                    albumFiles = prefs.getAlbumFiles(album);
                    if (albumFiles != null && albumFiles.size() != 0) {
                        albumName = album;
                        int index = intent.getIntExtra("play_album_index", 0);
                        path = albumFiles.get(index);
                        albumIndex = index;
                    } else {
                        // An empty album keeps the previous file playing and falls back to
                        // single-file mode.
                        Toast.makeText(context, "合集播放失败", Toast.LENGTH_SHORT).show();
                        playFromType = 1;
                    }
                } else {
                    path = intent.getStringExtra("file_path");
                    playFromType = 1;
                }
                if (path == null || path.length() == 0) {
                    return;
                }
                onFileReady(path, 1);
            }
        }
    }

    /**
     * Pauses when a Bluetooth headset disconnects, a wired headset is unplugged (state 0), or the
     * phone rings. Off-hook and idle call states and media-button events cause no playback change;
     * media buttons are only logged.
     */
    public final class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED && mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
            } else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                if (!intent.hasExtra("state")) return;
                if (intent.getIntExtra("state", 0) != 0) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
            } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                String state = intent.getStringExtra("state");
                if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    }
                } else if (!state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK);
                }
            } else if ("android.intent.action.MEDIA_BUTTON".equals(action)) {
                Log.d("123456", "media event: " + (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT"));
            }
        }
    }

    /**
     * A marker interface with no methods. PlayerHost implements it, and a PlayerHost is what
     * onFileReady hands to the waveform loader.
     */
    public interface PlayerCallback {}

    /**
     * The callback the waveform loader gets: it posts PlayerStartRunnable for this file once the
     * wave view is filled.
     */
    public static final class PlayerHost implements PlayerCallback {
        public final PlayerFragment owner;
        public final String file;

        public PlayerHost(PlayerFragment owner, String file) {
            this.owner = owner;
            this.file = file;
        }
    }

    /**
     * The resume tick of onResume, as ToastRunnable reaches the fragment: wrapper.owner.
     */
    public static final class Worker {
        public final PlayerFragment owner;

        public Worker(PlayerFragment owner) {
            this.owner = owner;
        }

        /**
         * The tick's answer; ToastRunnable shows a non-zero answer's message in a tip dialog.
         */
        public abstract static class TipCallback implements ApiClient2.ApiCallback {
            public final Worker wrapper;

            public TipCallback(Worker wrapper) {
                this.wrapper = wrapper;
            }
        }
    }

    /**
     * Long-press actions for the playback and editing buttons. Each branch returns true, so the
     * press is consumed and no click follows; when expired, the method returns at once.
     */
    public final class ButtonLongClickListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View view) {
            if (checkVipExpired(PlayerFragment.this)) {
                return true;
            }
            int id = view.getId();
            if (id == R.id.btn_ALeft || id == R.id.btn_ARight || id == R.id.btn_BLeft || id == R.id.btn_BRight) {
                if (view.getId() == R.id.btn_ALeft) {
                    // Long presses move an A-B end by 8000 ms; setRepeatPosition clamps the result
                    // to the file.
                    setRepeatPosition(-1, repeatStartPos - 8000);
                    return true;
                }
                if (view.getId() == R.id.btn_ARight) {
                    setRepeatPosition(-1, repeatStartPos + 8000);
                    return true;
                }
                if (view.getId() == R.id.btn_BLeft) {
                    setRepeatPosition(1, repeatEndPos - 8000);
                } else if (view.getId() == R.id.btn_BRight) {
                    setRepeatPosition(1, repeatEndPos + 8000);
                }
                return true;
            }
            if (view.getId() == R.id.btn_blink_play) {
                // A long press leaves blink mode: playMode goes back to 2, and the file's saved
                // A-B range, or the whole file, becomes the range again. The white text undoes the
                // yellow set on the tap.
                playMode = 2;
                AppPrefs.PlayMeta meta = prefs.getPlayMeta(currentFilePath);
                if (meta != null && meta.startPos >= 0 && meta.endPos > 0) {
                    repeatStartPos = meta.startPos;
                    repeatEndPos = meta.endPos;
                    setRepeatPosition(-1, meta.startPos);
                    setRepeatPosition(1, repeatEndPos);
                } else {
                    setRepeatPosition(-1, 0);
                    setRepeatPosition(1, duration);
                }
                ((Button) view).setTextColor(Color.WHITE);
                return true;
            }
            if (view.getId() == R.id.btn_prev_seg) {
                if (segmentCollectMode) {
                    return true;
                }
                // Jumps a quarter of the segments, which is 5 with 20 segments. With fewer than 4
                // segments the step is 0, so the current segment restarts.
                stepSegment(PlayerFragment.this, -1, -views.waveView.getABSize() / 4);
                return true;
            }
            if (view.getId() == R.id.btn_next_seg) {
                if (segmentCollectMode) {
                    return true;
                }
                stepSegment(PlayerFragment.this, 1, views.waveView.getABSize() / 4);
                return true;
            }
            if (view.getId() == R.id.btn_mark_seg) {
                String message;
                // In bookmark mode the current bookmark is removed. When none are left, bookmark
                // mode ends. Otherwise collectIndex is kept within the shorter list and the
                // bookmark there starts playing.
                if (segmentCollectMode) {
                    int start = segmentList.get(collectIndex).start;
                    int end = segmentList.get(collectIndex).end;
                    int result = prefs.removeBookmark(currentFilePath, start, end);
                    if (result == 0) {
                        if ((segmentList = prefs.getBookmarks(currentFilePath)).size() == 0) {
                            views.switchPlayMark.setChecked(false);
                            segmentCollectMode = false;
                            updateCollectState(0, -1);
                            return true;
                        }
                        currentSegmentRepeat = 1;
                        if (collectIndex >= segmentList.size()) {
                            collectIndex = segmentList.size() - 1;
                        }
                        int collectedStart = firstCollectedStart();
                        mediaPlayer.seekTo(collectedStart);
                        return true;
                    }
                    if (result != -1) {
                        return true;
                    }
                    message = Strings.values[36];
                } else {
                    // Outside bookmark mode, the bookmark matching the current wave segment is
                    // removed. A result of -1 and a missing segment each show a message from the
                    // string table; other non-zero results end silently.
                    WaveView.Range seg = views.waveView.getSegment(segmentIndex);
                    if (seg != null) {
                        int result = prefs.removeBookmark(currentFilePath, seg.start, seg.end);
                        if (result == 0) {
                            segmentList = prefs.getBookmarks(currentFilePath);
                            updateCollectState((seg.start + seg.end) / 2, -1);
                            return true;
                        }
                        if (result != -1) {
                            return true;
                        }
                        message = Strings.values[36];
                    } else {
                        message = Strings.values[35];
                    }
                }
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (view.getId() == R.id.btn_seg_ALeft) {
                adjustSegment(PlayerFragment.this, -1, 1000);
                return true;
            }
            if (view.getId() == R.id.btn_seg_ARight) {
                adjustSegment(PlayerFragment.this, 1, 1000);
                return true;
            }
            if (view.getId() == R.id.btn_seg_BLeft) {
                adjustSegment(PlayerFragment.this, -2, 1000);
                return true;
            }
            if (view.getId() == R.id.btn_seg_BRight) {
                adjustSegment(PlayerFragment.this, 2, 1000);
                return true;
            }
            if (id == R.id.btn_seekBack || id == R.id.btn_seekBack2) {
                // A long press on a seek button jumps a tenth of the file: 300000 ms gives 30
                // seconds, and the tip shows whole seconds.
                seekBy(PlayerFragment.this, -duration / 10);
                TipHelper.of(requireActivity(), views.ctrMaskViewToast)
                        .show(new StringBuilder().append("后退").append(duration / 10 / 1000).append("秒").toString(), 2000);
                return true;
            }
            if (id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
                seekBy(PlayerFragment.this, duration / 10);
                TipHelper.of(requireActivity(), views.ctrMaskViewToast)
                        .show(new StringBuilder().append("快进").append(duration / 10 / 1000).append("秒").toString(), 2000);
                return true;
            }
            if (id == R.id.btn_removeDot) {
                removeSegment(PlayerFragment.this);
                return true;
            }
            if (id == R.id.btn_show_album) {
                if (albumFiles != null && albumFiles.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("AlbumName", albumName);
                    intent.setClass(requireContext(), AlbumDetailActivity.class);
                    startActivity(intent);
                    return true;
                }
                Toast.makeText(requireContext(), "打开合集失败", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (id == R.id.btn_part_more) {
                // findSegment with direction 1 gives the next saved A-B range after the current
                // one, as the "next" menu item does.
                AppPrefs.Segment seg = prefs.findSegment(currentFilePath, repeatStartPos, repeatEndPos, 1);
                if (seg != null) {
                    setRepeatPosition(-1, seg.start);
                    setRepeatPosition(1, seg.end);
                    mediaPlayer.seekTo(repeatStartPos);
                    return true;
                }
                Toast.makeText(requireActivity(), "没有段", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (id == R.id.btn_reset_ab) {
                setRepeatPosition(0, -1);
                return true;
            }
            // Shifts the A-B window forward by its own length, with B becoming the new A. A 10000
            // and B 14000 in a 60000 file become 14000 and 18000, and the new B is clamped to the
            // file's end. A window covering more than 80 percent of the file is refused, and one
            // already ending at the end stays.
            if (id == R.id.btn_right_shift) {
                int end = repeatEndPos;
                int total = duration;
                if (end >= total) {
                    return true;
                }
                int length = end - repeatStartPos;
                if (length * 1.0F / (total + 1) > 0.8) {
                    Toast.makeText(requireContext(), "没必要移动了", Toast.LENGTH_SHORT).show();
                    return true;
                }
                repeatStartPos = end;
                if ((repeatEndPos = length + end) > total) {
                    repeatEndPos = total;
                }
                setRepeatPosition(-1, end);
                setRepeatPosition(1, repeatEndPos);
                mediaPlayer.seekTo(repeatStartPos);
                return true;
            }
            // Any other long-pressed view is consumed with no action.
            if (id != R.id.btn_left_shift) {
                return true;
            }
            // The mirror of the right shift: A 10000 and B 14000 become 6000 and 10000, with the
            // new A clamped at 0. A window already starting at 0 stays.
            int start = repeatStartPos;
            if (start <= 0) {
                return true;
            }
            int length = repeatEndPos - start;
            if (length * 1.0F / (duration + 1) > 0.8) {
                Toast.makeText(requireContext(), "没必要移动了", Toast.LENGTH_SHORT).show();
                return true;
            }
            repeatEndPos = start;
            if ((repeatStartPos = start - length) < 0) {
                repeatStartPos = 0;
            }
            setRepeatPosition(-1, repeatStartPos);
            setRepeatPosition(1, repeatEndPos);
            return true;
        }
    }

    /**
     * Handles long presses on the info labels. The file name and full path swap, the statistics
     * label switches between this file and all files, and the speed label steps the speed up.
     */
    public final class TextLongClickListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View view) {
            if (view.getId() == R.id.textInfo) {
                String path = currentFilePath;
                if (path != null && path.length() > 0) {
                    if (infoTextView.getText().equals(new File(currentFilePath).getName())) {
                        infoTextView.setText(currentFilePath);
                    } else {
                        infoTextView.setText(new File(currentFilePath).getName());
                    }
                }
                return true;
            }
            if (view.getId() == R.id.playInfo) {
                String text = views.playInfo.getText().toString();
                String[] texts = Strings.values;
                // The label's prefix tells which view is shown. The totals add every file's stored
                // seconds, skipping null keys.
                if (text.startsWith(texts[6])) {
                    // 切换为全部文件的累计时长
                    HashMap<String, AppPrefs.PlayStat> stats = prefs.getAllPlayStats();
                    if (stats == null) {
                        return true;
                    }
                    long totalPlay = 0L;
                    long totalStop = 0L;
                    for (String key : stats.keySet()) {
                        if (key == null) {
                            continue;
                        }
                        AppPrefs.PlayStat stat = prefs.getPlayStat(key);
                        totalPlay += (long) stat.playTime;
                        totalStop += (long) stat.stopTime;
                    }
                    views.playInfo.setText(texts[8] + MediaUtils.formatTime(totalPlay * 1000L, 0) + texts[9] + MediaUtils.formatTime(totalStop * 1000L, 0));
                } else {
                    AppPrefs.PlayStat stat = prefs.getPlayStat(currentFilePath);
                    long playSeconds = stat.playTime;
                    long stopSeconds = stat.stopTime;
                    views.playInfo.setText(texts[6] + MediaUtils.formatTime(playSeconds * 1000L, 0) + texts[7] + MediaUtils.formatTime(stopSeconds * 1000L, 0));
                }
                return true;
            }
            if (view.getId() == R.id.textSpeedInfo) {
                changeSpeed(PlayerFragment.this, 1, 1);
                updateProgressUi(PlayerFragment.this);
                return true;
            }
            if (view.getId() == R.id.textRepeatInfo) {
                // Toggles the limit between the base count and 9999. Returning false lets the tap
                // still fire, and InfoClickListener's tap then refreshes the label with the new
                // limit.
                if (maxRepeatCount >= 9999) {
                    maxRepeatCount = repeatCount;
                } else {
                    maxRepeatCount = 9999;
                }
            }
            return false;
        }
    }

    /**
     * While the user drags, only the time label and wave cursor follow; the player seeks once,
     * when the finger lifts.
     */
    public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (bar.getId() == R.id.seekBar && fromUser) {
                long time = progress;
                views.textTimeStart.setText(MediaUtils.formatTime(time, 1));
                views.waveView.setCurrentTime(time);
            }
        }

        @Override
        public final void onStopTrackingTouch(SeekBar bar) {
            int progress = bar.getProgress();
            if (bar.getId() == R.id.seekBar) {
                mediaPlayer.seekToMillis(progress);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {}
    }

    /**
     * Opens the recorder directly when RECORD_AUDIO is granted. Otherwise it shows a dialog whose
     * first button requests the permission. A permanent refusal sends the user to the permission
     * settings, and a grant opens the recorder.
     */
    public final class RecordPermissionClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (!Permissions.isGranted(requireActivity(), PermissionList.asList(new String[]{"android.permission.RECORD_AUDIO"}))) {
                Toast.makeText(requireActivity(), "录音需要您的录音权限", Toast.LENGTH_LONG).show();
                BaseDialog dialog = new BaseDialog(requireActivity(), R.layout.vip_tip_toast, 300, 180, true);
                TextView content = (TextView) dialog.findViewById(R.id.ToastContent);
                if (content != null) {
                    content.setText("提示");
                }
                TextView contentSub = (TextView) dialog.findViewById(R.id.ToastContentSub);
                if (contentSub != null) {
                    contentSub.setText("录音需要您的录音权限");
                }
                TextView okButton = (TextView) dialog.findViewById(R.id.toast_ok);
                if (okButton != null) {
                    okButton.setText("提升权限");
                }
                dialog.bindActions(R.id.toast_ok, new BaseDialog.DialogActions() {
                    @Override
                    public final void onTap() {
                        PermissionRequest request = new PermissionRequest(PlayerFragment.this.requireActivity());
                        request.permission("android.permission.RECORD_AUDIO");
                        request.request(new PermissionCallback() {
                            @Override
                            public final void onDenied(List<String> denied, boolean never) {
                                if (never) {
                                    Toast.makeText(PlayerFragment.this.requireContext(), "被永久拒绝授权，请手动授予录音权限", Toast.LENGTH_SHORT).show();
                                    PermissionSettings.open(PlayerFragment.this.requireContext(), denied);
                                } else {
                                    Toast.makeText(PlayerFragment.this.requireContext(), "获取录音权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public final void onGranted(boolean all) {
                                new RecordDialog(PlayerFragment.this.requireActivity()).show();
                            }
                        });
                        dialog.closeRequested = true;
                    }

                    @Override
                    public final void onLongPress() {}
                });
                dialog.bindActions(R.id.toast_quit, new WaveToastOkListener(dialog));
                dialog.show();
            } else {
                new RecordDialog(requireActivity()).show();
            }
        }
    }

    /**
     * When checked, hides all three control areas. When unchecked, shows the two segment areas if
     * the play-mode switch is off, otherwise the A-B area.
     */
    public final class HideAbPanelClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.switch_hide_ab_panel) {
                int visibility;
                View panel;
                if (views.switchHideAbPanel.isChecked()) {
                    visibility = View.INVISIBLE;
                    views.areaAutoPlay.setVisibility(View.INVISIBLE);
                    views.areaAutoPlay2.setVisibility(View.INVISIBLE);
                    panel = views.areaCommonPlay;
                } else {
                    visibility = View.VISIBLE;
                    if (!isSegmentModeOn(PlayerFragment.this)) {
                        views.areaAutoPlay.setVisibility(View.VISIBLE);
                        panel = views.areaAutoPlay2;
                    } else {
                        panel = views.areaCommonPlay;
                    }
                }
                panel.setVisibility(visibility);
            }
        }
    }

    /**
     * When expired, the switch's toggle is undone. Turning it on without lyrics is refused with a
     * message; otherwise the lyric list opens or closes. The hide-panel switch is removed while
     * the list is open.
     */
    public final class LyricSwitchClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (checkVipExpired(PlayerFragment.this)) {
                Switch lyricSwitch = views.switchLyricMode;
                lyricSwitch.setChecked(!lyricSwitch.isChecked());
                return;
            }
            if (view.getId() == R.id.switchLyricMode) {
                if (lyricState == 0 && views.switchLyricMode.isChecked()) {
                    Toast.makeText(requireContext(), "没有找到字幕", Toast.LENGTH_SHORT).show();
                    views.switchLyricMode.setChecked(false);
                } else {
                    setLyricPanelVisible(views.switchLyricMode.isChecked());
                }
                views.switchHideAbPanel.setVisibility(views.switchLyricMode.isChecked() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Opens the menu of saved A-B ranges: save, previous, next and the full list. Each tap is
     * blocked when expired.
     */
    public final class PartMoreClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.btn_part_more) {
                BaseMenu menu = new BaseMenu(requireActivity(), null);
                ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
                items.add(new PopupMenuAdapter.MenuItem("保存该段(长按移除)", "save", R.mipmap.icon_save));
                items.add(new PopupMenuAdapter.MenuItem("上一段", "prev", R.mipmap.ab_left));
                items.add(new PopupMenuAdapter.MenuItem("下一段", "next", R.mipmap.ab_right));
                items.add(new PopupMenuAdapter.MenuItem("段列表", "detail", R.mipmap.icon_list));
                menu.listener = new BaseMenu.MenuItemListener() {
                    @Override
                    public final void onItemClick(int index) {
                        if (checkVipExpired(PlayerFragment.this)) {
                            return;
                        }
                        // A tap on the first item saves the current A-B, while a long press
                        // on it removes it, as its label says. The other items act on a tap.
                        if (index == 0) {
                            // saveSegment reports false for a range it did not add, which the
                            // message calls a likely duplicate.
                            boolean saved = prefs.saveSegment(currentFilePath, repeatStartPos, repeatEndPos);
                            Toast.makeText(requireContext(), saved ? "加入成功" : "可能重复,加入失败", Toast.LENGTH_SHORT).show();
                        } else if (index == 1 || index == 2) {
                            int direction = index == 2 ? 1 : -1;
                            AppPrefs.Segment seg = prefs.findSegment(currentFilePath, repeatStartPos, repeatEndPos, direction);
                            if (seg != null) {
                                setRepeatPosition(-1, seg.start);
                                setRepeatPosition(1, seg.end);
                                mediaPlayer.seekTo(repeatStartPos);
                            } else {
                                Toast.makeText(requireContext(), "没有段", Toast.LENGTH_SHORT).show();
                            }
                        } else if (index == 3) {
                            ArrayList<AppPrefs.Segment> segments = null;
                            BaseMenu listMenu = new BaseMenu(requireActivity(), null);
                            ArrayList<PopupMenuAdapter.MenuItem> listItems = new ArrayList<>();
                            prefs.loadSegments();
                            AppPrefs.SegmentGroup group = prefs.segmentGroups.get(currentFilePath);
                            if (group != null) {
                                segments = group.segments;
                            }
                            // The current range is marked with a check in the list, and the list
                            // scrolls to it unless it is the first row.
                            if (segments != null && segments.size() > 0) {
                                int current = -1;
                                prefs.loadSegments();
                                AppPrefs.SegmentGroup currentGroup = prefs.segmentGroups.get(currentFilePath);
                                if (currentGroup != null) {
                                    current = currentGroup.indexOf(repeatStartPos, repeatEndPos);
                                }
                                for (int i = 0; i < segments.size(); i++) {
                                    String label = String.format("%d   %s - %s", i + 1,
                                            MediaUtils.formatTime(segments.get(i).start, 1),
                                            MediaUtils.formatTime(segments.get(i).end, 1));
                                    if (i == current) {
                                        label = label + " √";
                                    }
                                    listItems.add(new PopupMenuAdapter.MenuItem(label, "", 0));
                                }
                                listMenu.populateItems(listItems);
                                // Rows are 46 dp each, capped at 690 dp for more than 15 rows, so
                                // 10 ranges give 460 dp.
                                listMenu.setSizeDp(180.0F, listItems.size() > 15 ? 690 : listItems.size() * 46);
                                listMenu.showAsDropDown(view);
                                RecyclerView menuView = (RecyclerView) listMenu.contentView.findViewById(R.id.main_menu_view);
                                if (menuView != null && current > 0) {
                                    menuView.scrollToPosition(current);
                                }
                            } else {
                                Toast.makeText(requireContext(), "没有段", Toast.LENGTH_SHORT).show();
                            }
                            ArrayList<AppPrefs.Segment> shownSegments = segments;
                            listMenu.listener = new BaseMenu.MenuItemListener() {
                                @Override
                                public final void onItemClick(int position) {
                                    setRepeatPosition(-1, shownSegments.get(position).start);
                                    setRepeatPosition(1, shownSegments.get(position).end);
                                    mediaPlayer.seekTo(repeatStartPos);
                                    listMenu.dismiss();
                                }

                                @Override
                                public final void onItemLongClick(int position) {}
                            };
                        }
                        menu.dismiss();
                    }

                    @Override
                    public final void onItemLongClick(int index) {
                        if (checkVipExpired(PlayerFragment.this)) {
                            return;
                        }
                        // A long press on the first item removes the current range. When the
                        // returned range has a non-zero start or end, that range becomes the new
                        // A-B.
                        if (index == 0) {
                            AppPrefs.Segment removed = prefs.removeSegment(currentFilePath, repeatStartPos, repeatEndPos);
                            if (removed != null) {
                                int start = removed.start;
                                if (removed.end + start > 0) {
                                    setRepeatPosition(-1, start);
                                    setRepeatPosition(1, removed.end);
                                    mediaPlayer.seekTo(repeatStartPos);
                                }
                            }
                            Toast.makeText(requireContext(), removed != null ? "移除成功" : "移除失败", Toast.LENGTH_SHORT).show();
                        }
                        menu.dismiss();
                    }
                };
                menu.populateItems(items);
                menu.setSizeDp(180.0F, items.size() * 45.5F);
                menu.showAsDropDown(view);
            }
        }
    }

    /**
     * Handles the mode switch and the segment buttons. The switch checked means A-B mode (playMode
     * 2); unchecked means segment mode (playMode 1). Each side shows its own panels and buttons
     * and is saved as last_repeat_mode.
     */
    public final class PlayModeClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.switchPlayMode) {
                String[] texts = Strings.values;
                String label = texts[4];
                if (isSegmentModeOn(PlayerFragment.this)) {
                    playMode = 2;
                    label = texts[5];
                    // The lyric list is closed first by clicking the lyric switch, which runs its
                    // listener.
                    if (views.switchLyricMode.isChecked()) {
                        views.switchLyricMode.performClick();
                    }
                    views.areaCommonPlay.setVisibility(View.VISIBLE);
                    views.switchLyricMode.setVisibility(View.INVISIBLE);
                    views.areaAutoPlay.setVisibility(View.INVISIBLE);
                    views.areaAutoPlay2.setVisibility(View.INVISIBLE);
                    views.btnPrevSeg.setVisibility(View.INVISIBLE);
                    views.btnNextSeg.setVisibility(View.INVISIBLE);
                    views.btnSeekBack2.setVisibility(View.VISIBLE);
                    views.btnSeekForward2.setVisibility(View.VISIBLE);
                    views.btnMarkSeg.setVisibility(View.INVISIBLE);
                    views.switchPlayMark.setVisibility(View.INVISIBLE);
                    views.ctrMaskViewSegInfo.setVisibility(View.INVISIBLE);
                    views.waveView.setModePlay(2);
                    prefs.putString("last_repeat_mode", "2");
                    if (hasCurrentFile(PlayerFragment.this)) {
                        // The file's saved A-B range is restored and playback moves to A; with
                        // none, the range resets to the whole file.
                        AppPrefs.PlayMeta playMeta = prefs.getPlayMeta(currentFilePath);
                        if (playMeta != null && playMeta.startPos >= 0 && playMeta.endPos > 0) {
                            repeatStartPos = playMeta.startPos;
                            repeatEndPos = playMeta.endPos;
                            setRepeatPosition(-1, playMeta.startPos);
                            setRepeatPosition(1, repeatEndPos);
                            mediaPlayer.seekToMillis(repeatStartPos);
                        } else {
                            setRepeatPosition(0, -1);
                        }
                    }

                    smartRepeat = false;
                    views.textRepeatInfo.setVisibility(View.INVISIBLE);
                    views.segDurationInfo.setText(new StringBuilder("该段时长:")
                            .append(MediaUtils.formatTime(repeatEndPos - repeatStartPos, 0)).toString());
                } else {
                    playMode = 1;
                    views.areaCommonPlay.setVisibility(View.INVISIBLE);
                    if (!views.switchLyricMode.isChecked()) {
                        views.areaAutoPlay.setVisibility(View.VISIBLE);
                        views.areaAutoPlay2.setVisibility(View.VISIBLE);
                    }

                    views.switchLyricMode.setVisibility(View.VISIBLE);
                    views.btnPrevSeg.setVisibility(View.VISIBLE);
                    views.btnNextSeg.setVisibility(View.VISIBLE);
                    views.btnSeekBack2.setVisibility(View.INVISIBLE);
                    views.btnSeekForward2.setVisibility(View.INVISIBLE);
                    views.btnMarkSeg.setVisibility(View.VISIBLE);
                    views.switchPlayMark.setVisibility(View.VISIBLE);
                    views.textRepeatInfo.setVisibility(View.VISIBLE);
                    views.ctrMaskViewSegInfo.setVisibility(View.VISIBLE);
                    views.waveView.setModePlay(1);
                    prefs.putString("last_repeat_mode", "1");
                    if (hasCurrentFile(PlayerFragment.this)) {
                        // Entering segment mode picks the segment under the play position.
                        segmentIndex = views.waveView.indexOfTime(mediaPlayer.getPosition());
                        applySegment();
                    }
                }

                views.switchPlayMode.setText(label);
                views.switchHideAbPanel.setChecked(false);
            }

            // Previous and next are never blocked here. Every other control returns when expired,
            // and a bookmark-switch toggle is undone.
            if (id != R.id.btn_prev_seg && id != R.id.btn_next_seg) {
                if (checkVipExpired(PlayerFragment.this)) {
                    if (id == R.id.switchPlayMark) {
                        Switch markSwitch = views.switchPlayMark;
                        markSwitch.setChecked(!markSwitch.isChecked());
                    }
                    return;
                }
            } else {
                //上一段下一段
                boolean isPrev = id == R.id.btn_prev_seg;
                stepSegment(PlayerFragment.this, isPrev ? -1 : 1, isPrev ? -1 : 1);
            }

            if (id == R.id.btn_seg_ALeft) {
                adjustSegment(PlayerFragment.this, -1, 0);
            } else if (id == R.id.btn_seg_ARight) {
                adjustSegment(PlayerFragment.this, 1, 0);
            } else if (id == R.id.btn_seg_BLeft) {
                adjustSegment(PlayerFragment.this, -2, 0);
            } else if (id == R.id.btn_seg_BRight) {
                adjustSegment(PlayerFragment.this, 2, 0);
            } else if (id == R.id.btn_insertDot) {
                //插入节点
                int playTime = mediaPlayer.getPosition();
                // Dots are inserted into or merged in the segment under the play position when
                // several are looped together, otherwise in segmentIndex. Success restarts the
                // pass count.
                int index = segRepeatSequent > 1 ? views.waveView.indexOfTime(playTime) : segmentIndex;
                if (views.waveView.insertDot(index, playTime)) {
                    currentSegmentRepeat = 1;
                    applySegment();
                } else {
                    Toast.makeText(requireContext(), Strings.values[12], Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.btn_mergeDot) {
                //合并节点
                int playTime = mediaPlayer.getPosition();
                int index = segRepeatSequent > 1 ? views.waveView.indexOfTime(playTime) : segmentIndex;
                if (views.waveView.mergeDot(index)) {
                    currentSegmentRepeat = 1;
                    applySegment();
                } else {
                    Toast.makeText(requireContext(), Strings.values[14], Toast.LENGTH_SHORT).show();
                }
            } else if (id != R.id.btn_removeDot) {
                if (id == R.id.btn_addDot) {
                    int playTime = mediaPlayer.getPosition();
                    if (views.waveView.addDot(playTime)) {
                        applySegment();
                    } else {
                        Toast.makeText(requireContext(), Strings.values[16], Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.switchPlayMark) {
                    // Turning bookmark mode on starts at the first bookmark with the pass count at
                    // 1. With no bookmarks, the switch is turned back off.
                    if (views.switchPlayMark.isChecked()) {
                        segmentList = prefs.getBookmarks(currentFilePath);
                        if (segmentList != null && segmentList.size() > 0) {
                            segmentCollectMode = true;
                            collectIndex = 0;
                            currentSegmentRepeat = 1;
                            int collectedStart = firstCollectedStart();
                            mediaPlayer.seekTo(collectedStart);
                        } else {
                            Toast.makeText(requireContext(), "没有收藏", Toast.LENGTH_SHORT).show();
                            views.switchPlayMark.setChecked(false);
                        }
                    } else {
                        segmentCollectMode = false;
                    }
                } else if (id == R.id.btn_mark_seg) {
                    markSegment(PlayerFragment.this);
                }
            }

            views.waveView.postInvalidate();
        }
    }

    /**
     * Each tap changes zoomScale by 0.2. When a tap would go above 3.0 or below 0.2, the value is
     * clamped and the wave is left unchanged. Otherwise the new scale times the base pixel time is
     * applied.
     */
    public final class ZoomClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_zoom_in) {
                if ((zoomScale += 0.2F) > 3.0) {
                    zoomScale = 3.0F;
                    return;
                }
            } else if (id == R.id.btn_zoom_out) {
                if ((zoomScale -= 0.2F) < 0.2) {
                    zoomScale = 0.2F;
                    return;
                }
            }
            views.waveView.setPxTime((long) (views.waveView.getBasePxTime() * zoomScale));
            views.waveView.postInvalidate();
        }
    }

    /**
     * Opens the segment menu, which is built once. Its entries switch the segment mode between
     * automatic (0) and lyric-based (1), widen the current segment, or rebuild the segments.
     */
    public final class LyricPanelClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (lyricPopup == null) {
                SegmentMenu.SegmentActionListener optionListener = new SegmentMenu.SegmentActionListener() {
                    @Override
                    public final void onOptionLongPressed(SegmentMenu.SegmentOption option) {
                        if (checkVipExpired(PlayerFragment.this)) {
                            return;
                        }
                        // A long press on Expand moves the A edge right and the B edge left, the
                        // opposite of a tap.
                        if (option == SegmentMenu.SegmentOption.Expand) {
                            adjustSegment(PlayerFragment.this, 1, 0);
                            adjustSegment(PlayerFragment.this, -2, 0);
                        } else if (option == SegmentMenu.SegmentOption.ResetSeg) {
                            int mode = lyricPopup.selectedIndex;
                            views.waveView.resetSegments(mode);
                            segmentIndex = 0;
                            applySegment();
                            Toast.makeText(requireContext(), Strings.values[19], Toast.LENGTH_SHORT).show();
                            lyricPopup.dismiss();
                        }
                        views.waveView.postInvalidate();
                    }

                    @Override
                    public final void onOptionSelected(SegmentMenu.SegmentOption option) {
                        if (checkVipExpired(PlayerFragment.this)) {
                            return;
                        }
                        if (option == SegmentMenu.SegmentOption.Expand) {
                            adjustSegment(PlayerFragment.this, -1, 0);
                            adjustSegment(PlayerFragment.this, 2, 0);
                        } else if (option == SegmentMenu.SegmentOption.Leave) {
                            lyricPopup.dismiss();
                        }

                        if (option == SegmentMenu.SegmentOption.SelUserSeg) {
                            SegmentMenu segmentMenu = lyricPopup;
                            if (segmentMenu.selectedIndex != 0) {
                                segmentMenu.selectedIndex = 0;
                                resetSegments(PlayerFragment.this, 0);
                                // The chosen mode is saved in PlayMeta only for files with lyrics.
                                if (lyricState == 1) {
                                    AppPrefs.PlayMeta meta = new AppPrefs.PlayMeta();
                                    meta.segmentMode = 0;
                                    prefs.savePlayMeta(currentFilePath, meta);
                                }
                            }
                            lyricPopup.dismiss();
                        } else if (option == SegmentMenu.SegmentOption.SelLyricSeg) {
                            if (lyricState == 1) {
                                SegmentMenu segmentMenu = lyricPopup;
                                if (segmentMenu.selectedIndex != 1) {
                                    segmentMenu.selectedIndex = 1;
                                    resetSegments(PlayerFragment.this, 1);
                                    if (lyricState == 1) {
                                        AppPrefs.PlayMeta meta = new AppPrefs.PlayMeta();
                                        meta.segmentMode = 1;
                                        prefs.savePlayMeta(currentFilePath, meta);
                                    }
                                }
                            } else {
                                Toast.makeText(requireContext(), "没有字幕 不能选择该项", Toast.LENGTH_SHORT).show();
                            }
                            lyricPopup.dismiss();
                        }
                        views.waveView.postInvalidate();
                    }
                };
                lyricPopup = new SegmentMenu(requireActivity(), optionListener);
            }

            // The mode for the check marks comes from PlayMeta, else from the menu's last choice,
            // else from lyricState, which is then stored in the menu.
            AppPrefs.PlayMeta meta = prefs.getPlayMeta(currentFilePath);
            int mode;
            if (meta == null || (mode = meta.segmentMode) == -1) {
                mode = lyricPopup.selectedIndex;
                if (mode == -1) {
                    mode = lyricState;
                    lyricPopup.selectedIndex = mode;
                }
            }

            //0-自动断点 1-字幕断点
            if (mode == 0) {
                lyricPopup.renameItem(1, "智能自动断点 √");
                lyricPopup.renameItem(2, "字幕生成断点");
            } else {
                lyricPopup.renameItem(1, "智能自动断点");
                lyricPopup.renameItem(2, "字幕生成断点 √ ");
            }

            lyricPopup.setSizeDp(200.0F, lyricPopup.items.size() * 45.5F);
            lyricPopup.showAsDropDown(view);
        }
    }

    /**
     * The wave button opens the wave-settings popup, where item 0 shows the waveform and the other
     * items hide it. btn_video_setting does nothing. The lyric button opens the lyric screen at
     * the current segment.
     */
    public final class WaveSettingClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.btn_setting_wave) {
                if (wavePopup == null) {
                    wavePopup = new WaveSettingMenu(requireActivity());
                    View content = wavePopup.contentView;
                    ZoomClickListener zoomClickListener = new ZoomClickListener();
                    View zoomIn = content.findViewById(R.id.btn_zoom_in);
                    View zoomOut = content.findViewById(R.id.btn_zoom_out);
                    zoomIn.setOnClickListener(zoomClickListener);
                    zoomOut.setOnClickListener(zoomClickListener);
                    wavePopup.showWaveOptions(new WaveSettingMenu.WaveActionListener() {
                        @Override
                        public final void onWaveAction(int item) {
                            views.waveView.setShowWave(item == 0);
                        }
                    });
                }

                wavePopup.setSizeDp(-1.0F, 320.0F);
                wavePopup.showAtBottom();
            } else if (view.getId() != R.id.btn_video_setting && view.getId() == R.id.btn_lyric_expand) {
                Intent intent = new Intent();
                intent.setClass(requireContext(), LyricModeActivity.class);
                intent.putExtra("file_path", currentFilePath);
                intent.putExtra("extra_play_segment_index", segmentIndex);
                startActivity(intent);
            }
        }
    }

    /**
     * A tap on the speed label steps the speed down unless expired. A tap on either label
     * refreshes the displayed values.
     */
    public final class InfoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view.getId() != R.id.textRepeatInfo) {
                if (view.getId() != R.id.textSpeedInfo) {
                    return;
                }
                if (checkVipExpired(PlayerFragment.this)) {
                    return;
                }
                changeSpeed(PlayerFragment.this, -1, 1);
            }
            updateProgressUi(PlayerFragment.this);
        }
    }

    /**
     * Blink starts a four-second range around the play position, and the edge buttons nudge one
     * A-B end.
     */
    public final class AbAdjustClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (checkVipExpired(PlayerFragment.this)) {
                return;
            }
            int id = view.getId();
            if (id == R.id.btn_blink_play) {
                playMode = 3;
                // At 1000 ms the range becomes 0 to 3000. playMode 3 keeps setRepeatPosition from
                // saving this range to PlayMeta.
                int playPos = mediaPlayer.getPosition();
                int start = repeatStartPos = playPos - 2000;
                int end = repeatEndPos = playPos + 2000;
                if (start < 0) {
                    repeatStartPos = 0;
                }
                if (end > duration) {
                    repeatEndPos = duration;
                }
                setRepeatPosition(-1, repeatStartPos);
                setRepeatPosition(1, repeatEndPos);
                ((Button) view).setTextColor(Color.YELLOW);
                return;
            }
            if (!repeatEnabled) {
                return;
            }
            // Nudges use ab_step, or 200 ms when it is unset. A nudge that would cross 0, the
            // other end or the file's end is refused, so A at 100 with a 200 ms step does not
            // move.
            int offset = prefs.getInt("ab_step", 0);
            if (offset <= 0) {
                offset = 200;
            }

            if (id == R.id.btn_ALeft) {
                if (repeatStartPos - offset < 0) return;
                setRepeatPosition(-1, repeatStartPos - offset);
            } else if (id == R.id.btn_ARight) {
                if (repeatStartPos + offset > repeatEndPos) return;
                setRepeatPosition(-1, repeatStartPos + offset);
            } else if (id == R.id.btn_BLeft) {
                if (repeatEndPos - offset < repeatStartPos) return;
                setRepeatPosition(1, repeatEndPos - offset);
            } else if (id == R.id.btn_BRight) {
                if (repeatEndPos + offset > duration) return;
                setRepeatPosition(1, repeatEndPos + offset);
            }
        }
    }

    /**
     * Sets A or B to the current play position; passing -1 asks setRepeatPosition to read that
     * position.
     */
    public final class AbSetClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (checkVipExpired(PlayerFragment.this)) {
                return;
            }
            int id = view.getId();
            if (id == R.id.btn_A) {
                setRepeatPosition(-1, -1);
            } else if (id == R.id.btn_B) {
                setRepeatPosition(1, -1);
            }
        }
    }

    /**
     * Play and pause toggle playback once a file is loaded. The seek buttons move by seekStep and
     * show a tip, and the album button opens the album menu.
     */
    public final class ControlClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_play || id == R.id.btn_pause) {
                if (currentFilePath == null) {
                    Toast.makeText(requireContext(), "请先加载一个文件", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!mediaPlayer.isPlaying()) {
                    startPlayback(PlayerFragment.this);
                } else {
                    pausePlayback();
                }
                return;
            }
            TipHelper tip;
            String message;
            if (id == R.id.btn_seekBack || id == R.id.btn_seekBack2) {
                // In segment mode with last_check_seek_back on (default 1), going back returns to
                // the start of the looped range instead of moving a fixed step.
                if (prefs.getInt("last_check_seek_back", 1) == 1 && playMode == 1) {
                    mediaPlayer.seekToMillis(repeatStartPos);
                    tip = TipHelper.of(requireActivity(), views.ctrMaskViewToast);
                    message = "后退到段开始处";
                } else {
                    seekBy(PlayerFragment.this, -seekStep);
                    tip = TipHelper.of(requireActivity(), views.ctrMaskViewToast);
                    // The tip shows whole seconds, so a 5000 ms step reads as 5.
                    message = new StringBuilder().append("后退").append(seekStep / 1000).append("秒").toString();
                }
            } else if (id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
                seekBy(PlayerFragment.this, seekStep);
                tip = TipHelper.of(requireActivity(), views.ctrMaskViewToast);
                message = new StringBuilder().append("快进").append(seekStep / 1000).append("秒").toString();
            } else {
                if (id == R.id.btn_show_album) {
                    BaseMenu menu = new BaseMenu(requireActivity(), null);
                    ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
                    items.add(new PopupMenuAdapter.MenuItem("详情 [" + albumName + "]",
                            "detail", 0));
                    String recycleLabel = albumPlayMode == 0 ? "单曲循环 √" : "单曲循环";
                    items.add(new PopupMenuAdapter.MenuItem(recycleLabel, "recycle", 0));
                    int albumRepeat = prefs.getInt("album_repeat_cnt", 1);
                    String orderLabel = String.format("顺序播放  [%d]", Integer.valueOf(albumRepeat));
                    if (albumPlayMode == 1) {
                        orderLabel = String.format("顺序播放√  [%d]", Integer.valueOf(albumRepeat));
                    }
                    items.add(new PopupMenuAdapter.MenuItem(orderLabel, "order", 0));
                    items.add(new PopupMenuAdapter.MenuItem("下一首", "next", 0));
                    // Menu rows: 0 album details, 1 repeat the track, 2 play in order, 3 next
                    // track. The next-track row counts as a user request, so it skips the
                    // per-track repeat count.
                    menu.listener = new BaseMenu.MenuItemListener() {
                        // Album menu items act on a tap; a long press only closes the
                        // menu.
                        @Override
                        public final void onItemClick(int index) {
                            if (index == 0) {
                                if (albumFiles != null && albumFiles.size() > 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("AlbumName", albumName);
                                    intent.setClass(requireContext(), AlbumDetailActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(requireContext(), "打开合集失败", Toast.LENGTH_SHORT).show();
                                }
                            } else if (index == 1) {
                                albumPlayMode = 0;
                                prefs.putString("last_play_album_mode", "0");
                            } else if (index == 2) {
                                albumPlayMode = 1;
                                prefs.putString("last_play_album_mode", "1");
                            } else if (index == 3) {
                                playNextAlbumItem(true);
                            }
                            menu.dismiss();
                        }

                        @Override
                        public final void onItemLongClick(int index) {
                            menu.dismiss();
                        }
                    };
                    menu.populateItems(items);
                    menu.setSizeDp(160.0F, items.size() * 45.5F);
                    menu.showAsDropDown(view);
                }
                return;
            }
            tip.show(message, 2000);
        }
    }

    /**
     * Builds the overflow menu. Video files add the video and mask toggles and full screen; files
     * with lyrics add the lyric toggle, size and charset items.
     */
    public final class MenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            BaseMenu menu = new BaseMenu(requireActivity(), null);
            ArrayList<PopupMenuAdapter.MenuItem> items = new ArrayList<>();
            items.add(new PopupMenuAdapter.MenuItem("设置", "setting", R.mipmap.icon_set));
            if (MediaUtils.isVideo(currentFilePath)) {
                items.add(new PopupMenuAdapter.MenuItem("显示(隐藏)视频", "show_hide_video", R.mipmap.hide_view));
                items.add(new PopupMenuAdapter.MenuItem("显示(隐藏)遮挡", "lyric_mask", R.mipmap.icon_eye));
            }

            if (lyricState == 1) {
                items.add(new PopupMenuAdapter.MenuItem("字幕开(关)", "lyric_on_off", R.mipmap.icon_lyric));
                items.add(new PopupMenuAdapter.MenuItem("字幕大 长按复原", "zoom_out_lyric", R.mipmap.icon_add));
                items.add(new PopupMenuAdapter.MenuItem("字幕小 长按复原", "zoom_in_lyric", R.mipmap.no_ab_repeat));
                items.add(new PopupMenuAdapter.MenuItem("切换字幕字符集", "lyric_charset", R.mipmap.icon_charactor));
            }

            items.add(new PopupMenuAdapter.MenuItem("显示(隐藏)波形", "show_hide_wave", R.mipmap.icon_wave));
            if (MediaUtils.isVideo(currentFilePath)) {
                items.add(new PopupMenuAdapter.MenuItem("全屏显示", "landscape", R.mipmap.icon_expand));
            }

            items.add(new PopupMenuAdapter.MenuItem("词汇详情", "show_words", R.mipmap.icon_word));
            // Menu items act on a tap. A long press only resets the lyric size to 15 sp
            // for the two size items, as their labels say.
            menu.listener = new BaseMenu.MenuItemListener() {
                @Override
                public final void onItemClick(int index) {
                    PopupMenuAdapter.MenuItem item = menu.getItem(index);
                    String key;
                    if (item != null) {
                        key = item.key;
                    } else {
                        key = "";
                    }

                    if (key == "setting") {
                        // The settings screen receives the current speed, pitch and expiry state.
                        Intent intent = new Intent();
                        intent.putExtra("file_path", currentFilePath);
                        Bundle bundle = new Bundle();
                        bundle.putInt("setting_speed", mediaPlayer.speed);
                        bundle.putInt("setting_pitch", mediaPlayer.pitch);
                        bundle.putInt("intent_extra_expire", expired ? 1 : 0);
                        intent.putExtra("setting_bundle", bundle);
                        intent.setClass(requireContext(), SettingActivity.class);
                        startActivity(intent);
                    } else if (key == "show_hide_video") {
                        if (MediaUtils.isVideo(currentFilePath)) {
                            SurfaceView videoView = views.videoView;
                            videoView.setVisibility(videoView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
                        }
                    } else if (key == "lyric_mask") {
                        if (MediaUtils.isVideo(currentFilePath)) {
                            int visibility = views.lyricMaskView.getVisibility();
                            views.lyricMaskView.setVisibility(visibility != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
                        }
                    } else if (key == "lyric_on_off") {
                        if (lyricState == 1) {
                            // Hiding blanks the strip at once; showing leaves it to the next
                            // updateProgressUi.
                            if (lyricHidden ^= true) {
                                views.lyricStripView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            Toast.makeText(requireContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                        }
                    } else if (key == "zoom_out_lyric") {
                        float textSize = views.lyricStripView.getTextSize();
                        // The size goes one sp above the strip's current size and is saved; the
                        // adapter gets a relative +1.
                        int sp = MediaUtils.pxToSp(requireContext(), textSize);
                        int size = sp + 1;
                        views.lyricStripView.setTextSize(size);
                        prefs.putString("last_lyric_text_size", "" + size);
                        if (lyricAdapter != null) {
                            lyricAdapter.setTextSizeOffset(1);
                        }
                    } else if (key == "zoom_in_lyric") {
                        float textSize = views.lyricStripView.getTextSize();
                        int sp = MediaUtils.pxToSp(requireContext(), textSize);
                        int size = sp - 1;
                        views.lyricStripView.setTextSize(size);
                        prefs.putString("last_lyric_text_size", "" + size);
                        if (lyricAdapter != null) {
                            lyricAdapter.setTextSizeOffset(-1);
                        }
                    } else if (key == "lyric_charset") {
                        String charset = prefs.getString("last_lyric_charset");
                        // Toggles between utf-8 and gbk, with an unset value counting as utf-8. An
                        // open lyric list and the lyric view are then reloaded with the new
                        // charset.
                        String nextCharset = (charset == null || charset.length() == 0 ? "utf-8" : charset).compareTo("utf-8") == 0
                                ? "gbk" : "utf-8";
                        prefs.putString("last_lyric_charset", nextCharset);
                        if (views.panelLyricContent.getVisibility() == View.VISIBLE) {
                            setLyricPanelVisible(true);
                        }
                        if (lyricPath != null && lyricPath.length() > 0) {
                            views.textLyricView.loadLyric(lyricPath);
                        }
                    } else if (key == "landscape") {
                        menu.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("LyricExist", lyricState);
                        intent.putExtra("file_path", currentFilePath);
                        intent.setClass(requireContext(), MainLandActivity.class);
                        startActivity(intent);
                        // The flag makes updateProgressUi feed the full-screen view and makes
                        // onResume restore this fragment's callbacks.
                        landscapeRequested = true;
                    } else if (key == "show_hide_wave") {
                        View wave = views.waveView;
                        wave.setVisibility(wave.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
                    } else if (key == "show_words") {
                        if (lyricState != 0) {
                            Intent intent = new Intent();
                            if (lyricPath != null && lyricPath.length() > 0) {
                                intent.putExtra("file_path", lyricPath);
                            }
                            intent.setClass(requireContext(), WordInfoActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(requireContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                        }
                    }

                    menu.dismiss();
                }

                @Override
                public final void onItemLongClick(int index) {
                    PopupMenuAdapter.MenuItem item = menu.getItem(index);
                    String key;
                    if (item != null) {
                        key = item.key;
                    } else {
                        key = "";
                    }

                    if (key == "zoom_out_lyric") {
                        // A long press on either size item resets the strip to 15 sp and clears
                        // the adapter's offset.
                        views.lyricStripView.setTextSize(15.0F);
                        prefs.putString("last_lyric_text_size", "15");
                        if (lyricAdapter != null) {
                            lyricAdapter.setTextSizeOffset(0);
                        }
                    } else if (key == "zoom_in_lyric") {
                        views.lyricStripView.setTextSize(15.0F);
                        prefs.putString("last_lyric_text_size", "15");
                        if (lyricAdapter != null) {
                            lyricAdapter.setTextSizeOffset(0);
                        }
                    }

                    menu.dismiss();
                }
            };
            menu.populateItems(items);
            menu.setSizeDp(180.0F, items.size() * 45.5F);
            menu.showAsDropDown(view);
        }
    }

    /**
     * Runs on the main thread and ignores every message; pausePlayback clears its queue.
     */
    public static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
        }
    }
}
