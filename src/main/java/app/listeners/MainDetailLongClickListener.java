/*
 * On long press in the player fragment, opens DetailFileActivity for the folder holding the
 * current file, but only when hasCurrentFile reports that there is one.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.PlayerFragment;

import java.io.File;

public final class MainDetailLongClickListener implements View.OnLongClickListener {
    public final PlayerFragment activity;

    public MainDetailLongClickListener(PlayerFragment activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (PlayerFragment.hasCurrentFile(activity)) {
            Intent intent = new Intent();
            intent.putExtra("DetailType", 2);
            // The title is the parent folder path, for example /sdcard/Music for
            // /sdcard/Music/a.mp3.
            intent.putExtra("DetailTitle", new File(activity.currentFilePath).getParent());
            intent.setClass(activity.requireContext(), DetailFileActivity.class);
            activity.startActivity(intent);
        }
        // Returns true even when nothing was opened, so the press is always consumed.
        return true;
    }
}
