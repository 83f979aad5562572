/*
 * Keeps one notifier bound to the application context that mirrors player state in a single
 * notification. Each setter stores its part of the state (playing, path, collected, enabled) and
 * then rebuilds and reposts the whole notification through show, so the calls may come in any
 * order. While the notifier is disabled the state still updates but nothing is posted, and enable
 * reposts the latest state.
 */
package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.ffmpeg_test.R;

import java.io.File;

/**
 * The "now playing" notification. Its one button marks the segment being played, or removes the
 * mark when it is collected, through the broadcasts PlayerFragment receives. The settings switch
 * "last_notify_switch" turns it on or off.
 */
public class PlaybackNotifier {
    private static final String CHANNEL_ID = "playback";
    /**
     * A fixed id makes each post replace the same notification and lets cancel remove it.
     */
    private static final int NOTIFICATION_ID = 1;
    private static PlaybackNotifier instance;

    private final Context context;
    private boolean enabled;
    private boolean playing;
    private boolean collected;
    private String path;

    private PlaybackNotifier(Context context) {
        this.context = context;
        // The switch is on unless it was turned off (as SettingActivity shows it).
        enabled = AppPrefs.getInstance().getInt("last_notify_switch", 1) == 1;
        // Notification channels exist only from Android O onward; low importance posts without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName(),
                    NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static synchronized PlaybackNotifier getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not keep a reference to the
            // passed activity.
            instance = new PlaybackNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        show();
    }

    public void enable() {
        enabled = true;
        show();
    }

    public void disable() {
        enabled = false;
        cancel();
    }

    public void update(boolean playing, String path) {
        this.playing = playing;
        this.path = path;
        show();
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        show();
    }

    public void cancel() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    private void show() {
        // Returning here keeps a disabled notifier from posting again after disable has cancelled
        // the notification.
        if (!enabled) return;
        Intent action = new Intent(collected ? "PlayCtrolRemoveSeg" : "PlayCtrolMarkSeg");
        // setPackage limits the broadcast to receivers inside this app.
        action.setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent for the same action in place;
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app)
                .setContentTitle(path != null ? new File(path).getName() : appName())
                // Only a paused player's notification can be swiped away.
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .addAction(0, collected ? "已收藏" : "收藏段",
                        PendingIntent.getBroadcast(context, 0, action, flags));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the app has no launcher activity; the
        // notification is then posted without a tap action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    private String appName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
