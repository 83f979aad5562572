/*
 * Long-press form of OpenDetailClickListener: when hasCurrentFile is true, opens
 * DetailFileActivity with type 2, titled with the current file's folder.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.PlayerFragment;

import java.io.File;

public final class OpenDetailLongClickListener implements View.OnLongClickListener {
    public final PlayerFragment fragment;

    public OpenDetailLongClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (PlayerFragment.hasCurrentFile(fragment)) {
            Intent intent = new Intent();
            intent.putExtra("DetailType", 2);
            intent.putExtra("DetailTitle", new File(this.fragment.currentFilePath).getParent());
            intent.setClass(this.fragment.requireContext(), DetailFileActivity.class);
            this.fragment.startActivity(intent);
        }
        // Returns true in both cases, so the long press is consumed and no click follows, even
        // when nothing was opened.
        return true;
    }
}
