package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatWorker;

import helper.AppPrefs;
import helper.ApiClient2;
import helper.MediaUtils;
import helper.PlaybackNotifier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Optionally waits, starts playback, then binds the player and repeat services and uploads summed
 * play statistics.
 */
public final class PlayerStartRunnable implements Runnable {
    public final MainActivity activity;
    public final int delay;

    public PlayerStartRunnable(MainActivity activity, int delay) {

        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public final void run() {
        if(this.delay > 0) {
            try {
                // Blocks the running thread for delay ms. An interrupt is only logged, and the
                // rest runs without the remaining wait.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // When isReady is false, nothing is bound or uploaded.
        if(!MainActivity.isReady(activity)) return;
        // If already playing, only the start, button swap and notification are skipped. Both
        // services are still bound and stats are still sent.
        if (!activity.player.isPlaying()) {
            activity.player.start();
            activity.views.playButton.setVisibility(View.INVISIBLE);
            activity.views.pauseButton.setVisibility(View.VISIBLE);
            // Passing null removes every pending callback and message on this handler.
            activity.handler.removeCallbacksAndMessages(null);

            PlaybackNotifier.getInstance(activity.getApplicationContext()).update(true, activity.filePath);
        }

        // Every run stores a new connection and binds again with it.
        activity.playerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                activity.playerBinder = PlayerService.PlayerBinder.class.cast(service);
                activity.playerBinder.setFilePath(activity.filePath);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(activity, PlayerService.class);
        intent.putExtra("file_path", activity.filePath);
        activity.bindService(intent, activity.playerConnection, Context.BIND_AUTO_CREATE);

        activity.repeatConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                activity.repeatBinder = RepeatService.RepeatBinder.class.cast(service);
                // Run the repeat worker on its own thread
                (activity.repeatBinder.thread = new Thread(new RepeatWorker(activity.repeatBinder))).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent service2 = new Intent(activity, RepeatService.class);
        service2.putExtra("file_path", activity.filePath);
        activity.bindService(service2, activity.repeatConnection, Context.BIND_AUTO_CREATE);

        HashMap<String, AppPrefs.PlayStat> dataList = activity.statStore.getAllPlayStats();
        // [0] sums preTime and [1] sums totalTime. For example, files with preTime 30 and 50 send
        // 80.
        final int[] beforeTime = {0, 0};
        // With no stored map, only the current file's stat is sent.
        if (dataList == null) {
            try {
                JSONObject statRequest = new JSONObject();
                statRequest.put("uid", MediaUtils.getUid());
                statRequest.put("playType", 1);

                AppPrefs.PlayStat data = activity.statStore.getPlayStat(activity.filePath);
                beforeTime[0] += data.preTime;
                beforeTime[1] += data.totalTime;

                statRequest.put("preTime", beforeTime[0]);
                statRequest.put("totalTime", beforeTime[1]);
                statRequest.put("thisFile", activity.filePath);
                // A JSONException skips this upload and is only logged.
                ApiClient2.uploadPlayStat(statRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Sum the stats over all known files
            for (String key : dataList.keySet()) {
                // Null keys are skipped. Map values are not used, since each stat is fetched again
                // by key.
                if (key == null) continue;
                AppPrefs.PlayStat data = activity.statStore.getPlayStat(key);
                beforeTime[0] += data.preTime;
                beforeTime[1] += data.totalTime;
            }
            try {
                JSONObject statRequest = new JSONObject();
                statRequest.put("uid", MediaUtils.getUid());
                statRequest.put("playType", 1);
                statRequest.put("preTime", beforeTime[0]);
                statRequest.put("totalTime", beforeTime[1]);
                statRequest.put("thisFile", activity.filePath);
                ApiClient2.uploadPlayStat(statRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
