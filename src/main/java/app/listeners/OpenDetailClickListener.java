/*
 * On click, opens DetailFileActivity with detail type 2, titled with the folder of the current
 * file. Nothing happens when hasCurrentFile is false.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.PlayerFragment;

import java.io.File;

public final class OpenDetailClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public OpenDetailClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (PlayerFragment.hasCurrentFile(this.fragment)) {
            Intent intent = new Intent();
            intent.putExtra("DetailType", 2);
            // getParent gives the folder path, for example /sdcard/Music for /sdcard/Music/a.mp3,
            // or null for a bare file name.
            intent.putExtra("DetailTitle", new File(this.fragment.currentFilePath).getParent());
            intent.setClass(this.fragment.requireContext(), DetailFileActivity.class);
            this.fragment.startActivity(intent);
        }
    }
}
