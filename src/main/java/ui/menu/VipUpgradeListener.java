/*
 * Upgrade action of the trial prompt: a tap opens UpdateProActivity through the record dialog's
 * activity and sets closeRequested on the prompt; a long press does nothing.
 */
package ui.menu;

import android.content.Intent;

import com.example.ffmpeg_test.UpdateProActivity;

public final class VipUpgradeListener implements BaseDialog.DialogActions {

    private final RecordDialog recordDialog;
    private final BaseDialog dialog;

    public VipUpgradeListener(RecordDialog recordDialog, BaseDialog dialog) {
        this.recordDialog = recordDialog;
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        Intent intent = new Intent();
        intent.setClass(recordDialog.getContext(), UpdateProActivity.class);
        recordDialog.activity.startActivity(intent);
        // The flag goes on the prompt dialog, not on the record dialog.
        dialog.closeRequested = true;
    }

    @Override
    public void onLongPress() {

    }
}
