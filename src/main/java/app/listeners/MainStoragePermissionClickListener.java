/*
 * On click, checks the write-storage permission. If it is already granted, opens AllFileActivity
 * with the fragment's play mode and album name. Otherwise it requests both read and write storage
 * permissions with request code 1 and opens nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.PlayerFragment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class MainStoragePermissionClickListener implements View.OnClickListener {
    public final PlayerFragment activity;

    public MainStoragePermissionClickListener(PlayerFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean granted;
        try {
            int result = ContextCompat.checkSelfPermission(activity.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            granted = true;
            // A non-zero result means not granted, since PERMISSION_GRANTED is 0.
            if (result != 0) {
                // Ask for storage access; the list opens on a later click
                ActivityCompat.requestPermissions(activity.requireActivity(), permissions, 1);
                granted = false;
            }
        } catch (Exception e) {
            // Any exception, for example from requireContext on a detached fragment, counts as not
            // granted, so nothing is opened.
            e.printStackTrace();
            granted = false;
        }
        if (granted) {
            Intent intent = new Intent();
            intent.putExtra("PlayFileContainerMode", this.activity.playFromType);
            intent.putExtra("AlbumName", this.activity.albumName);
            intent.setClass(this.activity.requireContext(), AllFileActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
