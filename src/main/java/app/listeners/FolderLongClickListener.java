/*
 * Long-press handler for the player fragment that opens DetailFileActivity for the folder holding
 * the currently loaded file.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.PlayerFragment;

import java.io.File;

public final class FolderLongClickListener implements View.OnLongClickListener {
    public final com.example.ffmpeg_test.PlayerFragment fragment;

    public FolderLongClickListener(PlayerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Nothing opens when the fragment has no current file, but the long press is still
        // consumed.
        if (com.example.ffmpeg_test.PlayerFragment.hasCurrentFile(fragment)) {
            Intent intent = new Intent();
            intent.putExtra("DetailType", 2);
            // DetailType 2 comes with the parent directory of the current path as the title.
            // File.getParent() gives null for a bare name with no separator.
            intent.putExtra("DetailTitle", new File(fragment.currentFilePath).getParent());
            intent.setClass(fragment.requireContext(), DetailFileActivity.class);
            fragment.startActivity(intent);
        }
        // The press is always reported as handled, whether or not an activity was started.
        return true;
    }
}
