package app.listeners;

import ui.menu.BaseDialog;

/**
 * Quit action; same as OK: tap sets closeRequested, long press ignored.
 */
public final class DownloadTipQuitListener  implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public DownloadTipQuitListener(BaseDialog dialog) {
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
