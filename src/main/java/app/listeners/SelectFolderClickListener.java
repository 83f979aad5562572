/*
 * Click handler that starts the folder scan through SelectScanFolderActivity.startScan. If the
 * scan button is disabled afterwards, it dims that button to half opacity.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.SelectScanFolderActivity;

public final class SelectFolderClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

    public SelectFolderClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SelectScanFolderActivity.startScan(activity);
        if (!activity.scanButton.isEnabled())
            activity.scanButton.setAlpha(0.5f);
    }
}
