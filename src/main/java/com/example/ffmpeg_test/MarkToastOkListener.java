package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

/**
 * Quit action of the mark dialog. Tapping only sets keepOpen, and a long press does nothing.
 */
public final class MarkToastOkListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public MarkToastOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTap() {
        dialog.keepOpen = true;
    }

    @Override
    public final void onLongPress() { }
}
