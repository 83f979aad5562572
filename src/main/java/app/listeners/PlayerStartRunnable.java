/*
 * Starts playback of the player fragment's current file and wires up the background services.
 * After an optional sleep, it starts the media player if it is idle, swaps the play and pause
 * buttons, clears pending handler work and updates the playback notification. It then binds
 * PlayerService and RepeatService, whose connections store their binders on the fragment, and it
 * uploads summed play statistics through ApiClient2. The sleep blocks the thread that calls run().
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.example.ffmpeg_test.PlayerFragment;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatWorker;

import common.AppPrefs;
import common.ApiClient2;
import common.MediaUtils;
import common.PlaybackNotifier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerStartRunnable implements Runnable {
    public final PlayerFragment activity;
    public final int delay;

    public PlayerStartRunnable(PlayerFragment activity, int delay) {

        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // A delay of zero or less skips the sleep. An interrupt is only logged, and the run goes
        // on without the rest of the wait.
        if(this.delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Without a current file, nothing is started, bound or uploaded.
        if(!PlayerFragment.hasCurrentFile(activity)) return;
        if (!activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.start();
            activity.views.playButton.setVisibility(View.INVISIBLE);
            activity.views.pauseButton.setVisibility(View.VISIBLE);
            // Passing null drops every pending runnable and message on mainHandler, including
            // delayed panel-hide runnables posted from single taps.
            activity.mainHandler.removeCallbacksAndMessages(null);

            // The notification is given the playing state and the current path, using the
            // application context.
            PlaybackNotifier.getInstance(activity.requireContext().getApplicationContext()).update(true, activity.currentFilePath);
        }

        // Each run creates a new connection and overwrites the fragment's reference, which is the
        // object unbindService would need.
        activity.playerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to PlayerService.PlayerBinder, which fails with
                // ClassCastException for any other type. It receives the same path that is also
                // sent as the file_path extra.
                activity.playerBinder = PlayerService.PlayerBinder.class.cast(service);
                activity.playerBinder.setFilePath(activity.currentFilePath);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(activity.requireContext(), PlayerService.class);
        intent.putExtra("file_path", activity.currentFilePath);
        // BIND_AUTO_CREATE creates the service if it is not already running, so the binding also
        // starts it.
        activity.requireContext().bindService(intent, activity.playerServiceConnection, Context.BIND_AUTO_CREATE);

        activity.repeatServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The worker thread is stored on the binder before it starts, so code holding the
                // binder can reach it.
                activity.repeatBinder = RepeatService.RepeatBinder.class.cast(service);
                // Run the repeat worker on its own thread
                (activity.repeatBinder.thread = new Thread(new RepeatWorker(activity.repeatBinder))).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent service2 = new Intent(activity.requireContext(), RepeatService.class);
        service2.putExtra("file_path", activity.currentFilePath);
        // RepeatService gets the same file_path extra and is bound the same way, through its own
        // stored connection.
        activity.requireContext().bindService(service2, activity.repeatServiceConnection, Context.BIND_AUTO_CREATE);

        HashMap<String, AppPrefs.PlayStat> dataList = activity.prefs.getAllPlayStats();
        // Index 0 sums playTime and index 1 sums stopTime. They are sent as preTime and totalTime.
        final int[] beforeTime = {0, 0};
        // With no stat map, only the current file's stat is reported. The value returned by
        // getPlayStat is dereferenced without a null check.
        if (dataList == null) {
            try {
                JSONObject statRequest = new JSONObject();
                statRequest.put("uid", MediaUtils.getUid());
                statRequest.put("playType", 1);

                AppPrefs.PlayStat data = activity.prefs.getPlayStat(activity.currentFilePath);
                beforeTime[0] += data.playTime;
                beforeTime[1] += data.stopTime;

                statRequest.put("preTime", beforeTime[0]);
                statRequest.put("totalTime", beforeTime[1]);
                statRequest.put("thisFile", activity.currentFilePath);
                // The request carries uid, playType 1, the two sums and the current path.
                ApiClient2.uploadPlayStat(statRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Sum the stats over all known files
            for (String key : dataList.keySet()) {
                // Null keys are skipped. For example, files with playTime 30 and 50 and stopTime
                // 10 and 20 give preTime 80 and totalTime 30.
                if (key == null) continue;
                AppPrefs.PlayStat data = activity.prefs.getPlayStat(key);
                beforeTime[0] += data.playTime;
                beforeTime[1] += data.stopTime;
            }
            try {
                JSONObject statRequest = new JSONObject();
                statRequest.put("uid", MediaUtils.getUid());
                statRequest.put("playType", 1);
                statRequest.put("preTime", beforeTime[0]);
                statRequest.put("totalTime", beforeTime[1]);
                statRequest.put("thisFile", activity.currentFilePath);
                ApiClient2.uploadPlayStat(statRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
