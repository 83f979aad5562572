/*
 * Resets the chosen scan folder on a long press.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import common.AppPrefs;

public final class ClearFolderLongClickListener implements View.OnLongClickListener
{
    public final TextView view;

    public ClearFolderLongClickListener(TextView view)
    {
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // The shown path and the stored "last_scan_folder" preference are both cleared, so the
        // screen and the saved setting stay in step.
        this.view.setText("");
        AppPrefs.getInstance().putString("last_scan_folder", "");
        return false;
    }
}
