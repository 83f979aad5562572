package app.listeners;

import ui.menu.BaseDialog;

/**
 * Quit action; same as OK: tap sets keepOpen, long press ignored.
 */
public final class DownloadTipQuitListener  implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public DownloadTipQuitListener(BaseDialog dialog) {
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
