/*
 * Bottom-anchored dialog that records a microphone take of up to 60 seconds and then plays it back
 * with a wave display. The int field state drives the flow: 1 ready, 2 recording, 3 recorded and
 * idle, 4 playing. Listener classes read and set it directly, and background threads poll it. The
 * RecorderHolder singleton holds the MediaRecorder, the recording flag and the current file path,
 * which the record, stop and playback methods and WaveLoadTask all share. RecordHandler turns
 * message 0 into volume and countdown updates and message 1 into wave positions.
 */
package ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.MyPlayer;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.VoiceLineView;
import com.example.ffmpeg_test.WaveView;

import common.AppPrefs;
import common.MediaScanner;
import common.MediaUtils;
import common.RecorderHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class RecordDialog extends BaseDialog {
    public TextView timeText;
    public Button startButton, resetButton, playButton, srcButton;
    public WaveView waveView;
    public CheckBox loopCheck, saveCheck;

    /**
     * Start of the current take in whole seconds since the epoch; the handler compares it with the
     * clock for the 60-second limit.
     */
    public int startTime = 0;
    // 定时器
    public RecordHandler handler;
    /**
     * Created lazily by startPlayback and set back to null by releasePlayer.
     */
    public MediaPlayer player;
    /**
     * Written on the UI thread and read by PlayProgressTask's background loop, which exits once
     * the value leaves 4.
     */
    public int state = 1;
    /**
     * WaveLoadTask sets this to 1 after loading, so later playbacks skip decoding the wave again.
     */
    public int waveLoaded = 0;
    /**
     * Static, so the static record/stop methods and the handler reach it without an instance; each
     * new dialog overwrites it.
     */
    public static VoiceLineView voiceLine;

    public RecordDialog(Activity activity) {
        super(activity, R.layout.record_dialog, 320, 280, true);
        View view = findViewById(R.id.btn_dlg_quit);
        if (view != null) {
            view.setOnClickListener(new CloseClickListener(this));
        }

        timeText = findViewById(R.id.tv_record_time);
        waveView = findViewById(R.id.waveView);
        startButton = findViewById(R.id.btn_start_record);
        resetButton = findViewById(R.id.btn_reset_record);
        playButton = findViewById(R.id.btn_play_record);
        srcButton = findViewById(R.id.btn_play_src);

        loopCheck = findViewById(R.id.check_play_loop);
        saveCheck = findViewById(R.id.check_save_record);

        if (startButton != null) {
            startButton.setOnClickListener(new RecordClickListener(this));
        }
        if (resetButton != null) {
            resetButton.setOnClickListener(new RestartClickListener(this));
        }
        if (playButton != null) {
            playButton.setOnClickListener(new PlayClickListener(this));
        }
        if (srcButton != null) {
            srcButton.setOnClickListener(new PlayBroadcastListener(this));
        }

        view = findViewById(R.id.tv_go_my_record);
        if (view != null) {
            view.setOnClickListener(new RecordListClickListener(this));
        }

        if (saveCheck != null) {
            saveCheck.setOnClickListener(new SaveCheckListener(this));
            // The save choice carries over between dialogs: a stored 1 (also the default) checks
            // the box, and any other value leaves it unchecked.
            int checked = AppPrefs.getInstance()
                    .getInt("last_save_record_file", 1);
            saveCheck.setChecked(checked == 1);
        }

        // The no-argument Handler binds to the thread that builds the dialog, so its messages run
        // where the views may be touched.
        handler = new RecordHandler(this);
        voiceLine = findViewById(R.id.voiceLine);

    }

    public MyPlayer myPlayer = new MyPlayer();

    /**
     * Holds the dialog only weakly, so queued messages don't keep a dismissed dialog reachable;
     * once it is collected, each message is ignored.
     */
    public static final class RecordHandler extends Handler {
        public WeakReference<RecordDialog> dialogRef;

        public RecordHandler(RecordDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordDialog dialog = dialogRef.get();
            if (dialog == null) return;
            if (msg.what == 0) {
                // 录音音量更新
                if (RecorderHolder.getInstance().recorder == null) return;
                // Example: a max amplitude of 3200 gives ratio 32, and 20·log10(32) ≈ 30 dB.
                // Amplitudes of 100 or less keep the ratio at or below 1 and stay at 0 dB, so the
                // level is never negative.
                double ratio = RecorderHolder.getInstance().recorder.getMaxAmplitude() / 100.0;
                double db = 0;// 分贝
                if (ratio > 1)
                    db = 20 * Math.log10(ratio);
                voiceLine.setVolume((int) (db));

                int now = (int) (System.currentTimeMillis() / 1000);

                // 60秒 停止录音
                if (now - dialog.startTime >= 60) {
                    RecordDialog.stopRecording(dialog);
                }
                // 更新时间
                dialog.timeText.setText((60 - (now - dialog.startTime)) + "s");
            } else if (msg.what == 1) {
                // Once the player has been released, the position update stops here.
                if (dialog.player == null) return;
                int position = dialog.player.getCurrentPosition();
                dialog.waveView.setCurrentTime(position);
                dialog.waveView.postInvalidate();
            }

        }
    }

    @Override
    public void show() {
        super.show();
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Stops the shared recorder, releases and nulls it on both paths, and swaps the recording
     * controls for playback controls, ending in state 3. A failing stop (MediaRecorder throws when
     * it captured no valid data) keeps the take out of the saved list. A successful stop with the
     * save box checked appends currentPath to the stored paths, media-scans it and broadcasts
     * "ActionFileCountChange".
     */
    public static void stopRecording(RecordDialog dialog) {
        RecorderHolder holder = RecorderHolder.getInstance();
        boolean result;
        try {
            holder.recorder.stop();
            holder.recorder.release();
            holder.recorder = null;
            result = true;
        } catch (RuntimeException e) {
            // 停止失败 丢弃录音
            holder.recorder.reset();
            holder.recorder.release();
            holder.recorder = null;
            result = false;
        }
        holder.recording = false;
        if (result && dialog.saveCheck.isChecked()) {
            String path = RecorderHolder.getInstance().currentPath;
            AppPrefs prefs = AppPrefs.getInstance();
            // The stored path list is loaded lazily, on the first save that finds it unset.
            if (prefs.recordPaths == null) {
                prefs.recordPaths = prefs.loadRecordPaths();
            }
            prefs.recordPaths.add(path);
            prefs.saveRecordPaths();
            MediaScanner.scan(path);
            Intent intent = new Intent("ActionFileCountChange");
            dialog.activity.sendBroadcast(intent);
        }
        voiceLine.setVisibility(View.GONE);
        dialog.startButton.setVisibility(View.GONE);
        dialog.saveCheck.setVisibility(View.GONE);
        dialog.findViewById(R.id.tv_check_save_desc)
                .setVisibility(View.GONE);

        dialog.playButton.setVisibility(View.VISIBLE);
        dialog.srcButton.setVisibility(View.VISIBLE);

        dialog.loopCheck.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.tv_check_loop_desc)
                .setVisibility(View.VISIBLE);

        dialog.state = 3;
        dialog.resetButton.setVisibility(View.VISIBLE);
        dialog.timeText.setVisibility(View.GONE);

        // The auto-play choice is read once here, and both views are then hidden for the rest of
        // this dialog.
        CheckBox playRecordAuto = dialog.findViewById(R.id.check_play_record_auto);
        View playRecordAutoDesc = dialog.findViewById(R.id.tv_check_play_record_auto);
        playRecordAutoDesc.setVisibility(View.GONE);

        if (playRecordAuto.isChecked()) {
            dialog.startPlayback();
        }
        playRecordAuto.setVisibility(View.GONE);
        playRecordAutoDesc.setVisibility(View.GONE);
    }

    /**
     * Starts a take into a timestamped file under the "record" directory, behind a trial limit.
     * While the stored counter is above 10, recording needs an expire_time still in the future;
     * otherwise an upgrade prompt opens and nothing is recorded. On success it shows the volume
     * line, starts ProgressPoller, enters state 2 and stamps startTime.
     */
    public static void startRecording(RecordDialog dialog) {
        int needTransform = AppPrefs.getInstance()
                .getInt("last_record_file_cnt", 0);

        // Counter values 0 through 10 skip the expiry check, so eleven calls pass before it
        // applies.
        if (needTransform > 10) {
            long expTime = AppPrefs.getInstance().getLong("expire_time");
            // expire_time is compared in seconds, hence the ×1000 against the millisecond clock; a
            // stored 0 counts as expired.
            if (expTime == 0 || expTime * 1000 < System.currentTimeMillis()) {
                // 过期的情况，建议更新VIP
                Toast.makeText(dialog.activity, "体验功能结束 请升级Pro版", Toast.LENGTH_SHORT).show();

                BaseDialog vipDialog = new BaseDialog(dialog.activity, R.layout.vip_tip_toast, 300, 180, true);
                vipDialog.bindActions(R.id.toast_ok, new VipUpgradeListener(dialog, vipDialog));
                vipDialog.bindActions(R.id.toast_quit, new VipCancelListener(vipDialog));
                vipDialog.show();
                return;
            }
        }

        RecorderHolder holder = RecorderHolder.getInstance();
        if (holder.recorder == null) {
            holder.recorder = new MediaRecorder();
        }

        MediaRecorder recorder = holder.recorder;
        try {
            // MediaRecorder needs this order (source, format, encoder and output file, then
            // prepare and start); any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);                // 声音来源 - 麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);           // 输出格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);              // 音频编码 - AAC
            String dateStr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
            String fileName = "record-" + dateStr + ".mp3";
            String basePath = MediaUtils.getDirPath("record");
            String path = basePath + "/" + fileName;
            // Stored before prepare, so stopRecording, startPlayback and WaveLoadTask all use this
            // same file.
            holder.currentPath = path;

            recorder.setOutputFile(path);                    // 输出位置

            recorder.prepare();
            recorder.start();

            holder.recording = true;
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            // 启动失败: the recorder is dropped and the dialog stays ready for another start.
            holder.recorder.release();
            holder.recorder = null;
            Toast.makeText(dialog.activity, "录音失败", Toast.LENGTH_SHORT).show();
        }

        // Only a started recorder sets the flag, so a failed start leaves state 1 and the controls
        // as they were.
        if (holder.recording) {
            voiceLine.setVisibility(View.VISIBLE);
            new Thread(new ProgressPoller(dialog)).start();

            dialog.startButton.setText("停止录音");
            dialog.state = 2;
            dialog.timeText.setVisibility(View.VISIBLE);
            dialog.startTime = (int) (System.currentTimeMillis() / 1000);
        }

        // The counter advances on every call that passes the trial check, even a failed start; for
        // example, 10 is stored as "11".
        AppPrefs.getInstance().putString("last_record_file_cnt",
                new StringBuilder("")
                        .append(needTransform + 1).toString());
    }

    /**
     * Releases the take's player as the dialog closes; leaving state 4 ends PlayProgressTask.
     */
    public void releasePlayer() {
        if (player == null) return;
        state = 3;
        player.release();
        player = null;
    }

    /**
     * Plays the current take from the start in state 4. The player is created once, with a
     * completion listener that either loops or returns the button and state to 3. Each call resets
     * the player and prepares currentPath afresh. On success it shows the wave view, loads the
     * wave if it isn't loaded yet and starts PlayProgressTask; any failure restores state 3.
     */
    public void startPlayback() {
        playButton.setText("停止播放");
        // Set before the threads start, because PlayProgressTask loops only while state is 4.
        state = 4;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 自动重复播放
                    if (loopCheck.isChecked()) {
                        // Restarting inside the completion callback replays the take; state stays
                        // 4, so progress polling continues.
                        mp.start();
                    } else {
                        playButton.setText("播放录音");
                        state = 3;
                    }
                }
            });
        }

        // Reset returns a reused player to idle, where setDataSource is allowed again.
        player.reset();
        String path = RecorderHolder.getInstance().currentPath;
        if (path == null) return;

        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            waveView.setVisibility(View.VISIBLE);
            if (waveLoaded != 1) {
                new Thread(new WaveLoadTask(this)).start();
            }

            new Thread(new PlayProgressTask(this)).start();

        } catch (Exception e) {
            e.printStackTrace();
            playButton.setText("播放录音");
            state = 3;
            // reset is allowed in every state; stop is not before prepare.
            player.reset();
        }

    }

}
