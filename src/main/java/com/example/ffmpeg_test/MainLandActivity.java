/*
 * Landscape video screen built around the shared MediaPlayerManager player. onCreate reads the
 * "LyricExist" and "file_path" extras and wires the play, pause, seek, lyric and drag controls. It
 * then sizes the SurfaceView through updateVideoLayout and registers two receivers.
 * "ShowMediaInfoAction" moves the seek bar and elapsed time and shows or hides the lyric strip;
 * "FileListAction" runs updateVideoLayout again. onDestroy unregisters both receivers and clears
 * the handler.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import app.listeners.MultiActionClickListener;
import app.listeners.MultiActionClickListener2;
import app.listeners.PanelDragCallback;
import app.listeners.PlayPauseClickListener;
import app.listeners.PlayerGestureCallback;
import app.listeners.SeekClickListener;
import app.listeners.VideoSeekBarListener;
import common.MediaUtils;
import common.AppPrefs;
import common.TouchWrapper;

public class MainLandActivity extends Activity {

    /**
     * lyricExist holds this value when the file has no lyrics; the lyric strip and its switch are
     * then hidden.
     */
    public static final int DEFAULT_FLAG = 0;
    public int lyricExist = DEFAULT_FLAG;
    public String filePath;
    /**
     * When true, MediaInfoReceiver leaves the lyric view as it is.
     */
    public boolean lyricHidden = false;
    public TextView lyricView;
    /**
     * Created during field initialisation on the main thread. onDestroy removes all its callbacks
     * and messages.
     */
    public Handler handler = new Handler();
    public int lastPosition = 0;
    public MediaInfoReceiver mediaInfoReceiver;
    public FileListReceiver fileListReceiver;
    public long lastUpdateTime = 0;
    public SurfaceView surfaceView;
    public View videoFrame;
    public SeekBar seekBar;
    public TextView timeStartView;

    /**
     * A single instance, so removeCallback can find it before it is added again.
     */
    public final SurfaceCallback surfaceCallback = new SurfaceCallback();

    /**
     * Runs in onCreate and again on every "FileListAction". Each call puts back the one
     * SurfaceCallback and replaces the player callback.
     */
    public void updateVideoLayout() {
        // The aspect ratio comes from the video size.
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);

        // Removing before adding keeps exactly one registration, however many times this runs.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.getHolder().addCallback(surfaceCallback);
        int w = MediaPlayerManager.getInstance().player.getVideoWidth();
        int h = MediaPlayerManager.getInstance().player.getVideoHeight();
        MediaUtils.ScreenSize dim = MediaUtils.getScreenSize(this);
        // fit to the screen width, fall back to the height when the result is too tall
        float actualWidth = dim.width;
        // Fit to the screen width first. For a 1920x1080 video on a 2400-wide screen, the height
        // becomes 2400*1080/1920 = 1350. If 1350 exceeds maxHeight, the height is set to
        // dim.height and the width is scaled from it, for example 1080*1920/1080 = 1920.
        float actualHeight = actualWidth * h / w;
        if (actualHeight > dim.maxHeight) {
            actualHeight = dim.height;
            actualWidth = actualHeight * w / h;
        }

        // Taller-than-wide video always fills dim.height. For 1080x1920 with a height of 1080, the
        // width is 1080*1080/1920 = 607.5, which the int cast below truncates to 607.
        if (w < h) {
            actualHeight = 1.0f * dim.height;
            actualWidth = actualHeight * w / h;
        }

        ViewGroup.LayoutParams playParams = surfaceView.getLayoutParams();
        playParams.width = (int) actualWidth;
        playParams.height = (int) actualHeight;
        surfaceView.setLayoutParams(playParams);

        // Replaces any earlier callback set on the manager. Only a size change acts: it fits the
        // surface to the frame's height without the width check used above. For a frame 1000 high
        // and 1280x720 video, the surface becomes 1777x1000.
        MediaPlayerManager.PlayerCallback callback = new MediaPlayerManager.PlayerCallback() {

            @Override
            public void onPrepared() {
            }

            @Override
            public void onError(int what, int extra) {
                Log.d("12345", "media onError in landscape:" + what + "  " + extra);
            }

            @Override
            public void onCompletion() {
                Log.d("12345", "onCompletion in landscape: ");
            }

            @Override
            public void onVideoSizeChanged(int w, int h) {
                Log.d("12345", "onVideoSizeChanged in landscape: " + w  + " " + h);
                float actualHeight = videoFrame.getHeight() * 1.0f;
                float actualWidth = 1.0f * actualHeight * w / h;
                ViewGroup.LayoutParams playParams = surfaceView.getLayoutParams();
                playParams.width = (int) actualWidth;
                playParams.height = (int) actualHeight;
                surfaceView.setLayoutParams(playParams);
            }
        };
        MediaPlayerManager.getInstance().setPlayerCallback(callback);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_landscape);

        Intent intent = getIntent();
        // A missing extra reads as 0, which equals DEFAULT_FLAG and hides the lyric strip.
        lyricExist = intent.getIntExtra("LyricExist", 0);
        filePath = intent.getStringExtra("file_path");
        TextView fileNameView = findViewById(R.id.landscape_file_name);
        if (fileNameView != null) {
            fileNameView.setText(new File(filePath).getName());
        }
        Button finishBtn = findViewById(R.id.btn_quit_landscape);
        if (finishBtn != null) {
            finishBtn.setOnClickListener(new MultiActionClickListener(this, 2));
        }

        ImageButton btnPlay = findViewById(R.id.btn_play);
        ImageButton btnPause = findViewById(R.id.btn_pause);
        if (btnPlay != null) {
            // Both listeners get both buttons; the last argument is 0 on the play button and 1 on
            // the pause button.
            btnPlay.setOnClickListener(new PlayPauseClickListener(this, btnPlay, btnPause, 0));
        }
        if (btnPause != null) {
            btnPause.setOnClickListener(new PlayPauseClickListener(this, btnPlay, btnPause, 1));
        }

        TextView maskView = findViewById(R.id.ctrMaskViewToast);
        Button btnBack = findViewById(R.id.btn_seekBack);
        if (btnBack != null) {
            // The two seek buttons share the mask view and differ only in the last argument, 0 for
            // back and 1 for forward.
            btnBack.setOnClickListener(new SeekClickListener(this, maskView, 0));
        }
        Button btnForward = findViewById(R.id.btn_seekForward);
        if (btnForward != null) {
            btnForward.setOnClickListener(new SeekClickListener(this, maskView, 1));
        }

        Button lyricSwitchButton = findViewById(R.id.btn_landscape_lyric_switch);
        lyricView = (TextView) findViewById(R.id.lyricStripView);
        // With no lyrics, the strip and the switch are hidden, but the switch still gets its
        // listener below.
        if (lyricExist == DEFAULT_FLAG) {
            lyricView.setVisibility(View.INVISIBLE);
            lyricSwitchButton.setVisibility(View.INVISIBLE);
        }
        if (lyricSwitchButton != null) {
            lyricSwitchButton.setOnClickListener(new MultiActionClickListener2(this, lyricSwitchButton , 0));
        }
        TextView lyricMaskView = findViewById(R.id.lyricMaskView);
        Button btnCover = findViewById(R.id.btn_landscape_lyric_cover);
        if (btnCover != null) {
            btnCover.setOnClickListener(new MultiActionClickListener(
                    lyricMaskView, 3));
        }
        // Dragging the lyric mask view goes through TouchWrapper to PanelDragCallback.
        TouchWrapper touchWrapper = new TouchWrapper(new PanelDragCallback(lyricMaskView));
        lyricMaskView.setOnTouchListener(touchWrapper);

        // The duration is read once from preferences. A missing key gives 0, which makes both the
        // seek bar maximum and the total time 0.
        int totalDuration = AppPrefs.getInstance().getInt("file_duration", 0);
        TextView timeTotal = (TextView) findViewById(R.id.textTimeTotal);
        timeTotal.setText(MediaUtils.formatTime(totalDuration, 1));

        timeStartView = findViewById(R.id.textTimeStart);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(totalDuration);
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener());
        View seekControlPanel = findViewById(R.id.landscape_panel_control);
        View seekPanel = findViewById(R.id.landscape_panel_seek);
        surfaceView = (SurfaceView) findViewById(R.id.videoView);
        videoFrame = findViewById(R.id.videoViewFrame);
        // Touches on the video frame go to PlayerGestureCallback, together with the toast view and
        // the two panels it works on.
        TouchWrapper btnTouch = new TouchWrapper(
                new PlayerGestureCallback(this, maskView, seekControlPanel, seekPanel));
        videoFrame.setOnTouchListener(btnTouch);

        // Runs after surfaceView and videoFrame are assigned, since the layout step and its size
        // callback use both.
        updateVideoLayout();

        IntentFilter fileFilter = new IntentFilter();
        fileFilter.addAction("FileListAction");
        fileListReceiver = new FileListReceiver();
        registerReceiver(fileListReceiver, fileFilter);

        //接收播放时间等广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ShowMediaInfoAction");
        mediaInfoReceiver = new MediaInfoReceiver();
        registerReceiver(mediaInfoReceiver, intentFilter);

        // The screen stays on here whatever the "screen_on" preference says.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileListReceiver != null) {
            unregisterReceiver(fileListReceiver);
        }
        if (mediaInfoReceiver != null) {
            unregisterReceiver(mediaInfoReceiver);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final class MediaInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ShowMediaInfoAction")) {
                //更新进度
                int pos = intent.getIntExtra("media_progress", 0);
                // Only a positive position updates the bar and the time, so a missing extra or a
                // position of 0 leaves them as they were.
                if (pos > 0) {
                    seekBar.setProgress(pos);
                    String txtImage = MediaUtils.formatTime(pos, 1);
                    timeStartView.setText(txtImage);
                }
                //更新字幕
                if (!lyricHidden) {
                    // A non-empty lyric shows the strip with that text; a null or empty one hides
                    // it.
                    String lyric = intent.getStringExtra("media_lyric");
                    if (lyric != null && lyric.length() > 0 && lyricView != null) {
                        lyricView.setVisibility(View.VISIBLE);
                        lyricView.setText(lyric);
                    } else if (lyricView != null) {
                        lyricView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    public final class FileListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FileListAction")) {
                // Resizes the surface and reinstalls the callbacks for the file that is now
                // playing.
                updateVideoLayout();
            }
        }
    }

}
