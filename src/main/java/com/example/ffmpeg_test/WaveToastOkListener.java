package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

/**
 * An OK tap sets keepOpen on the dialog. A long press is ignored.
 */
public final class WaveToastOkListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public WaveToastOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        this.dialog.keepOpen = true;
    }

    @Override
    public void onLongPress() {
    }
}
