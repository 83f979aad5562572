package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

/**
 * Quit action of the VIP dialog. Tapping only sets keepOpen, and a long press does nothing.
 */
public final class ToastOkListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public ToastOkListener(BaseDialog dia) {
        this.dialog = dia;
    }

    @Override
    public final void onTap() {
        this.dialog.keepOpen = true;
    }

    @Override
    public final void onLongPress() {
    }
}
