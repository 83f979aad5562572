package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

/**
 * OK action of the tip dialog. Tapping requests the close, and a long press does nothing.
 */
public final class ToastOkConfirmListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public ToastOkConfirmListener(BaseDialog dia) {
        this.dialog = dia;
    }

    @Override
    public final void onTap() {
        this.dialog.closeRequested = true;
    }

    @Override
    public final void onLongPress() {
    }
}
