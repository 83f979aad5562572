package app.listeners;

import ui.menu.BaseDialog;

/**
 * OK action for the download tip; a tap only sets keepOpen.
 */
public final class DownloadTipOkListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public DownloadTipOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTap() {
        dialog.keepOpen = true;
    }

    @Override
    public final void onLongPress() {
    }

}
