/*
 * Drag callback that moves the fragment's floating panel by changing its margin layout params.
 * Taps and other actions are ignored.
 */
package app.listeners;

import android.view.ViewGroup;

import com.example.ffmpeg_test.PlayerFragment;

import common.TouchWrapper;

public final class PlayerGestureListener implements TouchWrapper.Callback {
    public final com.example.ffmpeg_test.PlayerFragment fragment;

    public PlayerGestureListener(PlayerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final boolean onMove(int xDiff, int yDiff) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fragment.views.floatPanel.getLayoutParams();
        // Both side margins shift by xDiff and the bottom margin shrinks by yDiff, so a drag with
        // positive yDiff, downward in screen coordinates, lowers the panel.
        params.leftMargin += xDiff;
        params.rightMargin += xDiff;
        params.bottomMargin -= yDiff;
        // Reassigning the params is what requests a new layout. Changing the fields alone does not
        // move the view.
        fragment.views.floatPanel.setLayoutParams(params);
        // Returning true reports the move as consumed by this callback.
        return true;
    }

    @Override
    public final void onSingleTap() { }
    @Override public final void onAction(int type) { }
    @Override public final void onDoubleTap() { }
}
