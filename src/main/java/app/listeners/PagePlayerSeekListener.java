/*
 * Touch callbacks for the player fragment. They turn a horizontal drag into a pending seek, a
 * single tap into a show/hide toggle of the control panel, and a double tap into pause or resume.
 * The pending seek is kept in the fragment's seekOffset: onMove sets it and previews it, and
 * onAction with type 1 applies it through MediaPlayerManager and then resets it to 0.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.MediaPlayerManager;
import com.example.ffmpeg_test.PlayerFragment;

import common.MediaUtils;
import common.TipHelper;
import common.TouchWrapper;

public final class PagePlayerSeekListener implements TouchWrapper.Callback {
    public final com.example.ffmpeg_test.PlayerFragment fragment;

    public PagePlayerSeekListener(PlayerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final boolean onMove(int xVel, int yVel) {
        // seekOffset*10 is the seek amount, shown as whole seconds after /1000. xVel from -99
        // to 99 rounds to 0 and clears it. For example, 250 shows 2 seconds.
        if (xVel * 10 / 1000 == 0) {
            fragment.seekOffset = 0;
        } else {
            fragment.seekOffset = xVel;
            String show = new StringBuilder("快进: ").append(fragment.seekOffset * 10 / 1000).append("秒").toString();
            if (xVel < 0) {
                // A negative xVel is multiplied by -10 so the shown seconds stay positive. For
                // example, xVel -250 shows 2 under the rewind label.
                show = new StringBuilder( "快退: ").append(fragment.seekOffset * -10 / 1000).append("秒").toString();
            }

            // The target time in the tip is the player's current position plus seekOffset*10,
            // matching what onAction later seeks by.
            Object[] args = new Object[]{MediaUtils.formatTime(this.fragment.mediaPlayer.getPosition() + fragment.seekOffset * 10, 0)};
            show = new StringBuilder(show + "\n").append(String.format("%s", args)).toString();

            // The tip holds the direction line and the formatted target time, anchored to
            // views.tipAnchor, for 2000.
            TipHelper.of(fragment.requireActivity(), fragment.views.tipAnchor).show(show, 2000);
        }
        return false;
    }

    @Override
    public final void onSingleTap() {
        // A hidden panel is shown and stamped with the current time, and a visible panel is hidden
        // at once.
        if (fragment.views.controlPanel.getVisibility() == View.INVISIBLE) {
            fragment.views.controlPanel.setVisibility(View.VISIBLE);
            fragment.lastPanelShowTime = System.currentTimeMillis();
            // Hide the panel again after two seconds unless it was shown again meanwhile
            fragment.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Only the runnable that belongs to the latest show hides the panel. For
                    // example, shown at T and re-shown at T+1500, the runnable from T runs at
                    // T+2000 with diff 1500 and leaves it visible.
                    long diff = Math.abs(fragment.lastPanelShowTime + 2000L - System.currentTimeMillis());
                    if (diff < 1000) {
                        fragment.views.controlPanel.setVisibility(View.INVISIBLE);
                    }
                }
            }, 2000L);
        } else {
            fragment.views.controlPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDoubleTap() {
        // Double tap pauses while playing and otherwise starts playback through
        // PlayerFragment.startPlayback.
        if (fragment.mediaPlayer.isPlaying()) {
            fragment.pausePlayback();
        } else {
            PlayerFragment.startPlayback(fragment);
        }
    }

    @Override
    public final void onAction(int action) {
        // Action type 1 commits the pending offset once. Resetting seekOffset to 0 stops a second
        // commit until a new drag sets it.
        if (action == 1 && fragment.seekOffset != 0) {
            MediaPlayerManager.getInstance().seekBy(fragment.seekOffset * 10);
            fragment.seekOffset = 0;
        }
    }
}
