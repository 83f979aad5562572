package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

/**
 * Quit action of the mark dialog. Tapping requests the close, and a long press does nothing.
 */
public final class MarkToastOkListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public MarkToastOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTap() {
        dialog.closeRequested = true;
    }

    @Override
    public final void onLongPress() { }
}
