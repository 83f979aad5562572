/*
 * Gesture callback for the landscape player: a single tap toggles the top and bottom bars with a
 * 5-second auto-hide, a horizontal drag previews a relative seek in a hint view, and the end of
 * the gesture applies that seek. The drag offset is kept in the activity's lastPosition between
 * onMove and onAction.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;


import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.MediaPlayerManager;

import common.MediaUtils;
import common.TipHelper;
import common.TouchWrapper;

public final class PlayerGestureCallback implements TouchWrapper.Callback {
    public final MainLandActivity activity;
    public final TextView hintView;
    public final View topBar;
    public final View bottomBar;
    public PlayerGestureCallback(MainLandActivity activity, TextView hintView, View topBar, View bottomBar) {
        this.activity = activity;
        this.hintView = hintView;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
    }
    @Override public final void onSingleTap() {
        final int visibility = this.topBar.getVisibility();
        if (visibility == View.INVISIBLE) {
            this.topBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.VISIBLE);
            this.activity.lastUpdateTime = System.currentTimeMillis();
            // Tap at t=0 and again at 3000 after a hide: when the first timer fires at 5000,
            // lastUpdateTime + 5000 - now = 3000, which is not under 1000, so the bars stay up.
            this.activity.handler.postDelayed(new Runnable() {
                @Override public final void run() {
                    // hide the bars only if no later tap has restarted the 5 s timer
                    if (Math.abs(PlayerGestureCallback.this.activity.lastUpdateTime + 5000L - System.currentTimeMillis()) < 1000L) {
                        PlayerGestureCallback.this.topBar.setVisibility(View.INVISIBLE);
                        PlayerGestureCallback.this.bottomBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, 5000L);
        } else {
            this.topBar.setVisibility(View.INVISIBLE);
            this.bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override public final boolean onMove(final int dx, final int dy) {
        // Integer division truncates toward zero, so any |dx| under 100 counts as no seek and
        // clears the pending offset.
        if (dx * 10 / 1000 == 0) {
            this.activity.lastPosition = 0;
            return false;
        }
        activity.lastPosition = dx;
        // dx = 250 gives 250 * 10 / 1000 = 2 whole seconds; for negative dx the sign is flipped so
        // the rewind text shows a positive count.
        String text = new StringBuilder("快进: ").append(this.activity.lastPosition * 10 / 1000).append("秒").toString();
        if (dx < 0) {
            text = new StringBuilder("快退: ").append(this.activity.lastPosition * -1 * 10 / 1000).append("秒").toString();
        }
        final StringBuilder sb = new StringBuilder(text + "\n");

        final int position = MediaPlayerManager.getInstance().getPosition();
        final Object[] args = new Object[1];
        // The previewed time is the current player position plus lastPosition * 10, the same
        // offset onAction later passes to seekBy.
        args[0] = MediaUtils.formatTime(position + this.activity.lastPosition * 10, 0);
        text = sb.append(String.format("%s", args)).toString();
        TipHelper.of(activity, hintView).show(text, 2000);
        return false;
    }

    @Override public final void onAction(final int finished) {
        // The seek happens only when the gesture reports finished == 1 with a non-zero offset, and
        // the offset is cleared afterwards so it is never applied twice.
        if (finished == 1 && activity.lastPosition != 0) {
            MediaPlayerManager.getInstance().seekBy(activity.lastPosition * 10);
            activity.lastPosition = 0;
        }
    }

    @Override public final void onDoubleTap() {
    }
}
