package app.listeners;

import ui.menu.BaseDialog;

/**
 * OK action for the download tip; a tap only sets closeRequested.
 */
public final class DownloadTipOkListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public DownloadTipOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTap() {
        dialog.closeRequested = true;
    }

    @Override
    public final void onLongPress() {
    }

}
