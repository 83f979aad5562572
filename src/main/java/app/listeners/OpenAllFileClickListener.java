/*
 * On click, opens AllFileActivity with the fragment's playFromType and albumName as extras. Unlike
 * MainStoragePermissionClickListener, it checks no permission first.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.PlayerFragment;

public final class OpenAllFileClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public OpenAllFileClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // Both values are read at click time, so the current mode and album are sent.
        intent.putExtra("PlayFileContainerMode", this.fragment.playFromType);
        intent.putExtra("AlbumName", fragment.albumName);
        intent.setClass(this.fragment.requireContext(), AllFileActivity.class);
        this.fragment.startActivity(intent);
    }
}
