/*
 * Touch callbacks for the player fragment. They turn a horizontal drag into a pending seek, a
 * single tap into a show/hide toggle of the control panel, and a double tap into pause or resume.
 * The pending seek lives in the fragment's seekOffset: onMove sets it and previews it, and
 * onAction with type 1 applies it once and then clears it.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.PlayerFragment;
import com.example.ffmpeg_test.MediaPlayerManager;

import common.TouchWrapper;
import common.MediaUtils;
import common.TipHelper;

public final class MainPlayerSeekListener implements TouchWrapper.Callback {
    public final PlayerFragment activity;

    public MainPlayerSeekListener(PlayerFragment activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onMove(int xVel, int yVel) {
        // Integer division truncates toward zero, so any xVel from -99 to 99 gives 0 and clears
        // the pending seek. For example, 99*10/1000 is 0, but 100*10/1000 is 1.
        if (xVel * 10 / 1000 == 0) {
            activity.seekOffset = 0;
        } else {
            activity.seekOffset = xVel;
            String show = new StringBuilder("快进: ").append(activity.seekOffset * 10 / 1000).append("秒").toString();
            if (xVel < 0) {
                // For a backward drag, multiplying by -10 keeps the shown seconds positive. For
                // example, xVel -250 shows 2 under the rewind label.
                show = new StringBuilder( "快退: ").append(activity.seekOffset * -10 / 1000).append("秒").toString();
            }

            // The preview is the current position plus seekOffset*10, the same amount onAction
            // later passes to seekBy.
            Object[] args = new Object[]{MediaUtils.formatTime(activity.mediaPlayer.getPosition() + activity.seekOffset * 10, 0)};
            show = new StringBuilder(show + "\n").append(String.format("%s", args)).toString();

            // The tip shows the direction, the whole seconds and the target time, anchored to
            // views.tipAnchor, for 2000.
            TipHelper.of(activity.requireActivity(), activity.views.tipAnchor).show(show, 2000);
        }
        return false;
    }

    @Override
    public final void onSingleTap() {
        // Each tap toggles the panel: a hidden panel is shown and its show time is recorded, and a
        // visible one is hidden at once.
        if (activity.views.controlPanel.getVisibility() == View.INVISIBLE) {
            activity.views.controlPanel.setVisibility(View.VISIBLE);
            activity.lastPanelShowTime = System.currentTimeMillis();
            // Hide the panel again after two seconds unless it was shown again meanwhile
            activity.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // A later tap that re-shows the panel moves lastPanelShowTime forward, so the
                    // older runnable does nothing. For example, shown at T and again at T+1500,
                    // the first runnable runs at T+2000 and finds |T+3500-(T+2000)| = 1500, which
                    // is not under 1000.
                    long diff = Math.abs(activity.lastPanelShowTime + 2000L - System.currentTimeMillis());
                    if (diff < 1000) {
                        activity.views.controlPanel.setVisibility(View.INVISIBLE);
                    }
                }
            }, 2000L);
        } else {
            activity.views.controlPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDoubleTap() {
        // Double tap toggles playback using the player's current state.
        if (activity.mediaPlayer.isPlaying()) {
            activity.pausePlayback();
        } else {
            PlayerFragment.startPlayback(activity);
        }
    }

    @Override
    public final void onAction(int action) {
        // The seek is applied only when the action type is 1 and an offset is pending. Clearing it
        // afterwards keeps a repeated action from seeking twice.
        if (action == 1 && activity.seekOffset != 0) {
            MediaPlayerManager.getInstance().seekBy(activity.seekOffset * 10);
            activity.seekOffset = 0;
        }
    }
}
