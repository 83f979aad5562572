/*
 * Sleeps for an optional delay on the calling thread, then starts the fragment's current file if
 * it is not already playing. It binds PlayerService and RepeatService with that file's path and
 * uploads play statistics built from AppPrefs. For an expired account it shows an upgrade prompt
 * on every third start, then stores the incremented start counter. Nothing happens when the
 * fragment has no current file.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;


import com.example.ffmpeg_test.PlayerFragment;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatWorker;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ui.menu.BaseDialog;
import common.ApiClient2;
import common.AppPrefs;
import common.MediaUtils;
import common.PlaybackNotifier;

/**
 * 功能：延迟后启动播放，并上报播放统计
 */
public final class PlaybackStartTask implements Runnable {
    /**
     * Fragment whose player, views, handler, prefs, flags and service connections this task reads
     * and replaces.
     */
    public final PlayerFragment player;
    /**
     * Milliseconds to wait before starting; zero or a negative value starts at once.
     */
    public final int delayMillis;

    public PlaybackStartTask(PlayerFragment player, int delayMillis) {
        this.player = player;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // An interrupt only cuts the wait short and is logged; playback still goes ahead.
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (PlayerFragment.hasCurrentFile(player)) {
            // Only a player that is not playing is started and has its buttons swapped. When it is
            // already playing, the service binding and statistics below still run.
            if (!player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.start();
                player.views.playButton.setVisibility(View.INVISIBLE);
                player.views.pauseButton.setVisibility(View.VISIBLE);
                // Passing null clears every pending callback and message on the main handler.
                player.mainHandler.removeCallbacksAndMessages(null);
                PlaybackNotifier.getInstance(player.requireContext()).update(true, player.currentFilePath);
            }
            // Each run makes a fresh connection and overwrites the stored one. Once connected, the
            // returned binder is told the current file path.
            player.playerServiceConnection =
                    new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    player.playerBinder =
                            (PlayerService.PlayerBinder) service;
                    player.playerBinder.setFilePath(player.currentFilePath);
                }

                @Override
                public void onServiceDisconnected(ComponentName className) { }
            };
            {
                Intent serviceIntent = new Intent(player.requireContext(), PlayerService.class);
                serviceIntent.putExtra("file_path", player.currentFilePath);
                // BIND_AUTO_CREATE creates the service if it is not running, so this bind alone
                // brings it up.
                player.requireContext().bindService(serviceIntent, player.playerServiceConnection,
                        Context.BIND_AUTO_CREATE);
            }
            // Each connection gives the RepeatService binder a new RepeatWorker thread; the binder
            // is kept in repeatBinder.
            player.repeatServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    RepeatService.RepeatBinder binder = (RepeatService.RepeatBinder) service;
                    player.repeatBinder = binder;
                    // 在新线程中运行复读任务
                    binder.thread = new Thread(new RepeatWorker(binder));
                    binder.thread.start();
                }

                @Override
                public void onServiceDisconnected(ComponentName className) { }
            };
            {
                Intent serviceIntent = new Intent(player.requireContext(), RepeatService.class);
                serviceIntent.putExtra("file_path", player.currentFilePath);
                player.requireContext().bindService(serviceIntent, player.repeatServiceConnection, Context.BIND_AUTO_CREATE);
            }

            // Count of earlier starts. It feeds the totalCnt field and the every-third-start
            // prompt check below.
            int playCount = AppPrefs.getInstance().getInt(
                    "last_play_file_cnt", 0);

            // A null stats map selects a report for the current file only; otherwise the report
            // sums over every stored file.
            HashMap<String, AppPrefs.PlayStat>
                    fileMap = player.prefs.getAllPlayStats();
            if (fileMap == null) {
                try {
                    JSONObject fund = new JSONObject();
                    fund.put("uid", MediaUtils.getUid());
                    fund.put("playType", player.smartRepeat ? 1 : 2);
                    AppPrefs.PlayStat stat = player.prefs
                            .getPlayStat(player.currentFilePath);
                    // The stat's playTime is sent as preTime and its stopTime as totalTime.
                    int remainTime = stat.playTime;
                    int totalTime = stat.stopTime;
                    fund.put("totalCnt", playCount);
                    fund.put("preTime", remainTime);
                    fund.put("totalTime", totalTime);
                    fund.put("thisFile", new File(player.currentFilePath).getName());
                    ApiClient2.uploadPlayStat(fund);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // This branch returns here, so neither the upgrade prompt nor the counter update
                // runs when getAllPlayStats gives null.
                return;
            } else {
                int remainTime = 0;
                int totalTime = 0;
                // Sums playTime and stopTime over every stored file, skipping a null key; e.g.
                // files with playTime 10 and 20 give preTime 30.
                for (String path : fileMap.keySet()) {
                    if (path == null) {
                        continue;
                    }
                    AppPrefs.PlayStat stat = player.prefs
                            .getPlayStat(path);
                    remainTime = remainTime + stat.playTime;
                    totalTime = totalTime + stat.stopTime;
                }

                try {
                    JSONObject fund = new JSONObject();
                    fund.put("uid", MediaUtils.getUid());
                    fund.put("playType", player.smartRepeat ? 1 : 2);
                    fund.put("totalCnt", playCount);
                    fund.put("preTime", remainTime);
                    fund.put("totalTime", totalTime);
                    String userName = AppPrefs.getInstance().getString("last_user_name");
                    // userName is sent only when one is stored and non-empty.
                    if (userName != null && userName.length() > 0) {
                        fund.put("userName", userName);
                    }
                    AppPrefs.PlayStat stat = player.prefs
                            .getPlayStat(player.currentFilePath);
                    String playFileKey;
                    // A current file with playTime 0 is reported by its full path; otherwise only
                    // by its name, e.g. dir/song.mp3 becomes song.mp3.
                    if (stat.playTime == 0) playFileKey = player.currentFilePath;
                    else {
                        playFileKey = new File(player.currentFilePath).getName();
                    }
                    fund.put("thisFile", playFileKey);
                    ApiClient2.uploadPlayStat(fund);
                } catch (JSONException jte) {
                    jte.printStackTrace();
                }
            }

            // The prompt appears only for an expired account whose count is a multiple of three:
            // counts 0, 3 and 6 show it, while 1, 2, 4 and 5 do not.
            if (player.expired && ((playCount % 3) == 0)) {
                // When a BaseDialog is already open, the method returns before the counter update,
                // so the next start sees the same count.
                if (BaseDialog.isOpen(player.requireActivity())) {
                    return;
                }
                final BaseDialog dialog = new BaseDialog(player.requireActivity(), R.layout.vip_tip_toast, 300, 180, true);
                final TextView title = dialog.findViewById(R.id.ToastContent);
                if (title != null) {
                    title.setText("提示");
                }
                final TextView content = dialog.findViewById(R.id.ToastContentSub);
                if (content != null) {
                    content.setText("开发不易，多多支持，请升级到Pro版。\n"
                            + "如果已是Pro版，可能是网络不通畅导致\n"
                            + "请您重新登录或重启后再试");
                }
                // OK opens the upgrade page through UpgradeDialogListener; quit only closes the
                // prompt.
                dialog.bindActions(R.id.toast_ok,
                        new UpgradeDialogListener(player, dialog));
                dialog.bindActions(R.id.toast_quit,
                        new ToastCloseListener(dialog));
                dialog.show();
            }

            // Stores playCount + 1 as text under the key read above; e.g. 5 becomes "6".
            AppPrefs.getInstance().putString("last_play_file_cnt", new StringBuilder("")
                    .append(playCount + 1).toString());
        }
    }

}
