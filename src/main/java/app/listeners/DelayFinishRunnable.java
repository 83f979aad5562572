package app.listeners;

import android.os.SystemClock;

import com.example.ffmpeg_test.HomeActivity;

public final class DelayFinishRunnable implements Runnable {

    public final HomeActivity activity;
    public final int mInMinutes;

    public DelayFinishRunnable(HomeActivity activity, int mInMinutes) {
        this.activity = activity;
        this.mInMinutes = mInMinutes;
    }

    @Override
    public final void run() {
        int finished;
        try {
            // Blocks the running thread for mInMinutes minutes, e.g. 5 gives 300000 ms.
            // Counted on the uptime clock, in steps of at most one second.
            long end = SystemClock.uptimeMillis() + this.mInMinutes * 1000L * 60;
            long left = end - SystemClock.uptimeMillis();
            while (left > 0) {
                Thread.sleep(Math.min(1000, left));
                left = end - SystemClock.uptimeMillis();
            }
            finished = 1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            finished = 0;
        }

        // An interrupt skips the finish.
        if (finished != 0) {
            activity.finish();
        }

    }
}
