/*
 * Dialog action that PlaybackStartTask binds to the OK button of its expired-account prompt. Long
 * press does nothing.
 */
package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.PlayerFragment;
import com.example.ffmpeg_test.UpdateProActivity;

import ui.menu.BaseDialog;

public final class UpgradeDialogListener implements BaseDialog.DialogActions {
    /**
     * Fragment used to start the activity. requireContext throws if the fragment is not attached
     * when tapped.
     */
    public final PlayerFragment host;
    public final BaseDialog dialog;

    public UpgradeDialogListener(PlayerFragment host, BaseDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        // Opens the Pro upgrade page from the fragment, then sets closeRequested on the prompt
        // dialog.
        Intent intent = new Intent();
        intent.setClass(host.requireContext(), UpdateProActivity.class);
        host.startActivity(intent);
        dialog.closeRequested = true;
    }

    @Override
    public void onLongPress() { }
}
