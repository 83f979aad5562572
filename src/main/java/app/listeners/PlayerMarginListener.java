/*
 * Drag callback that moves the fragment's floating panel by changing its margin layout params.
 * Taps and other actions are ignored.
 */
package app.listeners;

import android.view.ViewGroup;

import com.example.ffmpeg_test.PlayerFragment;

import common.TouchWrapper;

public final class PlayerMarginListener implements TouchWrapper.Callback {
    public final com.example.ffmpeg_test.PlayerFragment activity;

    public PlayerMarginListener(PlayerFragment activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onMove(int xDiff, int yDiff) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.views.floatPanel.getLayoutParams();
        // The x drag is added to both side margins and the y drag is subtracted from the bottom
        // margin, so the panel follows the finger vertically.
        params.leftMargin += xDiff;
        params.rightMargin += xDiff;
        params.bottomMargin -= yDiff;
        // setLayoutParams is needed so the changed margins trigger a new layout pass.
        activity.views.floatPanel.setLayoutParams(params);
        // Returning true reports the move as handled by this callback.
        return true;
    }

    @Override
    public final void onSingleTap() { }
    @Override public final void onAction(int type) { }
    @Override public final void onDoubleTap() { }
}
