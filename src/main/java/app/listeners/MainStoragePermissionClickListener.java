package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.MainActivity;
import permissions.PermissionHelper;
import resources.ResourceColors;

public final class MainStoragePermissionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainStoragePermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Runs on every click, before the write-permission check below.
        MainActivity.requestPermission(activity);
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean granted;
        try {
            // Only write permission is checked; a non-zero result requests both with code 1 and
            // skips opening the list.
            int result = ResourceColors.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            granted = true;
            if (result != 0) {
                // Ask for storage access; the list opens on a later click
                PermissionHelper.requestPermissions(activity, permissions, 1);
                granted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            granted = false;
        }
        if (granted) {
            Intent intent = new Intent();
            intent.putExtra("PlayFileContainerMode", this.activity.playFromType);
            intent.putExtra("AlbumName", this.activity.albumName);
            intent.setClass(this.activity, AllFileActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
